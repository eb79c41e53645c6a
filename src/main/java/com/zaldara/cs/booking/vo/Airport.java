/*
 * Plain data holder for one airport, read by the city picker for names, group hint and code;
 * coordinates default to the string "0".
 */
package com.zaldara.cs.booking.vo;

public class Airport {
	/*
	 * 城市名称
	 */
	public String	airportCityName;
	public String	airportMetro;
	public String	firstHint;

	public String	airportThreeWord;

	public String	cityThreeWord;
	public String	airportPinyin;
	public String	airportPinyinShort;
	public String	airportCityEnName;
	public String	latitude	= "0";
	public String	longitude	= "0";
}
