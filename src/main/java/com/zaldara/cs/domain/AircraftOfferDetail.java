/*
 * Defines an ActiveAndroid record mapped to the AircraftOfferDetail table, one row per supply item
 * of an application at a station. Every column is a public String, so quantities such as
 * supplyCount, actCount and recycleCount are stored as text, and any arithmetic on them must parse
 * them first. Rows are grouped only by the taskId string; no foreign key is declared. Fields can
 * be used directly or through the getter and setter pairs, which only return and assign.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 配供表
 */

@Table(name = "AircraftOfferDetail")
public class AircraftOfferDetail extends ActiveRecordBase<AircraftOfferDetail> {

    /**
     * 申请ID
     */
    @Column
    public String taskId;
    /**
     * 业务类型
     */
    @Column
    public String busiInd;
    /**
     * 航站代码
     */
    @Column
    public String placeCd;
    /**
     * 航站名称
     */
    @Column
    public String placeName;
    /**
     * 用品代码
     */
    @Column
    public String supplyId;
    /**
     * 用品名称
     */
    @Column
    public String supplyName;
    /**
     * 包型
     */
    @Column
    public String supplyPack;
    /**
     * 单位
     */
    @Column
    public String supplyUnit;
    /**
     * 配供量
     */
    @Column
    public String supplyCount;
    /**
     * 实际申请量
     */
    @Column
    public String actCount;
    /**
     * 平台量
     */
    @Column
    public String recycleCount;
    /**
     * 是否有变化|Y:有|N:无
     */
    @Column
    public String modifyFlag;

    /**
     * 操作类型|#枚举型|A :新增 |M :修改|D:删除|
     */
    @Column
    public String opType;
    /**
     * 是否免税品 Y/N
     */
    @Column
    public String isDutyFree;
    /**
     * 是否贵重品 Y/N
     */
    @Column
    public String isValuables;

    /**
     * The Context is passed straight to the ActiveRecordBase constructor; every field starts null
     * until assigned.
     */
    public AircraftOfferDetail(Context context) {
        super(context);
    }

    /**
     * Each getter returns its field as stored and each setter overwrites it with no check, so null
     * or an empty string is accepted anywhere.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPlaceCd() {
        return placeCd;
    }

    public void setPlaceCd(String placeCd) {
        this.placeCd = placeCd;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getSupplyId() {
        return supplyId;
    }

    public void setSupplyId(String supplyId) {
        this.supplyId = supplyId;
    }

    public String getSupplyName() {
        return supplyName;
    }

    public void setSupplyName(String supplyName) {
        this.supplyName = supplyName;
    }

    public String getSupplyPack() {
        return supplyPack;
    }

    public void setSupplyPack(String supplyPack) {
        this.supplyPack = supplyPack;
    }

    public String getSupplyUnit() {
        return supplyUnit;
    }

    public void setSupplyUnit(String supplyUnit) {
        this.supplyUnit = supplyUnit;
    }

    /**
     * Returns the quantity as text exactly as stored, so a caller that parses it must handle null
     * or non-numeric values itself.
     */
    public String getSupplyCount() {
        return supplyCount;
    }

    public void setSupplyCount(String supplyCount) {
        this.supplyCount = supplyCount;
    }

    public String getActCount() {
        return actCount;
    }

    public void setActCount(String actCount) {
        this.actCount = actCount;
    }

    public String getRecycleCount() {
        return recycleCount;
    }

    public void setRecycleCount(String recycleCount) {
        this.recycleCount = recycleCount;
    }

    /**
     * The Y/N convention of this flag is not enforced; any string given to the setter is kept.
     */
    public String getModifyFlag() {
        return modifyFlag;
    }

    public void setModifyFlag(String modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public String getOpType() {
        return opType;
    }

    /**
     * The operation code is not checked against the listed A, M and D values; whatever string is
     * given is stored as is.
     */
    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getIsDutyFree() {
        return isDutyFree;
    }

    public void setIsDutyFree(String isDutyFree) {
        this.isDutyFree = isDutyFree;
    }

    public String getIsValuables() {
        return isValuables;
    }

    public void setIsValuables(String isValuables) {
        this.isValuables = isValuables;
    }
}
