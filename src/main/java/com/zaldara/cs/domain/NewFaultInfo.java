/*
 * Represents one fault report as a row of the newfailureinfo table, with flight, tail number,
 * fault type, work numbers and description stored as text. A new report starts with uploadFlag "N"
 * and canEdit "Y", so it counts as not uploaded and editable until code changes these flags.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 故障单
 */

@Table(name = "newfailureinfo")
public class NewFaultInfo extends ActiveRecordBase<NewFaultInfo> {

    public NewFaultInfo(Context context) {
        super(context);
    }

    /**
     * 航班号
     */
    @Column
    public String fltNo;
    /**
     * 航班日期
     */
    @Column
    public String fltDate;
    /**
     * 记录时间(YY.MM.DD-HH:MM)
     */
    @Column
    public String recordTime;
    /**
     * 航班机尾号
     */
    @Column
    public String fltTailNo;
    /**
     * 故障类别代码
     */
    @Column
    public String faultType;
    /**
     * 工作号（手机号）
     */
    @Column
    public String workNo;
    /**
     * 其他工作号
     */
    @Column
    public String workOrder;
    /**
     * 故障描述
     */
    @Column
    public String description;
    /**
     * 上传标志
     */
    @Column
    public String uploadFlag = "N";
    /**
     * 是否可编辑   Y 可编辑
     */
    @Column
    public String canEdit = "Y";
    /**
     * 流水号
     */
    @Column
    public String serialNo;
    /**
     * Stored as text next to serialNo; nothing here generates it, so it is null until a caller
     * sets it.
     */
    @Column
    public String UUID;

}
