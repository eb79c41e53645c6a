package com.zaldara.cs.cabinlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.AppFlow;
import com.zaldara.cs.R;
import com.zaldara.cs.Screen;
import com.zaldara.cs.ToolboxPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 机上评估 tile of the module menu: the cabin-log hub and its double-star flights. */
@RunWith(RobolectricTestRunner.class)
public class CabinLogTest {
	@Rule
	public final AppFlow.Server server = new AppFlow.Server();
	private CabinLogActivity hub;

	private void openHub(File data) throws Exception {
		server.serve(data);
		hub = ToolboxPaths.tile(AppFlow.logIn(), R.id.bc_jishangpinggu_id, CabinLogActivity.class);
	}

	private Fragment top() {
		return hub.getSupportFragmentManager().findFragmentById(R.id.navigation_container);
	}

	private static List<String> texts(ListView list, int id) {
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private void tap(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
		AppFlow.waitFor("the next screen", () -> true);
	}

	@Test
	public void hubListsTheAssessmentMenuAndLeavesTheRowUnderConstructionInert() throws Exception {
		openHub(AppFlow.DATA);
		ListView menu = ((CabinLogFragment) top()).getListView();
		assertEquals("[ ,  乘务日志（建设中）,  ,  区域事件划分,  未互评人员,  已互评人员,  双星评选]",
				texts(menu, R.id.baibaoxiang_listview_item_tv).toString());
		tap(menu, 1);
		assertTrue(top() instanceof CabinLogFragment);
	}

	@Test
	public void doubleStarListShowsTheServersFlightsAndOpensOne() throws Exception {
		openHub(AppFlow.DATA);
		tap(((CabinLogFragment) top()).getListView(), 6);
		final DoubleStarListFragment stars = (DoubleStarListFragment) top();
		AppFlow.waitFor("the double-star flights", () -> stars.getListAdapter().getCount() == 2);
		assertTrue(server.received().get(server.received().size() - 1).line
				.contains("/doubleStarList/showDoubleStartMissionMsg.action?workNo=" + AppFlow.USER));
		List<String> shown = texts(stars.getListView(), R.id.double_star_listview_item_tv1);
		assertTrue(shown.get(0), shown.get(0).matches("CZ3101\\(\\d{4}-\\d\\d-\\d\\d\\)-CAN\\(0800\\)-PEK\\(1110\\)"));
		TextView done = (TextView) stars.getListView().getChildAt(1).findViewById(R.id.double_star_listview_item_tv1);
		assertEquals(Color.GRAY, done.getCurrentTextColor());

		tap(stars.getListView(), 0);
		assertEquals("CZ3101-CAN", hub.titleTextView.getText().toString());
		String detail = ((TextView) top().getView().findViewById(R.id.double_star_detail_tv)).getText().toString();
		assertTrue(detail, detail.startsWith("航班：CZ3101\n日期：") && detail.endsWith("评选状态：未评选"));
	}

	@Test
	public void doubleStarListShowsTheServersRefusalAndGoesBack() throws Exception {
		openHub(AppFlow.dataWith("crew.example/doubleStarList/showDoubleStartMissionMsg.action",
				"{\"errorMessage\": \"本月没有双星评选航班\"}"));
		tap(((CabinLogFragment) top()).getListView(), 6);
		AlertDialog dialog = Screen.waitForDialog("本月没有双星评选航班");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppFlow.waitFor("the hub again", () -> top() instanceof CabinLogFragment);
	}
}
