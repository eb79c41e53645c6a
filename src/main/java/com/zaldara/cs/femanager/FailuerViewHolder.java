/*
 * Holds the up, down and flag views of one row.
 */
package com.zaldara.cs.femanager;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 故障设备记录条目复用用户界面
 */
public class FailuerViewHolder {
	public TextView up;
	public TextView down;
	public ImageView flag;
}
