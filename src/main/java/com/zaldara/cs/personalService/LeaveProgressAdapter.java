/*
 * Turns a mixed list into rows of a leave-progress list, where each entry's runtime type picks the
 * kind of row. getItemViewType sorts an entry as a title string (0), an approval step (1) or a
 * leave detail (2), and getView hands it to the matching builder. All three builders inflate the
 * same leave_progress_item layout and show or hide its parts. Step and detail rows start with
 * their body hidden, and a tap on the header row shows or hides it. That open or closed state
 * lives only in that one inflated view.
 */
package com.zaldara.cs.personalService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.LeaveApplyProgressVO;
import com.zaldara.cs.domain.LeaveDetailVO;

import java.util.ArrayList;

/**
 * 请假进度查询 adapter
 */
class LeaveProgressAdapter extends BaseAdapter {

    /**
     * Entries are shown in list order and may be String, LeaveApplyProgressVO or LeaveDetailVO;
     * their runtime type alone decides how each row is drawn.
     */
    private ArrayList<Object> list;
    private LayoutInflater mInflater;

    /**
     * The list is kept as passed, not copied, and must be non-null because getCount reads its
     * size.
     */
    public LeaveProgressAdapter(Context context, ArrayList<Object> list) {
        this.list = list;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps in the new list by reference; notifyDataSetChanged makes the list view ask for the
     * count and rows again.
     */
    public void setDataList(ArrayList<Object> list) {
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
        // The id is just the position, so ids do not stay with an entry when the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A String gives 0, a progress VO 1 and a detail VO 2; anything else, including null,
        // falls through and also gives 0.
        int Type = 0;
        Object obj = list.get(position);
        if (obj instanceof String) {
            Type = 0;
        } else if (obj instanceof LeaveApplyProgressVO) {
            Type = 1;
        } else if (obj instanceof LeaveDetailVO) {
            Type = 2;
        }
        return Type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Object obj = list.get(position);
        int type = getItemViewType(position);
        // convertView is passed on, but every builder inflates a fresh view and never reuses it,
        // so a row rebuilt after scrolling starts collapsed again.
        switch (type) {
            case 0: {
                String title = obj.toString();
                view = getTitleView(title, convertView, parent);
                break;
            }
            case 1: {
                LeaveApplyProgressVO progress = LeaveApplyProgressVO.class.cast(obj);
                view = getProgressView(progress, convertView, parent);
                break;
            }
            case 2: {
                LeaveDetailVO detail = LeaveDetailVO.class.cast(obj);
                view = getDetailView(detail, convertView, parent);
                break;
            }
        }

        return view;
    }

    /**
     * Title rows show only the header text; the step header and both bodies are set to GONE.
     */
    private View getTitleView(String title, View v, ViewGroup parent) {

        final ViewHolder holder = new ViewHolder();
        v = mInflater.inflate(R.layout.leave_progress_item, parent, false);
        holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
        holder.ll_seq_container = (LinearLayout) v.findViewById(R.id.ll_seq_container);
        holder.ll_progress_container = (LinearLayout) v.findViewById(R.id.ll_progress_container);
        holder.ll_detail_container = (LinearLayout) v.findViewById(R.id.ll_detail_container);

        holder.tv_title.setText(title);
        holder.ll_seq_container.setVisibility(View.GONE);
        holder.ll_progress_container.setVisibility(View.GONE);
        holder.ll_detail_container.setVisibility(View.GONE);

        return v;
    }

    /**
     * Builds an approval-step row: the step header shows the sequence, and the body holding link
     * name, operation, result, staff number and name, date and remark starts hidden.
     */
    private View getProgressView(LeaveApplyProgressVO progress, View v, ViewGroup parent) {

        final ViewHolder holder = new ViewHolder();
        v = mInflater.inflate(R.layout.leave_progress_item, parent, false);
        holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
        holder.ll_seq_container = (LinearLayout) v.findViewById(R.id.ll_seq_container);
        holder.tv_seq = (TextView) v.findViewById(R.id.tv_seq);
        holder.tv_icon = (TextView) v.findViewById(R.id.tv_icon);
        holder.ll_progress_container = (LinearLayout) v.findViewById(R.id.ll_progress_container);
        holder.tv_linkname = (TextView) v.findViewById(R.id.tv_linkName);
        holder.tv_operation = (TextView) v.findViewById(R.id.tv_operation);
        holder.tv_result = (TextView) v.findViewById(R.id.tv_result);
        holder.tv_opt_staff_no = (TextView) v.findViewById(R.id.tv_optstaffno);
        holder.tv_opt_staff_name = (TextView) v.findViewById(R.id.tv_optstaffname);
        holder.tv_opt_date = (TextView) v.findViewById(R.id.tv_optdate);
        holder.tv_remark = (TextView) v.findViewById(R.id.tv_remark);
        holder.ll_detail_container = (LinearLayout) v.findViewById(R.id.ll_detail_container);
        // The shared layout also holds the title and the detail body, so they are hidden here to
        // leave only this row's parts.
        holder.tv_title.setVisibility(View.GONE);
        holder.ll_seq_container.setVisibility(View.VISIBLE);
        holder.ll_progress_container.setVisibility(View.GONE);
        holder.ll_detail_container.setVisibility(View.GONE);

        holder.tv_seq.setText(progress.getSeq());
        holder.tv_linkname.setText(progress.getLinkName());
        holder.tv_operation.setText(progress.getOperation());
        holder.tv_result.setText(progress.getResult());
        holder.tv_opt_staff_no.setText(progress.getOptStaffNo());
        holder.tv_opt_staff_name.setText(progress.getOptStaffName());
        holder.tv_opt_date.setText(progress.getOptDate());
        holder.tv_remark.setText(progress.getRemark());

        // The holder is final so the listener can reach it. Each tap flips the body: visible
        // becomes GONE with group_icon_up, and hidden becomes VISIBLE with group_icon_down.
        holder.ll_seq_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.ll_progress_container.getVisibility() == View.VISIBLE) {
                    holder.ll_progress_container.setVisibility(View.GONE);
                    holder.tv_icon.setBackgroundResource(R.drawable.group_icon_up);
                } else {
                    holder.ll_progress_container.setVisibility(View.VISIBLE);
                    holder.tv_icon.setBackgroundResource(R.drawable.group_icon_down);
                }

            }
        });

        return v;
    }

    /**
     * Builds a leave-detail row: the header shows the sequence, and the body with start, end,
     * proportion and ranking starts hidden.
     */
    private View getDetailView(LeaveDetailVO detail, View v, ViewGroup parent) {

        final ViewHolder holder = new ViewHolder();
        v = mInflater.inflate(R.layout.leave_progress_item, parent, false);
        holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
        holder.ll_seq_container = (LinearLayout) v.findViewById(R.id.ll_seq_container);
        holder.tv_seq = (TextView) v.findViewById(R.id.tv_seq);
        holder.ll_progress_container = (LinearLayout) v.findViewById(R.id.ll_progress_container);
        holder.tv_icon = (TextView) v.findViewById(R.id.tv_icon);
        holder.ll_detail_container = (LinearLayout) v.findViewById(R.id.ll_detail_container);
        holder.tv_title.setVisibility(View.GONE);
        holder.ll_seq_container.setVisibility(View.VISIBLE);
        holder.ll_progress_container.setVisibility(View.GONE);
        holder.ll_detail_container.setVisibility(View.GONE);
        // These views sit inside the detail body, so they are looked up after the visibility
        // changes; setting their text does not depend on whether they are shown.
        holder.tv_leave_start = (TextView) v.findViewById(R.id.tv_leave_start);
        holder.tv_leave_end = (TextView) v.findViewById(R.id.tv_leave_end);
        holder.tv_leave_proportion = (TextView) v.findViewById(R.id.tv_leave_proportion);
        holder.tv_ranking = (TextView) v.findViewById(R.id.tv_ranking);

        holder.tv_seq.setText(detail.getSeq());
        holder.tv_leave_start.setText(detail.getLeaveStart());
        holder.tv_leave_end.setText(detail.getLeaveEnd());
        holder.tv_leave_proportion.setText(detail.getLeaveProportion());
        holder.tv_ranking.setText(detail.getRanking());

        // Same toggle as the step row, but it opens and closes the detail body. The step body set
        // GONE above stays hidden.
        holder.ll_seq_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.ll_detail_container.getVisibility() == View.VISIBLE) {
                    holder.ll_detail_container.setVisibility(View.GONE);
                    holder.tv_icon.setBackgroundResource(R.drawable.group_icon_up);
                } else {
                    holder.ll_detail_container.setVisibility(View.VISIBLE);
                    holder.tv_icon.setBackgroundResource(R.drawable.group_icon_down);
                }

            }
        });

        return v;
    }

    /**
     * Holds the views for one built row. It is never set as the view's tag, so it only exists for
     * the click listener that captures it.
     */
    class ViewHolder {
        TextView tv_title;
        LinearLayout ll_seq_container;
        TextView tv_seq;
        TextView tv_icon;
        LinearLayout ll_progress_container;
        TextView tv_linkname;
        TextView tv_operation;
        TextView tv_result;
        TextView tv_opt_staff_no;
        TextView tv_opt_staff_name;
        TextView tv_opt_date;
        TextView tv_remark;
        LinearLayout ll_detail_container;
        TextView tv_leave_start;
        TextView tv_leave_end;
        TextView tv_leave_proportion;
        TextView tv_ranking;
    }

}
