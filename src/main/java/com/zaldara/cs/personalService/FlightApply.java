/*
 * Holds one flight application record as public string fields: a sequence number, departure and
 * arrival codes, reason, flight number and dates, status, and a comment, text and date for each
 * confirmation or complaint stage.
 */
package com.zaldara.cs.personalService;

public class FlightApply {
	public String applySeqNr;
	public String applyDepCd;
	public String applyArvCd;
	public String applyReason;
	public String applyFltNr;
	public String applyFltDt;
	public String applyDt;
	public String status;
	public String statusCn;
	public String leaderConfirmComment;
	public String codConfirmComment;
	public String socConfirmComment;
	public String socComplainComment;
	public String leaderConfirmStr;
	public String codConfirmStr;
	public String socConfirmStr;
	public String socComplainStr;
	public String leaderConfirmDt;
	public String codConfirmDt;
	public String socConfirmDt;
	public String socComplainDt;
	public String complainDt;
	public String operationFlag;

}
