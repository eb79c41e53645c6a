/*
 * Carries one leave application's details in public, mutable String fields, with no methods or
 * checks.
 */
package com.zaldara.cs.personalService;

//请假申请详情
public class LeaveApplicationDetail {
	public String lockWorkDayID;
	public String lockState;
	public String lockType;
	public String remark;
	public String leaveStart;
	public String leaveEnd;
	public String isApply;
	public String isRefund;
	public String refundID;

}
