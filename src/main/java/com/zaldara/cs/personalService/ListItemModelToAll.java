package com.zaldara.cs.personalService;

/**
 * One list row carrying an object of any type and the background style name (ALL, UP, MIDDLE or
 * DOWN). No caller reads the id back (all pass 201), so it is not kept.
 */
public class ListItemModelToAll {

	private Object object = null;
	private String stylename = null;

	public ListItemModelToAll(int id, Object object, String style) {
		this.object = object;
		this.stylename = style;
	}

	public Object getObject() {
		return object;
	}

	public String getStylename() {
		return stylename;
	}

}
