/*
 * Serializable holder for fltNum, depCd and arrCd, with a getter and setter for each; it has no
 * ActiveAndroid annotations, so it is never stored in the database on its own.
 */
package com.zaldara.cs.domain;

import java.io.Serializable;

public class SegmentVo implements Serializable
{
    private String fltNum;

    private String depCd;

    private String arrCd;

    public String getFltNum()
    {
        return fltNum;
    }

    public void setFltNum(String fltNum)
    {
        this.fltNum = fltNum;
    }

    public String getDepCd()
    {
        return depCd;
    }

    public void setDepCd(String depCd)
    {
        this.depCd = depCd;
    }

    public String getArrCd()
    {
        return arrCd;
    }

    public void setArrCd(String arrCd)
    {
        this.arrCd = arrCd;
    }
}
