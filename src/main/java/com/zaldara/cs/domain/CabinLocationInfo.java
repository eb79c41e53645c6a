/*
 * Records one cabin location entry in the CabinLocationInfo table. The entry is linked to a duty
 * by dutyId and tagged with the operating staff number, a finished flag and an operation type.
 * Fields are private with getter and setter pairs, and the class is Serializable.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.JsonField;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "CabinLocationInfo")
public class CabinLocationInfo extends ActiveRecordBase<CabinLocationInfo>
		implements Serializable {
	// 关联航班ID
	@Column
	private Integer dutyId;
	// 操作者
	@Column
	private String staffNum;

	// 舱位位置编号
	@Column
	private String cabinLocationId;

	// 标识是否已经登机（105）
	@Column
	@JsonField(name = "isFinished")
	private Integer isFinished;

	/**
	 * Like dutyId, staffNum and cabinLocationId, optType has no JsonField name, so isFinished is
	 * the only field here with an annotated JSON name.
	 */
	@Column
	private Integer optType;

	public CabinLocationInfo(Context context) {
		super(context);
	}

	public Integer getDutyId() {
		return dutyId;
	}

	public void setDutyId(Integer dutyId) {
		this.dutyId = dutyId;
	}

	public String getStaffNum() {
		return staffNum;
	}

	public void setStaffNum(String staffNum) {
		this.staffNum = staffNum;
	}

	public String getCabinLocationId() {
		return cabinLocationId;
	}

	public void setCabinLocationId(String cabinLocationId) {
		this.cabinLocationId = cabinLocationId;
	}

	public Integer getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(Integer isFinished) {
		this.isFinished = isFinished;
	}

	public Integer getOptType() {
		return optType;
	}

	public void setOptType(Integer optType) {
		this.optType = optType;
	}

}
