/*
 * Stores one flight row in the CabinFlights table through public fields written directly, with no
 * accessors. A row holds the worker and flight number, the date, two series fields, and the
 * departure and arrival airports.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CabinFlights")
public class CabinFlights extends ActiveRecordBase<CabinFlights> {

	// （加密后）USER
	@Column
	public String workNo;

	// （加密后）航班号
	@Column
	public String fltNo;

	// 日期 yyyy-MM-dd
	@Column
	public String fltDate;

	@Column
	public String fltNoSeries;

	@Column
	public String fltSeriesDate;

	// 起飞机场
	@Column
	public String dep;

	// 到达机场
	@Column
	public String arr;

	public CabinFlights(Context context) {
		super(context);
	}

}
