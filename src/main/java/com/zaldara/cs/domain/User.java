/*
 * ActiveAndroid record for the user table holding login and session text such as pUser, password,
 * token, opId and deviceId, each under an explicit column name.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "user" )
public class User extends ActiveRecordBase<User> {
	
	/**
	 * Only seven fields have getters; flightDate, fltNo, role and userName have none and can be
	 * reached only as public fields.
	 */
	public String getpUser() {
		return pUser;
	}

	public String getPassword() {
		return password;
	}

	public String getOpId() {
		return opId;
	}

	public String getOpDate() {
		return opDate;
	}

	public String getToken() {
		return token;
	}

	public String getVersion() {
		return version;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Column(name = "token")
	public String token;
	
	@Column(name = "version")
	public String version;
	
	@Column(name = "opId")
	public String opId;
	
	@Column(name = "opDate")
	public String opDate;
	
	@Column(name = "flightDate")
	public String flightDate;
	
	@Column(name = "pUser")
	public String pUser;
	
	@Column(name = "password")
	public String password;
	
	@Column(name = "deviceId")
	public String deviceId;

	@Column(name = "fltNo")
	public String fltNo;

	@Column(name = "role")
	public String role;
	
	/**
	 * The field is userName but the column is username, so SQL queries must use the column name.
	 */
	@Column(name = "username")
	public String userName;
	
	public User(Context context) {
		super(context);
	}
}
