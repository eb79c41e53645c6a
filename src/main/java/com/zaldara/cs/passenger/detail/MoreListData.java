package com.zaldara.cs.passenger.detail;

/**
 * One edited value of the details screen, kept by row label (title) until it is saved.
 */
public class MoreListData {
	private String title;
	private String value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
