/*
 * Stores one cabin log entry in the CabinLogInfo table. An entry holds its flight context (worker,
 * flight number, date, airports) plus its type name, status, text, a log id, a modify flag and a
 * picture name. Fields are public and have only getters, so all writes go to the fields directly.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CabinLogInfo")
public class CabinLogInfo extends ActiveRecordBase<CabinLogInfo> {

	// （已加密）USER
	@Column
	public String workNo;

	// （已加密）航班号
	@Column
	public String fltNo;

	// 日期 yyyy-MM-dd
	@Column
	public String fltDate;

	// 起飞机场
	@Column
	public String dep;

	// 到达机场
	@Column
	public String arr;

	@Column
	public String typeName;

	@Column
	public String status;

	@Column
	public String info;

	// uid
	@Column
	public String logId;

	@Column
	public String modifyFlag;

	@Column
	public String picName;

	public CabinLogInfo(Context context) {
		super(context);
	}

	public String getPicName() {
		return picName;
	}


	public String getLogId() {
		return logId;
	}


	public String getTypeName() {
		return typeName;
	}


	public String getStatus() {
		return status;
	}


	public String getInfo() {
		return info;
	}

	public String getModifyFlag() {
		return modifyFlag;
	}

}
