/*
 * One sub-entry: a title, a description and its attached BCAnnex list.
 */
package com.zaldara.cs.beforeCollaboration.object;

import com.zaldara.cs.domain.BCAnnex;

import java.util.ArrayList;

public class BC_ItemSub {
	public String title;
	public String description;
	public ArrayList<BCAnnex> annexList;
	
}
