/*
 * Plain public-string holder for one flight's route, date, fleet, star status and display text.
 */
package com.zaldara.cs.cabinlog;

public class DoubleStarFly {
	public String portA;
	public String portB;
	public String fltStr;
	public String fltNum;
	public String fltDTStr;
	public String fleetCD;
	
	public String starStatus;
	public String seriesNum;
	
	public String showText;
}
