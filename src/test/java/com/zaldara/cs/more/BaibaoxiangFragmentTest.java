package com.zaldara.cs.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.ToolboxPaths;
import com.zaldara.cs.flightDynamic.FlightDynamicActivity;
import com.zaldara.cs.more.book.EBookListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J19: the menu's toolbox tile opens the toolbox, each entry reaches its module, and the toolbox is there to come back to. */
@RunWith(RobolectricTestRunner.class)
public class BaibaoxiangFragmentTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	private static ListView list(BaibaoxiangActivity toolbox) {
		return ((BaibaoxiangFragment) toolbox.fragmentStack.get(0)).getListView();
	}

	@Test
	public void toolboxEntriesReachEachModule() {
		BaibaoxiangActivity toolbox = ToolboxPaths.tile(AppFlow.logIn(), R.id.xiang_id, BaibaoxiangActivity.class);
		AppFlow.idle();
		ListView list = list(toolbox);
		List<String> started = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().isEnabled(i)) {
				list.performItemClick(null, i, i);
				AppFlow.idle();
				Intent next = shadowOf(toolbox).getNextStartedActivity();
				started.add(next == null ? toolbox.fragmentStack.peek().getClass().getSimpleName()
						: next.getComponent().getShortClassName() + next.getIntExtra("ID", 0));
			}
		}
		String notice = ".more.NotificationBarActivity";
		assertEquals(Arrays.asList(".flightDynamic.FlightDynamicActivity0", ".terminalGuide.TerminalGuideActivity0",
				".foodAndWine.FoodAndWineActivity0", ".more.book.EBookListActivity0", notice + 9, notice + 12, notice + 14,
				notice + 20, notice + 22, notice + 23, notice + 39, ".femanager.FailureEqManagerActivity0",
				"LogInquiryFragment", ".help.FlightFeedbackActivity0", ".help.HelpActivity0"), started);
	}

	@Test
	public void afterFlightStatusOrEBooksTheToolboxsLeftButtonStepsBackWithinIt() throws Exception {
		BaibaoxiangActivity box = ToolboxPaths.tile(R.id.xiang_id, BaibaoxiangActivity.class);
		Object[][] screens = { { "航班动态", FlightDynamicActivity.class }, { "电子书", EBookListActivity.class } };
		for (Object[] screen : screens) {
			ToolboxPaths.tapRow(list(box), (String) screen[0]);
			@SuppressWarnings("unchecked")
			ActivityController<NavigationActivity> opened = Robolectric.buildActivity((Class<NavigationActivity>) screen[1],
					shadowOf(box).getNextStartedActivity()).setup();
			opened.get().leftButton.performClick();
			assertTrue(opened.get().isFinishing());
			opened.pause().stop().destroy();

			ToolboxPaths.tapRow(list(box), "日志查询");
			AppFlow.idle();
			box.leftButton.performClick();
			AppFlow.idle();
			assertEquals(1, box.fragmentStack.size());
			assertFalse(box.isFinishing());
		}
	}
}
