/*
 * Plain value object for one year's leave balance: annual and convalescent entitlements, what is
 * left of each, the total already applied and the days remaining. Every field is a String passed
 * through unchanged, and unlike LeaveApplyLogVO it does not implement Serializable.
 */
package com.zaldara.cs.domain;

/**
 * Description:请假记录
 * 
 */
public class LeaveInfoVO {
	
	/**
	 * 假期年份
	 * 
	 */
	private String year;
	
	/**
	 * 当前可休年休假
	 * 
	 */
	private String annualTotal;
	
	/**
	 * 当前可休病休假
	 * 
	 */
	private String convalescentTotal;
	
	/**
	 * 年休假假期剩余时间
	 * 
	 */
	private String annualLeft;
	
	/**
	 * 病休假假期剩余时间
	 * 
	 */
	private String convalescentLeft;
	
	/**
	 * 已经申请时间
	 * 
	 */
	private String appliedTotal;
	
	/**
	 * 剩余请假天数
	 * 
	 */
	private String dayRemainingForLeave;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Totals and remainders are independent text fields; nothing here derives a remainder from its
	 * total and appliedTotal.
	 */
	public String getAnnualTotal() {
		return annualTotal;
	}

	public void setAnnualTotal(String annualTotal) {
		this.annualTotal = annualTotal;
	}

	public String getConvalescentTotal() {
		return convalescentTotal;
	}

	public void setConvalescentTotal(String convalescentTotal) {
		this.convalescentTotal = convalescentTotal;
	}

	public String getAnnualLeft() {
		return annualLeft;
	}

	public void setAnnualLeft(String annualLeft) {
		this.annualLeft = annualLeft;
	}

	public String getConvalescentLeft() {
		return convalescentLeft;
	}

	public void setConvalescentLeft(String convalescentLeft) {
		this.convalescentLeft = convalescentLeft;
	}

	public String getAppliedTotal() {
		return appliedTotal;
	}

	public void setAppliedTotal(String appliedTotal) {
		this.appliedTotal = appliedTotal;
	}

	public String getDayRemainingForLeave() {
		return dayRemainingForLeave;
	}

	/**
	 * Stored as given; it is not recomputed from the other balances.
	 */
	public void setDayRemainingForLeave(String dayRemainingForLeave) {
		this.dayRemainingForLeave = dayRemainingForLeave;
	}

	
}
