package com.zaldara.cs.domain;

import java.io.Serializable;

/**
 * 可申请的假期
 */
public class LeaveApplyVO implements Serializable {

	private long configID;
	private String year;
	private String leaveType;
	private String monthPermit;
	private String applyStart;
	private String applyEnd;
	private String verifyStart;
	private String verifyEnd;
	private String remark;
	private String ranking;
	private String isAppliable;

	public long getConfigID() {
		return configID;
	}

	public void setConfigID(long configID) {
		this.configID = configID;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}

	public String getMonthPermit() {
		return monthPermit;
	}

	public void setMonthPermit(String monthPermit) {
		this.monthPermit = monthPermit;
	}

	public String getApplyStart() {
		return applyStart;
	}

	public void setApplyStart(String applyStart) {
		this.applyStart = applyStart;
	}

	public String getApplyEnd() {
		return applyEnd;
	}

	public void setApplyEnd(String applyEnd) {
		this.applyEnd = applyEnd;
	}

	public String getVerifyStart() {
		return verifyStart;
	}

	public void setVerifyStart(String verifyStart) {
		this.verifyStart = verifyStart;
	}

	public String getVerifyEnd() {
		return verifyEnd;
	}

	public void setVerifyEnd(String verifyEnd) {
		this.verifyEnd = verifyEnd;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getIsAppliable() {
		return isAppliable;
	}

	public void setIsAppliable(String isAppliable) {
		this.isAppliable = isAppliable;
	}
}
