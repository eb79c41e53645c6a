package com.zaldara.cs.personalService;

/**
 * Plain holder for one flight row; every field is kept as a string.
 */
public class ApplyFlight {

    public String flightNum;  // 航班号
    public String planeType;  // 飞机型号
    public String base; //基点
    public String depTime;    // 起飞时间
    public String arvTime;    // 到达时间
    public String isAllow;
    public String reason; // 理由

}
