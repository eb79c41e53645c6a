/*
 * Plain holder that pairs a Chinese name and an English name with a number string.
 */
package com.zaldara.cs.beforeCollaboration.object;

public class BC_ItemData1 {
	public String cnName;
	public String enName;
	public String number;

}
