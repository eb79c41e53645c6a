package com.zaldara.cs.domain;

/**
 * 假期审批进度
 */
public class LeaveApplyProgressVO {

	private String seq;
	private String linkName;
	private String operation;
	private String optDate;
	private String optStaffName;
	private String optStaffNo;
	private String remark;
	private String result;

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getOptDate() {
		return optDate;
	}

	public void setOptDate(String optDate) {
		this.optDate = optDate;
	}

	public String getOptStaffName() {
		return optStaffName;
	}

	public void setOptStaffName(String optStaffName) {
		this.optStaffName = optStaffName;
	}

	public String getOptStaffNo() {
		return optStaffNo;
	}

	public void setOptStaffNo(String optStaffNo) {
		this.optStaffNo = optStaffNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
