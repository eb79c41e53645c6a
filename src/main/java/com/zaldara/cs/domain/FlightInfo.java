package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 当前航班: 起飞站、到达站、航班号、航班日期，以及下载时的服务器时间和实际到达时间
 */
@Table(name = "FlightInfo")
public class FlightInfo extends ActiveRecordBase<FlightInfo> {

	@Column
	public String origin;
	@Column
	public String destination;
	@Column
	public String fltNo;
	@Column
	public String fltDate;
	@Column
	public String serverTime;
	@Column
	public String flightActArrTime;
	@Column
	public String flightActArrLocalTime;
	@Column
	public String carrier;
	@Column
	public String destinationName;

	public FlightInfo(Context context) {
		super(context);
	}

	public String getFltNo() {
		return fltNo;
	}
}
