/*
 * Holds one direction's flights, related lookup lists, the selected cabin type label and two
 * arrays of flight numbers used for ordering. assembleSortArray fills both arrays from flights in
 * the list's current order. It must run after flights is set and again after any change to it, as
 * filterByAirport does.
 */
package com.zaldara.cs.booking.vo;

import com.zaldara.cs.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlightSegResult {
	public List						airports;
	public List						citys;
	public String					date;
	public String					depCity;
	public String					arrCity;
	public List						flights;
	public Map						flightMap;
	public List						mileages;
	public List						planes;
	public String					adultFuelTax;
	public String					childFuelTax;
	public String					infantFueltax;

	/*
	 * 排序信息
	 */
	public String[]					timeSortArray;
	public String[]					priceSortArray;

	/*
	 * 当前舱位选中类型
	 */
	public String					selectedCabinType	= "经济舱";

	/**
	 * Public static and not final; selectedCabinType starts with the same text as JINGJI.
	 */
	public static String	JINGJI	= "经济舱";
	public static String	FIRST	= "头等舱";
	public static String	BIZ		= "公务舱";

	public static String	HIGH	= "明珠经济舱";

	public FlightSegResult() {

	}

	private void sortByDepTime() {
		// One entry per flight, with index i holding the flightNo of flights[i], so the array
		// follows the list order.
		timeSortArray = new String[flights.size()];
		for (int i = 0; i < flights.size(); i++) {
			Flight flight = (Flight) flights.get(i);
			timeSortArray[i] = flight.flightNo;
		}
	}

	private void sortByPriceUseCabinType() {
		priceSortArray = new String[flights.size()];
		for (int i = 0; i < flights.size(); i++) {
			Flight flight = (Flight) flights.get(i);
			priceSortArray[i] = flight.flightNo;
		}
	}

	public void assembleSortArray() {
		sortByDepTime();
		sortByPriceUseCabinType();
	}

	@Deprecated
	public void filterByAirport(String depAirport, String arrAirport) {

		LogUtil.d("mytag", "before filter, flight size="+flights.size());
		if (flights != null && !flights.isEmpty()) {
			for (Iterator it = flights.iterator(); it.hasNext();) {
				Flight flight = (Flight) it.next();
				// Keeps only flights whose depPort and arrPort both equal the arguments exactly,
				// so a request for A to B drops a flight from A to C. Removal goes through the
				// iterator, which lets the list change during the loop.
				if (!(flight.depPort.equals(depAirport) && flight.arrPort.equals(arrAirport))) {
					LogUtil.d("mytag", "remove flight="+flight.flightNo+" "+flight.depPort+"/"+flight.arrPort);
					it.remove();
				}
			}
		}

		LogUtil.d("mytag", "after filter, flight size="+flights.size());
		
		// Rebuilds both arrays so they no longer name removed flights.
		assembleSortArray();
	}

}
