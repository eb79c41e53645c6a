/*
 * Serializable value object for one leave application's approval log: the leave type and year, the
 * current and next approval step, the outcome, the requested and verified date ranges, and ranking
 * and proportion limits. Both IDs are primitive longs and everything else is a String, so dates,
 * days and rankings arrive as text and any parsing or arithmetic is left to callers. Each getter
 * and setter passes its value through unchanged.
 */
package com.zaldara.cs.domain;

import java.io.Serializable;

/**
 * Description:人员假期，假期审批日志
 * 
 */
public class LeaveApplyLogVO implements Serializable {
	
	/**
	 * 请假记录ID
	 */
	private long leaveApplyID ;

	/**
	 * 配置项ID
	 */
	private long configID ; 
	
	/**
	 * 假期类型
	 */
	private String leaveType; 
	
	
	/**
	 * 假期年份
	 */
	private String year; 
	
	/**
	 * 当前节点
	 */
	private String currentLink;
	
	/**
	 * 审批通过状态
	 */
	private String state;
	
	/**
	 * 审批结论
	 */
	private String  result;
	
	/**
	 * 当前操作
	 * 
	 */
	private String 	optType;
	
	/**
	 * 月最大假期天数
	 * 
	 */
	private String monthPermit;
	
	/**
	 * 飞行值勤段假期开始时间
	 * 
	 */
	private String 	leaveStart;
	
	/**
	 * 飞行值勤段假期结束时间
	 * 
	 */
	private String leaveEnd;
	
	/**
	 * 请包机请假的开始时间
	 * 
	 */
	private String applyStart;
	
	/**
	 * 请包机请假的结束时间
	 * 
	 */
	private String applyEnd;
	
	/**
	 * 请机组请假的开始时间
	 * 
	 */
	private String verifyStart;
	
	/**
	 * 休息段机组请假的结束时间
	 * 
	 */
	private String verifyEnd;
	
	/**
	 * 请假天数
	 * 
	 */
	private String leaveDays;
	
	/**
	 * 备注日志
	 * 
	 */
	private String remarkLog;
	
	/**
	 * 开始日期
	 * 
	 */
	private String applyDate;
	
	/**
	 * 申请人排位
	 * 
	 */
	private String ranking;
	
	/**
	 * 最低排位日期
	 * 
	 */
	private String  lowestRankingDate;
	
	/**
	 * 最低排位
	 * 
	 */
	private String  lowestRanking;
	
	/**
	 * 最低比例日期
	 * 
	 */
	private String  lowestProportionDate;
	
	
	/**
	 * 最低比例
	 * 
	 */
	private String  lowestProportion;
	
	/**
	 * 下一个节点
	 * 
	 */
	private String  nextLink;

	/**
	 * Returns a boxed Long built from the primitive field, so it is never null and reads 0 when no
	 * ID was set.
	 */
	public Long getLeaveApplyID() {
		return leaveApplyID;
	}

	/**
	 * Takes a primitive long, so a caller holding a null Long would throw NullPointerException on
	 * unboxing before the call.
	 */
	public void setLeaveApplyID(long leaveApplyID) {
		this.leaveApplyID = leaveApplyID;
	}

	
	
	/**
	 * Returns the primitive as is; an unset configID reads 0, which cannot be told apart from a
	 * real ID of 0.
	 */
	public long getConfigID() {
		return configID;
	}

	public void setConfigID(long configID) {
		this.configID = configID;
	}

	public String getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getCurrentLink() {
		return currentLink;
	}

	public void setCurrentLink(String currentLink) {
		this.currentLink = currentLink;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	/**
	 * Kept as text even though it is a day limit; comparing it with leaveDays means parsing both.
	 */
	public String getMonthPermit() {
		return monthPermit;
	}

	public void setMonthPermit(String monthPermit) {
		this.monthPermit = monthPermit;
	}

	/**
	 * Start and end values of each range are independent strings; nothing here checks that the
	 * start precedes the end.
	 */
	public String getLeaveStart() {
		return leaveStart;
	}

	public void setLeaveStart(String leaveStart) {
		this.leaveStart = leaveStart;
	}

	public String getLeaveEnd() {
		return leaveEnd;
	}

	public void setLeaveEnd(String leaveEnd) {
		this.leaveEnd = leaveEnd;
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

	/**
	 * Returned exactly as set; a null, empty or non-numeric value is passed on unchanged.
	 */
	public String getLeaveDays() {
		return leaveDays;
	}

	public void setLeaveDays(String leaveDays) {
		this.leaveDays = leaveDays;
	}

	public String getRemarkLog() {
		return remarkLog;
	}

	public void setRemarkLog(String remarkLog) {
		this.remarkLog = remarkLog;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	/**
	 * Each limit and its date are separate fields, so one may be set without the other.
	 */
	public String getLowestRankingDate() {
		return lowestRankingDate;
	}

	public void setLowestRankingDate(String lowestRankingDate) {
		this.lowestRankingDate = lowestRankingDate;
	}

	public String getLowestRanking() {
		return lowestRanking;
	}

	public void setLowestRanking(String lowestRanking) {
		this.lowestRanking = lowestRanking;
	}

	public String getLowestProportionDate() {
		return lowestProportionDate;
	}

	public void setLowestProportionDate(String lowestProportionDate) {
		this.lowestProportionDate = lowestProportionDate;
	}

	public String getLowestProportion() {
		return lowestProportion;
	}

	public void setLowestProportion(String lowestProportion) {
		this.lowestProportion = lowestProportion;
	}

	/**
	 * Paired with currentLink; the two steps are set separately and not checked against each
	 * other.
	 */
	public String getNextLink() {
		return nextLink;
	}

	public void setNextLink(String nextLink) {
		this.nextLink = nextLink;
	}

	
}
