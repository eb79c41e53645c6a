/*
 * Declares one callback that takes a name string and an int id.
 */
package com.zaldara.cs.passenger.detail;

public interface DateAndTimeListener {
	public void getDateAndTime(String name,int id);
}
