package com.zaldara.cs.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zaldara.cs.R;
import com.zaldara.cs.TestFlight;
import com.zaldara.cs.login.module.LoginModuleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** J19: the toolbox tile opens the toolbox, and each entry reaches its module. */
@RunWith(RobolectricTestRunner.class)
public class BaibaoxiangFragmentTest {

	@Test
	public void toolboxTileOpensTheToolboxWhoseEntriesReachEachModule() {
		TestFlight.login();
		ShadowBuild.setModel("MX4");
		LoginModuleActivity menu = Robolectric.buildActivity(LoginModuleActivity.class).setup().get();
		menu.findViewById(R.id.xiang_id).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(BaibaoxiangActivity.class.getName(), intent.getComponent().getClassName());

		BaibaoxiangActivity toolbox = Robolectric.buildActivity(BaibaoxiangActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((BaibaoxiangFragment) toolbox.fragmentStack.peek()).getListView();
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
