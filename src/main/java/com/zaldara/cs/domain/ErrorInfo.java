/*
 * Plain holder of one error tied to a seat number, with a type and a message. Values are set
 * through the three-argument constructor or directly on the public fields.
 */
package com.zaldara.cs.domain;

public class ErrorInfo {

	public String seatNo;

	public String type;

	// 错误信息描述
	public String message;

	public String getSeatNo() {
		return seatNo;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public ErrorInfo(String seatNo, String type, String message) {
		this.seatNo = seatNo;
		this.type = type;
		this.message = message;
	}

	public ErrorInfo() {

	}

}
