/*
 * Stores one electronic meal record in the ElecMeal table. A record is described by departure and
 * arrival airports, flight number, cabin type code and name, and month. It also carries a picture
 * payload, a meal header list and a last update time, each behind a getter and setter pair.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ElecMeal")
public class ElecMeal extends ActiveRecordBase<ElecMeal> {

	/** 机场三字代码 **/
	@Column
	private String depArpCd;
	/**
	 * The arrival airport is stored the same way as the departure airport, whose comment names the
	 * code format.
	 */
	@Column
	private String arvArpCd;
	
	@Column
	private String fltNr;
	@Column
	private String cabinTpcd;
	@Column
	private String cabinTpName;
	/**
	 * The month is kept as a String, and nothing here fixes its format.
	 */
	@Column
	private String month;
	/**
	 * picByte is a String column, so picture data has to be held as text rather than as raw bytes.
	 */
	@Column
	private String picByte;
	/** 包含日期，餐类型 **/
	@Column
	private String mealHdList;
	/** 最后更新时间 **/
	@Column
	private String downTime;

	/**
	 * The Context goes straight to ActiveRecordBase, and every field starts as null.
	 */
	public ElecMeal(Context context) {
		super(context);
	}

	public String getDepArpCd() {
		return depArpCd;
	}

	public void setDepArpCd(String depArpCd) {
		this.depArpCd = depArpCd;
	}

	public String getArvArpCd() {
		return arvArpCd;
	}

	public void setArvArpCd(String arvArpCd) {
		this.arvArpCd = arvArpCd;
	}

	public String getFltNr() {
		return fltNr;
	}

	public void setFltNr(String fltNr) {
		this.fltNr = fltNr;
	}

	public String getCabinTpcd() {
		return cabinTpcd;
	}

	public void setCabinTpcd(String cabinTpcd) {
		this.cabinTpcd = cabinTpcd;
	}

	public String getCabinTpName() {
		return cabinTpName;
	}

	public void setCabinTpName(String cabinTpName) {
		this.cabinTpName = cabinTpName;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getPicByte() {
		return picByte;
	}

	public void setPicByte(String picByte) {
		this.picByte = picByte;
	}

	public String getMealHdList() {
		return mealHdList;
	}

	public void setMealHdList(String mealHdList) {
		this.mealHdList = mealHdList;
	}

	public String getDownTime() {
		return downTime;
	}

	public void setDownTime(String downTime) {
		this.downTime = downTime;
	}

}
