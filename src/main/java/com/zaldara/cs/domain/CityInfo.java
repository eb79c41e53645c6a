/*
 * Stores one airport and city row in the CityInfo table: airport code, city name, pinyin and a
 * flag. Latitude and longitude are kept as Strings rather than numbers.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CityInfo")
public class CityInfo extends ActiveRecordBase<CityInfo> {

	@Column
	public String airportCode;
	@Column
	public String cityName;
	@Column
	public String pinYin;
	@Column
	public String latitude;
	@Column
	public String longitude;

	@Column
	public String flag;

	public CityInfo(Context context) {
		super(context);
	}
}
