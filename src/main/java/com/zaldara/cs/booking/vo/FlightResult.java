/*
 * Holds an outbound (go) and a return (back) FlightSegResult plus an error text. Helpers check the
 * segments and push a selected cabin type into both. hasGoTripFlight, hasBackTripFlight and the
 * all-OK checks treat a null segment, and a segment whose flights list is null or empty, as having
 * no flights. isEmpty only tests whether both segments are null.
 */
package com.zaldara.cs.booking.vo;

import com.zaldara.cs.util.LogUtil;

import java.util.Date;

public class FlightResult {

	public String			ID;

	public FlightSegResult	flightSegGoResult;
	public FlightSegResult	flightSegBackResult;

	public String			error;

	public FlightResult() {

	}

	/**
	 * Logs the flight count and date for each segment; a null segment and an empty flight list log
	 * the same empty message.
	 */
	public void debugShow() {
		if (flightSegGoResult == null) {
			LogUtil.i("mytag", "去程结果为空");
		} else if (flightSegGoResult.flights == null
				|| flightSegGoResult.flights.isEmpty()) {
			LogUtil.i("mytag", "去程结果为空");
		} else {
			LogUtil.i("mytag", "去程结果个数=" + flightSegGoResult.flights.size() + " 日期="
					+ flightSegGoResult.date);
		}

		if (flightSegBackResult == null) {
			LogUtil.i("mytag", "回程结果为空");
		} else if (flightSegBackResult.flights == null
				|| flightSegBackResult.flights.isEmpty()) {
			LogUtil.i("mytag", "回程结果为空");
		} else {
			LogUtil.i("mytag", "回程结果个数=" + flightSegBackResult.flights.size()
					+ " 日期=" + flightSegBackResult.date);
		}
	}

	/**
	 * Applies only to the segments that exist, so a one-way result updates just the go segment.
	 */
	public void setSelectedCabinType(String cabinType) {
		if (flightSegGoResult != null) {
			flightSegGoResult.selectedCabinType = cabinType;
		}
		if (flightSegBackResult != null) {
			flightSegBackResult.selectedCabinType = cabinType;
		}
	}

	/**
	 * True only when both segments are null; a segment that exists with no flights still counts as
	 * non-empty here, unlike in hasGoTripFlight.
	 */
	public boolean isEmpty() {
		if (flightSegGoResult == null && flightSegBackResult == null) {
			return true;
		}
		return false;
	}

	public boolean hasBackTripFlight() {
		return hasTripFlight(flightSegBackResult);
	}

	public boolean hasGoTripFlight() {
		return hasTripFlight(flightSegGoResult);
	}

	public boolean isGoTripInTheSameDay(Date date) {
		boolean isGoTripInTheSameDay = false;

		if (flightSegGoResult != null) {
			if (flightSegGoResult.date != null) {
			}
		}
		return isGoTripInTheSameDay;
	}

	/**
	 * Shared by the go and back checks, so both use the same null and empty rules.
	 */
	private boolean hasTripFlight(FlightSegResult flightSegResult) {
		boolean hasTripFlight = false;
		if (flightSegResult != null) {
			if (flightSegResult.flights != null
					&& !flightSegResult.flights.isEmpty()) {
				hasTripFlight = true;
			}
		}
		return hasTripFlight;
	}
	public boolean isGoTripAllOK(Date date) {
		return isFlightSegResultALLOK(flightSegGoResult, date);
	}
	public boolean isBackTripAllOK(Date date) {
		return isFlightSegResultALLOK(flightSegBackResult, date);
	}

	public boolean isResultNotEmpty(Date oldDate, String tripType) {
		return false;
	}
	/**
	 * True only when the segment exists, has at least one flight and has a non-null date; oldDate
	 * is only logged and never compared.
	 */
	private boolean isFlightSegResultALLOK(FlightSegResult flightSegResult, Date oldDate) {
		boolean result = false;
		if(flightSegResult != null) {
			LogUtil.d("mytag", "验证flightSegResult date="+ flightSegResult.date+" 基准date="+oldDate);
			if (flightSegResult.flights == null
					|| flightSegResult.flights.isEmpty()) {
				LogUtil.d("mytag", "111111");
			} else if (flightSegResult.date == null) {
				LogUtil.d("mytag", "22222");
				
			} else {
				result = true;
			}
		}
		
		return result;
	}

}
