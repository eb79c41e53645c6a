package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 里程调整
 */
@Table(name = "MileageDeviation")
public class MileageDeviation extends ActiveRecordBase<MileageDeviation> {

	@Column
	public String ffpNo;
	@Column
	public String title;
	@Column
	public String custName;
	@Column
	public String mobileNo;
	@Column
	public String description;
	@Column
	public String modified;

	public MileageDeviation(Context context) {
		super(context);
	}
}
