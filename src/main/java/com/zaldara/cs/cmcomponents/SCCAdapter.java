/*
 * A list adapter with three fixed status choices for one special service order item: a "please
 * select" placeholder, "provided" and "not provided". Each row is freshly inflated, sized by
 * device model, and the row that matches the item's status code is highlighted. The matching text
 * is also stored as the parent's tag.
 */
package com.zaldara.cs.cmcomponents;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.SCCServiceOrderItem;

import java.util.ArrayList;

public class SCCAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> choices = new ArrayList<String>();
	private SCCServiceOrderItem sccItem;

	public SCCAdapter(Context context, SCCServiceOrderItem item) {
		mContext = context;
		sccItem = item;
		// The order is fixed: position 0 is the placeholder, 1 is provided and 2 is not provided.
		choices.add("请选择");
		choices.add("已提供");
		choices.add("未提供");
	}

	@Override
	public int getCount() {
		return choices.size();
	}

	@Override
	public Object getItem(int item) {
		return choices.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;// 可以点击
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a new row.
		View menuItem = inflater.inflate(R.layout.srvitem, null);
		TextView textView = (TextView) menuItem.findViewById(R.id.rsp_name);
		textView.setHeight(34);
		String rspname = choices.get(position);
		textView.setText(rspname);
		FrameLayout mask = (FrameLayout) menuItem.findViewById(R.id.foremask);
		// These device models override the default 34 px height with 42 or 70.
		if ("GT-I9220".equals(Build.MODEL)) {
			textView.setHeight(42);
		} else if (Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A")) {
			textView.setHeight(70);
		}
		String sccItemStatus = null;
		String status = sccItem.status;
		// Status "Y" maps to provided, "N" to not provided, and any other value to the
		// placeholder; a null status throws NullPointerException here.
		if (status.equals("Y")) {
			sccItemStatus = "已提供";
		} else if (status.equals("N")) {
			sccItemStatus = "未提供";
		} else {
			sccItemStatus = "请选择";
		}
		if (rspname.equals(sccItemStatus)) {
			textView.setTextColor(Color.BLUE);
			mask.setVisibility(View.VISIBLE);
			// Storing the matched text on the parent lets code that holds the list view read the
			// current choice.
			parent.setTag(rspname);
		} else {
			textView.setTextColor(Color.BLACK);
		}
		return menuItem;
	}
}
