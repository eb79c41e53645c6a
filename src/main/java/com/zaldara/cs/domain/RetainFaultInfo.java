/*
 * ActiveAndroid record for the retainfaultinfo table with six text columns;
 * FailureEqManagerActivity creates one, and FailureDetailFragment shows its recordDate, worker,
 * description and retainReason.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "retainfaultinfo" )
public class RetainFaultInfo extends ActiveRecordBase<RetainFaultInfo> {
	@Column
    public String UUID;
	@Column
    public String recordDate;
	@Column
    public String worker;
	@Column
    public String description;
	@Column
    public String retainReason;
	@Column
    public String signDate;

	public RetainFaultInfo(Context context) {
		super(context);
	}
}
