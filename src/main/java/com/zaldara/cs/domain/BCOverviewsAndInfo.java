/*
 * Defines an ActiveAndroid record for the BCOverviewsAndInfo table with the overview and
 * information text of one flight, all as public String columns with no accessors or logic. Values
 * such as transferInfo, cabinStaticsInfo and upgradeFlag are stored codes or packed text whose
 * meaning is applied by the code that reads them, not checked here.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 概览、重要信息、其他信息实体类
 */
@Table(name = "BCOverviewsAndInfo")
public class BCOverviewsAndInfo extends  ActiveRecordBase<BCOverviewsAndInfo> {

	@Column
    public String arrName;
	@Column
    public String depName;
	
	@Column
    public String fltNo;
	/**
	 * This table uses fltDt where the other BC records use fltDate, so queries against it must use
	 * this name.
	 */
	@Column
	public String fltDt;
	@Column
	public String schDepTime;
	@Column
	public String dep;
	@Column
	public String arr;
	@Column
	public String planeType;
	@Column
	public String shareCode;
	@Column
	public String delayReason;
	
	
	@Column
	public String depTimedif;
	@Column
	public String arrTimedif;
	@Column
	public String depWeather;
	@Column
	public String arrWeather;
	@Column
	public String boardTime;
	@Column
	public String depGateInfo;
	@Column
	public String schArrTime;
	@Column
	public String transferInfo;  //0:正常,1:经济舱过站乘机,2:商务舱过站乘机
	
	
	@Column
	public String serviceStaticsInfo;
	@Column
	public String bookingStaticsInfo;
	@Column
	public String specialPsgInfo;
	@Column
	public String cabinStaticsInfo;  //"":不显示,否则显示 [1001/12,1002/23]
	@Column
	public String specialMealInfo;  //"":不显示,否则显示
	
	@Column
	public String workNo;   //专档号
	@Column
	public String seriesNo;
	
	
	@Column
	public String fltId;
	@Column
	public String depStandInfo;
	@Column
	public String arrStandInfo;
	@Column
	public String finishTime;
	@Column
	public String downTime;

	// 是否显示立即升舱  Y 显示   N 不显示
	@Column
	public String upgradeFlag;
	@Column
	public String planeId;
	@Column
	public String crewInfo;

 	/**
 	 * The Context goes straight to ActiveRecordBase; fields start null.
 	 */
 	public BCOverviewsAndInfo(Context context) {
		super(context);
	}
}
