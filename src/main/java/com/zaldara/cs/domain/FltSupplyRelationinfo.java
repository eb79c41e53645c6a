/*
 * ActiveAndroid record in the FltSupplyRelationinfo table linking a flight task to a supply
 * location, with its business type, ground confirmation and recycling state and an upload flag.
 * Its columns are public and also have getters and setters, so direct field access and the
 * accessors read and write the same values.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * @Description 航班补给任务关系信息
 */
@Table(name = "FltSupplyRelationinfo")
public class FltSupplyRelationinfo extends ActiveRecordBase<FltSupplyRelationinfo> {
	/** 航班任务ID */
	@Column
	public String taskID;
	/** 业务标识   货补OR回收0：货补；1：回收 */
	@Column
	public String busiInd;
	/** 任务类型  */
	@Column
	public String taskType;
	/** 区位  */
	@Column
	public String placeCd;
	/** 区位名称  */
	@Column
	public String placeName;
	/** 是否需地面确认是/否  */
	@Column
	public String isNeedGrdConfirm;
	/** 是否地面已确认是/否  */
	@Column
	public String isConfirmed;
	/** 0 未上传到服务器 1上传到服务器  */
	@Column
	public String uploadFlag;
	/** 地面确认名称 */
	@Column
	public String grdConName;
	/** 是否已回收 */
	@Column
	public String isRecycled;

	/**
	 * Passes the Context to ActiveRecordBase; every column starts null, so uploadFlag is neither 0
	 * nor 1 until set.
	 */
	public FltSupplyRelationinfo(Context context) {
		super(context);
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getBusiInd() {
		return busiInd;
	}

	public void setBusiInd(String busiInd) {
		this.busiInd = busiInd;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getPlaceCd() {
		return placeCd;
	}

	public void setPlaceCd(String placeCd) {
		this.placeCd = placeCd;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getIsNeedGrdConfirm() {
		return isNeedGrdConfirm;
	}

	public void setIsNeedGrdConfirm(String isNeedGrdConfirm) {
		this.isNeedGrdConfirm = isNeedGrdConfirm;
	}

	public String getIsConfirmed() {
		return isConfirmed;
	}

	/**
	 * Stored independently of isNeedGrdConfirm, so a record can read confirmed even when no
	 * confirmation was needed.
	 */
	public void setIsConfirmed(String isConfirmed) {
		this.isConfirmed = isConfirmed;
	}

	public String getUploadFlag() {
		return uploadFlag;
	}

	/**
	 * Accepts any string; the 0/1 meaning in the field comment is a convention the setter does not
	 * check.
	 */
	public void setUploadFlag(String uploadFlag) {
		this.uploadFlag = uploadFlag;
	}

	public String getGrdConName() {
		return grdConName;
	}

	public void setGrdConName(String grdConName) {
		this.grdConName = grdConName;
	}

	public String getIsRecycled() {
		return isRecycled;
	}

	public void setIsRecycled(String isRecycled) {
		this.isRecycled = isRecycled;
	}

}
