/*
 * Caches a task row's title and date TextViews for ChoseFltListAdapter.
 */
package com.zaldara.cs.femanager;

import android.widget.TextView;

public class FLtChoseViewHolder {
	public TextView title;
	public TextView date;
}
