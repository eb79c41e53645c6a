/*
 * Shows one row per AssessmentEventSimpleVO with template name, staff number and name, flight date
 * and description. When isCompleted is set, each row also shows the score as a whole number. Row
 * views are inflated once and reused through the ViewHolder stored in the view's tag.
 */
package com.zaldara.cs.mutualAssessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.AssessmentEventSimpleVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MutualAssessmentListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<AssessmentEventSimpleVO> mList;
	private boolean isCompleted;
	public MutualAssessmentListAdapter(Context context,
			ArrayList<AssessmentEventSimpleVO> list,boolean isCompleted) {
		mContext = context;
		mList = list;
		this.isCompleted=isCompleted;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.mutual_assessment_list_item,
					null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) view
					.findViewById(R.id.tv_title);
			holder.tv_staff_num = (TextView) view
					.findViewById(R.id.tv_staff_num);
			holder.tv_staff_name = (TextView) view
					.findViewById(R.id.tv_staff_name);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_flightstr = (TextView) view.findViewById(R.id.tv_flightstr);
			holder.tv_early_score = (TextView) view.findViewById(R.id.tv_early_score);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		AssessmentEventSimpleVO vo = mList.get(position);
		holder.tv_title.setText(vo.getTemplateName());
		holder.tv_staff_num.setText(vo.getByPersonStaffNum());
		holder.tv_staff_name.setText(vo.getByPersonStaffName());
		// A new formatter is built for each row; it uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String fltDate ="";
		// The Long is passed to format as milliseconds. A null or unformattable value throws, the
		// exception is caught, and the date cell stays empty.
		Long timestamp = vo.getFltDate();
		try {
			fltDate = sdf.format(timestamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv_date.setText(fltDate);
		holder.tv_flightstr.setText(vo.getDescribe());
		// Visibility is set in both branches because a recycled row may keep the setting from a
		// previous binding.
		if(isCompleted){
			holder.tv_early_score.setVisibility(View.VISIBLE);
			// The cast truncates, so 87.9 shows as 87 followed by the unit character.
			holder.tv_early_score.setText(((int)vo.getEarlyScore())+"分");
		}else{
			holder.tv_early_score.setVisibility(View.GONE);
		}
		return view;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_staff_num;
		TextView tv_staff_name;
		TextView tv_date;
		TextView tv_flightstr;
		TextView tv_early_score;
	}

}
