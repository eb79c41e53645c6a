/*
 * Carries a duty ID, base, flight number, flight date and a list of assessed persons for
 * submission. Unlike DistributionConditionShowVO, it is not Serializable, and its dutyInfoID is a
 * boxed Long that can be null.
 */
package com.zaldara.cs.domain;

import java.util.ArrayList;

public class DistributionConditionSubmitVO {

	private Long dutyInfoID;

	private String base;

	private String fltNum;

	private Long fltDate;

	/**
	 * assessPersonList starts as null, not as an empty list.
	 */
	private ArrayList<AssessPersonVO> assessPersonList;

	public Long getDutyInfoID() {
		return dutyInfoID;
	}

	public void setDutyInfoID(Long dutyInfoID) {
		this.dutyInfoID = dutyInfoID;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getFltNum() {
		return fltNum;
	}

	public void setFltNum(String fltNum) {
		this.fltNum = fltNum;
	}

	public Long getFltDate() {
		return fltDate;
	}

	public void setFltDate(Long fltDate) {
		this.fltDate = fltDate;
	}

	public ArrayList<AssessPersonVO> getAssessPersonList() {
		return assessPersonList;
	}

	public void setAssessPersonList(ArrayList<AssessPersonVO> assessPersonList) {
		this.assessPersonList = assessPersonList;
	}

}
