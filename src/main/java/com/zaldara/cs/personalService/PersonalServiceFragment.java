/*
 * Builds the "personal service" menu as a grouped list and routes taps on leave items to other
 * screens. On first creation, addData fills mData with section rows (plain strings) and menu
 * entries (ListItemModel), and the inner adapter renders that same list. Taps reach onItemClick,
 * which pushes a new fragment through the NavigationActivity given by setNavigationActivity. That
 * setter must be called before the fragment resumes or is tapped, because both use
 * navigationActivity. onResume also resets the activity's title-bar buttons each time this screen
 * returns.
 */
package com.zaldara.cs.personalService;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.zaldara.cs.domain.LeaveApplyLogVO;
import com.zaldara.cs.more.ListItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 说 明：个人服务Fragment
 */
public class PersonalServiceFragment extends ListFragment implements OnItemClickListener {
	
	private NavigationActivity navigationActivity;

    /**
     * Ordered list of rows: String entries are section separators, ListItemModel entries are menu
     * items; the adapter reads this same list, not a copy.
     */
    private List<Object> mData = new ArrayList<Object>();
    private PersonalServiceAdapter baibaoxiangListViewAdapter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // The adapter is created once per fragment instance. addData only appends, so calling it
        // again when the view is recreated (for example on return from the back stack) would
        // duplicate every row.
        if (baibaoxiangListViewAdapter == null) {
            addData();
            baibaoxiangListViewAdapter = new PersonalServiceAdapter(getActivity(), mData);
            setListAdapter(baibaoxiangListViewAdapter);
        }

        // A transparent cache colour hint keeps the list from drawing its default solid cache
        // colour over the custom background while scrolling.
        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setBackgroundColor(getResources().getColor(R.color.passenger_service_order_item));
        getListView().setOnItemClickListener(this);
        // setPadding takes pixels, so this inset is not scaled by screen density.
        getListView().setPadding(5, 3, 5, 3);
        getListView().setDivider(new ColorDrawable(Color.WHITE));

    }
    
    public void setNavigationActivity(NavigationActivity navigationActivity) {

		this.navigationActivity = navigationActivity;
	}

    //添加数据源
    public void addData() {

        mData.add(" ");
        mData.add(new ListItemModel(1, "航班申请（建设中）", "ALL"));

        mData.add(" ");
        mData.add(new ListItemModel(101, "休假申请", "UP"));
        mData.add(new ListItemModel(102, "休假申请历史", "MIDDLE"));
        mData.add(new ListItemModel(103, "休假申请明细", "DOWN"));

        mData.add(" ");
        mData.add(new ListItemModel(201, "乘务意见反馈（建设中）", "UP"));
        mData.add(new ListItemModel(202, "乘务意见反馈历史（建设中）", "DOWN"));

        mData.add(" ");
        mData.add(new ListItemModel(301, "信息维护（建设中）", "UP"));
        mData.add(new ListItemModel(302, "绩效管理（建设中）", "MIDDLE"));
        mData.add(new ListItemModel(303, "在线考试（建设中）", "DOWN"));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    	
        // The cast to ListItemModel holds only because the adapter's isEnabled disables the String
        // separator rows, so they never produce a click.
        ListItemModel listItemModel = (ListItemModel) parent.getItemAtPosition(position);
        int ID = listItemModel.getId();
        // Only ids 101 to 103 open a screen; taps on the other ids (1, 201, 202, 301 to 303) match
        // no case and do nothing.
        switch (ID) {
            case 101:
            	//保存申请人信息
            	LeaveApplyLogVO leaveApplyVO = new LeaveApplyLogVO();
            	// A fresh, empty LeaveApplyLogVO is handed to the application form.
            	LeaveApplicationFragment leaveApplicationFragment = LeaveApplicationFragment.newInstance(leaveApplyVO);
                navigationActivity.pushFragment("休假申请", leaveApplicationFragment);
                break;
            case 102:
            	LeaveHistoryListFragment leaveHistoryListFragment = new LeaveHistoryListFragment();
                navigationActivity.pushFragment("休假申请历史", leaveHistoryListFragment);
                break;
            case 103:
            	
            	LeaveApplicationListFragment holidayPlatformFragment = new LeaveApplicationListFragment("PersonalServiceFragment");
                navigationActivity.pushFragment("休假申请明细", holidayPlatformFragment);
                break;
        }

    }

    //适配器类
    public class PersonalServiceAdapter extends BaseAdapter {
        private List<Object> mObjects;
        private Context mContext;
        private LayoutInflater mInflater;

        public PersonalServiceAdapter(Context context, List<Object> objects) {
            this.mContext = context;
            this.mObjects = objects;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false tells ListView that some rows can be disabled, so it asks isEnabled
            // for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            final Object obj = mObjects.get(position);
            return !(obj instanceof String);
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the list is fixed once built.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycles row views with a ViewHolder. Because a recycled view keeps whatever the
            // last row set on it, each branch below sets text, colour, size, padding and
            // background again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.baibaoxiang_listview_item, parent, false);
                //初始化ViewHolder
                holder = new ViewHolder();
                holder.baibaoxiang_listview_item_ll = (LinearLayout) convertView.findViewById(R.id.baibaoxiang_listview_item_ll);
                holder.baibaoxiang_listview_item_tv2 = (TextView) convertView.findViewById(R.id.baibaoxiang_listview_item_tv2);
                holder.baibaoxiang_listview_item_tv = (TextView) convertView.findViewById(R.id.baibaoxiang_listview_item_tv);
                convertView.setTag(holder);
            } else {
                //复用已有的ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }
            final Object obj = mObjects.get(position);
            if (obj instanceof String) {
                holder.baibaoxiang_listview_item_tv.setText(obj.toString());
                holder.baibaoxiang_listview_item_tv.setTextSize(16);
                holder.baibaoxiang_listview_item_tv.setTextColor(Color.GRAY);
                holder.baibaoxiang_listview_item_tv.setEnabled(false);
                holder.baibaoxiang_listview_item_tv.setClickable(false);
                holder.baibaoxiang_listview_item_tv.setPadding(10, 10, 10, 10);
                if (obj.toString().equals("")) {
                    // When the device model string contains either of these substrings, a smaller
                    // padding is applied.
                    if (Build.MODEL.contains("P6200") || Build.MODEL.contains("P1000")) {
                        holder.baibaoxiang_listview_item_tv.setPadding(10, 5, 5, 5);
                    } else {
                        holder.baibaoxiang_listview_item_tv.setPadding(10, 10, 10, 10);
                        holder.baibaoxiang_listview_item_tv.setHeight(25);
                    }

                }
                holder.baibaoxiang_listview_item_tv2.setVisibility(View.GONE);
                // Resource 0 clears any grouped background left on a recycled view that last
                // showed a menu item.
                holder.baibaoxiang_listview_item_ll.setBackgroundResource(0);
            } else if (obj instanceof ListItemModel) {
                final ListItemModel listItemModel = (ListItemModel) obj;
                holder.baibaoxiang_listview_item_tv.setText(listItemModel.getDisplayText());
                holder.baibaoxiang_listview_item_tv.setTextColor(Color.BLACK);
                holder.baibaoxiang_listview_item_tv.setTextSize(20);
                // When the device model string contains either of these substrings, less vertical
                // padding is used for menu rows as well.
                if (Build.MODEL.contains("P6200") || Build.MODEL.contains("P1000")) {
                    holder.baibaoxiang_listview_item_tv.setPadding(20, 15, 10, 15);
                } else {
                    holder.baibaoxiang_listview_item_tv.setPadding(20, 20, 10, 20);
                }
                if ("ALL".equals(listItemModel.getStylename())) {
                    holder.baibaoxiang_listview_item_ll.setBackgroundResource(R.drawable.listview_style);
                } else if ("UP".equals(listItemModel.getStylename())) {
                    holder.baibaoxiang_listview_item_ll.setBackgroundResource(R.drawable.flight_up);
                } else if ("MIDDLE".equals(listItemModel.getStylename())) {
                    holder.baibaoxiang_listview_item_ll.setBackgroundResource(R.drawable.flight_middle);
                } else if ("DOWN".equals(listItemModel.getStylename())) {
                    holder.baibaoxiang_listview_item_ll.setBackgroundResource(R.drawable.flight_down);
                }
            } else {
                // Any element that is neither a String nor a ListItemModel cannot be drawn and
                // fails here.
                throw new UnsupportedOperationException();
            }

            return convertView;
        }

        class ViewHolder {
            LinearLayout baibaoxiang_listview_item_ll;
            TextView baibaoxiang_listview_item_tv2;
            TextView baibaoxiang_listview_item_tv;
        }

    }
    
    
    @Override
    public void onResume() {
    	// This runs on every resume, so the left button is relabelled and the right button hidden
    	// again whenever another screen had changed them.
    	navigationActivity.leftButton.setText("首页");
    	navigationActivity.rightButton.setVisibility(View.GONE);
    	super.onResume();
    }
}
