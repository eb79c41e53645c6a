/*
 * Logs one network failure as a row of the NetworkErrorLog table, holding flight date and number,
 * operation date, operator ID and device ID, each as text.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 网络异常日志
 */

@Table(name = "NetworkErrorLog")
public class NetworkErrorLog extends ActiveRecordBase<NetworkErrorLog> {
	
	@Column
	public String fltDate;
	@Column
	public String fltNo;
	@Column
	public String opDate;
	@Column
	public String opId;
	@Column
	public String deviceId;

	public NetworkErrorLog(Context context) {
		super(context);
	}
}
