/*
 * Holds one list row's data: a display label, a background style name, a shown flag, an attached
 * object, a numeric kind id and a selection flag.
 */
package com.zaldara.cs.cabinlog;

public class CabinLogListItemModel {
	private String displayText = null;
	private String stylename = null;
	private boolean isShow = false;
	private Object object = null;
	/**
	 * 0 means unselected and 1 selected; the list fragment flips between these two values.
	 */
	private int batchDelete = 0;
	private int id;
	/**
	 * The username parameter is stored as the display text.
	 */
	public CabinLogListItemModel(boolean isShow,int id,String username,Object object,String stylename) {
		super();
		this.isShow = isShow;
		this.id=id;
		this.displayText=username;
		this.stylename=stylename;
		this.object=object;
	}
	public int getBatchDelete() {
		return batchDelete;
	}
	public void setBatchDelete(int batchDelete) {
		this.batchDelete = batchDelete;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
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
