/*
 * Mutable holder for one content item; the counters start at zero, the attachment flag starts
 * false and the sub-item list stays null until assigned.
 */
package com.zaldara.cs.beforeCollaboration.object;

import com.zaldara.cs.domain.BCOverviewsAndInfo;

import java.util.ArrayList;

public class BC_ItemContent {
	public String module;
	public String dataType;
	public BCOverviewsAndInfo bcOverviewsAndInfo;
	public String showView;
	public int title_number=0;
	public int description_number=0;
	public boolean hadattachment=false;
	public ArrayList<BC_ItemSub> itemSub;
}
