package com.zaldara.cs.transferStatistics;

import com.activeandroid.annotation.Column;

/**
 * One onward flight taken by transfer passengers of the current flight. t_count is how many of
 * those passengers take it.
 */
public class TransferFlightInfo {
	
	public int t_count;

	public String t_flightNo;
	public String flightActArrTime;
	@Column
	public String flightActArrLocalTime;
	public String t_flightDate;
	public String t_Destination;
	public String t_origin;
	/*登机口及登机口位置*/
	public String boardInfo;
	public String waitingTime;
	/*this is for transfer----do this flight share for others*/
	public String tShareCode;
	
}
