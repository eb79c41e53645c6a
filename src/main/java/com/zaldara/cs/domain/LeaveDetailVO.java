package com.zaldara.cs.domain;

/**
 * 假期明细
 */
public class LeaveDetailVO {

	private String seq;
	private String leaveStart;
	private String leaveEnd;
	private String leaveProportion;
	private String ranking;

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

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

	public String getLeaveProportion() {
		return leaveProportion;
	}

	public void setLeaveProportion(String leaveProportion) {
		this.leaveProportion = leaveProportion;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
}
