/*
 * Carries the identifiers of one flight task as read-only strings: values go in only through the
 * seven-argument constructor and come out through the getters, since no setters exist.
 */
package com.zaldara.cs.domain;

public class FlightTask {
	private String token;
	private String fltDate;
	private String serverTime;
	private String fltNo;
	private String origin;
	private String carrier;
	private String destination;

	public String getToken() {
		return token;
	}
	
	public String getFltDate() {
		return fltDate;
	}
	
	public String getServerTime() {
		return serverTime;
	}
	
	public String getFltNo() {
		return fltNo;
	}
	
	public String getOrigin() {
		return origin;
	}
	
	public String getCarrier() {
		return carrier;
	}
	
	public String getDestination() {
		return destination;
	}
	/**
	 * Leaves every field null; with no setters, such an instance stays empty.
	 */
	public FlightTask() {
	}

	public FlightTask(String token, String fltDate, String serverTime, String fltNo, String origin, String carrier, String destination) {
		this.token= token;
		this.fltDate= fltDate;
		this.serverTime= serverTime;
		this.fltNo= fltNo;
		this.origin= origin;
		this.carrier= carrier;
		this.destination= destination;
	}
}
