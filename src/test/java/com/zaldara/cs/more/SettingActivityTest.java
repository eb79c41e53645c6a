package com.zaldara.cs.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.zaldara.cs.R;
import com.zaldara.cs.TestFlight;
import com.zaldara.cs.help.HelpActivity;
import com.zaldara.cs.help.HelpMenuFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

/** J21: the help menu's settings centre opens the push setting, whose checkbox registers and unregisters push. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(new File("stubs/server/data")).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Toolbox → 帮助中心 → 设置中心 → 推送设置. */
	private SettingActivity openPushSetting() {
		TestFlight.login();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = ((HelpMenuFragment) help.fragmentStack.peek()).getListView();
		menu.performItemClick(null, 1, 1);
		Intent intent = shadowOf(help).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((SettingFragment) settings.fragmentStack.peek()).getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.fragmentStack.peek() instanceof PushSettingFragment);
		return settings;
	}

	private StubServer.Request awaitRequest(int count) throws InterruptedException {
		for (int i = 0; i < 100 && server.received().size() < count; i++) {
			Thread.sleep(50);
		}
		return server.received().get(count - 1);
	}

	@Test
	public void pushSettingUnregistersAndRegistersTheDevice() throws Exception {
		SettingActivity settings = openPushSetting();
		CheckBox check = (CheckBox) settings.findViewById(R.id.push_check);
		assertEquals(TestFlight.USER, ((TextView) settings.findViewById(R.id.push_uesr_id)).getText().toString());
		assertTrue(check.isChecked());

		Context context = RuntimeEnvironment.getApplication();
		XGPushManager.registerPush(context); // as the login did
		check.performClick();
		StubServer.Request unregister = awaitRequest(1);
		assertEquals("POST http://server.example/pushservice/unregisterPushService.action?", unregister.line.replace(" HTTP/1.1", ""));
		assertEquals(TestFlight.USER, unregister.fields.get("eid"));
		assertEquals("android", unregister.fields.get("deviceType"));
		assertEquals(XGPushConfig.getToken(context), unregister.fields.get("deviceToken"));
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.push_detail_layout).getVisibility());
		assertFalse(context.getSharedPreferences("loginMessage", 0).getBoolean(TestFlight.USER + "push_flag", true));

		check.performClick();
		StubServer.Request register = awaitRequest(2);
		assertEquals("POST http://server.example/pushservice/registerPushService.action?", register.line.replace(" HTTP/1.1", ""));
		assertEquals(XGPushConfig.getToken(context), register.fields.get("deviceToken"));
		assertFalse(register.fields.get("deviceToken").isEmpty());
		assertTrue(context.getSharedPreferences("loginMessage", 0).getBoolean(TestFlight.USER + "push_flag", false));
	}

	@Test
	public void pushSettingIsLockedWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SettingActivity settings = openPushSetting();

		assertFalse(settings.findViewById(R.id.push_check).isEnabled());
		assertEquals("当前没有网络连接,无法设置推送功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
