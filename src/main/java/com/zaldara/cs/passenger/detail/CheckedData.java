package com.zaldara.cs.passenger.detail;

/**
 * One choice of the "more" list: its text and whether it is ticked.
 */
public class CheckedData {
	public String checkText;
	public boolean checked = false;

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
