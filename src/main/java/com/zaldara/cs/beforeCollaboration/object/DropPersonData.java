/*
 * Plain holder of a person's number, name, position and seat number, all strings.
 */
package com.zaldara.cs.beforeCollaboration.object;

public class DropPersonData {
	public String no;
	public String name;
	public String position;
	public String seatNo;
}
