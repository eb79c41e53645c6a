package com.zaldara.cs.flightScheduled;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;

import com.activeandroid.Application;
import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.login.module.LoginMainActivity;
import com.zaldara.cs.login.module.LoginModuleActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The crew schedule page from the menu's tile: the web page asked for, with the crew member's number. */
@RunWith(RobolectricTestRunner.class)
public class CrewScheduleTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	private static final String PAGE = "http://portal.example/mobile/flightScheduled_fast.action";

	@After
	public void clean() {
		Application.demoUser = null;
	}

	/** The page the web view was asked for, and the crew member's number in it. */
	private static void assertAsked(String empId, WebView page) {
		Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertEquals(PAGE, url.buildUpon().clearQuery().build().toString());
		assertEquals(empId, url.getQueryParameter("empId"));
	}

	private static WebView page(FlightScheduledActivity activity) {
		return AppFlow.webView(activity.findViewById(R.id.navigation_container));
	}

	@Test
	public void theScheduleTileLoadsTheCrewMembersScheduleAndRefreshReloadsIt() {
		FlightScheduledActivity activity = ToolboxPaths.tile(R.id.chab_id, FlightScheduledActivity.class);
		WebView page = page(activity);
		assertAsked(AppFlow.USER, page);

		assertEquals("刷新", activity.rightButton.getText().toString());
		page.loadUrl("about:blank");
		activity.rightButton.performClick();
		assertAsked(AppFlow.USER, page);
	}

	@Test
	public void aDemoUserSeesTheReplacedNumberAndOfflineTheFailureIsTold() {
		// as in a new process, the login screen checks the version and saves the demo accounts
		Application.GPSfirsttimes = true;
		LoginMainActivity login = AppFlow.start(LoginMainActivity.class, null);
		AppFlow.idle();
		AppFlow.typeLogin(login, "888888", "demo");
		LoginModuleActivity menu = AppFlow.next(login, LoginModuleActivity.class);
		FlightScheduledActivity activity = ToolboxPaths.tile(menu, R.id.chab_id, FlightScheduledActivity.class);
		// the demo account sees the schedule of the crew member it stands in for
		assertAsked("123456", page(activity));

		ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		activity.repushFragment();
		AppFlow.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("连接服务器失败", shadowOf(dialog).getMessage().toString());
	}
}
