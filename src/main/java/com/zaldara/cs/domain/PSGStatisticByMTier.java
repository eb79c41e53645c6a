/*
 * Counts passengers per member tier as rows of the PSGStatisticByMTier table. countInTier starts
 * at 0 for each new row, so increments begin from zero rather than null.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 记录旅客的会员等级和类别信息
 *
 */
@Table(name = "PSGStatisticByMTier")
public class PSGStatisticByMTier extends ActiveRecordBase<PSGStatisticByMTier> {

    public PSGStatisticByMTier(Context context) {
        super(context);
    }

    // 会员等级
    @Column
    public String customerTier = null;

    // 该类会员的人数
    @Column
    public Integer countInTier = 0;
}
