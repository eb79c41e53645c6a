/*
 * Stores one version row per cabin type in the DrinkInfosVer table: cabin type code and name, a
 * version string, and a needs-update flag. batchDelete, state and download_flag carry no @Column
 * annotation, so they are in-memory fields only and not table columns.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DrinkInfosVer")
public class DrinkInfosVer extends ActiveRecordBase<DrinkInfosVer> {
	@Column
	private String cabinTpCd;
	@Column
	private String cabinTpName;
	@Column
	private String ver;

	/**
	 * batchDelete and state are primitive ints, so an unset value reads as 0.
	 */
	private int batchDelete;
	private int state;
	/**
	 * Every new instance starts with download_flag set to "D", and that value is not stored with
	 * the row.
	 */
	private String download_flag = "D";
	@Column
	private String isNeedUpdate; // 是否需要更新

	public DrinkInfosVer(Context context) {
		super(context);
	}

	public String getCabinTpCd() {
		return cabinTpCd;
	}

	public void setCabinTpCd(String cabinTpCd) {
		this.cabinTpCd = cabinTpCd;
	}

	public String getCabinTpName() {
		return cabinTpName;
	}

	public void setCabinTpName(String cabinTpName) {
		this.cabinTpName = cabinTpName;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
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

	public String getDownload_flag() {
		return download_flag;
	}

	public void setDownload_flag(String download_flag) {
		this.download_flag = download_flag;
	}

	public String getIsNeedUpdate() {
		return isNeedUpdate;
	}

	public void setIsNeedUpdate(String isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	/**
	 * The text lists every field except download_flag.
	 */
	@Override
	public String toString() {
		return "DrinkInfosVer [cabinTpCd=" + cabinTpCd + ", cabinTpName="
				+ cabinTpName + ", ver=" + ver + ", batchDelete=" + batchDelete
				+ ", state=" + state + ", isNeedUpdate=" + isNeedUpdate + "]";
	}

}
