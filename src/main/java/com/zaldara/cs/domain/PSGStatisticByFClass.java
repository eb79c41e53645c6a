/*
 * Counts passengers per cabin class and side as rows of the PSGStatisticByFClass table.
 * countInClass is a boxed Integer that starts at 0, so a new row counts from zero rather than
 * null.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 记录旅客乘机人次，根据Class和Side(入境/出境)
 *
 */
@Table(name = "PSGStatisticByFClass")
public class PSGStatisticByFClass extends ActiveRecordBase<PSGStatisticByFClass> {

    public PSGStatisticByFClass(Context context) {
        super(context);
    }

    // 舱别
    @Column
    public String fltclass = null;

    // 出发到达地标
    @Column
    public String side = null;

    // 该舱别的人数
    @Column
    public Integer countInClass = 0;
}
