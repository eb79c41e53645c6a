/*
 * Counts special passengers by member tier flag and cabin flag as rows of the cabinStat table,
 * whose name differs from the class name. count is a primitive int, so it defaults to 0 and is
 * never null.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 特殊旅客统计，根据会员等级和舱位等级
 */

@Table(name = "cabinStat")
public class PSGStatisticByMTierCabin extends ActiveRecordBase<PSGStatisticByMTierCabin> {

    public PSGStatisticByMTierCabin(Context context) {
        super(context);
    }

    /**
     * 等级标志
     */
    @Column
    public String tierFlag;
    /**
     * 舱位标志
     */
    @Column
    public String cabinFlag;
    /**
     * 数量
     */
    @Column
    public int count;
}
