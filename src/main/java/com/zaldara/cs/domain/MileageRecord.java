/*
 * Represents one change to a frequent flyer's mileage as a row of the MileageRecord table, with
 * every value, including mileage totals and dates, held as text. Passenger keeps a list of these
 * in its mileageRecord field, which has no @Column mark and so is not saved with the passenger
 * row. Each column field has a plain getter and setter pair that neither checks nor converts the
 * value.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 常旅客里程变动信息
 */
@Table(name = "MileageRecord")
public class MileageRecord extends ActiveRecordBase<MileageRecord> {

    public MileageRecord(Context context) {
        super(context);
    }

    /**
     * 身份证
     */
    @Column
    public String uid;
    /**
     * 累计兑换里程
     */
    @Column
    public String accumulateExchangeMileage;
    /**
     * 到达机场
     */
    @Column
    public String arrAirport;
    /**
     * 进账日期
     */
    @Column
    public String incomeDate;
    /**
     * 舱位等级代码
     */
    @Column
    public String carbin;
    /**
     * 出发机场
     */
    @Column
    public String depAirport;
    /**
     * 航班日期
     */
    @Column
    public String flightDate;
    /**
     * 航班号
     */
    @Column
    public String flightNo;
    /**
     * 累计升舱里程
     */
    @Column
    public String accumulateUpgradeMileage;
    /**
     * 累计升舱航段
     */
    @Column
    public String accumulateUpgradeSegment;
    /**
     * 记录航班日期
     */
    @Column
    public String recordFlightDate;
    /**
     * 记录航班号
     */
    @Column
    public String recordFlightNo;

    /**
     * flightNo and flightDate describe the flight of this change, while recordFlightNo and
     * recordFlightDate are separate columns set on their own; neither pair is derived from the
     * other.
     */
    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }


    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Mileage comes back as the stored text, so callers must parse it; Integer.parseInt throws
     * NumberFormatException on null, empty or formatted input such as "1,200".
     */
    public String getAccumulateExchangeMileage() {
        return accumulateExchangeMileage;
    }

    public void setAccumulateExchangeMileage(String accumulateExchangeMileage) {
        this.accumulateExchangeMileage = accumulateExchangeMileage;
    }

    public String getArrAirport() {
        return arrAirport;
    }

    public void setArrAirport(String arrAirport) {
        this.arrAirport = arrAirport;
    }

    public String getIncomeDate() {
        return incomeDate;
    }

    public void setIncomeDate(String incomeDate) {
        this.incomeDate = incomeDate;
    }


    /**
     * The field is spelled carbin, and since ActiveAndroid takes the column name from the field
     * name, queries must use that spelling.
     */
    public String getCarbin() {
        return carbin;
    }

    public void setCarbin(String carbin) {
        this.carbin = carbin;
    }

    public String getDepAirport() {
        return depAirport;
    }

    public void setDepAirport(String depAirport) {
        this.depAirport = depAirport;
    }

    public String getAccumulateUpgradeMileage() {
        return accumulateUpgradeMileage;
    }

    public void setAccumulateUpgradeMileage(String accumulateUpgradeMileage) {
        this.accumulateUpgradeMileage = accumulateUpgradeMileage;
    }

    public String getAccumulateUpgradeSegment() {
        return accumulateUpgradeSegment;
    }

    public void setAccumulateUpgradeSegment(String accumulateUpgradeSegment) {
        this.accumulateUpgradeSegment = accumulateUpgradeSegment;
    }


    /**
     * Set only through this setter; nothing here copies it from flightDate.
     */
    public String getRecordFlightDate() {
        return recordFlightDate;
    }

    public void setRecordFlightDate(String recordFlightDate) {
        this.recordFlightDate = recordFlightDate;
    }


    public String getRecordFlightNo() {
        return recordFlightNo;
    }

    public void setRecordFlightNo(String recordFlightNo) {
        this.recordFlightNo = recordFlightNo;
    }


}
