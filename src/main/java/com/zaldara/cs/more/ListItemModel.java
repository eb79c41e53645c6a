package com.zaldara.cs.more;

/**
 * One menu row: its id, one or two texts and the background style name (ALL, UP, MIDDLE or DOWN).
 */
public class ListItemModel {

	private int id;
	private String displayText = null;
	private String displayText2 = null;
	private String stylename = null;

	public ListItemModel(int id, String text, String style) {
		this(id, text, null, style);
	}

	public ListItemModel(int id, String text, String text2, String style) {
		this.id = id;
		this.displayText = text;
		this.displayText2 = text2;
		this.stylename = style;
	}

	public int getId() {
		return id;
	}

	public String getDisplayText() {
		return displayText;
	}

	public String getDisplayText2() {
		return displayText2;
	}

	public String getStylename() {
		return stylename;
	}

}
