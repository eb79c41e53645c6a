/*
 * Stores a single text column, demoUserJson, in the DemoUserJson table. Everything else comes from
 * ActiveRecordBase.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DemoUserJson")
public class DemoUserJson extends ActiveRecordBase<DemoUserJson> {

	@Column
	public String demoUserJson;

	public DemoUserJson(Context context) {
		super(context);
	}
}
