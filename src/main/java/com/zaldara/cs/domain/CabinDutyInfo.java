/*
 * Persists one flight duty row in the CabinDutyInfo table. Each row holds the flight date, a
 * serial number, boarding, download and record status flags, and a sort position. Each field has a
 * plain getter and setter pair. The class is both an ActiveRecordBase and Serializable, so an
 * instance can also be passed around as a whole object. It needs an Android Context when it is
 * built.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.JsonField;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * isFinished is stored as an Integer, while isDownloaded and isRecorded are Strings, so the same
 * literal cannot be used to test all three flags.
 */
@Table(name = "CabinDutyInfo")
public class CabinDutyInfo extends ActiveRecordBase<CabinDutyInfo> implements
		Serializable {

	/**
	 * The JSON name given here is id rather than dutyId, so renaming the field leaves the
	 * annotated name unchanged.
	 */
	@Column
	@JsonField(name = "id")
	private Integer dutyId;
	/**
	 * Unlike the flight date, serial and finished columns, this one carries no JsonField
	 * annotation.
	 */
	@Column
	private String privatestaffNum;// 当前操作人员
	// 航班日期
	@Column
	@JsonField(name = "fltDt")
	private String fltDt;
	// 序列号
	@Column
	@JsonField(name = "serialInfo")
	private String serialNum;
	// 标识是否已经登机（105）
	@Column
	@JsonField(name = "isFinished")
	private Integer isFinished;

	// 是否已下载（机上信息）
	@Column
	private String isDownloaded;

	// 是否已结载
	@Column
	private String isRecorded;
	// 航班号排序
	@Column
	private Integer sortNum;

	/**
	 * The Context is passed unchanged to the ActiveRecordBase constructor, and no field is set
	 * here, so every column starts as null.
	 */
	public CabinDutyInfo(Context context) {
		super(context);
	}

	public Integer getDutyId() {
		return dutyId;
	}

	public void setDutyId(Integer dutyId) {
		this.dutyId = dutyId;
	}

	public String getPrivatestaffNum() {
		return privatestaffNum;
	}

	public void setPrivatestaffNum(String privatestaffNum) {
		this.privatestaffNum = privatestaffNum;
	}

	public String getFltDt() {
		return fltDt;
	}

	public void setFltDt(String fltDt) {
		this.fltDt = fltDt;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public Integer getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(Integer isFinished) {
		this.isFinished = isFinished;
	}

	public String getIsDownloaded() {
		return isDownloaded;
	}

	public void setIsDownloaded(String isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	public String getIsRecorded() {
		return isRecorded;
	}

	public void setIsRecorded(String isRecorded) {
		this.isRecorded = isRecorded;
	}

	public Integer getSortNum() {
		return sortNum;
	}

	public void setSortNum(Integer sortNum) {
		this.sortNum = sortNum;
	}

}
