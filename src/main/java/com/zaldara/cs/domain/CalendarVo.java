/*
 * Plain serializable value that holds four counts for one post name and date: actual, surplus,
 * plan and apply. Each has a getter and setter pair.
 */
package com.zaldara.cs.domain;

import java.io.Serializable;

public class CalendarVo implements Serializable{
	private String postName;
	private String date;
	/**
	 * The counts are primitive ints, so an unset count reads as 0 rather than null. Nothing here
	 * checks that the four counts agree with one another.
	 */
	private int actualCount;
	private int surplusCount;
	private int planCount;
	private int applyCount;

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getActualCount() {
		return actualCount;
	}

	public void setActualCount(int actualCount) {
		this.actualCount = actualCount;
	}

	public int getSurplusCount() {
		return surplusCount;
	}

	public void setSurplusCount(int surplusCount) {
		this.surplusCount = surplusCount;
	}

	public int getPlanCount() {
		return planCount;
	}

	public void setPlanCount(int planCount) {
		this.planCount = planCount;
	}

	public int getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}

}
