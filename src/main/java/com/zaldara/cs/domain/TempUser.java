/*
 * ActiveAndroid record for the tempUser table that holds opId, pUser, password, deviceId, fltNo
 * and flightDate as text, each under an explicit column name equal to its field name.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "tempUser" )
public class TempUser extends ActiveRecordBase<TempUser> {
	
	public TempUser(Context context) {
		super(context);
	}
	
	@Column(name = "opId")
	public String opId;
	
	@Column(name = "pUser")
	public String pUser;
	
	@Column(name = "password")
	public String password;
	
	@Column(name = "deviceId")
	public String deviceId;

	@Column(name = "fltNo")
	public String fltNo;

	@Column(name = "flightDate")
	public String flightDate;
}
