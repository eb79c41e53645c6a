/*
 * Pairs one left-menu header entry with the entries listed beneath it.
 */
package com.zaldara.cs.passenger.flightservice;

import java.util.ArrayList;

public class LeftNavGroupObject {

	public LeftNavObject group;
	public ArrayList<LeftNavObject> childList;
}
