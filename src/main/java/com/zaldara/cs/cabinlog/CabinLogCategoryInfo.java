package com.zaldara.cs.cabinlog;

/**
 * 客舱日志分类表，包含所有日志分类名称及其大类
 */
public class CabinLogCategoryInfo {
	
	/**
	 * Every field is a String, even level and des2, so compare against text such as "0" and not a
	 * number.
	 */
	public String categoryId;
	public String cabinLogTypeID;//日志分类id
	public String cabinLogTypeName;//日志分类名
	public String cabinLogItemName;//条目名称
	public String staffNum;//担任岗位编号
	public String isChoosable;//是否可选
	public String level;//层级：0主表头、1子数据、2小数据
	public String parentID;//父对象id:根据level层级，此字段可为主表头日志分类id、或所属子数据id
	public String des1;//频率说明
	public String des2;//是否飞行阶段限定说明：0或空-不限定；1-需要限定
}
