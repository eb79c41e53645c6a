/*
 * Holds one submitted cabin log result as a row in the CabinLogResult table. A row records the
 * duty and staff it belongs to, a guid, the related segment and person, a remark and an
 * attachment. It also holds the log type and item IDs with their names, a description, a submit
 * time and an operation type. Every field is public yet also has a getter and setter, and the
 * class is Serializable.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.JsonField;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "CabinLogResult")
public class CabinLogResult extends ActiveRecordBase<CabinLogResult> implements Serializable {

	/**
	 * dutyId, staffNum, relatedSegment and optType are the fields here without a JsonField
	 * annotation.
	 */
	@Column
	public Integer dutyId;

	/**
	 * relatedPerson and attachment are the only annotated fields that set isNotNull = false. Every
	 * other JsonField here gives only a name and leaves isNotNull at its default.
	 */
	@Column
	public String staffNum;

	// UUID
	@Column
	@JsonField(name = "guid")
	public String guid;

	// 相关舱段
	@Column
	public String relatedSegment;

	// 相关人员
	@Column
	@JsonField(isNotNull = false,name = "relatedPerson")
	public String relatedPerson;

	// 备注
	@Column
	@JsonField(name = "remark")
	public String remark;

	// 附件
	@Column
	@JsonField(isNotNull = false,name = "attachment")
	public String attachment;

	// 事件记录类型ID 101
	@Column
	@JsonField(name = "cabinLogTypeID")
	public Integer cabinLogTypeID;
	
	// 事件记录类型名称
	@Column
	@JsonField(name = "cabinLogTypeName")
	public String cabinLogTypeName;
	

	// 事件记录项ID 102
	@Column
	@JsonField(name = "cabinLogItemID")
	public Integer cabinLogItemID;

	// 事件记录项名称
	@Column
	@JsonField(name = "cabinLogItemName")
	public String cabinLogItemName;

	// 事件描述
	@Column
	@JsonField(name = "cabinLogTypeDesc")
	public String cabinLogTypeDesc;

	/**
	 * submitTime is kept as a String, not a date type, so comparing two values compares their
	 * text.
	 */
	@Column
	@JsonField(name = "submitTime")
	public String submitTime;

	/**
	 * Like the field of the same name in CabinLocationInfo, optType is an Integer with no JSON
	 * name attached.
	 */
	@Column
	public Integer optType;

	/**
	 * The Context goes straight to ActiveRecordBase, and nothing else is set, so every field
	 * starts as null.
	 */
	public CabinLogResult(Context context) {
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

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getRelatedSegment() {
		return relatedSegment;
	}

	public void setRelatedSegment(String relatedSegment) {
		this.relatedSegment = relatedSegment;
	}

	public String getRelatedPerson() {
		return relatedPerson;
	}

	public void setRelatedPerson(String relatedPerson) {
		this.relatedPerson = relatedPerson;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public Integer getCabinLogTypeID() {
		return cabinLogTypeID;
	}

	public void setCabinLogTypeID(Integer cabinLogTypeID) {
		this.cabinLogTypeID = cabinLogTypeID;
	}

	public String getCabinLogTypeName() {
		return cabinLogTypeName;
	}

	public void setCabinLogTypeName(String cabinLogTypeName) {
		this.cabinLogTypeName = cabinLogTypeName;
	}

	public Integer getCabinLogItemID() {
		return cabinLogItemID;
	}

	public void setCabinLogItemID(Integer cabinLogItemID) {
		this.cabinLogItemID = cabinLogItemID;
	}

	public String getCabinLogItemName() {
		return cabinLogItemName;
	}

	public void setCabinLogItemName(String cabinLogItemName) {
		this.cabinLogItemName = cabinLogItemName;
	}

	public String getCabinLogTypeDesc() {
		return cabinLogTypeDesc;
	}

	public void setCabinLogTypeDesc(String cabinLogTypeDesc) {
		this.cabinLogTypeDesc = cabinLogTypeDesc;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public Integer getOptType() {
		return optType;
	}

	public void setOptType(Integer optType) {
		this.optType = optType;
	}

}
