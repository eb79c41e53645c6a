/*
 * Plain serializable holder that gathers one duty's log data. It holds an id, a staff number, a
 * record flag, and three lists: submitted logs, cabin locations, and IDs of logs to delete. It
 * does not extend ActiveRecordBase, so it is not a table row.
 */
package com.zaldara.cs.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CabinLogDataVo implements Serializable{

	private Integer id;

	private String staffNum;
	// 结载标志（104）
	private Integer isRecorded;

	/**
	 * All three lists start as empty ArrayLists, so their getters return an empty list rather than
	 * null until a setter replaces them. A setter can still store null.
	 */
	private List<CabinLogSubmitVo> cabinLogList = new ArrayList<CabinLogSubmitVo>();

	private List<CabinLocationVo> cabinLocationList = new ArrayList<CabinLocationVo>();

	private List<String> deleteLogIDS = new ArrayList<String>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getStaffNum() {
		return staffNum;
	}

	public void setStaffNum(String staffNum) {
		this.staffNum = staffNum;
	}

	public Integer getIsRecorded() {
		return isRecorded;
	}

	public void setIsRecorded(Integer isRecorded) {
		this.isRecorded = isRecorded;
	}

	public List<CabinLogSubmitVo> getCabinLogList() {
		return cabinLogList;
	}

	public void setCabinLogList(List<CabinLogSubmitVo> cabinLogList) {
		this.cabinLogList = cabinLogList;
	}

	public List<CabinLocationVo> getCabinLocationList() {
		return cabinLocationList;
	}

	public void setCabinLocationList(List<CabinLocationVo> cabinLocationList) {
		this.cabinLocationList = cabinLocationList;
	}

	public List<String> getDeleteLogIDS() {
		return deleteLogIDS;
	}

	public void setDeleteLogIDS(List<String> deleteLogIDS) {
		this.deleteLogIDS = deleteLogIDS;
	}

}
