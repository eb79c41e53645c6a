/*
 * Records one event raised for a passenger as a row of the PassengerEvent table. A row holds the
 * event's UUID, type, description, date, route and flight, with the passenger's names, certificate
 * number and operator ID. channelId, status and eventResp have no @Column, so they exist only on
 * the in-memory object and are not saved with the row.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 旅客事件
 */
@Table(name = "PassengerEvent")
public class PassengerEvent extends ActiveRecordBase<PassengerEvent> {

    public PassengerEvent(Context context) {
        super(context);
    }

    /**
     * 事件uuid
     */
    @Column
    public String uuid;
    /**
     * 请求id
     */
    public String channelId;
    /**
     * 身份代码
     */
    @Column
    public String uid;
    /**
     * 错误代码
     */
    public String status;
    /**
     * 返回内容
     */
    public String eventResp;
    /**
     * 事件日期
     */
    @Column
    public String eventDate;
    /**
     * 出发
     */
    @Column
    public String departure;
    /**
     * 到达
     */
    @Column
    public String arrive;

    /**
     * 事件类型ID
     */
    @Column
    public String eventTypeId;
    /**
     * 事件描述
     */
    @Column
    public String eventDesc;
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
     * 中文名
     */
    @Column
    public String cnName;
    /**
     * 英文名
     */
    @Column
    public String enName;
    /**
     * 证件号码（身份证号码或护照号码）
     */
    @Column
    public String certificateId;
    /**
     * 操作员id
     */
    @Column
    public String opId;
    /**
     * Stored as text like the same-named flag in Passenger, MuMianTongFei and the upgrade classes;
     * nothing here sets or checks its value.
     */
    @Column
    public String modifyFlag;
}
