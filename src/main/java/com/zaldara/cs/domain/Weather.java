/*
 * ActiveAndroid record for the weather table with eight text columns whose names are set
 * explicitly.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "weather" )
public class Weather extends ActiveRecordBase<Weather> {
	
	@Column(name = "date")
	public String date;
	
	/**
	 * From here on the column names differ from the field names, so SQL must use description,
	 * hight_c, hight_f, low_c and low_f.
	 */
	@Column(name = "description")
	public String fullDescription;
	
	@Column(name = "weather")
	public String weather;
	
	@Column(name = "wind")
	public String wind;
	
	@Column(name = "hight_c")
	public String hightC;
	
	@Column(name = "hight_f")
	public String hightF;
	
	@Column(name = "low_c")
	public String lowC;
	
	@Column(name = "low_f")
	public String lowF;

	public Weather(Context context) {
		super(context);
	}
}
