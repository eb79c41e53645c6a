/*
 * Defines an ActiveAndroid record for the BCPreFlightInfo table holding one service-preparation
 * module of a flight, with its timing, status and isFinish flag as public Strings. Its columns
 * match BCPreFlightRecordInfo except that this one ends with isFinish where the other has
 * isUpload.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 简BC服务准备实体类
 */
@Table(name = "BCPreFlightInfo")
public class BCPreFlightInfo extends ActiveRecordBase<BCPreFlightInfo>  {
	
	@Column
	public String workNo;
	@Column
	public String moduleName;
	@Column
	public String provideInd;
	@Column
	public String depCd;
	/**
	 * ARVCD is upper case unlike depCd, and Java names are case-sensitive, so code must use it
	 * exactly as written.
	 */
	@Column
	public String ARVCD;
	@Column
	public String startDt;
	@Column
	public String endDt;
	@Column
	public String fltTime;
	@Column
	public String alnCd;
	@Column
	public String fltNum;
	@Column
	public String fltDate;
	@Column
	public String fleetCd;
	@Column
	public String tailNum;
	@Column
	public String sumTime;
	@Column
	public String operDt;
	@Column
	public String compInd;
	@Column
	public String moduleStatus;
	@Column
	public String isFinish;
	
	
	/**
	 * The Context goes to ActiveRecordBase; fields start null.
	 */
	public BCPreFlightInfo(Context context) {
		super(context);
	}

}
