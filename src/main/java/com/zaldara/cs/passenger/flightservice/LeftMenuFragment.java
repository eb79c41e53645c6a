/*
 * Shows the current flight's number, route and date above an expandable left-hand menu whose
 * groups and child rows come from the shared SinglePassengerInfo cache. The hosting activity must
 * implement LeftItemClickInterface, and onCreateView must run before onResume, because initData
 * rebuilds the adapter from the cache on every resume or updateData call. Each group or child
 * click writes the new and previous positions into the cache, hides the soft keyboard, notifies
 * the activity, and then remembers the clicked position as the previous one for the next click.
 * Whenever a group is expanded, the inner adapter collapses every other expanded group.
 */
package com.zaldara.cs.passenger.flightservice;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

public class LeftMenuFragment extends Fragment {
	private ExpandableListView expandListView;
	private LeftNavExpandableListAdapter adapter;
	private ArrayList<LeftNavGroupObject> leftData;
	private TextView mFlightInfoNo;
	private TextView mFlightInfoFt;
	private TextView mFlightInfoTime;
	private Context context;
	private LeftItemClickInterface mCallback;
	private FlightServiceMainActivity activity;
	private SinglePassengerInfo cache;
	/**
	 * Position of the last clicked entry, -1 before any click; a group click stores -1 as the
	 * child position, so the pair (g, -1) means a group header was chosen.
	 */
	private int previousGroupPosition = -1;
	private int previousChildPosition = -1;

	/**
	 * Holds the views of one list row so a recycled row can skip findViewById; group rows and
	 * child rows use the same layout and this same holder.
	 */
	static class ViewHolder {
		RelativeLayout passenger_leftmenu_text_item;
		TextView HVP_menu_cell_title;
		TextView HVP_menu_cell_psg_total;
		TextView textView_memberRank_title; // 显示称呼
		ImageView fs_left_ic_image;
		RelativeLayout fs_left_ic_image_linearlayout;
		View fs_left_verticalline;

	}

	/**
	 * Implemented by the host activity; receives the new position pair and the one clicked before
	 * it, with -1 as the child index for a group header or when there was no earlier selection.
	 */
	public interface LeftItemClickInterface {
		public void onLeftItemSelected(int groupPosition, int childPosition,
				int previousGroupPosition, int previousChildPosition);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails at attach time, so a host that does not implement the interface is
			// rejected before any click can reach mCallback.
			mCallback = (LeftItemClickInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mView = inflater.inflate(R.layout.passenger_leftmenu_fragment,
				container, false);
		// The cache supplies both the flight info and the menu data that initData reads later.
		cache = SinglePassengerInfo.newInstance();
		activity = (FlightServiceMainActivity) getActivity();
		// The application context, not the activity, is handed to the adapter for inflating rows
		// and decoding the arrow images.
		context = activity.getApplicationContext();
		initView(mView);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding here means the menu and flight header show whatever the cache holds each time
		// the fragment resumes.
		initData();
		LogUtil.i("fs", "LeftMenuFragment onResume");
	}

	private void initView(View view) {
		expandListView = (ExpandableListView) view
				.findViewById(R.id.flightservice_left_list);
		mFlightInfoNo = (TextView) view
				.findViewById(R.id.textView_flightinfo_no);
		mFlightInfoFt = (TextView) view
				.findViewById(R.id.textView_flightinfo_ft);
		mFlightInfoTime = (TextView) view
				.findViewById(R.id.textView_flightinfo_time);
	}

	private void initData() {
		setFlightInfo();
		leftData = cache.leftData;
		// The adapter wraps the cache's list itself, so changes made to cache.leftData appear
		// after the next initData.
		adapter = new LeftNavExpandableListAdapter(context, leftData,
				expandListView);
		expandListView.setAdapter(adapter);
		// A null indicator removes the default expand arrow; group rows draw their own arrow in
		// getGroupView.
		expandListView.setGroupIndicator(null);
		expandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// The previous values are copied into the cache before the fields below
						// are overwritten, so both the cache and the callback see the selection
						// that was replaced.
						cache.groupPosition = groupPosition;
						cache.childPosition = -1;
						cache.previousGroupPosition = previousGroupPosition;
						cache.previousChildPosition = previousChildPosition;
						PassengerUtil.hideSoftInput(activity);
						mCallback.onLeftItemSelected(groupPosition, -1,
								previousGroupPosition, previousChildPosition);
						previousGroupPosition = groupPosition;
						previousChildPosition = -1;
						// Returning false keeps the default behaviour, so the list still expands
						// or collapses the clicked group.
						return false;
					}
				});
		expandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						cache.groupPosition = groupPosition;
						cache.childPosition = childPosition;
						cache.previousGroupPosition = previousGroupPosition;
						cache.previousChildPosition = previousChildPosition;
						PassengerUtil.hideSoftInput(activity);
						mCallback.onLeftItemSelected(groupPosition,
								childPosition, previousGroupPosition,
								previousChildPosition);
						previousGroupPosition = groupPosition;
						previousChildPosition = childPosition;
						// Returning false lets the list carry out its default child-click handling
						// after the callback.
						return false;
					}
				});

	}

	private void setFlightInfo() {
		FlightInfo flightInfo = cache.flightInfo;
		// With no flight info, the header views keep whatever text they had before.
		if (null != flightInfo) {
			// 显示航班信息上方的航班信息
			if (flightInfo.fltNo != null && flightInfo.origin != null
					&& flightInfo.destination != null) {
				mFlightInfoNo.setText(flightInfo.fltNo);
				mFlightInfoFt.setText(flightInfo.origin + "-"
						+ flightInfo.destination);
				// The suffix is added only when the date does not already contain it, so a date
				// that carries it is not given a second one; a null date is shown as empty text.
				if (flightInfo.fltDate == null || flightInfo.fltDate.contains("北京时间")) {
					mFlightInfoTime.setText(flightInfo.fltDate);
				} else {
					mFlightInfoTime.setText(flightInfo.fltDate + "(北京时间)");
				}

			} else {
				// If the number, origin or destination is missing, all three header lines are
				// blanked rather than partly shown.
				mFlightInfoNo.setText("");
				mFlightInfoFt.setText("");
				mFlightInfoTime.setText("");
			}
		}
	}

	/**
	 * Lets the activity reload the header and rebuild the menu from the cache after that data
	 * changes.
	 */
	public void updateData() {
		initData();
	}

	/**
	 * Collapsing and then expanding forces the group's rows to be laid out again and leaves the
	 * group open even if it was closed before.
	 */
	public void refreshExpandableListAdapter(int groupPosition) {
		expandListView.collapseGroup(groupPosition);
		expandListView.expandGroup(groupPosition);
	}

	/**
	 * Adapter over the cache's group list: each LeftNavGroupObject supplies one header row from
	 * its group entry and one child row for each entry in childList.
	 */
	private class LeftNavExpandableListAdapter implements ExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;
		private ArrayList<LeftNavGroupObject> leftData;
		/**
		 * Scratch flag shared by onGroupExpanded and getGroupView; it holds only the result of the
		 * latest isGroupExpanded check.
		 */
		private boolean expanded = false;
		private ExpandableListView expandListView;

		public LeftNavExpandableListAdapter(Context context,
				ArrayList<LeftNavGroupObject> leftData,
				ExpandableListView expandListView) {
			this.context = context;
			this.leftData = leftData;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.expandListView = expandListView;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			// Every expanded group other than the one just opened is collapsed, so opening group 2
			// while group 0 is open leaves only group 2 open; the requested group is then expanded
			// again.
			int groupCount = leftData.size();
			expanded = false;
			for (int i = 0; i < groupCount; i++) {
				if (i != groupPosition) {
					expanded = expandListView.isGroupExpanded(i);
					if (expanded == true) {
						expandListView.collapseGroup(i);
					}
				}
			}
			expandListView.expandGroup(groupPosition);
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return leftData.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return leftData.get(groupPosition);
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return groupId;
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			// The top bit marks a child id, the low 31 bits of the group id fill bits 32-62, and
			// the low 32 bits of the child id fill bits 0-31. For group 2, child 3 this gives
			// 0x8000000200000003. That value cannot equal a group id from getCombinedGroupId,
			// because positions keep the top bit clear.
			return 0x8000000000000000L | ((groupId & 0x7FFFFFFFL) << 32)
					| (childId & 0xFFFFFFFFL);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group needs a non-null childList, because its size is read directly.
			return leftData.get(groupPosition).childList.size();
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holders = null;
			// A new row is inflated and its views are cached in a ViewHolder tag, while a recycled
			// row reuses that tag. Every visibility setting below therefore sets both states, so
			// state from the row's previous use is undone.
			if (convertView == null) {
				convertView = inflater
						.inflate(
								R.layout.passenger_leftmenu_fragment_list_items,
								parent, false);
				holders = new ViewHolder();
				holders.passenger_leftmenu_text_item = (RelativeLayout) convertView
						.findViewById(R.id.passenger_leftmenu_text_item);
				holders.HVP_menu_cell_title = (TextView) convertView
						.findViewById(R.id.HVP_menu_cell_title);
				holders.HVP_menu_cell_psg_total = (TextView) convertView
						.findViewById(R.id.HVP_menu_cell_psg_total);
				holders.textView_memberRank_title = (TextView) convertView
						.findViewById(R.id.textView_memberRank_title);
				holders.fs_left_ic_image = (ImageView) convertView
						.findViewById(R.id.fs_left_ic_image);
				holders.fs_left_ic_image_linearlayout = (RelativeLayout) convertView
						.findViewById(R.id.fs_left_ic_image_linearlayout);
				holders.fs_left_verticalline = (View) convertView
						.findViewById(R.id.fs_left_verticalline);
				convertView.setTag(holders);
			} else {
				holders = (ViewHolder) convertView.getTag();
			}
			// The highlight comes from the group's selectFlag in the data, not from the last
			// click, so whichever code updates the cache decides which row looks selected.
			boolean selectFlag = leftData.get(groupPosition).group.selectFlag;
			holders.passenger_leftmenu_text_item.setSelected(selectFlag);
			// The first group hides the passenger count; every other group shows it.
			if (groupPosition == 0) {
				holders.HVP_menu_cell_psg_total.setVisibility(View.GONE);
			} else {
				holders.HVP_menu_cell_psg_total.setVisibility(View.VISIBLE);
			}
			String firstString = leftData.get(groupPosition).group.firstString;
			String title = leftData.get(groupPosition).group.title; // left
																	// menu
																	// title
			int number = leftData.get(groupPosition).group.number; // number of
																	// passengers
			if (CharValidator.isValidate(firstString)) {
				holders.textView_memberRank_title.setText(firstString);
				holders.textView_memberRank_title.setVisibility(View.VISIBLE);
			} else {
				holders.textView_memberRank_title.setVisibility(View.GONE);
			}
			// Final copy of the position so the click listener below can capture it.
			final int temp = groupPosition;
			// Only these three titles get the arrow image, its tappable container and the divider
			// line; INVISIBLE keeps their space in the other rows so the titles stay aligned.
			if ("必须反馈工单".equals(title) || "可选反馈工单".equals(title)
					|| "服务提示工单".equals(title)) {
				holders.fs_left_ic_image.setVisibility(View.VISIBLE);
				holders.fs_left_ic_image_linearlayout.setVisibility(View.VISIBLE);
				holders.fs_left_verticalline.setVisibility(View.VISIBLE);
			} else {
				holders.fs_left_ic_image.setVisibility(View.INVISIBLE);
				holders.fs_left_ic_image_linearlayout
						.setVisibility(View.INVISIBLE);
				holders.fs_left_verticalline.setVisibility(View.INVISIBLE);
			}
			// Tapping the arrow area toggles the group's expansion; the listener is replaced on
			// every bind, so a recycled row always toggles the group it currently shows.
			holders.fs_left_ic_image_linearlayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean expanded = expandListView
									.isGroupExpanded(temp);
							if (!expanded) {
								expandListView.expandGroup(temp);
							} else {
								expandListView.collapseGroup(temp);
							}
						}
					});

			// The arrow follows the group's current state, down when open and up when closed, and
			// is decoded from resources each time the row is bound.
			expanded = expandListView.isGroupExpanded(groupPosition);
			if (expanded) {
				holders.fs_left_ic_image.setImageBitmap(BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.fs_down_arrow));
			} else {
				holders.fs_left_ic_image
						.setImageBitmap(BitmapFactory.decodeResource(
								context.getResources(), R.drawable.fs_up_arrow));
			}
			holders.HVP_menu_cell_title.setText(title);
			holders.HVP_menu_cell_psg_total.setText(number + "");
			return convertView;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return leftData.get(groupPosition).childList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holders = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(
								R.layout.passenger_leftmenu_fragment_list_items,
								parent, false);
				holders = new ViewHolder();
				holders.passenger_leftmenu_text_item = (RelativeLayout) convertView
						.findViewById(R.id.passenger_leftmenu_text_item);
				holders.HVP_menu_cell_title = (TextView) convertView
						.findViewById(R.id.HVP_menu_cell_title);
				holders.HVP_menu_cell_psg_total = (TextView) convertView
						.findViewById(R.id.HVP_menu_cell_psg_total);
				holders.textView_memberRank_title = (TextView) convertView
						.findViewById(R.id.textView_memberRank_title);
				holders.fs_left_ic_image = (ImageView) convertView
						.findViewById(R.id.fs_left_ic_image);
				holders.fs_left_ic_image_linearlayout = (RelativeLayout) convertView
						.findViewById(R.id.fs_left_ic_image_linearlayout);
				holders.fs_left_verticalline = (View) convertView
						.findViewById(R.id.fs_left_verticalline);
				convertView.setTag(holders);
			} else {
				holders = (ViewHolder) convertView.getTag();
			}
			// Children never show the rank label, whatever state the recycled row had.
			holders.textView_memberRank_title.setVisibility(View.GONE);
			boolean selectFlag = leftData.get(groupPosition).childList
					.get(childPosition).selectFlag;
			String title = leftData.get(groupPosition).childList
					.get(childPosition).title; // left menu title
			int number = leftData.get(groupPosition).childList
					.get(childPosition).number; // number of passengers
			// The fixed 40-pixel left padding indents a child's title relative to the group rows.
			holders.HVP_menu_cell_title.setPadding(40, 0, 0, 0);
			holders.passenger_leftmenu_text_item.setSelected(selectFlag);
			holders.HVP_menu_cell_title.setText(title);
			holders.HVP_menu_cell_psg_total.setText(number + "");
			return convertView;
		}
	}
}
