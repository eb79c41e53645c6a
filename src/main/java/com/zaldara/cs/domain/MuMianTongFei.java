/*
 * Records one passenger at the gate excused from registration, as a row of the mumiantongfei
 * table. Each row holds the passenger's names, seat, boarding pass number and flight date, number
 * and origin. It also holds the photo's number, directory and name, an operator ID and a modify
 * flag, all as text.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 登机口免注旅客
 */
@Table(name = "mumiantongfei")
public class MuMianTongFei extends ActiveRecordBase<MuMianTongFei> implements Cloneable {
	
	@Column
	public String photoNumber;		//旅客编号
	@Column
	public String photoDirectory;	//照片目录
	@Column
	public String photoName;		//照片名称
	@Column
	public String chineseName;//中文名
	@Column
	public String englishName;//英文名
	@Column
	public String seatNo;//座位号
	@Column
	public String boardPassNo;//登机牌号
	@Column
	public String fltDate;//航班日期
	@Column
	public String fltNo;//航班号
	@Column
	public String origin;//起飞机场
	/**
	 * Kept as text, and nothing here checks the value that callers store.
	 */
	@Column
	public String modifyFlag;//是否修改
	@Column
	public String opId;//操作员ID

	public MuMianTongFei(Context context) {
		super(context);
	}
}
