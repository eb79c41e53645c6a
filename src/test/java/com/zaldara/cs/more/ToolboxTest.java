package com.zaldara.cs.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.flightDynamic.FlightDynamicActivity;
import com.zaldara.cs.more.book.EBookListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Coming back to the toolbox from its screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	@Test
	public void afterFlightStatusOrEBooksTheToolboxsLeftButtonStepsBackWithinIt() throws Exception {
		BaibaoxiangActivity box = ToolboxPaths.tile(R.id.xiang_id, BaibaoxiangActivity.class);
		Object[][] screens = { { "航班动态", FlightDynamicActivity.class }, { "电子书", EBookListActivity.class } };
		for (Object[] screen : screens) {
			ToolboxPaths.tapRow(box, (String) screen[0]);
			@SuppressWarnings("unchecked")
			ActivityController<NavigationActivity> opened = Robolectric.buildActivity((Class<NavigationActivity>) screen[1],
					shadowOf(box).getNextStartedActivity()).setup();
			opened.get().leftButton.performClick();
			assertTrue(opened.get().isFinishing());
			opened.pause().stop().destroy();

			ToolboxPaths.tapRow(box, "日志查询");
			shadowOf(Looper.getMainLooper()).idle();
			box.leftButton.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, box.fragmentStack.size());
			assertFalse(box.isFinishing());
		}
	}
}
