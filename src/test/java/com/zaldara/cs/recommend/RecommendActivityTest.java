package com.zaldara.cs.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.help.HelpActivity;
import com.zaldara.cs.help.HelpMenuFragment;
import com.zaldara.cs.more.BaibaoxiangFragmentTest;
import com.zaldara.cs.recommend.util.SaveDataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J24: the help menu's 新功能推荐 pages through the frames of res/raw/scrollview.xml, once seen. */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server(AppFlow.DATA);

	@Test
	public void newFeaturePagesShowEachFrameAndAreMarkedSeen() throws Exception {
		HelpActivity help = BaibaoxiangFragmentTest.openEntry(BaibaoxiangFragmentTest.openToolbox(), 302, HelpActivity.class);
		server.stop();
		shadowOf(Looper.getMainLooper()).idle();
		((HelpMenuFragment) help.fragmentStack.peek()).getListView().performItemClick(null, 5, 5);
		Intent intent = shadowOf(help).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<RecommendActivity> controller = Robolectric.buildActivity(RecommendActivity.class, intent).setup();
		ViewGroup pages = (ViewGroup) controller.get().findViewById(R.id.ScrollLayoutID);
		assertEquals(3, pages.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(pages.getChildAt(i).getBackground());
		}
		controller.stop();
		assertFalse(SaveDataUtil.ifNeedUp(controller.get()));
	}
}
