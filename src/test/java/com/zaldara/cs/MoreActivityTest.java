package com.zaldara.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.Application;
import com.zaldara.cs.domain.FlightInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J18, J69: the More tab (started directly, as NavTabActivity's last tab starts it): the downloaded
 * flight's forecast, and lost goods only with the flight's info (handover and lost goods: their own tests).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	private static Fragment open(MoreActivity activity, int item, String title) {
		activity.findViewById(item).performClick();
		AppFlow.idle();
		assertEquals(title, ((TextView) activity.findViewById(R.id.navigation_title_text)).getText().toString());
		Fragment fragment = activity.fragmentStack.peek();
		activity.popFragment();
		AppFlow.idle();
		return fragment;
	}

	private static ListView openForecast() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.tv_weather).performClick();
		AppFlow.waitFor("the result", () -> ((ListView) more.findViewById(R.id.list)).getAdapter() != null);
		return (ListView) more.findViewById(R.id.list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theWeatherItemListsTheDownloadedFlightsForecastDayByDay() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.downloadFlight();
		server.stop();
		ListView list = openForecast();

		assertEquals(3, list.getCount());
		assertEquals("广州 :", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		View day = list.getAdapter().getView(1, null, list);
		assertEquals("12月16日 星期三", text(day, R.id.date));
		assertEquals("12℃~20℃ ;   54℉~68℉", text(day, R.id.temperature));
		assertEquals(R.drawable.w45_1, shadowOf(day.findViewById(R.id.img).getBackground()).getCreatedFromResId());
		View cloudy = list.getAdapter().getView(2, null, list);
		assertEquals(R.drawable.w45_3, shadowOf(cloudy.findViewById(R.id.img).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aFlightWithoutForecastSaysSo() {
		((Application) RuntimeEnvironment.getApplication()).switchDatabase("100001-DB-CZ3101-2026-01-05(北京时间)-(CAN-PEK).db");
		ListView list = openForecast();
		assertEquals("无天气预报信息", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}

	@Test
	public void lostGoodsNeedsTheFlightsInfo() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.downloadFlight();
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		FlightInfo.delete(activity, FlightInfo.class);

		assertTrue(open(activity, R.id.tv_lostgood, "更多") instanceof MoreFragment);
	}
}
