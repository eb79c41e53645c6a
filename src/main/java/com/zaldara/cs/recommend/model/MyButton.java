/*
 * Plain data holder for one control placed on a frame: image path, x/y position and action string,
 * filled in by GetResourceUtil from a button element's attributes.
 */
package com.zaldara.cs.recommend.model;

/**
 * Button对象
 */
public class MyButton {
	public String image = "";// 图片路径
	public Integer x;// 摆放的x坐标
	public Integer y;// 摆放的y坐标
	public String action = "";// 事件

	public MyButton() {
	}

	public MyButton(String image, int x, int y, String action) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.action = action;
	}
	
	public String toString(){
		return new StringBuilder().append(image).append("::").append(x)
				.append("::").append(y).append(action).toString();
	}
}
