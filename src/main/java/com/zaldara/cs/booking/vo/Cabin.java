/*
 * Holds one fare cabin's seat count, prices, fare bases and rule texts as strings, plus a check
 * for few remaining seats.
 */
package com.zaldara.cs.booking.vo;

import com.zaldara.cs.util.LogUtil;

public class Cabin {

	public String	info;		// 舱位剩余座位
	public String	name;
	public String	brandtype;
	public String	basicCabinRef;
	public String	adultFareBasis;
	public String	childFareBasis;

	public String	fareReference;

	public String	discount;
	public String	adultPrice;
	public String	childPrice;
	public String	label;

	public String	specialmileages;
	/*
	 * 退票规则
	 */
	public String	refund_ch;
	public String	refund_ad;
	/*
	 * 改期规则
	 */
	public String	change_ch;
	public String	change_ad;

	/*
	 * 剩余座位是否在1到8之间
	 */
	public boolean isTicketLess() {
		// info is parsed as a whole number: 1 to 8 gives true, while 0, 9 or more, null and
		// non-numeric text all give false through the catch.
		boolean ticketLess = false;
		LogUtil.d("mytag", "判断舱位座位："+ info);
		try {
			int num = Integer.valueOf(info);
			if (num < 9 && num > 0) {
				ticketLess = true;
			}
		} catch (Exception e) {
			ticketLess = false;
		}
		return ticketLess;
	}

}
