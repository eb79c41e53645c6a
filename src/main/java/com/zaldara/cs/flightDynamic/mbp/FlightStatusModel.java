/*
 * Holds one flight status query result: route labels plus a list of per-flight records, each of
 * which can carry weather and change details. Parsers fill it through addFlightStatus, and the
 * fragment reads the list.
 */
package com.zaldara.cs.flightDynamic.mbp;

import java.util.ArrayList;

public class FlightStatusModel {

	private String beginEnd = "";
	public String depCity = "";
	public String arrCity = "";
	private ArrayList<FlightStatus> statuss = new ArrayList<FlightStatus>();

	public FlightStatusModel() {

	}

	public String getBeginEnd() {
		return beginEnd;
	}

	public void setBeginEnd(String beginEnd) {
		this.beginEnd = beginEnd;
	}



	/**
	 * Returns the backing list itself, so callers see later additions and can modify it.
	 */
	public ArrayList<FlightStatus> getStatuss() {
		return statuss;
	}

	public void addFlightStatus(FlightStatus status) {
		this.statuss.add(status);
	}


	public static class FlightStatus {
		public String depcity = "";
		public String arrcity = "";
		public String depCode = "";
		public String arrCode = "";

		public String flightNo = "";
		public String flightDate = "";
		public String planBTime = "";
		public String planETime = "";
		public String realBTime = "";
		public String realETime = "";
		public String latestdeptime = "";
		public String latestarrtime = "";
		public String status = "";
		public String depgateno = "";
		public String arrgateno = "";
		public String planetype = "";
		public String isfocused = "";
		/**
		 * Unlike the fields above, these start as null rather than as empty strings.
		 */
		public String terminal;
		public String delayReason;
		public String carousel;
		public String arrterminal;
		public Weather depweather;
		public Weather arrweather;
		public ChangeInfo cinfo;

	}

	/**
	 * Non-static inner class, so creating an instance needs an enclosing FlightStatusModel
	 * instance.
	 */
	public class Weather {
		public String tempreture = "";
		public String wind = "";
		public String weatherType = "";
		public String weatherImg = "";
	}

	public class ChangeInfo {
		public String planeChange;
		public String gateChange;
		public String latestDepTimeChange;
		public String latestArrTimeChange;
	}

}
