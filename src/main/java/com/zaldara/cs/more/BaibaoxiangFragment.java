package com.zaldara.cs.more;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.femanager.FailureEqManagerActivity;
import com.zaldara.cs.flightDynamic.FlightDynamicActivity;
import com.zaldara.cs.foodAndWine.FoodAndWineActivity;
import com.zaldara.cs.help.FlightFeedbackActivity;
import com.zaldara.cs.help.HelpActivity;
import com.zaldara.cs.logInquiry.LogInquiryFragment;
import com.zaldara.cs.more.book.EBookListActivity;
import com.zaldara.cs.terminalGuide.TerminalGuideActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 百宝箱菜单：打开不属于某个航班、别处没有入口的功能。通告各项的 id 就是 NotificationBarActivity 的通告类型 ID。
 */
public class BaibaoxiangFragment extends ListFragment implements OnItemClickListener {

	private List<Object> mData = new ArrayList<Object>();
	private BaibaoxiangListViewAdapter baibaoxiangListViewAdapter = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (baibaoxiangListViewAdapter == null) {
			addData();
			baibaoxiangListViewAdapter = new BaibaoxiangListViewAdapter(getActivity(), mData);
			setListAdapter(baibaoxiangListViewAdapter);
		}
		initListView(this);
	}

	/**
	 * 百宝箱和设置中心共用的列表外观
	 */
	static void initListView(ListFragment fragment) {
		fragment.getListView().setCacheColorHint(Color.TRANSPARENT);
		fragment.getListView().setBackgroundColor(Color.WHITE);
		fragment.getListView().setOnItemClickListener((OnItemClickListener) fragment);
		fragment.getListView().setPadding(5, 3, 5, 3);
		fragment.getListView().setDivider(new ColorDrawable(Color.WHITE));
	}

	private void addData() {
		mData.add(" ");
		mData.add(new ListItemModel(101, "航班动态", "UP"));
		mData.add(new ListItemModel(102, "航站指引", "MIDDLE"));
		mData.add(new ListItemModel(103, "航食指引", "MIDDLE"));
		mData.add(new ListItemModel(104, "电子书", "DOWN"));

		mData.add(" ");
		mData.add(new ListItemModel(9, "客舱动态", "UP"));
		mData.add(new ListItemModel(12, "服务通告", "MIDDLE"));
		mData.add(new ListItemModel(14, "航卫通告", "MIDDLE"));
		mData.add(new ListItemModel(20, "安全通告", "MIDDLE"));
		mData.add(new ListItemModel(22, "运行通告", "MIDDLE"));
		mData.add(new ListItemModel(23, "其他通告", "MIDDLE"));
		mData.add(new ListItemModel(39, "厂务公告", "DOWN"));

		mData.add(" ");
		mData.add(new ListItemModel(201, "故障设备管理", "UP"));
		mData.add(new ListItemModel(202, "日志查询", "DOWN"));

		mData.add(" ");
		mData.add(new ListItemModel(301, "意见反馈", "UP"));
		mData.add(new ListItemModel(302, "帮助中心", "DOWN"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItemModel listItemModel = (ListItemModel) parent.getItemAtPosition(position);
		Intent intent = null;
		switch (listItemModel.getId()) {
		case 101:
			intent = new Intent(getActivity(), FlightDynamicActivity.class);
			break;
		case 102:
			intent = new Intent(getActivity(), TerminalGuideActivity.class);
			break;
		case 103:
			intent = new Intent(getActivity(), FoodAndWineActivity.class);
			break;
		case 104:
			intent = new Intent(getActivity(), EBookListActivity.class);
			break;
		case 201:
			intent = new Intent(getActivity(), FailureEqManagerActivity.class);
			break;
		case 202:
			((NavigationActivity) getActivity()).pushFragment("日志查询", new LogInquiryFragment());
			break;
		case 301:
			intent = new Intent(getActivity(), FlightFeedbackActivity.class);
			break;
		case 302:
			intent = new Intent(getActivity(), HelpActivity.class);
			break;
		default:
			intent = new Intent(getActivity(), NotificationBarActivity.class);
			intent.putExtra("ID", listItemModel.getId());
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 回到本页时收起上一页（如日志查询的“刷新”）留下的右按钮
	 */
	@Override
	public void onResume() {
		((NavigationActivity) getActivity()).rightButton.setVisibility(View.GONE);
		super.onResume();
	}

	/**
	 * 分组菜单：String 为不可点的分隔行，ListItemModel 为菜单项，按 stylename 取圆角背景
	 */
	static class BaibaoxiangListViewAdapter extends BaseAdapter {
		private List<Object> mObjects;
		private LayoutInflater mInflater;

		BaibaoxiangListViewAdapter(Context context, List<Object> objects) {
			this.mObjects = objects;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return !(mObjects.get(position) instanceof String);
		}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.baibaoxiang_listview_item, parent, false);
			}
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.baibaoxiang_listview_item_ll);
			TextView tv = (TextView) convertView.findViewById(R.id.baibaoxiang_listview_item_tv);
			convertView.findViewById(R.id.baibaoxiang_listview_item_tv2).setVisibility(View.GONE);
			Object obj = mObjects.get(position);
			if (obj instanceof String) {
				tv.setText(obj.toString());
				tv.setTextSize(16);
				tv.setTextColor(Color.GRAY);
				tv.setPadding(10, 10, 10, 10);
				ll.setBackgroundResource(0);
			} else {
				ListItemModel listItemModel = (ListItemModel) obj;
				tv.setText(listItemModel.getDisplayText());
				tv.setTextSize(20);
				tv.setTextColor(Color.BLACK);
				tv.setPadding(20, 20, 10, 20);
				if ("ALL".equals(listItemModel.getStylename())) {
					ll.setBackgroundResource(R.drawable.listview_style);
				} else if ("UP".equals(listItemModel.getStylename())) {
					ll.setBackgroundResource(R.drawable.flight_up);
				} else if ("MIDDLE".equals(listItemModel.getStylename())) {
					ll.setBackgroundResource(R.drawable.flight_middle);
				} else {
					ll.setBackgroundResource(R.drawable.flight_down);
				}
			}
			return convertView;
		}
	}
}
