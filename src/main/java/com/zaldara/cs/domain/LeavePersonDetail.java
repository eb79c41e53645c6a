/*
 * Groups a person's leave balances, kept in a map from String keys to LeaveInfoVO, with a list of
 * LeaveApplyVO application records.
 */
package com.zaldara.cs.domain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:人员假期，假期审批记录
 * 
 */
public class LeavePersonDetail {

	private HashMap<String,LeaveInfoVO> leaveInfoVO ;
	
	private ArrayList<LeaveApplyVO> leaveApplyDetail;
	
	 

	/**
	 * Returns the stored map itself, so changes a caller makes to it show up in this object.
	 */
	public HashMap<String, LeaveInfoVO> getLeaveInfoVO() {
		return leaveInfoVO;
	}

	public void setLeaveInfoVO(HashMap<String, LeaveInfoVO> leaveInfoVO) {
		this.leaveInfoVO = leaveInfoVO;
	}

	public ArrayList<LeaveApplyVO> getLeaveApplyDetail() {
		return leaveApplyDetail;
	}

	public void setLeaveApplyDetail(ArrayList<LeaveApplyVO> leaveApplyDetail) {
		this.leaveApplyDetail = leaveApplyDetail;
	}

	

}
