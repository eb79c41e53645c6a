/*
 * Shows the item list of one pre-flight page with a row of flight-leg tabs above it. Tapping a tab
 * rebuilds that leg's statuses from its stored string, saves its two records, and swaps the list
 * data. Scrolling past a module boundary asks the host to move the left navigation. State is
 * shared through the BeforeCollaborationInfo singleton (flightLeg, statusList, chekcPosition) and
 * LeftFragment's static fields. The host must be a BCMainActivity that implements
 * CallBackUploadCancelInterface.
 */
package com.zaldara.cs.beforeCollaboration;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.object.BC_FlightLeg;
import com.zaldara.cs.beforeCollaboration.object.BC_ItemContent;
import com.zaldara.cs.beforeCollaboration.object.CallBackCompleteInterface;
import com.zaldara.cs.domain.BCPreFlightInfo;
import com.zaldara.cs.domain.BCPreFlightRecordInfo;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherFragment extends Fragment implements CallBackCompleteInterface,AbsListView.OnScrollListener {
	private CallBackUploadCancelInterface mCallback;
	private TextView[] textViews;
	// 上下文
	private Context context;
	// 机型航段
	private LinearLayout bc_other_flight_ll;
	private BeforeCollaborationInfo cache = null;
	private ArrayList<BC_FlightLeg> flightList = null;
	private HashMap<String, ArrayList<BC_ItemContent>> itemData = null;
	private OtherAdapter otherAdapter = null;
	/**
	 * Left navigation row whose first item is shown when the view is built.
	 */
	private int index;// fragment对应的下表
	private BCMainActivity activity;
	private ListView listview;
	// Visible ListView recognition Var
	private int previousVisibleItem = 0;
	/**
	 * Module name at the last module change, compared with the module now on top.
	 */
	private String previousmodule = "";

	/**
	 * The index travels in the arguments so it is restored when the fragment is re-created.
	 */
	public static OtherFragment newInstance(int index) {
		OtherFragment newInstance = new OtherFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		newInstance.setArguments(args);
		return newInstance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (CallBackUploadCancelInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 如果当前界面没有被销毁，则重新创建view

		View view = null;
		// With a null container nothing is initialized and null is returned.
		if (container != null) {
			context = getActivity().getApplicationContext();
			activity = (BCMainActivity) getActivity();
			index = getArguments().getInt("index", 0);
			view = inflater.inflate(R.layout.bc_other_listview, null);
			cache = BeforeCollaborationInfo.newInstance();
			flightList = cache.flightList;
			itemData = cache.itemData;
			// initViews sets cache.flightLeg to the first leg, which initDatas and
			// updateArticleView read afterwards.
			initViews(view);
			initDatas();
			initListener();
		}
		return view;
	}

	private void initDatas() {
		otherAdapter = new OtherAdapter(context, activity);
		otherAdapter.callBackCompleteInterface = this;
		otherAdapter.openEBookCallBackInterface = activity;
		// Starts with the first leg's items, matching the first tab being highlighted.
		otherAdapter.data = itemData.get(flightList.get(0).flightLegContent);
		listview.setAdapter(otherAdapter);
		otherAdapter.notifyDataSetChanged();
		updateArticleView(index);
	}

	private void initListener() {
		listview.setOnScrollListener(this);

	}

	private void initViews(View view) {

		listview = (ListView) view.findViewById(R.id.bc_other_listview);
		// 航段选择 UI 初始化
		bc_other_flight_ll = (LinearLayout) view
				.findViewById(R.id.bc_other_flight_ll);
		// 初始化文本框
		int size = flightList.size();
		textViews = new TextView[size];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		boolean isS3 = false;
		boolean isNote3 = false;
		// Some device models, matched by name prefix, get larger fixed pixel sizes and smaller
		// text.
		if (Build.MODEL.startsWith("SM-N90")) {
			isNote3 = true;
		}
		if (Build.MODEL.startsWith("NX503A")) {// 努比亚Z5，当做N3来适配
			isNote3 = true;
		}
		if (Build.MODEL.startsWith("GT-I9300")) {
			isS3 = true;
		}
		if (isNote3 || isS3) {
			layoutParams = new LinearLayout.LayoutParams(300, 45);
			layoutParams.leftMargin = 10;
			layoutParams.topMargin = 3;
			layoutParams.bottomMargin = 3;
		} else {
			layoutParams = new LinearLayout.LayoutParams(180, 30);
			layoutParams.leftMargin = 20;
			layoutParams.topMargin = 10;
			layoutParams.bottomMargin = 10;
		}
		layoutParams.gravity = Gravity.CENTER;
		// Overrides both branches, so every tab's left margin is 20.
		layoutParams.leftMargin = 20;
		for (int i = 0; i < size; i++) {
			textViews[i] = new TextView(context);
			textViews[i].setLayoutParams(layoutParams);
			if (i == size - 1) { // 最后一个
				if (isNote3 || isS3) {
					layoutParams.rightMargin = 10;
				} else {
					layoutParams.rightMargin = 20;
				}
			}
			
			textViews[i].setLayoutParams(layoutParams);
			textViews[i].setGravity(Gravity.CENTER);
			textViews[i].setTextColor(0xff6e6e6e);
			if (isNote3 || isS3) {
				textViews[i].setTextSize(12);
			} else {
				textViews[i].setTextSize(16);
			}

			BC_FlightLeg bc_FlightLeg = flightList.get(i);
			textViews[i].setText(bc_FlightLeg.flightLegContentDisplay);
			// The first tab is highlighted and its leg becomes the current one in the cache.
			if (i == 0) { // 初始话默认航段
				textViews[i].setTextColor(0xffffffff);// 航段白色字体
				textViews[i]
						.setBackgroundResource(R.drawable.bc_flightlegcontent_bg);
				String flightLeg = flightList.get(0).flightLegContent;
				cache.flightLeg = flightLeg;
			} else {
				// 其他的默认是没有背景的
				textViews[i].setBackgroundDrawable(null);
			}
			bc_other_flight_ll.addView(textViews[i]);
			// Each listener keeps its tab's index to look up the leg on click.
			textViews[i].setOnClickListener(new TextViewsListener(textViews, i));

		}
	}

	// //////////////////////////////////////////TextViews点击事件/////////////////////////////////////
	class TextViewsListener implements View.OnClickListener {
		private TextView[] textViews;
		private int position;

		public TextViewsListener(TextView[] textViews, int position) {
			this.textViews = textViews;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// All tabs are greyed and cleared before the tapped one is highlighted.
			int length = textViews.length;
			for (int i = 0; i < length; i++) {
				textViews[i].setTextColor(0xff6e6e6e);// 航段颜色为灰色
				textViews[i].setBackgroundDrawable(null);
			}
			TextView textView = (TextView) v;
			textView.setTextColor(0xffffffff);// 改编背景颜色
			textView.setBackgroundResource(R.drawable.bc_flightlegcontent_bg);
			// 更新左侧listview
			int pos = LeftFragment.mCurCheckPosition;// 和listview默认选中position一致
			// 更新status,航段切换相关逻辑
			String flightLeg = flightList.get(position).flightLegContent;
			ArrayList<Integer> statusList = new ArrayList<Integer>();
			BCPreFlightInfo bcPreFlightInfo = cache.itemStatus.get(flightLeg);
			// Example: stored "[2, 1, 0]" loses its brackets, every 1 becomes 2 giving "2, 2, 0",
			// then it is split and parsed; with pos 2 the entry there becomes 1, giving [2, 2, 1].
			bcPreFlightInfo.moduleStatus = bcPreFlightInfo.moduleStatus
					.replace("[", "");
			bcPreFlightInfo.moduleStatus = bcPreFlightInfo.moduleStatus
					.replace("]", "");
			bcPreFlightInfo.moduleStatus = bcPreFlightInfo.moduleStatus
					.replace("1", "2");
			String[] status = bcPreFlightInfo.moduleStatus.trim().split(",");
			for (int i = 0; i < status.length; i++) {
				if (i == pos) {
					statusList.add(1);
				} else {
					statusList.add(Integer.parseInt(status[i].trim().toString()));
				}
			}
			// A new list replaces the cached one, so LeftFragment's adapter is handed it below.
			cache.statusList = statusList;
			bcPreFlightInfo.moduleStatus = cache.statusList.toString();
			// Appends the selected module name after "、" only if the text does not contain it yet.
			if (!bcPreFlightInfo.moduleName.contains(cache.leftNavList.get(pos))) {
				bcPreFlightInfo.moduleName += "、"
						+ cache.leftNavList.get(pos);
			}
			String currentTime = CalendarUtil.correctyyyyMMddHHssDate();
			bcPreFlightInfo.operDt=currentTime;
			bcPreFlightInfo.save();
			// 更新预准备变更表
			BCPreFlightRecordInfo bCPreFlightRecordInfo = cache.bCPreFlightRecordInfos
					.get(flightLeg);
			bCPreFlightRecordInfo.operDt=currentTime;
			if (!bCPreFlightRecordInfo.moduleName
					.contains(cache.leftNavList.get(pos))) {
				bCPreFlightRecordInfo.moduleName += "、"
						+ cache.leftNavList.get(pos);
			}
			bCPreFlightRecordInfo.save();
			// 更新左侧ui
			LeftFragment.leftAdapter.statusList = cache.statusList;
			LeftFragment.leftAdapter.notifyDataSetChanged();

			// 更新右侧ui
			otherAdapter.data = itemData.get(flightLeg);
			otherAdapter.notifyDataSetChanged();
			// So the next scroll on the new data compares against the top row.
			previousVisibleItem = 0;
			cache.flightLeg = flightLeg;
		}
	}

	/**
	 * 左侧listview点击事件，之后更新右侧listview
	 * 
	 * @param index
	 */
	public void updateArticleView(int index) {
		String itemName = cache.leftNavList.get(index);
		String flightLeg = cache.flightLeg;
		// Maps the module name to its first item position in the current leg's list.
		int postion = cache.itemPositon.get(flightLeg).get(itemName);
		listview.setSelection(postion);// 设置右侧listViwew初始现实项目
	}

	@Override
	public void clickComplete() {
		// Passed straight on to the host activity.
		mCallback.cancelUpload();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 这里Visible为当前屏幕第一个个可view位置
		LogUtil.i("bc", "firstVisibleItem =" + firstVisibleItem + " itemData "
				+ itemData.size() + " cache.flightLeg =" + cache.flightLeg
				+ " previousVisibleItem = " + previousVisibleItem);
		// Skips the scroll when data or the current leg is not set up yet.
		if (itemData == null || itemData.size() == 0 || cache == null
				|| cache.flightLeg == null) {
			return;
		}
		ArrayList<BC_ItemContent> bc_ItemContents = itemData
				.get(cache.flightLeg);// 当前航班选中的数据
		// 当前视图滑动的模块名
		String currentModule = bc_ItemContents.get(firstVisibleItem).module;
		String previousModule = bc_ItemContents.get(previousVisibleItem).module;
		// 这是下拉
		if (firstVisibleItem - previousVisibleItem > 0
				&& !currentModule.equals(previousmodule)) {
			cache.itemPositon.get(cache.flightLeg).get(previousModule).intValue();
			if (cache.leftNavList.contains(previousModule)) {
				int leftindex = cache.leftNavList.indexOf(previousModule);
				// 主要是因为当左侧点击监听的时候，右侧也会执行onScroll这个方法
				if (!cache.chekcPosition) {
					mCallback.updateLeftNavForOther(leftindex, true);
				}
			}
			previousVisibleItem = firstVisibleItem;
			previousmodule = currentModule;
		}
		// 这是上滑动
		if (firstVisibleItem - previousVisibleItem < 0
				&& !currentModule.equals(previousmodule)) {
			if (cache.leftNavList.contains(previousModule)) {
				int leftindex = cache.leftNavList.indexOf(previousModule);
				// 主要是因为当左侧点击监听的时候，右侧也会执行onScroll这个方法
				if (!cache.chekcPosition) {
					mCallback.updateLeftNavForOther(leftindex, false);
				}
			}
			previousVisibleItem = firstVisibleItem;
			previousmodule = currentModule;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger-driven scroll clears the flag, so scrolling caused by setSelection does
		// not move the left navigation while the flag is set.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			cache.chekcPosition = false;
		}
	}

	/**
	 * Callback方法
	 */
	public interface CallBackUploadCancelInterface {
		// 点击上传取消上传亦或用户点击上传
		public void cancelUpload();

		// 滑动列表是更新左侧listView,上下滑
		public void updateLeftNavForOther(int index, boolean slideFlag);
	}
}
