/*
 * Fills a list with one row per ApplyPlanVO: staff number and name, current activity and its
 * status, start and end dates, rank, day count and apply date. getView reuses a recycled row when
 * it gets one and looks up its TextViews only when it inflates a new row. Those lookups are cached
 * in a ViewHolder kept as the row's tag.
 */
package com.zaldara.cs.personalService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.ApplyPlanVO;

import java.util.ArrayList;

/**
 * 请假比重详细
 */
class LeaveRatioDetailAdapter extends BaseAdapter {

    /**
     * Rows appear in list order; the list is stored by reference and must be non-null for
     * getCount.
     */
    private ArrayList<ApplyPlanVO> list;
    private LayoutInflater mInflater;

    public LeaveRatioDetailAdapter(Context context, ArrayList<ApplyPlanVO> list) {
        this.list = list;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference and notifies so the visible rows are rebound from the new data.
     */
    public void setDataList(ArrayList<ApplyPlanVO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        // Only a null convertView needs inflating. A recycled row already carries a ViewHolder for
        // this layout.
        if (view == null) {
            view = mInflater.inflate(R.layout.leave_ration_detail_item, null);
            holder = new ViewHolder();
            holder.tv_staffno = (TextView) view.findViewById(R.id.tv_staffno);
            holder.tv_staff_name = (TextView) view.findViewById(R.id.tv_staff_name);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.tv_node_status = (TextView) view.findViewById(R.id.tv_node_status);
            holder.tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
            holder.tv_ranking = (TextView) view.findViewById(R.id.tv_ranking);
            holder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
            holder.tv_daycount = (TextView) view.findViewById(R.id.tv_daycount);
            holder.tv_apply_time = (TextView) view.findViewById(R.id.tv_apply_time);

            // Storing the holder on the row lets the else branch skip findViewById when the row is
            // recycled.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field is set again on each call, because a recycled row still shows the text of
        // the entry it last held.
        ApplyPlanVO plan = list.get(position);

        holder.tv_staffno.setText(plan.getStaffNum());
        holder.tv_staff_name.setText(plan.getStaffName());
        holder.tv_status.setText(plan.getCurrentActivityName());
        holder.tv_node_status.setText(plan.getCurrentActivityStatus());
        holder.tv_start_time.setText(plan.getStartDate());
        holder.tv_end_time.setText(plan.getEndDate());
        // Adding an empty string turns rank and day count into text. If they are ints, passing
        // them bare would call the setText overload that takes a string resource id.
        holder.tv_ranking.setText(plan.getRank() + "");
        holder.tv_daycount.setText(plan.getDaysCount() + "");
        holder.tv_apply_time.setText(plan.getApplyDate());

        return view;
    }

    static class ViewHolder {
        TextView tv_staffno;
        TextView tv_staff_name;
        TextView tv_status;
        TextView tv_node_status;
        TextView tv_start_time;
        TextView tv_end_time;
        TextView tv_ranking;
        TextView tv_daycount;
        TextView tv_apply_time;
    }

}
