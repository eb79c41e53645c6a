package com.zaldara.cs.help;

/**
 * 帮助菜单的一项：id标识特殊项（setting、scheduled、gxrjbb），url为assets下的帮助页，
 * stylename为背景样式（ALL、UP、MIDDLE、DOWN）
 */
public class ListItemModel {
	private String id;
	private String url;
	private String displayText;
	private String stylename;

	public ListItemModel(String id, String url, String displayText, String stylename) {
		this.id = id;
		this.url = url;
		this.displayText = displayText;
		this.stylename = stylename;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getDisplayText() {
		return displayText;
	}

	public String getStylename() {
		return stylename;
	}
}
