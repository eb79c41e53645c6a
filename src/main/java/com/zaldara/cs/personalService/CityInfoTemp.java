package com.zaldara.cs.personalService;

/** 
 *define CityinformationTemp class
 */
public class CityInfoTemp {

	public String cityName; // define the cityname

	/**
	 * The adapter groups rows by the first letter of this value, so it must be non-empty.
	 */
	public String pinYin;
	public String airportCode; // define the airportcode

	public String flag;
	public String latitude; // latitude
	public String longitude; // longitude

}
