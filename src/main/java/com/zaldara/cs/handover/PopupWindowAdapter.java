/*
 * Supplies the rows of a popup list of text labels, each inflated from passenger_filter_pop_item
 * and reused through a ViewHolder tag. The sorting constructor maps four label texts to sort keys.
 * The row whose label maps to the current sortType is drawn blue, and every other row is white.
 * The two-argument constructor leaves the map empty and sortType "", so map.get returns null and
 * no row is highlighted.
 */
package com.zaldara.cs.handover;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopupWindowAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> list;
	private String sortType = "";
	private Map<String, String> map = new HashMap<String, String>();
	public PopupWindowAdapter(Context context, ArrayList<String> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * sort must be one of the four key values, such as "STATUS", for any row to match. Labels
	 * missing from the map never highlight.
	 */
	public PopupWindowAdapter(Context context, ArrayList<String> list, String sort) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		sortType = sort;
		map.put("按上传时间排序", "UPTIME");
		map.put("按状态排序", "STATUS");
		map.put("按查看时间排序", "READTIME");
		map.put("按下载时间排序", "DOWNLOADTIME");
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
		ViewHolder holder = null;
		// The text and color are set on every call, because a recycled row still carries the
		// previous label's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.passenger_filter_pop_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.textView_passengerfilter_pop_item);
			holder.viewlight = (View) convertView
					.findViewById(R.id.viewlight_passengerfilter_pop_item);
			holder.viewdark = (View) convertView
					.findViewById(R.id.viewdark_passengerfilter_pop_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			holder.name.setText(list.get(position));
			// highlight the entry matching the current sort type
			if(sortType.equals(map.get(list.get(position))))
			{
				holder.name.setTextColor(Color.rgb(0x18, 0x8b, 0xc1));
			}
			else
			{
				holder.name.setTextColor(Color.rgb(255, 255, 255));
			}
		// Only these two device models get a fixed text size. Other devices keep the size from the
		// layout.
		if("GT-I9220".equals(android.os.Build.MODEL)){
			holder.name.setTextSize(14);
		}else if("GT-P6200".equals(android.os.Build.MODEL)){
			holder.name.setTextSize(22);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		View viewlight;
		View viewdark;
	}
}
