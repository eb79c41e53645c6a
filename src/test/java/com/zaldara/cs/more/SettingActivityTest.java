package com.zaldara.cs.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushConfig;
import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.help.HelpActivity;
import com.zaldara.cs.help.HelpMenuFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

/** J21: the help menu's settings centre opens the push setting, whose checkbox unregisters and registers push. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	/** Toolbox → 帮助中心 → 设置中心. */
	private SettingActivity openSettings() {
		HelpActivity help = ToolboxPaths.toolboxRow("帮助中心", HelpActivity.class);
		AppFlow.idle();
		((HelpMenuFragment) help.fragmentStack.peek()).getListView().performItemClick(null, 1, 1);
		SettingActivity settings = AppFlow.next(help, SettingActivity.class);
		AppFlow.idle();
		return settings;
	}

	/** 推送设置. */
	private static void openPushSetting(SettingActivity settings) {
		((SettingFragment) settings.fragmentStack.peek()).getListView().performItemClick(null, 1, 1);
		AppFlow.idle();
		assertTrue(settings.fragmentStack.peek() instanceof PushSettingFragment);
	}

	private StubServer.Request awaitPost(String action) {
		String line = "POST http://server.example/pushservice/" + action + "?";
		StubServer.Request[] found = new StubServer.Request[1];
		AppFlow.waitFor(action, () -> {
			for (StubServer.Request request : server.received()) {
				if (request.line.startsWith(line)) {
					found[0] = request;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void pushSettingUnregistersAndRegistersTheDevice() {
		SettingActivity settings = openSettings();
		openPushSetting(settings);
		CheckBox check = (CheckBox) settings.findViewById(R.id.push_check);
		assertEquals(AppFlow.USER, ((TextView) settings.findViewById(R.id.push_uesr_id)).getText().toString());
		assertTrue(check.isChecked());
		String token = awaitPost("registerPushService.action").fields.get("deviceToken"); // the login's
		assertEquals(XGPushConfig.getToken(settings), token);
		server.received().clear();

		check.performClick();
		StubServer.Request unregister = awaitPost("unregisterPushService.action");
		assertEquals(AppFlow.USER, unregister.fields.get("eid"));
		assertEquals("android", unregister.fields.get("deviceType"));
		assertEquals(token, unregister.fields.get("deviceToken"));
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.push_detail_layout).getVisibility());
		assertFalse(settings.getSharedPreferences("loginMessage", 0).getBoolean(AppFlow.USER + "push_flag", true));

		server.received().clear();
		check.performClick();
		StubServer.Request register = awaitPost("registerPushService.action");
		assertEquals(token, register.fields.get("deviceToken"));
		assertTrue(settings.getSharedPreferences("loginMessage", 0).getBoolean(AppFlow.USER + "push_flag", false));
	}

	@Test
	public void pushSettingIsLockedWithoutNetwork() {
		SettingActivity settings = openSettings();
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openPushSetting(settings);

		assertFalse(settings.findViewById(R.id.push_check).isEnabled());
		assertEquals("当前没有网络连接,无法设置推送功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
