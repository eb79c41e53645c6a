/*
 * Stores one enrolled passenger in the EnrollPassenger table. A row holds uid, key and value
 * fields, identity document data, English and Chinese name parts, sex, contact details, seat,
 * language, and modify and upload flags.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "EnrollPassenger")
public class EnrollPassenger extends ActiveRecordBase<EnrollPassenger> {

	/**
	 * uid, key and value start as null, while every other column starts as an empty string. A
	 * check for a missing value must therefore test null for these three fields and "" for the
	 * rest.
	 */
	@Column
	public String uid = null;

	@Column
	public String key = null;

	@Column
	public String value = null;
	/** 身份证号(加密) */
	@Column
	public String idcard = "";
	/** 证件号（旅客编号）(加密) */
	@Column
	public String certificateId = "";

	@Column
	public String certificateType = "";

	/** 英文名 */
	@Column
	public String enGivenName = "";
	/** 英文姓 */
	@Column
	public String enSurName = "";
	/** 中文姓 */
	@Column
	public String chXing = "";
	/** 中文名 */
	@Column
	public String chMing = "";
	/** 性别 */
	@Column
	public String sex = "";
	/** 联系方式 */
	@Column
	public String contactType = "";
	/** 联系方式编号(加密) */
	@Column
	public String contactNo = "";
	/** 标识(A/D/U) */
	@Column
	public String modifyFlag = "";

	@Column
	public String chName = "";

	@Column
	public String enName = "";

	@Column
	public String seat = "";

	@Column
	public String language = "";

	@Column
	public String isUpload = "";

	public EnrollPassenger(Context context) {
		super(context);
	}

}
