/*
 * ActiveAndroid record in the FltLine table for a route between two airports, with persisted
 * columns for codes, city names, version and flight data, plus the in-memory fields batchDelete,
 * state and download_flag that the table never stores. getTitle builds a display label from the
 * two city names.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FltLine")
public class FltLine extends ActiveRecordBase<FltLine> {

	@Column
	private String depArpCd;
	@Column
	private String arvArpCd;
	@Column
	private String depCityName;
	@Column
	private String arvCityName;
	@Column
	private String ver;
	/**
	 * Held as one String column rather than as linked records.
	 */
	@Column
	private String fltInfos;

	/**
	 * Not a column, so it starts at 0 on every new or loaded instance, as state starts at 0 and
	 * download_flag at "D".
	 */
	private int batchDelete = 0;
	private int state;

	@Column
	private String isNeedUpdate;
	private String download_flag = "D";
		
	
	public FltLine(Context context) {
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

	public String getDepCityName() {
		return depCityName;
	}

	public void setDepCityName(String depCityName) {
		this.depCityName = depCityName;
	}

	public String getArvCityName() {
		return arvCityName;
	}

	public void setArvCityName(String arvCityName) {
		this.arvCityName = arvCityName;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getFltInfos() {
		return fltInfos;
	}

	public void setFltInfos(String fltInfos) {
		this.fltInfos = fltInfos;
	}

	public int getBatchDelete() {
		return batchDelete;
	}

	public void setBatchDelete(int batchDelete) {
		this.batchDelete = batchDelete;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Joins the city names with a hyphen, so departure "A" and arrival "B" give "A-B"; a null name
	 * is appended as the text null, giving "null-B".
	 */
	public String getTitle() {
		return new StringBuilder().append(depCityName).append("-").append(arvCityName).toString();
	}

	public String getIsNeedUpdate() {
		return isNeedUpdate;
	}

	public void setIsNeedUpdate(String isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	@Override
	public String toString() {
		// Lists every field except download_flag.
		return "FltLine [depArpCd=" + depArpCd + ", arvArpCd=" + arvArpCd + ", depCityName=" + depCityName + ", arvCityName=" + arvCityName + ", ver=" + ver + ", fltInfos=" + fltInfos + ", batchDelete="
				+ batchDelete + ", state=" + state + ", isNeedUpdate=" + isNeedUpdate + "]";
	}

	public String getDownload_flag() {
		return download_flag;
	}

	public void setDownload_flag(String download_flag) {
		this.download_flag = download_flag;
	}
}
