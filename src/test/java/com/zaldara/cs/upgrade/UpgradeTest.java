package com.zaldara.cs.upgrade;

import static com.zaldara.cs.passenger.PassengerTab.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.PassengerTab;
import com.zaldara.cs.passenger.sliding.PassengerDetailsActivity;
import com.zaldara.cs.seat.parser.Seat;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Upgrades from a passenger's details: cabin, seat, agreement, signature, submit, records and voiding. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);
	@Rule
	public final PassengerTab.Added added = new PassengerTab.Added("/sdcard/csaircabin/esignture", "/sdcard/DCIM/Camera");

	/** Opens the details of the passenger who may upgrade, and there 升舱. */
	private static PassengerDetailsActivity openUpgrade() {
		PassengerDetailsActivity details = PassengerTab.details(PassengerTab.open(), "张伟");
		press(details.findViewById(R.id.passenger_details_upgrade));
		return details;
	}

	private static void pickCabin(NavigationActivity upgrade, String tag) {
		RadioGroup cabins = (RadioGroup) upgrade.findViewById(R.id.upgrade_radiogroup_berth);
		((RadioButton) cabins.findViewWithTag(tag)).setChecked(true);
	}

	/** 选择座位, a tap on the free seat and 确定. */
	private static void chooseSeat(NavigationActivity upgrade, String seatNo) {
		chooseSeat(upgrade, seatNo, R.id.button_gochooseseat, R.id.upgrade_targetsearno);
	}

	private static void chooseSeat(NavigationActivity upgrade, String seatNo, int choose, int target) {
		press(upgrade.findViewById(choose));
		PassengerTab.tapSeat((ImageView) upgrade.findViewById(R.id.seatImageView), seats(upgrade.fragmentStack.peek()), seatNo);
		AlertDialog chosen = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("        您选择的座位是：" + seatNo, shadowOf(chosen).getMessage().toString());
		press(chosen.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(seatNo, PassengerTab.text(upgrade, target));
	}

	/**
	 * The screen from starts, as the system starts it; from stays resumed under it, as it is once
	 * that screen finishes itself (the agreement and signature screens do).
	 */
	private static <T extends Activity> T over(Activity from, Class<T> cls) {
		AppFlow.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The seats the picker (domestic or international) drew. */
	private static List<Seat> seats(Object picker) {
		try {
			Field map = picker.getClass().getDeclaredField("SMA");
			map.setAccessible(true);
			return ((SMAttribute) map.get(picker)).getSeatList();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 升舱协议, 确认, a signature and its confirmation, back on the upgrade screen. */
	private static void sign(NavigationActivity upgrade) {
		sign(upgrade, R.id.upgrade_textview_agreement);
	}

	private static void sign(NavigationActivity upgrade, int agreementButton) {
		press(upgrade.findViewById(agreementButton));
		UpgradeAgreementActivity agreement = over(upgrade, UpgradeAgreementActivity.class);
		press(agreement.findViewById(R.id.upgrade_agreementsignture_confirm));
		E_SignatureActivity signature = over(agreement, E_SignatureActivity.class);
		ViewGroup pad = (ViewGroup) signature.findViewById(R.id.upgrade_writespace);
		long now = SystemClock.uptimeMillis();
		pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120, 40, 0));
		press(signature.findViewById(R.id.upgrade_rewrite));
		assertTrue(signature.isFinishing());
	}

	@Test
	public void aDomesticUpgradeMovesThePassengerIsRecordedAndIsVoidedFromTheDetails() {
		PassengerDetailsActivity upgrade = openUpgrade();
		assertEquals("张伟", PassengerTab.text(upgrade, R.id.upgrader_name));

		chooseSeat(upgrade, "02A");
		sign(upgrade);
		assertEquals(View.VISIBLE, upgrade.findViewById(R.id.upgrade_esingature_image).getVisibility());
		((EditText) upgrade.findViewById(R.id.upgrade_passenger_mobile)).setText("13900000003");
		press(upgrade.findViewById(R.id.upgrade_button_submit));

		waitForDialog("升舱成功！");
		String date = AppFlow.query("select substr(fltDate, 1, 10) from FlightInfo");
		assertEquals("U1|31A|02A|Y|F|1200|13900000003|Y|" + date + "_U1.jpg", AppFlow.query(
				"select upgradeId || '|' || oldSeatNo || '|' || upgradeSeatNo || '|' || oldCabin || '|' || upgradeCabin || '|' || totalFare || '|' || phone1 || '|' || modifyFlag || '|' || uploadFileName from PassengerUpgradeRecord where tktNo = '7840001000003'"));
		File signature = new File("/sdcard/csaircabin/esignture/upload/" + date + "_U1.jpg");
		assertTrue(signature.isFile());
		assertEquals("02A|F", AppFlow.query("select seatNo || '|' || fltClass from passenger where customerId = '1000003'"));
		assertEquals("*|2", AppFlow.query("select flag || '|' || type from Seat where seatNo = '31A'"));
		assertEquals(".|0", AppFlow.query("select flag || '|' || type from Seat where seatNo = '02A'"));

		press(upgrade.findViewById(R.id.passenger_details_upgrade_records));
		assertEquals("31A", PassengerTab.text(upgrade, R.id.upgrade_record_originalseat));
		press(upgrade.findViewById(R.id.upgrde_record_cancel));
		press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		waitForDialog("作废升舱单成功！");

		assertEquals("0", AppFlow.query("select count(*) from PassengerUpgradeRecord"));
		assertTrue(!signature.exists());
		assertEquals("31A|Y", AppFlow.query("select seatNo || '|' || fltClass from passenger where customerId = '1000003'"));
		assertEquals(".|0", AppFlow.query("select flag || '|' || type from Seat where seatNo = '31A'"));
		assertEquals("*|2", AppFlow.query("select flag || '|' || type from Seat where seatNo = '02A'"));
	}

	@Test
	public void aSecondCabinStaysChosenThroughTheSeatPickerIntoTheAgreement() throws Exception {
		server.serve(PassengerTab.flight(PassengerTab.TWO_DECKS, null));
		PassengerDetailsActivity upgrade = openUpgrade();

		pickCabin(upgrade, "J");
		chooseSeat(upgrade, "11A");
		press(upgrade.findViewById(R.id.upgrade_textview_agreement));
		UpgradeAgreementActivity agreement = over(upgrade, UpgradeAgreementActivity.class);

		assertEquals("原舱位：经济舱", PassengerTab.text(agreement, R.id.upgrade_agreement_fltClass));
		assertEquals("升舱后舱位：公务舱", PassengerTab.text(agreement, R.id.upgrade_agreement_upgradeCabin));
		assertEquals("升舱所需金额：800", PassengerTab.text(agreement, R.id.upgrade_agreement_totalFare));
	}

	@Test
	public void anInternationalUpgradeRecordsPaidOrdersMovesThePassengerAndIsVoidedWithAReason() throws Exception {
		server.serve(PassengerTab.flight(null, "1"));
		PassengerDetailsActivity upgrade = openUpgrade();
		assertEquals("张伟", PassengerTab.text(upgrade, R.id.upgrader_name_2));

		((EditText) upgrade.findViewById(R.id.upgrade_passenger_mobile_areacode_2)).setText("86");
		((EditText) upgrade.findViewById(R.id.upgrade_passenger_mobile_2)).setText("13900000003");
		((RadioButton) upgrade.findViewById(R.id.upgrade_radiogroup_f2)).setChecked(true);
		((EditText) upgrade.findViewById(R.id.upgrade_remark)).setText("靠窗");
		chooseSeat(upgrade, "02A", R.id.button_gochooseseat_2, R.id.upgrade_targetsearno_2);
		sign(upgrade, R.id.upgrade_textview_agreement_2);
		press(upgrade.findViewById(R.id.upgrade_button_submit_2));
		waitForDialog("升舱成功！");

		assertEquals("86|13900000003|已支付|Y", AppFlow.query(
				"select paymentTelCode || '|' || paymentTelNumber || '|' || orderType || '|' || modifyFlag from PassengerUpgradeMasterOrder where tktNo = '7840001000003'"));
		assertEquals("31A|Y|02A|F|儿童|靠窗|已支付", AppFlow.query(
				"select originalSeatNumber || '|' || originalSeat || '|' || upSeatNumber || '|' || upSeat || '|' || preferentialType || '|' || remark || '|' || sonOrderState from PassengerUpgradeSonOrder"));
		assertEquals("02A|F", AppFlow.query("select seatNo || '|' || fltClass from passenger where customerId = '1000003'"));
		assertEquals("*|2", AppFlow.query("select flag || '|' || type from Seat where seatNo = '31A'"));
		assertEquals(".|0", AppFlow.query("select flag || '|' || type from Seat where seatNo = '02A'"));

		press(upgrade.findViewById(R.id.passenger_details_upgrade_records));
		press(upgrade.findViewById(R.id.upgrde_record_cancel));
		assertEquals("请填写作废原因", dialogMessage());
		((EditText) upgrade.findViewById(R.id.upgrde_record_et)).setText("旅客放弃");
		press(upgrade.findViewById(R.id.upgrde_record_cancel));
		press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		waitForDialog("作废升舱单成功！");

		assertEquals("待退款|旅客放弃|Y", AppFlow.query("select sonOrderState || '|' || cancelReason || '|' || modifyFlag from PassengerUpgradeSonOrder"));
		assertEquals("31A|Y", AppFlow.query("select seatNo || '|' || fltClass from passenger where customerId = '1000003'"));
		assertEquals(".|0", AppFlow.query("select flag || '|' || type from Seat where seatNo = '31A'"));
		assertEquals("*|2", AppFlow.query("select flag || '|' || type from Seat where seatNo = '02A'"));
	}

	private static void waitForDialog(String message) {
		AppFlow.waitFor(message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		ShadowDialog.getLatestDialog().dismiss();
	}

	private static String dialogMessage() {
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void theSignedAgreementIsPreviewedAndSavedToTheAlbum() throws Exception {
		PassengerDetailsActivity upgrade = openUpgrade();
		press(upgrade.findViewById(R.id.upgrade_esignature_preview));
		assertEquals("没有相关凭据！", ShadowToast.getTextOfLatestToast());
		chooseSeat(upgrade, "02A");
		sign(upgrade);

		press(upgrade.findViewById(R.id.upgrade_esignature_preview));
		UpgradeE_Signature_PreViewActivity preview = over(upgrade, UpgradeE_Signature_PreViewActivity.class);
		assertNotNull(((ImageView) preview.findViewById(R.id.upgrade_esignature_preview_imageview)).getDrawable());
		File album = new File("/sdcard/DCIM/Camera");
		album.getParentFile().mkdirs();
		assertTrue(album.createNewFile()); // the album can't be written
		press(preview.rightButton);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		album.delete();
		press(preview.rightButton);

		String[] saved = new File("/sdcard/DCIM/Camera").list();
		assertEquals(1, saved.length);
		assertTrue(saved[0], saved[0].matches("zaldara_\\d+\\.jpg"));
	}

	@Test
	public void helpShowsTheUpgradeNotes() throws Exception {
		PassengerDetailsActivity upgrade = openUpgrade();

		press(upgrade.rightButton);

		byte[] notes = new byte[upgrade.getResources().openRawResource(R.raw.upgrade_help).available()];
		upgrade.getResources().openRawResource(R.raw.upgrade_help).read(notes);
		assertEquals(new String(notes, "UTF-8"), dialogMessage());
	}

	@Test
	public void anInternationalCabinOnBothDecksCanBeChosenAfterADeckSwitch() throws Exception {
		server.serve(PassengerTab.flight(PassengerTab.TWO_DECKS.replaceFirst("F0", "J0"), "1"));
		PassengerDetailsActivity upgrade = openUpgrade();
		RadioGroup cabins = (RadioGroup) upgrade.findViewById(R.id.upgrade_radiogroup_berth_2);
		((RadioButton) cabins.findViewWithTag("J")).setChecked(true);
		((EditText) upgrade.findViewById(R.id.upgrade_passenger_mobile_areacode_2)).setText("86");
		((EditText) upgrade.findViewById(R.id.upgrade_passenger_mobile_2)).setText("13900000003");

		press(upgrade.findViewById(R.id.button_gochooseseat_2));
		press(upgrade.findViewById(R.id.button_maindeck));
		PassengerTab.tapSeat((ImageView) upgrade.findViewById(R.id.seatImageView), seats(upgrade.fragmentStack.peek()), "02A");
		assertEquals("        您选择的座位是：02A", dialogMessage());
	}

	@Test
	public void anUpgradeNeedsASeatThenASignature() throws Exception {
		PassengerDetailsActivity upgrade = openUpgrade();

		press(upgrade.findViewById(R.id.upgrade_button_submit));
		assertEquals("尚未选择座位，请选择", dialogMessage());
		chooseSeat(upgrade, "02A");
		Thread.sleep(1100); // the screen takes no second submit within a second
		press(upgrade.findViewById(R.id.upgrade_button_submit));
		assertEquals("旅客还没有签名", dialogMessage());
		assertEquals("0", AppFlow.query("select count(*) from PassengerUpgradeRecord"));
	}

	@Test
	public void aCabinOnBothDecksSwapsTheTitleForTheDeckSwitch() throws Exception {
		server.serve(PassengerTab.flight(PassengerTab.TWO_DECKS.replaceFirst("F0", "J0"), null));
		PassengerDetailsActivity upgrade = openUpgrade();
		pickCabin(upgrade, "J");

		press(upgrade.findViewById(R.id.button_gochooseseat));

		assertEquals(View.GONE, upgrade.findViewById(R.id.navigation_title_text).getVisibility());
		assertEquals(View.VISIBLE, upgrade.findViewById(R.id.button_upperdeck).getVisibility());
		assertEquals(View.VISIBLE, upgrade.rightButton.getVisibility());
	}
}
