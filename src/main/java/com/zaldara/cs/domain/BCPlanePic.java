/*
 * Defines an ActiveAndroid record for the BCPlanePic table that places one crew member on a
 * seat-plan image of a flight. Anchor, area and picture sizes are Strings, so drawing code must
 * parse them before use, e.g. "120" to 120, and a null or non-numeric value fails to parse.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 平面图实体类
 */
@Table(name = "BCPlanePic")
public class BCPlanePic extends ActiveRecordBase<BCPlanePic> {

	@Column
	public String workNo;
	@Column
	public String fltDate;
	@Column
	public String fltNo;
	@Column
	public String dep;
	@Column
	public String arr;
	@Column
	public String position;
	@Column
	public String seatNo;
	@Column
	public String sideFlag;
	@Column
	public String cabin;
	@Column
	public String staffNum;
	@Column
	public String name;
	@Column
	public String acceptRank;
	/**
	 * Held as the text "true", "false" or empty rather than a boolean, so checks must compare
	 * strings with equals.
	 */
	@Column
	public String upCabinFlag; //升降舱 true--升舱  false--降舱  ""--不变
	@Column
	public String anchorX;
	@Column
	public String anchorY;
	@Column
	public String areaX;
	@Column
	public String areaY;
	@Column
	public String areaWidth;
	@Column
	public String areaHeight;
	@Column
	public String picWidth;
	@Column
	public String picHeight;
	@Column
	public String picPath;
	@Column
	public String planeType;   //机型
	

 	/**
 	 * Passes the Context to ActiveRecordBase; all fields start null.
 	 */
 	public BCPlanePic(Context context) {
		super(context);
	}
}
