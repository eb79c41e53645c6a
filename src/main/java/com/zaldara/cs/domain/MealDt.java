/*
 * Represents one detail line of a meal in an electronic service order, stored in the MealDt table
 * with sequence, name, description, picture URL and header id as private text columns reached
 * through getter and setter pairs. mealHdId ties the line to its meal library header.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 电子服务单中餐食明细
 *
 */
@Table(name = "MealDt")
public class MealDt extends ActiveRecordBase<MealDt> {

    public MealDt(Context context) {
        super(context);
    }

    /**
     * 明细序号
     */
    @Column
    private String dtSeq;

    /**
     * 明细名称
     */
    @Column
    private String dtName;

    /**
     * 明细说明
     */
    @Column
    private String dtDesc;

    /**
     * 明细图片 URL
     */
    @Column
    private String picUrl;

    /**
     * 餐食库主表id
     */
    @Column
    private String mealHdId;


    /**
     * dtSeq is text, so sorting lines by it compares strings, and "10" comes before "9" unless the
     * values are padded to equal length.
     */
    public String getDtSeq() {
        return dtSeq;
    }

    public void setDtSeq(String dtSeq) {
        this.dtSeq = dtSeq;
    }

    public String getDtName() {
        return dtName;
    }

    public void setDtName(String dtName) {
        this.dtName = dtName;
    }

    public String getDtDesc() {
        return dtDesc;
    }

    public void setDtDesc(String dtDesc) {
        this.dtDesc = dtDesc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

}
