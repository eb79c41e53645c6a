/*
 * Lays out one child view per adapter item in a horizontal row, creating all of them at once with
 * no recycling. Each child's click and long click are forwarded to AdapterView-style listeners
 * with a null parent. refresh clears the row and rebuilds it, optionally giving focus to the last
 * child.
 */
package com.zaldara.cs.femanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MyGallery extends LinearLayout {
	
	private Context mContext;
	/**
	 * Set by refresh before rebuilding; read at the end of setAdapter.
	 */
	private boolean scrolltoEnd = false;

	public MyGallery(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs); 
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	private BaseAdapter adapter;
	/**
	 * Appends children without removing existing ones, so repeated calls stack items; refresh
	 * clears first. Views are requested with null convertView and parent.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		View lastview = null;
		for (int i = 0; i < adapter.getCount(); i++) { 
			View view = adapter.getView(i, null, null);
			if(i == adapter.getCount()-1) {
				lastview = view;
			}
			// Position and id are captured per item so each listener reports its own index.
			final int position = i;
			final long id = adapter.getItemId(position);
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(onItemClickListener != null) {
						// The listeners are read at click time, so setting them after setAdapter
						// still works.
						onItemClickListener.onItemClick(null, v, position, id);
					}
				}
			});
			view.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					if(onItemLongClickListener != null) {
						onItemLongClickListener.onItemLongClick(null, v, position, id);
					}
					// Returning true consumes the long press, so a click does not fire after it.
					return true;
				}
			});
			view.setPadding(10, 0, 10, 0);
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} 
		// Focus goes to the last child only when requested and at least one item exists.
		if(scrolltoEnd && lastview != null) {
			lastview.setFocusable(true);
			lastview.setFocusableInTouchMode(true);
			lastview.requestFocus();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener;
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	private AdapterView.OnItemLongClickListener onItemLongClickListener;
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}
	
	public void refresh(BaseAdapter adapter, boolean scrolltoEnd) {
		removeAllViews();
		// Must be assigned before setAdapter, which reads it to decide on focusing.
		this.scrolltoEnd = scrolltoEnd;
		setAdapter(adapter);
	}
}
