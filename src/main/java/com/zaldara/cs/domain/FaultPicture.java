/*
 * Stores one picture name per row in the faultpicture table. Each row is linked to a work order
 * and tagged with a UUID string.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "faultpicture")
public class FaultPicture extends ActiveRecordBase<FaultPicture> {

	@Column
	public String workOrder;

	@Column
	public String picName;

	@Column
	public String UUID;
	
	public FaultPicture(Context context) {
		super(context);
	}
}
