package com.zaldara.cs.beforeCollaboration;

import android.content.Context;

import com.zaldara.cs.beforeCollaboration.object.BCStaticVariables;
import com.zaldara.cs.handover.PopupWindowAdapter;

/**
 * 号位分工机组排序弹窗：列出 BCStaticVariables.BCSORT 的三种排序
 */
public class SortPopupWindowAdapter extends PopupWindowAdapter {

	public SortPopupWindowAdapter(Context context) {
		super(context, BCStaticVariables.BCSORT);
	}
}
