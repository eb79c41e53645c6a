package com.zaldara.cs.passenger;

/**
 * Number of passengers of one member tier in one cabin, for the flight overview grid.
 */
public class PSGByMTierCabin {
	public String cabinFlag;
	public String tierFlag;
	public int count;
}
