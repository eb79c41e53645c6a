/*
 * ActiveAndroid record in the gallery_user table holding one user's session and device details,
 * with each column named explicitly after its field; values are set through the public fields and
 * read either directly or through the getters.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "gallery_user")
public class GalleryUser extends ActiveRecordBase<GalleryUser> {

	@Column(name = "pUser")
	public String pUser;
	@Column(name = "password")
	public String password;
	@Column(name = "opId")
	public String opId;
	@Column(name = "flightDate")
	public String flightDate;
	@Column(name = "opDate")
	public String opDate;
	@Column(name = "fltNo")
	public String fltNo;
	@Column(name = "token")
	public String token;
	@Column(name = "version")
	public String version;
	@Column(name = "deviceId")
	public String deviceId;

	public GalleryUser(Context context) {
		super(context);
	}
	
	/**
	 * Accessor names follow the field names, hence the lowercase p here; flightDate and fltNo have
	 * no getter and are read from the public fields.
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
}
