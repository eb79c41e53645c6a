package com.zaldara.cs.login.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.Application;
import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.help.QuestionActivity;
import com.zaldara.cs.login.speed.SpeedActivity;
import com.zaldara.cs.util.CreateDbUtil;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen: splash, online, offline and demo login, remembered password, first-start checks, help and speed test. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	@After
	public void clean() {
		Application.demoUser = null;
	}

	private LoginMainActivity loginScreen() {
		return AppFlow.start(LoginMainActivity.class, null);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** The alert that appears after pressing 登录 with these entries. */
	private static AlertDialog refusal(LoginMainActivity login, String user, String password) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AppFlow.typeLogin(login, user, password);
		AppFlow.waitFor("a message", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void splashFadesInThenOpensTheLoginScreen() {
		long start = System.currentTimeMillis();
		WelcomeActivity welcome = AppFlow.start(WelcomeActivity.class, null);
		View image = welcome.findViewById(R.id.welcomeView);
		assertEquals(View.INVISIBLE, image.getVisibility());
		AppFlow.waitFor("the fade-in", () -> image.getVisibility() == View.VISIBLE);

		AppFlow.next(welcome, LoginMainActivity.class);
		assertTrue(System.currentTimeMillis() - start >= 2300);
		assertTrue(welcome.isDestroyed());
	}

	@Test
	public void onlineLoginOpensTheMenuAndKeepsTheUserForOfflineLogin() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.logIn();

		assertTrue(server.received().stream().anyMatch(r -> r.line.contains("crew-portal.example/login/loginWithoutFlight.action")));
		SQLiteDatabase db = CreateDbUtil.getSQLiteDatabase(RuntimeEnvironment.getApplication(), "DB_Gallery_User");
		Cursor user = db.rawQuery("select password from gallery_user where pUser = ?", new String[] { AppFlow.USER });
		assertTrue(user.moveToNext());
		assertEquals(AppFlow.PASSWORD, user.getString(0));
		user.close();
		db.close();
	}

	@Test
	public void loginRepliesOtherThanYesAndNoReplyShowTheirMessages() throws Exception {
		server.serve(AppFlow.dataWith("crew-portal.example/login/loginWithoutFlight.action", "NO"));
		assertEquals("用户名或密码不正确！", message(refusal(loginScreen(), AppFlow.USER, "wrong")));

		server.serve(AppFlow.dataWith("crew-portal.example/login/loginWithoutFlight.action", "OA"));
		LoginMainActivity login = loginScreen();
		AlertDialog oa = refusal(login, AppFlow.USER, AppFlow.PASSWORD);
		assertEquals("您是系统高级用户", shadowOf(oa).getTitle().toString());
		oa.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		EditText password = (EditText) login.findViewById(R.id.editText_password);
		AppFlow.waitFor("the password cleared for the OA password", () -> password.getText().length() == 0);

		server.serve(AppFlow.dataWith("crew-portal.example/login/loginWithoutFlight.action", "账号已锁定"));
		assertEquals("账号已锁定", message(refusal(loginScreen(), AppFlow.USER, AppFlow.PASSWORD)));
		server.stop();
		assertEquals("网络设置有问题或服务器繁忙,请稍后连接!", message(refusal(loginScreen(), AppFlow.USER, AppFlow.PASSWORD)));
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnyRequest() {
		assertEquals("员工号或密码不能为空！", message(refusal(loginScreen(), AppFlow.USER, "")));
	}

	@Test
	public void offlineLoginLetsInOnlyAUserWhoLoggedInOnlineBefore() throws Exception {
		server.serve(AppFlow.DATA);
		LoginMainActivity online = loginScreen();
		AppFlow.typeLogin(online, "012345", AppFlow.PASSWORD);
		AppFlow.next(online, LoginModuleActivity.class);
		server.stop();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);

		assertEquals("无网络可用或无相关用户数据！", message(refusal(loginScreen(), "654321", AppFlow.PASSWORD)));
		assertEquals("用户名或密码不正确！", message(refusal(loginScreen(), "012345", "wrong")));
		LoginMainActivity offline = loginScreen();
		AppFlow.typeLogin(offline, "012345", AppFlow.PASSWORD);
		AppFlow.next(offline, LoginModuleActivity.class);
	}

	@Test
	public void demoUserLogsInWithItsLocalPasswordAndWorksAsItsReplacedUser() throws Exception {
		server.serve(AppFlow.DATA);
		Application.GPSfirsttimes = true;
		LoginMainActivity login = loginScreen();
		AppFlow.waitFor("the cached demo list", () -> server.received().stream().anyMatch(r -> r.line.contains("DemoUserList")));

		assertEquals("用户名或密码错误", message(refusal(login, "888888", "wrong")));
		login = loginScreen();
		AppFlow.typeLogin(login, "888888", "demo");
		LoginModuleActivity menu = AppFlow.next(login, LoginModuleActivity.class);
		assertTrue(menu.getSharedPreferences("DEMONSTRATE_NAME", 0).getBoolean("isDemon", false));
		assertFalse(server.received().stream().anyMatch(r -> r.line.contains("loginWithoutFlight")));

		AppFlow.openFlightSwitch(menu);
		AppFlow.waitFor("the task list of the replaced user", () -> server.received().stream()
				.anyMatch(r -> r.line.contains("getFlightTask.action?workNo=123456")));
	}

	@Test
	public void rememberedPasswordIsFilledInAgain() throws Exception {
		server.serve(AppFlow.DATA);
		LoginMainActivity login = loginScreen();
		login.findViewById(R.id.button_remember).performClick();
		AppFlow.typeLogin(login, AppFlow.USER, AppFlow.PASSWORD);
		AppFlow.next(login, LoginModuleActivity.class);

		assertEquals(AppFlow.PASSWORD, ((TextView) loginScreen().findViewById(R.id.editText_password)).getText().toString());
	}

	@Test
	public void passwordIsNotFilledInWhenNotRememberedOrAfterFifteenDays() throws Exception {
		server.serve(AppFlow.DATA);
		AppFlow.logIn();
		LoginMainActivity login = loginScreen();
		assertEquals(AppFlow.USER, ((TextView) login.findViewById(R.id.editText_name)).getText().toString());
		assertEquals("", ((TextView) login.findViewById(R.id.editText_password)).getText().toString());

		SharedPreferences settings = login.getSharedPreferences("loginMessage", 0);
		settings.edit().putBoolean("state", true).putString("remmberPass", AppFlow.PASSWORD)
				.putLong("validateTime", System.currentTimeMillis() - 16L * 24 * 60 * 60 * 1000).commit();
		login = loginScreen();
		assertEquals("", ((TextView) login.findViewById(R.id.editText_password)).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("距离您上次输入密码超过15天"));
	}

	@Test
	public void firstStartOffersTheNewVersionAndDownloadsIt() throws Exception {
		server.serve(AppFlow.dataWith("service.example/PASSPDAServer/VERSION.json", "{\"update\":\"1新增航班任务列表。\"}",
				"update.example/jboss-root/resource/client/CabinService.apk", "apk"));
		Application.GPSfirsttimes = true;
		LoginMainActivity login = loginScreen();
		AppFlow.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "系统更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message(offer).endsWith("\n新增航班任务列表"));

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppFlow.waitFor("the install", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent install = shadowOf(login).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).delete());
	}

	@Test
	public void aForcedUpdateCannotBeDeclined() throws Exception {
		server.serve(AppFlow.dataWith("service.example/PASSPDAServer/VERSION.json", "{\"update\":\"2请更新。\"}"));
		Application.GPSfirsttimes = true;
		loginScreen();
		AppFlow.waitFor("the forced update", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "提示信息".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
	}

	@Test
	public void helpShowsTheUserGuide() {
		LoginMainActivity login = loginScreen();
		login.findViewById(R.id.button_help).performClick();
		QuestionActivity help = AppFlow.next(login, QuestionActivity.class);

		WebView page = AppFlow.webView(help.findViewById(R.id.navigation_container));
		assertEquals("file:///android_asset/Resources/userGuide/question.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void speedTestDownloadsTheFileAndShowsItsSize() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.serve(AppFlow.DATA);
		LoginMainActivity login = loginScreen();
		login.findViewById(R.id.Button01).performClick();
		SpeedActivity speed = AppFlow.next(login, SpeedActivity.class);
		speed.findViewById(R.id.btn_starttest).performClick();

		TextView percent = (TextView) speed.findViewById(R.id.percent);
		AppFlow.waitFor("the whole file", () -> percent.getText().toString().equals("100%"));
		long size = new File("stubs/server/data/files.example/speedtest.png").length();
		assertEquals("图片大小:" + size / 1024 + "kb", ((TextView) speed.findViewById(R.id.fileLength)).getText().toString());
	}

	@Test
	public void aSpeedTestThatFailsSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File data = AppFlow.dataWith();
		new File(data, "files.example/speedtest.png").delete();
		server.serve(data);
		LoginMainActivity login = loginScreen();
		login.findViewById(R.id.Button01).performClick();
		SpeedActivity speed = AppFlow.next(login, SpeedActivity.class);
		speed.findViewById(R.id.btn_starttest).performClick();

		AppFlow.waitFor("the failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "测速失败，请检查你的网络状况".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
	}
}
