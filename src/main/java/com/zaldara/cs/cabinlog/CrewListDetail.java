/*
 * Plain holder of one crew member's profile and flight details as public strings, with no
 * behaviour; callers set fields directly.
 */
package com.zaldara.cs.cabinlog;

public class CrewListDetail {
    public String photoPath;
    public String staffNum;
    public String name;
    public String simleNum;
    public String secureNum;
    public String weight;
    public String seriesNum;
    public String rank;
    
    public String portA;
    public String portB;
    public String fltNum;
    public String fltDTStr;
    public String fleetCD;
    public String remark;
}
