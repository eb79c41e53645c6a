/*
 * Stores one meeting entrant in the enterMeeting table: phone, changed phone, names, certificate
 * data and birthday. Each column name is given explicitly and matches its field name.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The table name starts with a lower-case letter, unlike the class name, so raw SQL must refer to
 * enterMeeting.
 */
@Table(name = "enterMeeting")
public class EnterMeeting extends ActiveRecordBase<EnterMeeting> {

	/** 联系电话 **/
	@Column(name = "mobile")
	public String mobile;

	@Column(name = "changeMobile")
	public String changeMobile;

	/** 中文名 **/
	@Column(name = "chineseName")
	public String chineseName;

	/** 昵称 **/
	@Column(name = "callName")
	public String callName;

	/** 英文名 **/
	@Column(name = "enFirstname")
	public String enFirstname;

	/** 英文姓 **/
	@Column(name = "enLastname")
	public String enLastname;
	
	/** 证件号 **/
	@Column(name = "certificateId")
	public String certificateId;

	/** 证件类型 **/
	@Column(name = "certificateType")
	public String certificateType;

	/** 出生日期 **/
	@Column(name = "birthday")
	public String birthday;

	public EnterMeeting(Context context) {
		super(context);
	}
}
