/*
 * Shows the left navigation list of pre-flight modules with a status per row, reports each
 * selection to the host activity, and moves the statuses along when the right-hand list is
 * scrolled. Lists and statuses come from the shared BeforeCollaborationInfo singleton, and each
 * status change is written into that leg's two pre-flight records. The current position and
 * adapter are static so OtherFragment can read and refresh them. The host must implement
 * OnHeadlineSelectedListener, which onAttach sets before onActivityCreated uses it.
 */
package com.zaldara.cs.beforeCollaboration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.BCPreFlightInfo;
import com.zaldara.cs.domain.BCPreFlightRecordInfo;
import com.zaldara.cs.util.CalendarUtil;

import java.util.ArrayList;

public class LeftFragment extends ListFragment {
	private OnHeadlineSelectedListener mCallback;
	/**
	 * Static so OtherFragment's leg-tab handler can read the selected row; reset on every
	 * onActivityCreated.
	 */
	public static int mCurCheckPosition = 0;// 当前ListView
	/**
	 * -1 means no earlier selection; passed to the listener together with the new position.
	 */
	private int mPreviousCheckPosition = -1;// 之前listView
	/**
	 * Static so OtherFragment can push a new status list and refresh it directly.
	 */
	public static LeftAdapter leftAdapter = null;
	private BeforeCollaborationInfo cache = null;
	private ArrayList<String> leftNavList = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cache = BeforeCollaborationInfo.newInstance();
		leftNavList = cache.leftNavList;

		leftAdapter = new LeftAdapter(getActivity().getApplicationContext());
		leftAdapter.data = leftNavList;
		leftAdapter.statusList = cache.statusList;
		setListAdapter(leftAdapter);

		mCurCheckPosition = 0;
		if (savedInstanceState != null) {
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			mPreviousCheckPosition = savedInstanceState.getInt(
					"previousChoice", -1);
		}
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ArrayList<Integer> statusList = cache.statusList;
		// Keeps the last row whose status is 1 or 3, overriding any restored choice; e.g. statuses
		// [2, 2, 1, 0] select row 2. If none match, the restored or zero position stays.
		for (int i = 0; i < statusList.size(); i++) {
			if (statusList.get(i) == 3 || statusList.get(i) == 1) {
				mCurCheckPosition = i;
			}
		}
		showDetails(mCurCheckPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);
		outState.putInt("previousChoice", mPreviousCheckPosition);
	}

	@Override
	public void onListItemClick(ListView listview, View view, int position,
			long id) {
		// The listener is notified for every row; the restyling below only runs when the check
		// lets it.
		showDetails(position);
		// Until cache.isFinish is set, only rows 0 and 1 get the selected background.
		if (!cache.isFinish) {
			if (position > 1) {
				return;
			}
		}
		// 改变左侧按钮集合的样式
		int childCount = listview.getChildCount();
		View childAt = null;
		for (int i = 0; i < childCount; i++) {
			childAt = listview.getChildAt(i);
			childAt.setBackgroundResource(R.drawable.bc_left_status_unselected);
		}
		childAt = view;
		childAt.setBackgroundResource(R.drawable.bc_left_status_selected);
	}

	private void showDetails(int index) {
		mCurCheckPosition = index;
		// Reports the new and the prior position, and only then records the new one as prior.
		mCallback.onLeftItemSelected(mCurCheckPosition, mPreviousCheckPosition);
		mPreviousCheckPosition = index;
	}

	public interface OnHeadlineSelectedListener {
		public void onLeftItemSelected(int curPosition,
				int previousCheckPosition);
	}

	/**
	 * 更新左侧视图，以及左侧listView
	 * 
	 * @param index
	 */
	public void updateArticleView(int index) {
		// Reassigned because OtherFragment replaces cache.statusList with a new list.
		leftAdapter.data = cache.leftNavList;
		leftAdapter.statusList = cache.statusList;
		leftAdapter.notifyDataSetChanged();
	}

	// 更新左侧视图、左侧状态，仅仅为上下左右滑动移动界面使用
	public void updateArticleViewFroScroll(int index, boolean slideFlag) {
		// true means scrolling down toward the next module, false means up.
		if (slideFlag) {
			if (index != 0) {
				BCUtil.leftNavStatusSet(cache);// 先将选中模块进行状态恢复，防止显示出多个处理中状态
				// 设置当前文件夹左侧状态为完成（2）
				cache.statusList.set(index, 2);
				// 将下一个文件夹的左侧状态改为处理中（1）
				if (index < cache.statusList.size()) {
					cache.statusList.set(index + 1, 1);
				}
			}
			// Example: index 3 going down marks row 3 done (2), row 4 in progress (1), and selects
			// 4; at index 0 the statuses stay unchanged but the position still moves.
			mCurCheckPosition = index + 1;
		} else {
			if (index != 0) {
				BCUtil.leftNavStatusSet(cache);// 先将选中模块进行状态恢复，防止显示出多个处理中状态
				// 设置当前文件夹左侧状态为完成（2）
				cache.statusList.set(index, 2);
				// 将上一个文件夹的左侧状态改为处理中（1）
				if (index < cache.statusList.size()) {
					cache.statusList.set(index - 1, 1);
				}
			}
			// Example: index 3 going up marks row 3 done, row 2 in progress, and selects 2.
			mCurCheckPosition = index - 1;
		}
		// 更新预准备明细表
		BCPreFlightInfo bcPreFlightInfo = cache.itemStatus
				.get(cache.flightLeg);
		// The module name is appended after "、" only when the existing text does not already
		// contain it.
		if (!bcPreFlightInfo.moduleName
				.contains(cache.leftNavList.get(mCurCheckPosition))) {
			bcPreFlightInfo.moduleName += "、"
					+ cache.leftNavList.get(mCurCheckPosition);
		}
		String currentTime = CalendarUtil.correctyyyyMMddHHssDate();
		bcPreFlightInfo.operDt = currentTime;
		// Stored as List.toString, e.g. "[2, 2, 1, 0]", the form OtherFragment parses back.
		bcPreFlightInfo.moduleStatus = cache.statusList.toString();
		bcPreFlightInfo.save();
		// 更新预准备变更表
		BCPreFlightRecordInfo bCPreFlightRecordInfo = cache.bCPreFlightRecordInfos
				.get(cache.flightLeg);
		bCPreFlightRecordInfo.operDt = currentTime;
		if (!bCPreFlightRecordInfo.moduleName
				.contains(cache.leftNavList.get(mCurCheckPosition))) {
			bCPreFlightRecordInfo.moduleName += "、"
					+ cache.leftNavList.get(mCurCheckPosition);
		}
		bCPreFlightRecordInfo.save();
		leftAdapter.data = cache.leftNavList;
		leftAdapter.statusList = cache.statusList;
		leftAdapter.notifyDataSetChanged();
	}
}
