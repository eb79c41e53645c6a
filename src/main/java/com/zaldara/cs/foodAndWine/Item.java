package com.zaldara.cs.foodAndWine;

/**
 * 餐单分类的一项：名称、分类图片的本地路径、该分类包含的MealHd的id（以,连接）
 */
public class Item {
	public String name;
	public String picUrl;
	public String childId;
}
