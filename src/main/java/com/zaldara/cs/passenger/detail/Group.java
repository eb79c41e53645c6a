package com.zaldara.cs.passenger.detail;

import java.util.List;

/**
 * One group of raw/passenger_details_morelist.yml, built by SnakeYAML: CAN_EDIT, MORE_LIST, or the
 * choices of one MORE_LIST row (title = that row's label).
 */
public class Group {
	private String title;
	private List<Item> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
