/*
 * Represents one meal category header of an electronic meal order, stored in the MealHd table and
 * linked to its order by elecMealId. mealDtList keeps the category's detail list in one String
 * column, so a list must be turned into text before saving and parsed back after loading.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 电子服务单中餐食主表
 */
@Table(name = "MealHd")
public class MealHd extends ActiveRecordBase<MealHd> {
	
	
	public MealHd(Context context) {
		super(context);
	}

	/**
	 * 餐食类别序号
	 */
	@Column
	public String hdSeq;
	
	//餐食类别名称
	@Column
	public String hdName ;
	
	/**
	 * 电子订餐订单id
	 */
	@Column
	public String elecMealId ;
	
	/**
	 * 餐食明细列表
	 */
	@Column
	public String mealDtList ;


	public String getHdSeq() {
		return hdSeq;
	}

	public void setHdSeq(String hdSeq) {
		this.hdSeq = hdSeq;
	}

	public String getHdName() {
		return hdName;
	}

	public void setHdName(String hdName) {
		this.hdName = hdName;
	}

	public String getElecMealId() {
		return elecMealId;
	}

	public void setElecMealId(String elecMealId) {
		this.elecMealId = elecMealId;
	}

	/**
	 * Returns the stored text as is; an empty or null value means no details were set.
	 */
	public String getMealDtList() {
		return mealDtList;
	}

	public void setMealDtList(String mealDtList) {
		this.mealDtList = mealDtList;
	}
	
	
	
    
}
