/*
 * Base type for one tile in the terminal guide grid. Subclasses set the icon and label resource
 * ids and the airport code and origin flag in their constructors, and FunctionAdapter reads these
 * through the getters when it binds a row.
 */
package com.zaldara.cs.terminalGuide.service;

import android.content.Context;
import android.view.View;

public abstract class Item {
	protected Context context;
	protected int itemImageViewRes;
	protected int itemTextViewRes;
	public String cardno;
	/**
	 * Subclasses shown here act on a click only when this is 1.
	 */
	public int fromwhere;
	public String city3wd;
	
	
	public Item(Context context) {
		this.context = context;
	}

	public int getItemTextViewRes() {
		return itemTextViewRes;
	}

	public void setItemTextViewRes(int itemTextViewRes) {
		this.itemTextViewRes = itemTextViewRes;
	}

	public int getItemImageViewRes() {
		return itemImageViewRes;
	}

	public void setItemImageViewRes(int itemImageViewRes) {
		this.itemImageViewRes = itemImageViewRes;
	}

	/**
	 * Despite its name this sets nothing; it returns the listener that FunctionAdapter attaches to
	 * the row.
	 */
	public abstract View.OnClickListener setClickEvent();

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
}
