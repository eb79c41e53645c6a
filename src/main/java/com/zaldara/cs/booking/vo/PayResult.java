/*
 * Plain holder for a payment reply's status, code and error texts.
 */
package com.zaldara.cs.booking.vo;

public class PayResult {
	public String	status;
	public String	error;
	public String	code;
	public String	errorMsg;
}
