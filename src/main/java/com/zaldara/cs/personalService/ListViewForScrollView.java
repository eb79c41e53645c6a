package com.zaldara.cs.personalService;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list that sits inside a ScrollView: a vertical LinearLayout that holds one view per adapter
 * row, all laid out at full height. Rows keep their own click handlers.
 */
public class ListViewForScrollView extends LinearLayout {

	private BaseAdapter adapter;

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Rebuilds the rows from the adapter. Call it again after the adapter's data changes.
	 */
	public void bindLinearLayout() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
