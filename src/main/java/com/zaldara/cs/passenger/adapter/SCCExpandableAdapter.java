/*
 * Feeds an ExpandableListView in which each group row is a service-point task and each child row
 * is a line of plain text. A group row reads the service-point key and the status from its HashMap
 * in groupData, looks the key up in servicePointMap for a display label, and colors the title by
 * status. A child row shows childData[group][child] as it is. Both lists are indexed by the same
 * group position, so childData needs one inner list for each entry of groupData. onGroupExpanded
 * collapses every other expanded group, so only one group stays open at a time.
 */
package com.zaldara.cs.passenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ExpandableListView适配器
 */
public class SCCExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * One map per group; getGroupView reads its "servicePoint" and "status" keys.
	 */
	private ArrayList<HashMap<String, String>> groupData;
	/**
	 * Child texts per group, indexed by the same group position as groupData.
	 */
	private ArrayList<ArrayList<String>> childData;
	/**
	 * Scratch flag that getGroupView and onGroupExpanded overwrite before each read; it carries
	 * nothing between calls.
	 */
	private boolean groupExpanded;
	private int whichOpen;
	private Context context;
	/**
	 * Queried for expansion state and driven by onGroupExpanded, so it must be the list this
	 * adapter is attached to.
	 */
	private ExpandableListView exList;
	private LayoutInflater inflater;
	/**
	 * Maps service-point keys to display labels. A key that is not in the map yields null, which
	 * the string concatenation in getGroupView renders as "null" after the prefix.
	 */
	private HashMap<String, String> servicePointMap = new HashMap<String, String>();

	public SCCExpandableAdapter(Context context,
			ArrayList<HashMap<String, String>> groups,
			ArrayList<ArrayList<String>> childs, ExpandableListView exList) {
		this.groupData = groups;
		this.childData = childs;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.exList = exList;
		// The label map must be filled before any group view is built.
		initMap();
	}

	private void initMap() {
		servicePointMap.put("SmsPlatform", "短信平台");
		servicePointMap.put("CustomerServiceCenter", "客服中心");
		servicePointMap.put("PremiumServiceCenter", "地服-高端服务中心");
		servicePointMap.put("PremiumCheckinCounter", "地服-高端值机柜台");
		servicePointMap.put("SelfCheckin", "地服-特色值机");
		servicePointMap.put("BoardingGate", "登机口");
		servicePointMap.put("Cabin", "客舱");
		servicePointMap.put("Lounges", "休息室");
		servicePointMap.put("Arrival", "地服到达");
		servicePointMap.put("AircraftCatering", "机供品");
		servicePointMap.put("AviationFood", "航食");
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the raw service-point key, not the display label.
		return groupData.get(groupPosition).get("servicePoint");
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Caches view lookups in each row's tag. Group rows fill title, imageview and view; child rows
	 * fill title, rl and titleParams.
	 */
	static class ViewHolder {
		TextView title;
		ImageView imageview;
		RelativeLayout rl;
		View view;
		ViewGroup.LayoutParams titleParams;
	}

	// 父项
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Group rows and child rows inflate the same layout.
			convertView = inflater.inflate(R.layout.sccchilditem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.child_title);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.child_scc_image);
			holder.view = (View) convertView.findViewById(R.id.scc_list_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String servicePoint = getGroup(groupPosition).toString();
		String status = groupData.get(groupPosition).get("status");

		String servicePointName = servicePointMap.get(servicePoint);
		holder.title.setText("任务单：" + servicePointName);
		holder.title.setPadding(20, 0, 0, 0);

		// "Y" and "N" each get their own title color, and any other value, including empty, gets a
		// third color.
		if (status.equals("Y"))
			holder.title.setTextColor(0xFF90EE90);
		else if (status.equals("N"))
			holder.title.setTextColor(Color.RED);
		else
			holder.title.setTextColor(0xFFFFA500);
		// The arrow icon follows the list's own expansion state rather than the isExpanded
		// argument.
		groupExpanded = exList.isGroupExpanded(groupPosition);
		if (groupExpanded) {
			holder.imageview.setBackgroundResource(R.drawable.group_icon_down);
		} else {
			holder.imageview.setBackgroundResource(R.drawable.group_icon_up);
		}

		holder.view.setVisibility(View.VISIBLE);
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 子项
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sccchilditem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.child_title);
			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.child_relativelayout);
			// Captured once per inflated row so that each rebind can restore the layout's original
			// params before the overrides below apply.
			holder.titleParams = holder.title.getLayoutParams();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String text = getChild(groupPosition, childPosition).toString();
		holder.title.setText(text);
		// Reset first, because a recycled row may still carry full-width params that were set for
		// a longer text.
		holder.title.setLayoutParams(holder.titleParams);

		if ("GT-P1000".equals(Build.MODEL)) {
			holder.title.setTextSize(12);
			holder.title.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		// Texts longer than 50 characters get full-width, wrap-height params so they can wrap. A
		// 60-character text switches; a 30-character text keeps the restored params.
		if (text.length() > 50) {
			holder.title.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		// On one device model the threshold drops to 20 characters.
		if ("GT-I9220".equals(Build.MODEL)) {
			if (text.length() > 20) {
				holder.title.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		holder.title.setPadding(40, 0, 0, 0);
		holder.rl.setBackgroundColor(0xFFDCDCDC);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are display-only.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		whichOpen = groupPosition;
		int groupCount = groupData.size();
		groupExpanded = false;
		// Checks every other group and collapses the expanded ones. Expanding group 2 while group
		// 0 is open collapses group 0 and leaves only group 2 open.
		for (int i = 0; i < groupCount; i++) {
			if (i != groupPosition) {
				groupExpanded = exList.isGroupExpanded(i);
				if (groupExpanded) {
					exList.collapseGroup(i);// 收起其他已展开的组
				}
			}
		}
		// Expands the requested group again after the others have collapsed.
		exList.expandGroup(groupPosition);
	}

}
