/*
 * ActiveAndroid record for the UpdatePassenger table that pairs a key and value with a uid,
 * certificate fields and name fields; each field is set to null explicitly, the same as Java's
 * default.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UpdatePassenger" )
public class UpdatePassenger extends ActiveRecordBase<UpdatePassenger> {
	
	@Column
	public String uid =null;
	
	@Column
	public String key = null;
	
	@Column
	public String value=null;
	@Column
	public String certificateId=null;
	@Column
	public String certificateType=null;
	@Column
	public String englishName=null;
	@Column
	public String chineseName=null;
	
	
	public UpdatePassenger(Context context) {
		super(context);
	}
	
}
