package com.zaldara.cs.beforeCollaboration.object;

/**
 * Holds one flight leg. Fields stay null until they are assigned.
 */
public class BC_FlightLeg {
	//航段序号
	public String seriesNo;
	//航段内容
	public String flightLegContent;
	//航段显示内容
	public String flightLegContentDisplay;
	//航班号
	public String fltNo;
	// 出发
	public String dep;
	// 到达
	public String arr;
	// 出发地名称
	public String depName;
	// 到达地名称
	public String arrName;
	
}
