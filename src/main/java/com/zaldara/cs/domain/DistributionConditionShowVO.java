/*
 * Serializable value that describes one duty's distribution condition for display. It holds a duty
 * ID, base, flight number, flight date and two person lists.
 */
package com.zaldara.cs.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class DistributionConditionShowVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable for as long as this value
	 * stays unchanged.
	 */
	private static final long serialVersionUID = -7244508015367460750L;

	private long dutyInfoID;

	private String base;

	private String fltNum;

	/**
	 * fltDate is a boxed Long and may be null, while dutyInfoID is a primitive long that defaults
	 * to 0.
	 */
	private Long fltDate;

	private ArrayList<PersonVO> personList4AT;

	private ArrayList<PersonVO> personList4DA;

	public long getDutyInfoID() {
		return dutyInfoID;
	}

	public void setDutyInfoID(long dutyInfoID) {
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

	public ArrayList<PersonVO> getPersonList4AT() {
		return personList4AT;
	}

	public void setPersonList4AT(ArrayList<PersonVO> personList4AT) {
		this.personList4AT = personList4AT;
	}

	public ArrayList<PersonVO> getPersonList4DA() {
		return personList4DA;
	}

	public void setPersonList4DA(ArrayList<PersonVO> personList4DA) {
		this.personList4DA = personList4DA;
	}

}
