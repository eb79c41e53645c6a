/*
 * Defines an ActiveAndroid record for the BCPreFlightRecordInfo table, with the same module,
 * flight and timing columns as BCPreFlightInfo plus an isUpload string. The two classes map to
 * different table names, so rows saved through one are not read back through the other.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 简BC服务准备实体类
 */
@Table(name = "BCPreFlightRecordInfo")
public class BCPreFlightRecordInfo extends ActiveRecordBase<BCPreFlightRecordInfo>  {
	

	@Column
	public String workNo;
	@Column
	public String moduleName;
	@Column
	public String provideInd;
	@Column
	public String depCd;
	@Column
	public String ARVCD;
	@Column
	public String startDt;
	@Column
	public String endDt;
	@Column
	public String fltTime;
	@Column
	public String alnCd;
	@Column
	public String fltNum;
	@Column
	public String fltDate;
	@Column
	public String fleetCd;
	@Column
	public String tailNum;
	@Column
	public String sumTime;
	@Column
	public String operDt;
	@Column
	public String compInd;
	@Column
	public String moduleStatus;
	/**是否上传*/
	@Column
	public String isUpload;
	
	/**
	 * Passes the Context to ActiveRecordBase; all fields start null.
	 */
	public BCPreFlightRecordInfo(Context context) {
		super(context);
	}

}
