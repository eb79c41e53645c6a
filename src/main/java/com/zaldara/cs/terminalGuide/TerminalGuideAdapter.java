package com.zaldara.cs.terminalGuide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.cs.R;

/**
 * 航站指引的格子：图标加标题，titles与images一一对应。点击由GridView的OnItemClickListener处理。
 */
public class TerminalGuideAdapter extends BaseAdapter {
	private String[] titles;
	private int[] images;
	private Context context;

	public TerminalGuideAdapter(String[] titles, int[] images, Context context) {
		this.titles = titles;
		this.images = images;
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.function_select_button, null);
		}
		((ImageView) convertView.findViewById(R.id.imageView)).setBackgroundResource(images[position]);
		((TextView) convertView.findViewById(R.id.text)).setText(titles[position]);
		return convertView;
	}
}
