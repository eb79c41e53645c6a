/*
 * Data for one left-menu row: title, passenger count, optional label, selection flag and passenger
 * list.
 */
package com.zaldara.cs.passenger.flightservice;

import java.util.ArrayList;

public class LeftNavObject {
	public int number = 0;
	public String title;
	public ArrayList<Object> passengerList = new ArrayList<Object>();
	public boolean selectFlag = false;
	public String firstString;
}
