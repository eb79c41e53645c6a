/*
 * ActiveAndroid record holding a seat map's content text with rows, columns, aisleCount and type;
 * it also implements Serializable.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "SeatMap")
public class SeatMap extends ActiveRecordBase<SeatMap> implements Serializable {

	/**
	 * These values go in the type column, and a new instance defaults to TYPE_GOBAL (0).
	 */
	public static final int TYPE_GOBAL = 0;
	public static final int TYPE_UPPER = 1;
	public static final int TYPE_DOWN = 2;
	
	@Column
	public String content = null;
	@Column
	public int rows;
	@Column
	public int columns;
	@Column
	public int aisleCount;
	@Column
	public int type = TYPE_GOBAL;
	
	public SeatMap(Context context) {
		super(context);
	}
}
