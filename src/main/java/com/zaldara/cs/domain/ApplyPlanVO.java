package com.zaldara.cs.domain;

/**
 * 排名计划
 */
public class ApplyPlanVO {

	private String applyDate;
	private String compName;
	private String currentActivityName;
	private String currentActivityStatus;
	private String deptName;
	private String enabled;
	private String endDate;
	private String postName;
	private String staffName;
	private String staffNum;
	private String startDate;
	private String subDeptName;
	private int daysCount;
	private int rank;

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getCurrentActivityName() {
		return currentActivityName;
	}

	public void setCurrentActivityName(String currentActivityName) {
		this.currentActivityName = currentActivityName;
	}

	public String getCurrentActivityStatus() {
		return currentActivityStatus;
	}

	public void setCurrentActivityStatus(String currentActivityStatus) {
		this.currentActivityStatus = currentActivityStatus;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStaffNum() {
		return staffNum;
	}

	public void setStaffNum(String staffNum) {
		this.staffNum = staffNum;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setSubDeptName(String subDeptName) {
		this.subDeptName = subDeptName;
	}

	public int getDaysCount() {
		return daysCount;
	}

	public void setDaysCount(int daysCount) {
		this.daysCount = daysCount;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
