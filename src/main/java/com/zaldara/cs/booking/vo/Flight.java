/*
 * Data holder for one flight. assembleCabins picks a cabin and lowest adult price for each class
 * from the cabin list by label prefix. It must run after cabins is filled. It reads each element
 * as a Cabin and parses adultPrice as an integer, so a non-numeric price throws
 * NumberFormatException. The economy group keeps its cheapest cabin, while each other class keeps
 * its last match.
 */
package com.zaldara.cs.booking.vo;

import java.util.List;

public class Flight {

	public String	flightNo;
	public String	flightDay;
	public String	depTime;
	public String	depPort;
	public String	depDate;
	public String	arrTime;
	public String	arrPort;
	public String	arrDate;
	public String	adultFuelTax;
	public String	childFuelTax;
	public String	airportTax;
	public String	infantfueltax;
	public String	rate;						// 准点率
	/*
	 * "0" 代表直飞 其他非0数字 表数停靠次数
	 */
	public String	stopNumber;
	/*
	 * "1" 代表有餐食, 其他代表没有
	 */
	public String	meal;
	public String	depCity;
	public String	arrCity;
	public String	term;
	public String	timeduringflight;
	public String	seatamount;					// 剩余座位数

	public String	plane;

	// 机型列表
	public List		planes;
	// 机场列表
	public List		airports;

	public List		citys;

	public List		cabins;

	/*
	 * 筛选结果
	 */
	public Cabin	jingjiCabin;
	public Cabin	firstCabin;
	public Cabin	bizCabin;
	public Cabin	highCabin;
	public Cabin	luxuryFirstCabin;
	public Cabin	selectedCabin;

	/**
	 * Zero means no cabin of that class was found; these fields change only in assembleCabins.
	 */
	public int		jingjiLowPrice	= 0;
	public int		firstLowPrice	= 0;
	public int		bizLowPrice		= 0;
	public int		highLowPrice	= 0;
	public int		luxuryFirstLowPrice = 0;

	public void assembleCabins() {
		int jingjiIndex = 0;
		// MAX_VALUE seeds the minimum so the first economy-group price always wins; prices 900
		// then 700 leave 700.
		jingjiLowPrice = Integer.MAX_VALUE;
		boolean hasJingji = false;
		for (int i = 0; i < cabins.size(); i++) {
			Cabin cabin = (Cabin) cabins.get(i);
			// Three label prefixes form the economy group and are tested first, so a label
			// matching one of them is never counted as another class.
			if (cabin.label.startsWith("商务行") || cabin.label.startsWith("快乐飞")
					|| cabin.label.startsWith("旅行家")) {
				hasJingji = true;
				// jingjiIndex keeps the index of the cheapest economy-group cabin; strict > keeps
				// the first on ties, e.g. 800, 600, 600 gives index 1.
				jingjiIndex = jingjiLowPrice > Integer.valueOf(cabin.adultPrice) ? i
						: jingjiIndex;
				jingjiLowPrice = jingjiLowPrice > Integer.valueOf(cabin.adultPrice) ? Integer.valueOf(cabin.adultPrice)
						: jingjiLowPrice;
			} else if (cabin.label.startsWith("头等")) {
				// A later cabin with the same prefix overwrites an earlier one, so the last match
				// sets both the cabin and its price.
				firstCabin = cabin;
				firstLowPrice = Integer.valueOf(firstCabin.adultPrice);
			} else if (cabin.label.startsWith("公务")) {
				bizCabin = cabin;
				bizLowPrice = Integer.valueOf(bizCabin.adultPrice);
			} else if (cabin.label.startsWith("高端")) {
				highCabin = cabin;
				highLowPrice = Integer.valueOf(highCabin.adultPrice);
			} else if (cabin.label.startsWith("豪华")) {
				luxuryFirstCabin = cabin;
				luxuryFirstLowPrice = Integer.valueOf(luxuryFirstCabin.adultPrice);
			}
		}

		// With no economy-group cabin, jingjiCabin keeps its previous value and the price goes
		// back to 0 instead of staying at MAX_VALUE.
		if (hasJingji) {
			jingjiCabin = (Cabin) cabins.get(jingjiIndex);
		} else {
			jingjiLowPrice = 0;
		}
	}

	public boolean is380() {
		boolean bool = false;
		// True for any non-empty plane text containing "380".
		if (plane != null && !plane.equals("") && plane.contains("380")) {
			bool = true;
		}
		return bool;
	}

}
