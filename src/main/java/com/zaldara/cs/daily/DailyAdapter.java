/*
 * An adapter for a mixed list of String markers and CabinLogInfo records. The three known marker
 * strings become header rows with top, middle and bottom backgrounds, and any other string becomes
 * a 10 px spacer. Log records show their type name and a Y/N status as 有/无, with a background
 * chosen from their position. A record whose type is the long-haul feedback text keeps an inflated
 * row with no text set.
 */
package com.zaldara.cs.daily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinLogInfo;

import java.util.List;

public class DailyAdapter extends BaseAdapter {

	private List dailys;
	private Context context;

	public DailyAdapter(List dailys, Context context) {
		this.dailys = dailys;
		this.context = context;
	}

	@Override
	public int getCount() {
		return dailys.size();
	}

	@Override
	public Object getItem(int position) {
		return dailys.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only the "blank" marker is disabled; every other string and every log record can be
		// clicked.
		return !"blank".equals(dailys.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.daily_item, parent, false);
		RelativeLayout rowLayout = (RelativeLayout) view.findViewById(R.id.layout_id);
		TextView typeName = (TextView) view.findViewById(R.id.daily_item_id);
		TextView status = (TextView) view.findViewById(R.id.daily_status_id);

		Object obj = dailys.get(position);
		if (obj instanceof String) {
			if (obj.toString().equals("号位")) {
				typeName.setText("号位");
				rowLayout
						.setBackgroundResource(R.drawable.flight_up);
			} else if (obj.toString().equals("远程航班驻外情况反馈")) {
				typeName.setText("远程航班驻外情况反馈（必填！）");
				rowLayout
						.setBackgroundResource(R.drawable.flight_middle);
			} else if (obj.toString().equals("保障评分")) {
				typeName.setText("保障评分");
				rowLayout
						.setBackgroundResource(R.drawable.flight_down);
			} else {
				// The spacer replaces the inflated row, so its TextViews are never shown.
				TextView middle = new TextView(context);
				middle.setHeight(10);
				view = middle;
			}
		} else {
			CabinLogInfo cabinLogInfo = (CabinLogInfo) obj;
			if (!cabinLogInfo.getTypeName().toString().equals("远程航班驻外情况反馈")) {
				typeName.setText(cabinLogInfo.getTypeName());
				String statusStr = "";
				// A status other than "N" or "Y" leaves the status text empty; a null status
				// throws NullPointerException.
				if (cabinLogInfo.getStatus().equals("N")) {
					statusStr = "无";
				} else if (cabinLogInfo.getStatus().equals("Y")) {
					statusStr = "有";
				}
				status.setText(statusStr);
				// A list of exactly 4 entries uses the plain style. Otherwise position 3 (or 4 when
				// a long-haul feedback record is present) is taken as the first log row (top), the
				// last position as the bottom, and the rest as middle.
				if (dailys.size() == 4) {
					rowLayout
							.setBackgroundResource(R.drawable.listview_style);
				} else {
					// Example: 7 entries without the feedback marker give position 3 the top, 6
					// the bottom, and 4–5 the middle background.
					if (position == firstLogPosition()) {
						rowLayout
								.setBackgroundResource(R.drawable.flight_up);
					} else if (position == getCount() - 1) {
						rowLayout
								.setBackgroundResource(R.drawable.flight_down);
					} else {
						rowLayout
								.setBackgroundResource(R.drawable.flight_middle);
					}
				}
			}
		}

		return view;
	}

	private int firstLogPosition() {
		// contains compares with equals, so this matches only the String marker, never a
		// CabinLogInfo record.
		return dailys.contains("远程航班驻外情况反馈") ? 4 : 3;
	}

}
