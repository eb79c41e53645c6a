package com.zaldara.cs.passenger.detail;

/**
 * One row of the passenger details: its label, the Passenger field it shows (property) and the
 * text shown. Also one entry of a YAML group, where only label (and property) are set.
 */
public class Item {
	private String label;
	private String property;
	public String text = "";

	public Item() {
	}

	public Item(String label, String property, String text) {
		this.label = label;
		this.property = property;
		this.text = text == null ? "" : text;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
