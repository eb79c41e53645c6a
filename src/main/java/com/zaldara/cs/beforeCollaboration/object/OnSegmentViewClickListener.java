package com.zaldara.cs.beforeCollaboration.object;

import android.view.View;

/**
 * 分段控件点击回调
 * 
 * 
 */
public interface OnSegmentViewClickListener {
	/**
	 * 点击第 index 个分段
	 */
	public void onSegmentViewClick(View v, int index);
}
