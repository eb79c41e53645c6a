/*
 * Holds a flight's overview as an ActiveAndroid record in the FlightOverview table, with public
 * String columns that callers set directly plus one in-memory field; isNull reports whether a
 * record carries any data.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Description：航班概览
 */
@Table(name = "FlightOverview")
public class FlightOverview extends ActiveRecordBase<FlightOverview> {

	@Column
	public String planeId;
	@Column
	public String depGate;
	@Column
	public String depStand;
	@Column
	public String arvStand;
	@Column
	public String planeType;
	@Column
	public String legInfo;
	@Column
	public String membersInfo;
	@Column
	public String depName;
	@Column
	public String arvName;
	@Column
	public String shareCode;
	@Column
	public String depWeather;
	@Column
	public String upgradeFlag;
	@Column
	public String flag;
	public String weather;

	public FlightOverview(Context context) {
		super(context);
	}
	/**
	 * Returns true only if every checked field is null; flag is not checked, so a record with only
	 * flag set still counts as empty, while a set weather alone makes it non-empty.
	 */
	public boolean isNull(){
		if (planeId == null && depGate == null && depStand == null && arvStand == null && planeType == null && legInfo == null && membersInfo == null && depName == null && arvName == null && shareCode == null && depWeather == null && upgradeFlag == null && weather == null) {
			return true;
		}
		return false;
	}
}
