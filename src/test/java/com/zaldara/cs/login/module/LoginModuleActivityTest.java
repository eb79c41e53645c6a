package com.zaldara.cs.login.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.BCDownloadActivity;
import com.zaldara.cs.beforeCollaboration.BCWelcomeActivity;
import com.zaldara.cs.cabinlog.CabinLogActivity;
import com.zaldara.cs.flightScheduled.FlightScheduledActivity;
import com.zaldara.cs.login.DeviceRegistActivity;
import com.zaldara.cs.more.BaibaoxiangActivity;
import com.zaldara.cs.personalService.PersonalServiceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** The module menu: its six tiles, logout, and the status it fetches (winners link, unread notices, device registration). */
@RunWith(RobolectricTestRunner.class)
public class LoginModuleActivityTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	/** Presses the tile on a menu and returns the screen it opens once the tiles have slid out. */
	private static String opened(int tile) {
		LoginModuleActivity menu = AppFlow.start(LoginModuleActivity.class, null);
		menu.findViewById(tile).performClick();
		AppFlow.waitFor("the tile's screen", () -> shadowOf(menu).peekNextStartedActivity() != null);
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachTileOpensItsModuleAndLogoutReturnsToLogin() throws Exception {
		server.serve(AppFlow.DATA);
		LoginModuleActivity menu = AppFlow.logIn();

		assertEquals(FlightScheduledActivity.class.getName(), opened(R.id.chab_id));
		assertEquals(BaibaoxiangActivity.class.getName(), opened(R.id.xiang_id));
		assertEquals(FlightSwitchActivity.class.getName(), opened(R.id.hangb_id));
		assertEquals(BCWelcomeActivity.class.getName(), opened(R.id.bc_main_id));
		assertEquals(BCDownloadActivity.class.getName(), opened(R.id.bc_main_id));
		assertEquals(CabinLogActivity.class.getName(), opened(R.id.bc_jishangpinggu_id));
		assertEquals(PersonalServiceActivity.class.getName(), opened(R.id.gerenyewu_id));

		menu.findViewById(R.id.return_id).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppFlow.next(menu, LoginMainActivity.class);
	}

	@Test
	public void menuShowsTheStatusTheServerReports() throws Exception {
		server.serve(AppFlow.DATA);
		LoginModuleActivity menu = AppFlow.logIn();

		TextView unread = (TextView) menu.findViewById(R.id.notification_news_rcord_count);
		AppFlow.waitFor("the unread count", () -> unread.getVisibility() == View.VISIBLE);
		assertEquals("3", unread.getText().toString());
		AppFlow.waitFor("the winners link flag", () -> menu.getSharedPreferences("deviceRegister", 0).getBoolean("isShowInquiryWinners", false));
		AppFlow.waitFor("the registration check", () -> menu.getSharedPreferences("deviceRegister", 0).getBoolean("isRegistered", false));
		assertEquals(View.GONE, menu.findViewById(R.id.longin_textView).getVisibility());
	}

	@Test
	public void anUnregisteredDeviceIsSentToRegistration() throws Exception {
		server.serve(AppFlow.dataWith("service.example/PASSPDAServer/DEVICE.json", "{\"result\":\"0\"}",
				"crew-portal.example/cabinNotification/readNewsRcord.action", "[{\"notRead\":60},{\"notRead\":40}]"));
		LoginModuleActivity menu = AppFlow.logIn();

		Activity registration = AppFlow.next(menu, DeviceRegistActivity.class);
		assertEquals("未注册", ((TextView) menu.findViewById(R.id.longin_textView)).getText().toString());
		assertEquals(menu.getString(R.string.device_register_hint), ((TextView) registration.findViewById(R.id.device_register_hint)).getText().toString());
		TextView unread = (TextView) menu.findViewById(R.id.notification_news_rcord_count);
		AppFlow.waitFor("the unread count", () -> unread.getVisibility() == View.VISIBLE);
		assertEquals("99+", unread.getText().toString());
		assertEquals("0", menu.getSharedPreferences("deviceRegister", 0).getString("info", ""));
	}

	@Test
	public void aRegistrationReplyThatIsNoObjectCountsAsUnregistered() throws Exception {
		server.serve(AppFlow.dataWith("service.example/PASSPDAServer/DEVICE.json", "[]"));
		AppFlow.next(AppFlow.logIn(), DeviceRegistActivity.class);
	}

	@Test
	public void theBackKeyAsksBeforeLoggingOut() throws Exception {
		server.serve(AppFlow.DATA);
		LoginModuleActivity menu = AppFlow.logIn();
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isFinishing());
		assertEquals("确定要退出登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTileShowsItsHighlightWhileFocusedOnly() throws Exception {
		ShadowBuild.setModel("GT-P6200");
		server.serve(AppFlow.DATA);
		LoginModuleActivity menu = AppFlow.logIn();
		View tile = menu.findViewById(R.id.chab_id);

		tile.getOnFocusChangeListener().onFocusChange(tile, true);
		assertEquals(pixel(menu, "renwuchaxun1_2.png"), ((BitmapDrawable) tile.getBackground()).getBitmap().getPixel(0, 0));
		tile.getOnFocusChangeListener().onFocusChange(tile, false);
		assertEquals(pixel(menu, "renwuchaxun1_1.png"), ((BitmapDrawable) tile.getBackground()).getBitmap().getPixel(0, 0));
	}

	private static int pixel(Activity activity, String asset) throws Exception {
		return BitmapFactory.decodeStream(activity.getAssets().open(asset)).getPixel(0, 0);
	}
}
