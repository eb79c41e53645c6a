package com.zaldara.cs.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;

/**
 * Cells of the cabin × member-tier grid of the flight overview, read row by row as
 * PassengerUtil.process lays them out: the top row holds the cabin names, each later row a tier name
 * and its counts. Names are drawn as headers, counts as plain cells.
 */
public class CabinStatAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> datas;

	public CabinStatAdapter(Context context, ArrayList<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cabin_stat_adapter_item, null);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.cabin_stat_adapter_item_tv);
		String text = datas.get(position);
		textView.setText(text);
		// 表头（舱位名、等级名）与人数用不同底色区分
		boolean header = !text.matches("\\d+");
		textView.setBackgroundResource(header ? R.color.grey : R.color.White);
		return convertView;
	}
}
