/*
 * Adapter for a list that mixes plain String rows, drawn as disabled headings, with ListItemModel
 * rows that are selectable and styled by their style name.
 */
package com.zaldara.cs.help;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.List;

/**
 * 列表适配器
 */
public class HelpListViewAdapter extends BaseAdapter {

	/**
	 * Every element must be a String or a ListItemModel; getView throws on any other type.
	 */
	private List<Object> mObjects;

	private Context mContext;

	public HelpListViewAdapter(Context context, List<Object> objects) {
		this.mContext = context;
		this.mObjects = objects;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returns false because String rows are disabled, which lets the list call isEnabled for
		// each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Object obj = mObjects.get(position);
		// String rows cannot be selected; every other element counts as enabled.
		if (obj instanceof String) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object object = mObjects.get(position);
		// A new TextView is built for every call and convertView is ignored, so rows are never
		// recycled.
		TextView titleView = new TextView(mContext);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		if (object instanceof String) {
			titleView.setText(object.toString());
			titleView.setTextSize(20);
			titleView.setPadding(10, 10, 10, 10);
			titleView.setTextColor(Color.BLACK);
			titleView.setEnabled(false);
			titleView.setClickable(false);
			// An empty heading string still takes a row, with its height fixed at 25.
			if (object.toString().equals("")) {
				titleView.setHeight(25);
			}
		} else if (object instanceof ListItemModel) {
			ListItemModel listItemModel = (ListItemModel) object;
			titleView.setText(listItemModel.getDisplayText());
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(20);
			titleView.setPadding(10, 10, 10, 10);
			// ALL, UP, MIDDLE and DOWN choose a background drawable; any other style name leaves
			// the default background.
			if ("ALL".equals(listItemModel.getStylename())) {
				titleView.setBackgroundResource(R.drawable.listview_style);
			} else if ("UP".equals(listItemModel.getStylename())) {
				titleView.setBackgroundResource(R.drawable.flight_up);
			} else if ("MIDDLE".equals(listItemModel.getStylename())) {
				titleView.setBackgroundResource(R.drawable.flight_middle);
			} else if ("DOWN".equals(listItemModel.getStylename())) {
				titleView.setBackgroundResource(R.drawable.flight_down);
			}
		} else {
			throw new UnsupportedOperationException();
		}
		return titleView;
	}

}
