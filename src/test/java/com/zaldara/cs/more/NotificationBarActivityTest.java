package com.zaldara.cs.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zaldara.cs.R;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.ToolboxPaths;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J20: a notice type from the toolbox shows the user's notices page; a notice file opens once downloaded. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBarActivityTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	/** Toolbox → 服务通告. */
	private NotificationBarActivity openNotices() {
		NotificationBarActivity activity = ToolboxPaths.toolboxRow("服务通告", NotificationBarActivity.class);
		AppFlow.idle();
		return activity;
	}

	/** The user taps a notice link in the page, which the page offers as a download. */
	private Intent tapNotice(NotificationBarActivity activity, String url) throws InterruptedException {
		shadowOf(ServiceNotificationFragment.webView).getDownloadListener().onDownloadStart(url, "",
				"attachment; filename=notice31.pdf", "application/pdf", 20);
		Intent view = null;
		for (int i = 0; i < 100 && view == null && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			AppFlow.idle();
			view = shadowOf(activity).getNextStartedActivity();
		}
		return view;
	}

	@Test
	public void serviceNoticesPageOpensTheDownloadedNoticeFile() throws Exception {
		NotificationBarActivity activity = openNotices();

		assertTrue(activity.fragmentStack.peek() instanceof ServiceNotificationFragment);
		assertEquals("服务通告", ((TextView) activity.findViewById(R.id.navigation_title_text)).getText().toString());
		assertEquals("http://server.example/cabinNotification/cabinNotification_commonType.action?empId=123456&typeId=12",
				shadowOf(ServiceNotificationFragment.webView).getLastLoadedUrl());
		Intent view = tapNotice(activity, "http://server.example/file/fileDownload!down.action?filedId=31");
		File file = new File("/sdcard/CabinService/BNotPDF/notice31.pdf");
		try {
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.fromFile(file), view.getData());
			assertTrue(file.length() > 0);
		} finally {
			file.delete();
		}
	}

	@Test
	public void aNoticeTheServerLacksIsReportedNotOpened() throws Exception {
		NotificationBarActivity activity = openNotices();

		assertNull(tapNotice(activity, "http://server.example/file/missing.action?filedId=32"));
		assertEquals("通告下载失败，请重试！", ShadowToast.getTextOfLatestToast());
	}
}
