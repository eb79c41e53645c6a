package com.zaldara.cs.flightScheduled;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.activeandroid.Application;
import com.zaldara.cs.R;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.domain.DemoUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The crew schedule page from the menu's tile: the web page asked for, with the crew member's number. */
@RunWith(RobolectricTestRunner.class)
public class CrewScheduleTest {

	private static final String PAGE = "http://portal.example/mobile/flightScheduled_fast.action";

	@After
	public void noDemoUser() {
		Application.demoUser = null;
	}

	private static void loginAs(String empId, boolean demo) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("loginMessage", Context.MODE_PRIVATE).edit().putString("remmberName", empId).commit();
		app.getSharedPreferences("DEMONSTRATE_NAME", Context.MODE_PRIVATE).edit().putBoolean("isDemon", demo).commit();
	}

	/** The page the web view was asked for, and the crew member's number in it. */
	private static void assertAsked(String empId, WebView page) {
		Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertEquals(PAGE, url.buildUpon().clearQuery().build().toString());
		assertEquals(empId, url.getQueryParameter("empId"));
	}

	private static WebView page(FlightScheduledActivity activity) {
		View view = activity.findViewById(R.id.navigation_container);
		while (!(view instanceof WebView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return (WebView) view;
	}

	@Test
	public void theScheduleTileLoadsTheCrewMembersScheduleAndRefreshReloadsIt() {
		loginAs("100001", false);
		FlightScheduledActivity activity = ToolboxPaths.tile(R.id.chab_id, FlightScheduledActivity.class);
		WebView page = page(activity);
		assertAsked("100001", page);

		assertEquals("刷新", activity.rightButton.getText().toString());
		page.loadUrl("about:blank");
		activity.rightButton.performClick();
		assertAsked("100001", page);
	}

	@Test
	public void aDemoUserSeesTheReplacedNumberAndOfflineTheFailureIsTold() {
		loginAs("100001", true);
		Application.demoUser = new DemoUser();
		Application.demoUser.replacedUserId = "200002";
		FlightScheduledActivity activity = ToolboxPaths.tile(R.id.chab_id, FlightScheduledActivity.class);
		assertAsked("200002", page(activity));

		ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		activity.repushFragment();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("连接服务器失败", shadowOf(dialog).getMessage().toString());
	}
}
