package com.zaldara.cs.personalService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.LeaveApplyLogVO;

import java.util.ArrayList;

/**
 * 休假申请历史列表: one row per application with its type, dates, current step and state.
 */
public class LeaveHistoryAdapter extends BaseAdapter {

	private ArrayList<LeaveApplyLogVO> list;
	private LayoutInflater mInflater;

	public LeaveHistoryAdapter(Context context, ArrayList<LeaveApplyLogVO> list) {
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataList(ArrayList<LeaveApplyLogVO> list) {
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
		if (view == null) {
			view = mInflater.inflate(R.layout.leave_history_item, null);
			holder = new ViewHolder();
			holder.tv_leave_type = (TextView) view.findViewById(R.id.tv_leave_type);
			holder.tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
			holder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
			holder.tv_current_step = (TextView) view.findViewById(R.id.tv_current_step);
			holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		LeaveApplyLogVO vo = list.get(position);
		holder.tv_leave_type.setText(vo.getLeaveType());
		holder.tv_start_time.setText(vo.getLeaveStart());
		holder.tv_end_time.setText(vo.getLeaveEnd());
		holder.tv_current_step.setText(vo.getCurrentLink());
		holder.tv_status.setText(vo.getState());
		return view;
	}

	static class ViewHolder {
		TextView tv_leave_type;
		TextView tv_start_time;
		TextView tv_end_time;
		TextView tv_current_step;
		TextView tv_status;
	}
}
