/*
 * Adapts a list of Item tiles to a grid or list view. Each row is inflated from the function
 * button layout, and getView copies the item's icon and label resources into it and attaches the
 * click listener the item builds. Clicking a row therefore runs whatever setClickEvent of that
 * item returns.
 */
package com.zaldara.cs.terminalGuide.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.List;

public class FunctionAdapter extends BaseAdapter {
	private Context context;
	private List<Item> items;

	public FunctionAdapter(Context context, List<Item> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	class FunctionHolder {
		RelativeLayout layout;
		ImageView imageView;
		TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder is created on every call and never stored on the view, so recycled rows
		// repeat the findViewById lookups.
		FunctionHolder functionHolder = new FunctionHolder();
		if (convertView == null) {
			// The layout's root must be a RelativeLayout with children whose ids are text and
			// imageView, or the casts and the later setters fail.
			convertView = LayoutInflater.from(context).inflate(R.layout.function_select_button, null);
			functionHolder.layout = (RelativeLayout) convertView;
			functionHolder.textView = (TextView) convertView.findViewById(R.id.text);
			functionHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		} else {
			functionHolder.layout = (RelativeLayout) convertView;
			functionHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			functionHolder.textView = (TextView) convertView.findViewById(R.id.text);
		}
		functionHolder.imageView.setBackgroundResource(items.get(position).getItemImageViewRes());
		functionHolder.textView.setText(items.get(position).getItemTextViewRes());
		// The listener is set again on every bind, so a recycled row always triggers the action of
		// the item now at its position.
		convertView.setOnClickListener(items.get(position).setClickEvent());

		return convertView;
	}
}
