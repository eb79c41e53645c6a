/*
 * Defines an ActiveAndroid record for the CabinCategoryTimestampInfo table that stores a cabin
 * category text and a timestamp string for a login staff number. Unlike the other records here its
 * fields are private and reached through accessors. cabinCategoryInfo and timeStamp carry
 * JsonField names equal to their field names, while staffNum has none. The class also implements
 * Serializable.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.JsonField;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "CabinCategoryTimestampInfo")
public class CabinCategoryTimestampInfo extends ActiveRecordBase<CabinCategoryTimestampInfo> implements Serializable{

    @Column
    private String staffNum;//登陆工号
    @Column
    @JsonField(name = "cabinCategoryInfo")
    private String cabinCategoryInfo;// [white,blue,gold,dianfeng]
    @Column
    @JsonField(name = "timeStamp")
    private String timeStamp;//时间戳

    /**
     * Hands the Context to ActiveRecordBase; all three fields start null.
     */
    public CabinCategoryTimestampInfo(Context context) {
        super(context);
    }

    public String getCabinCategoryInfo() {
        return cabinCategoryInfo;
    }

    public void setCabinCategoryInfo(String cabinCategoryInfo) {
        this.cabinCategoryInfo = cabinCategoryInfo;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getStaffNum() {
        return staffNum;
    }

    public void setStaffNum(String staffNum) {
        this.staffNum = staffNum;
    }
}
