package com.zaldara.cs.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.login.module.LoginModuleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** J19: the menu's toolbox tile opens the toolbox, and each entry reaches its module. */
@RunWith(RobolectricTestRunner.class)
public class BaibaoxiangFragmentTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	/** Logs in and presses the menu's toolbox tile (on a model whose tiles open at once). */
	public static BaibaoxiangActivity openToolbox() {
		LoginModuleActivity menu = AppFlow.logIn();
		ShadowBuild.setModel("MX4");
		menu.findViewById(R.id.xiang_id).performClick();
		BaibaoxiangActivity toolbox = AppFlow.next(menu, BaibaoxiangActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return toolbox;
	}

	private static ListView list(BaibaoxiangActivity toolbox) {
		return ((BaibaoxiangFragment) toolbox.fragmentStack.get(0)).getListView();
	}

	/** Taps the toolbox entry with the given id and returns the screen it opens. */
	public static <T extends Activity> T openEntry(BaibaoxiangActivity toolbox, int id, Class<T> expected) {
		ListAdapter items = list(toolbox).getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.isEnabled(i) && ((ListItemModel) items.getItem(i)).getId() == id) {
				list(toolbox).performItemClick(null, i, i);
			}
		}
		return AppFlow.next(toolbox, expected);
	}

	@Test
	public void toolboxEntriesReachEachModule() {
		BaibaoxiangActivity toolbox = openToolbox();
		ListView list = list(toolbox);
		List<String> started = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().isEnabled(i)) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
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
}
