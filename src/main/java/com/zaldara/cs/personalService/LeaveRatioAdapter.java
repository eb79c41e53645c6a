package com.zaldara.cs.personalService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.CalendarVo;

import java.util.ArrayList;

/**
 * 休假比例: one row per day of the chosen post, with its planned, applied, actual and remaining
 * counts.
 */
public class LeaveRatioAdapter extends BaseAdapter {

	private ArrayList<CalendarVo> list;
	private LayoutInflater mInflater;

	public LeaveRatioAdapter(Context context, ArrayList<CalendarVo> list) {
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataList(ArrayList<CalendarVo> list) {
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
			view = mInflater.inflate(R.layout.leave_ratio_item, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_plan_count = (TextView) view.findViewById(R.id.tv_plan_count);
			holder.tv_apply_count = (TextView) view.findViewById(R.id.tv_apply_count);
			holder.tv_actual_count = (TextView) view.findViewById(R.id.tv_actual_count);
			holder.tv_surplus_count = (TextView) view.findViewById(R.id.tv_surplus_count);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		CalendarVo vo = list.get(position);
		holder.tv_date.setText(vo.getDate());
		holder.tv_plan_count.setText("计划 " + vo.getPlanCount());
		holder.tv_apply_count.setText("申请 " + vo.getApplyCount());
		holder.tv_actual_count.setText("实际 " + vo.getActualCount());
		holder.tv_surplus_count.setText("剩余 " + vo.getSurplusCount());
		return view;
	}

	static class ViewHolder {
		TextView tv_date;
		TextView tv_plan_count;
		TextView tv_apply_count;
		TextView tv_actual_count;
		TextView tv_surplus_count;
	}
}
