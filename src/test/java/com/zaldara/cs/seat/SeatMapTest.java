package com.zaldara.cs.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.PassengerTab;
import com.zaldara.cs.passenger.detail.PassengerDetailsInfoFragment;
import com.zaldara.cs.seat.parser.Seat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The seat map tab on the downloaded flight: cabins and decks, a seat's popup, search and help. */
@RunWith(RobolectricTestRunner.class)
public class SeatMapTest {

	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	/** Serves the flight with another seat map. */
	private void serveSeatMap(String map) throws Exception {
		server.serve(PassengerTab.flight(map, null));
	}

	/** The seat tab, reached after the passenger tab has loaded as NavTabActivity's start tab does. */
	private static SeatActivity openSeats() {
		PassengerTab.open();
		return AppFlow.start(SeatActivity.class, null);
	}

	private static void pick(SeatActivity seats, String entry) {
		((View) PassengerTab.withText(seats.getWindow().getDecorView(), entry).getParent()).performClick();
		AppFlow.waitFor(entry, () -> true);
	}

	private static void tapSeat(SeatActivity seats, String seatNo) {
		PassengerTab.tapSeat((ImageView) seats.findViewById(R.id.seatImageView), ((Seat2Fragment) seats.fragmentStack.peek()).seatList, seatNo);
	}

	@Test
	public void aCabinsMapOpensAPassengersPopupAndDetails() {
		SeatActivity seats = openSeats();
		for (String entry : new String[] { "座位全图", "头等舱左通道", "头等舱右通道", "经济舱左通道", "经济舱右通道" }) {
			assertNotNull(entry, PassengerTab.withText(seats.getWindow().getDecorView(), entry));
		}

		pick(seats, "头等舱左通道");
		assertEquals("头等舱左通道", PassengerTab.text(seats, R.id.navigation_title_text));
		assertNotNull(((ImageView) seats.findViewById(R.id.seatImageView)).getDrawable());
		tapSeat(seats, "01A");

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("工单(√/1/0)", ((TextView) popup.getContentView().findViewById(R.id.seat_serviceorder)).getText().toString());
		popup.getContentView().findViewById(R.id.lkxx).performClick();
		AppFlow.waitFor("details", () -> seats.fragmentStack.peek() instanceof PassengerDetailsInfoFragment);
		assertNotNull(PassengerTab.withText(seats.getWindow().getDecorView(), "王芳"));
	}

	@Test
	public void aMapWithAnUpperDeckOffersBothDecks() throws Exception {
		serveSeatMap(PassengerTab.TWO_DECKS);
		SeatActivity seats = openSeats();

		pick(seats, "上舱");
		assertNotNull(PassengerTab.withText(seats.getWindow().getDecorView(), "公务舱左通道"));
		assertEquals(null, PassengerTab.withText(seats.getWindow().getDecorView(), "经济舱左通道"));
		pick(seats, "公务舱左通道");
		assertEquals("公务舱左通道", PassengerTab.text(seats, R.id.navigation_title_text));
		assertEquals("J", AppFlow.query("select cabin from Seat where seatNo = '11A' and cabin_type = 1"));

		seats.leftButton.performClick();
		seats.leftButton.performClick();
		AppFlow.waitFor("back", () -> true);
		pick(seats, "主舱");
		pick(seats, "经济舱右通道");
		tapSeat(seats, "32J");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aMapWhoseLinesEndShortStillImports() throws Exception {
		serveSeatMap("   F0 Y3\n    12 12\nLA A..A.. A \nLB B  B.. B \nLC C..C.. C \n=  ======\nRJ J..J.. J \nRK K  K.. K \nRL L..L.. L \nTOTAL 20\nEND");
		SeatActivity seats = openSeats();

		assertEquals("24", AppFlow.query("select count(*) from Seat where seatNo != ''"));
		pick(seats, "经济舱右通道");
		tapSeat(seats, "32J");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void searchRedrawsTheMapAndTellsOfUnseatedMatches() {
		PassengerTab.open();
		AppFlow.db().execSQL("update passenger set seatNo = '' where customerId = '1000005'");
		SeatActivity seats = AppFlow.start(SeatActivity.class, null);
		pick(seats, "座位全图");
		ImageView image = (ImageView) seats.findViewById(R.id.seatImageView);
		Object before = ((BitmapDrawable) image.getDrawable()).getBitmap();

		((EditText) seats.findViewById(R.id.seat_search_edittext)).setText("刘");
		seats.findViewById(R.id.seat_search_button).performClick();

		AppFlow.waitFor("the search", () -> "存在未值机旅客符合查询条件，请在全部旅客列表中查询完整结果。".equals(ShadowToast.getTextOfLatestToast()));
		assertNotSame(before, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void searchRefusesSpecialCharacters() {
		SeatActivity seats = openSeats();
		pick(seats, "座位全图");

		((EditText) seats.findViewById(R.id.seat_search_edittext)).setText("王%");
		seats.findViewById(R.id.seat_search_button).performClick();

		assertEquals("您输入的特殊字符，请重新输入", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void helpShowsTheSeatMapHelpPage() {
		SeatActivity seats = openSeats();
		pick(seats, "座位全图");

		seats.rightButton.performClick();
		AppFlow.waitFor("help", () -> seats.fragmentStack.peek() instanceof SeatHelpFragment);

		WebView page = (WebView) ((android.view.ViewGroup) seats.fragmentStack.peek().getView()).getChildAt(0);
		assertEquals("file:///android_asset/Resources/seathelp.html", shadowOf(page).getLastLoadedUrl());
	}
}
