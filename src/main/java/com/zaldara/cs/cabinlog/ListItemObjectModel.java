/*
 * Generic holder that pairs a row payload of type T with a style name. Per its own doc, the style
 * name supports only ALL, UP, MIDDLE or DOWN, but nothing here checks the value.
 */
package com.zaldara.cs.cabinlog;

public class ListItemObjectModel<T> {

	private T data;
	private String styleName;

	/**
	 * 
	 * @param styleName
	 *            风格名称，只支持：ALL,UP,MIDDLE,DOWN
	 */
	public ListItemObjectModel(T data, String styleName) {
		this.data = data;
		this.styleName = styleName;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getStyleName() {
		return styleName;
	}

	/**
	 * 
	 * @param styleName
	 *            风格名称，只支持：ALL,UP,MIDDLE,DOWN
	 */
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

}
