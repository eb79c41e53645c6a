/*
 * Data holder for one screen: its index, background image path, parent file path and list of
 * buttons. The no-arg constructor gives an empty mutable button list, which GetResourceUtil
 * appends to.
 */
package com.zaldara.cs.recommend.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame对象 - 代表一屏
 */
public class MyFrame {
	public String image = "";// 背景图片路径
	public String parentFilePath = "";// 父对象文件包路径
	public Integer index;// 本桢下标
	public List<MyButton> myButtons = new ArrayList<MyButton>();// 控件集合

	public MyFrame() {
	}
	
	public MyFrame(int index, String image, String parentFilePath,
			List<MyButton> myButtons) {
		this.index = index;
		this.image = image;
		this.parentFilePath = parentFilePath;
		this.myButtons = myButtons;
	}
	
	public String toString(){
		return new StringBuilder().append(index).append("::").append(image).toString();
	}
}
