/*
 * Shows the cabin log home menu as a grouped list and opens other screens by pushing fragments
 * onto the hosting NavigationActivity. onActivityCreated fills mData once through addData and
 * wraps it in CabinLogListViewAdapter. The adapter draws String entries as disabled spacer rows
 * and ListItemModel entries as tappable rows, whose style name picks a top, middle, bottom or
 * standalone background. onItemClick switches on the tapped model's id to choose which fragment to
 * push.
 */
package com.zaldara.cs.cabinlog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.areaDivision.AreaDivisionFragment;
import com.zaldara.cs.more.ListItemModel;
import com.zaldara.cs.mutualAssessment.MutualAssessmentListFragment;
import com.zaldara.cs.util.CreateDbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 客舱日志
 * */
public class CabinLogFragment extends ListFragment implements AdapterView.OnItemClickListener {

	/**
	 * Mixed list read by the adapter; it may hold only String or ListItemModel entries, because
	 * getView throws for any other type.
	 */
	private List<Object> mData = new ArrayList<Object>();
	private CabinLogListViewAdapter cabinLogListViewAdapter = null;
	/**
	 * Host activity, cast in onActivityCreated; getLeftButton uses its toolbar buttons and
	 * onItemClick uses its pushFragment.
	 */
	private NavigationActivity activity;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
		activity = (NavigationActivity) getActivity();
		String DBName = "DB_Gallery_User";
		// Opens or creates the user database by name; the returned handle is not kept here.
		CreateDbUtil.getSQLiteDatabase(activity, DBName);
		//隐藏右面按钮
		getLeftButton();
		
		// The null check stops addData from running again when the fragment instance outlives its
		// view, which would otherwise append a second copy of the seven rows to mData.
		if (cabinLogListViewAdapter == null) {
			addData();
			cabinLogListViewAdapter = new CabinLogListViewAdapter(
					getActivity(), mData);
			setListAdapter(cabinLogListViewAdapter);
		}
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundColor(
				getResources().getColor(R.color.passenger_service_order_item));

		getListView().setOnItemClickListener(this);
		getListView().setPadding(5, 3, 5, 3);// 设置padding是关键!线条是白色，背景是灰色，所以显示出来了两个颜色不同的线条
		getListView().setDivider(new ColorDrawable(Color.WHITE));// 添加白色分割线
	}

    

	/**
	 * Hides the activity's right button and relabels its left button; despite the name, nothing is
	 * returned.
	 */
	private void getLeftButton() {
		Button button = activity.leftButton;
		activity.rightButton.setVisibility(View.GONE);
		button.setText("首页");

	}

	/**
	 * Rows appear in insertion order, so ids 201 to 204 with styles UP, MIDDLE, MIDDLE, DOWN draw
	 * as one rounded group, while the lone ALL row uses the standalone style.
	 */
	public void addData() {
		// Spacer rows are Strings, so isEnabled returns false for them and they cannot be clicked.
		mData.add(" ");
		mData.add(new ListItemModel(101, " 乘务日志（建设中）", "ALL"));
		mData.add(" "); // 加入" "之后，队列顶部空出一段。
		mData.add(new ListItemModel(201, " 区域事件划分", "UP"));//区域事件划分
		mData.add(new ListItemModel(202, " 未互评人员", "MIDDLE"));
		mData.add(new ListItemModel(203, " 已互评人员", "MIDDLE"));	
		mData.add(new ListItemModel(204, " 双星评选", "DOWN"));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast holds because only ListItemModel rows are enabled; String spacers never reach
		// this listener.
		ListItemModel listItemModel = (ListItemModel) parent
				.getItemAtPosition(position);
		int ID = listItemModel.getId();
		Intent intent = new Intent();
		switch (ID) {
		case 201://区域事件划分
			AreaDivisionFragment areaDivisionFragment = new AreaDivisionFragment();
			activity.pushFragment("区域事件划分", areaDivisionFragment);
			break;
		case 202://未互评人员
			MutualAssessmentListFragment falseFragment = MutualAssessmentListFragment.newInstance(false);
			activity.pushFragment("未互评列表", falseFragment);
			break;
		case 203://已互评人员
			MutualAssessmentListFragment trueFragment = MutualAssessmentListFragment.newInstance(true);
			activity.pushFragment("已互评列表", trueFragment);
			break;
		case 204://双星评选
			DoubleStarListFragment doubleStarListFragment = new DoubleStarListFragment();
			activity.pushFragment("双星评选", doubleStarListFragment);
			break;
		// Id 101 and any unknown id end up here, so tapping them opens nothing.
		default:
			break;
		
		}
	}

	/**
	 * 适配器
	 */
	public class CabinLogListViewAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<Object> mObjects;

		public CabinLogListViewAdapter(Context context, List<Object> list) {
			mContext = context;
			mObjects = list;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled for each row, which is what keeps the
			// spacers unclickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			Object obj = mObjects.get(position);
			if (obj instanceof String) {
				return false;
			}
			return true;
		}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; the models' own ids are read through getItem
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the child views once per recycled row in a ViewHolder, so later
			// calls skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.baibaoxiang_listview_item, parent, false);

				holder = new ViewHolder();
				holder.baibaoxiang_listview_item_ll = (LinearLayout) convertView
						.findViewById(R.id.baibaoxiang_listview_item_ll);
				holder.baibaoxiang_listview_item_tv2 = (TextView) convertView
						.findViewById(R.id.baibaoxiang_listview_item_tv2);
				holder.baibaoxiang_listview_item_tv = (TextView) convertView
						.findViewById(R.id.baibaoxiang_listview_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			
			Object obj = mObjects.get(position);
			if (obj instanceof String) {
				holder.baibaoxiang_listview_item_tv.setText(obj.toString());
				holder.baibaoxiang_listview_item_tv.setTextSize(16);
				holder.baibaoxiang_listview_item_tv.setPadding(10, 10, 10, 10);
				holder.baibaoxiang_listview_item_tv
						.setTextColor(Color.GRAY);
				holder.baibaoxiang_listview_item_tv.setEnabled(false);
				holder.baibaoxiang_listview_item_tv.setClickable(false);
				// Only an exactly empty string gets the fixed height of 25; the " " spacers from
				// addData contain a space, so they keep the padded text height.
				if (obj.toString().equals("")) {
					holder.baibaoxiang_listview_item_tv.setHeight(25);
				}
				holder.baibaoxiang_listview_item_tv2
						.setVisibility(View.GONE);
				// Clearing the background removes any group background left on a recycled row.
				holder.baibaoxiang_listview_item_ll.setBackgroundResource(0);
			} else if (obj instanceof ListItemModel) {
				ListItemModel listItemModel = (ListItemModel) obj;
				holder.baibaoxiang_listview_item_tv
						.setText(listItemModel.getDisplayText());
				holder.baibaoxiang_listview_item_tv.setTextColor(Color.BLACK);
				holder.baibaoxiang_listview_item_tv.setTextSize(20);
				holder.baibaoxiang_listview_item_tv.setPadding(20, 20, 10, 20);
				// A style name other than these four leaves whatever background the recycled view
				// already had.
				if ("ALL".equals(listItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.listview_style);

				} else if ("UP".equals(listItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.flight_up);
				} else if ("MIDDLE".equals(listItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.flight_middle);
				} else if ("DOWN".equals(listItemModel.getStylename())) {
					holder.baibaoxiang_listview_item_ll
							.setBackgroundResource(R.drawable.flight_down);
				}
			} else {
				throw new UnsupportedOperationException();
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout baibaoxiang_listview_item_ll;
			TextView baibaoxiang_listview_item_tv;
			TextView baibaoxiang_listview_item_tv2;
		}

	}

	}
