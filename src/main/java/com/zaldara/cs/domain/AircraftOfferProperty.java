/*
 * Defines an ActiveAndroid record for the AircraftOfferProperty table holding the header
 * attributes of one application, keyed by the taskId string. All columns are Strings holding codes
 * whose allowed values appear in the field comments; the accessors check none of them. confirm has
 * no accessor pair and is read and written through its public field.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 申请 属性
 */
@Table(name = "AircraftOfferProperty")
public class AircraftOfferProperty extends ActiveRecordBase<AircraftOfferProperty> {

    /**
     * 申请ID
     */
    @Column
    public String taskId;
    /**
     * 业务类型|#枚举型|1：预配|2：补充申请|3：退库
     */
    @Column
    public String busiInd;
    /**
     * 任务类型|#枚举型|1：高频 |2：2小时航前 |3：过站
     */
    @Column
    public String taskType;
    /**
     * 任务号|#枚举型|1：(高频、配供、退库默认成退库的航班)|2：过站航班
     */
    @Column
    public String taskSeq;
    /**
     * 是否确认|#Y:确认|N:未确认
     */
    @Column
    public String confirm;
    /**
     * 用品柜代码
     */
    @Column
    public String supplyCd;
    /**
     * 配供标准代码
     */
    @Column
    public String arpCd;
    /**
     * 操作类型|#枚举型|A :新增 |M :修改|D:删除|
     */
    @Column
    public String opType;

    /**
     * The Context goes to ActiveRecordBase unchanged; all fields start null.
     */
    public AircraftOfferProperty(Context context) {
        super(context);
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBusiInd() {
        return busiInd;
    }

    public void setBusiInd(String busiInd) {
        this.busiInd = busiInd;
    }

    /**
     * Task type codes stay text, so "1" is the String "1", not a number, and comparisons must use
     * equals rather than ==.
     */
    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskSeq() {
        return taskSeq;
    }

    public void setTaskSeq(String taskSeq) {
        this.taskSeq = taskSeq;
    }

    public String getSupplyCd() {
        return supplyCd;
    }

    public void setSupplyCd(String supplyCd) {
        this.supplyCd = supplyCd;
    }

    public String getArpCd() {
        return arpCd;
    }

    public void setArpCd(String arpCd) {
        this.arpCd = arpCd;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }
}
