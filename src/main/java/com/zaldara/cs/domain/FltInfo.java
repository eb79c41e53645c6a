/*
 * ActiveAndroid record in the FltInfo table describing a flight's cabin data; its columns are
 * private and reached only through the paired getters and setters, which store and return values
 * unchanged.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FltInfo")
public class FltInfo extends ActiveRecordBase<FltInfo> {
	@Column
	private String fltNr;
	@Column
	private String cabinTpcds;
	@Column
	private String cabinTpName;
	/**
	 * Kept as a plain String column; nothing here ties it to another record, so any lookup by it
	 * is up to the caller.
	 */
	@Column
	private String fltLineId;

	public FltInfo(Context context) {
		super(context);
	}

	public String getFltNr() {
		return fltNr;
	}

	public void setFltNr(String fltNr) {
		this.fltNr = fltNr;
	}

	public String getCabinTpcds() {
		return cabinTpcds;
	}

	public void setCabinTpcds(String cabinTpcds) {
		this.cabinTpcds = cabinTpcds;
	}

	public String getCabinTpName() {
		return cabinTpName;
	}

	public void setCabinTpName(String cabinTpName) {
		this.cabinTpName = cabinTpName;
	}

	public String getFltLineId() {
		return fltLineId;
	}

	public void setFltLineId(String fltLineId) {
		this.fltLineId = fltLineId;
	}



}
