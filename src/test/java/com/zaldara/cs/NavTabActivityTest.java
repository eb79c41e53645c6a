package com.zaldara.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tab screen a downloaded flight opens, and its offer to download passenger photos. */
@RunWith(RobolectricTestRunner.class)
public class NavTabActivityTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();

	@After
	public void clean() {
		for (String uid : new String[] { "1000001", "1000002" }) {
			new File("/sdcard/CabinService/SvcPic/" + uid).delete();
		}
	}

	@Test
	public void tabScreenHasSixTabsAndDownloadsTheTopPassengersPhotos() throws Exception {
		server.serve(AppFlow.DATA);
		NavTabActivity tabs = AppFlow.downloadFlight();

		TabWidget widget = tabs.getTabHost().getTabWidget();
		String[] labels = { "首页", "旅客资料", "座位图", "乘务日志", "数据上传", "更多" };
		assertEquals(labels.length, widget.getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tabText)).getText().toString());
		}
		assertEquals(1, tabs.getTabHost().getCurrentTab());

		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("旅客照片下载", shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppFlow.waitFor("the photos", () -> "已存在0张照片，成功下载2个,没图片0个".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.received().stream().anyMatch(r -> r.line.contains("findPic.action?uid=1000001")));
		assertTrue(new File("/sdcard/CabinService/SvcPic/1000002").isFile());
	}

	@Test
	public void demoModeOffersNoPhotos() {
		RuntimeEnvironment.getApplication().getSharedPreferences("DEMONSTRATE_NAME", 0).edit().putBoolean("isDemon", true).commit();
		AppFlow.start(NavTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), NavTabActivity.class).putExtra("SVCflag", "able"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
