/*
 * Holds one list row: the DoubleStarFly it shows, a numeric id, and a style name. The fragment's
 * adapter maps the style to a row background. displayText is not set by the constructor and stays
 * null until setDisplayText is called.
 */
package com.zaldara.cs.cabinlog;

public class DoubleStarListItemModel {

	private DoubleStarFly doubleStarItem;
	private int id;
	private String displayText = null;
	private String stylename = null;

	public DoubleStarListItemModel(int id,DoubleStarFly doubleStarFly, String style) {
		this.id = id;
		this.doubleStarItem= doubleStarFly;
		this.stylename = style;
	}

	public DoubleStarFly getDoubleStarItem() {
		return doubleStarItem;
	}

	public void setDoubleStarItem(DoubleStarFly doubleStarItem) {
		this.doubleStarItem = doubleStarItem;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getStylename() {
		return stylename;
	}

	public void setStylename(String stylename) {
		this.stylename = stylename;
	}

	
}
