package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 客舱人数项
 */
@Table(name = "cabinNoInfo")
public class CabinNoInfo extends ActiveRecordBase<CabinNoInfo> {

	@Column
	public String noId;
	@Column
	public String name;
	@Column
	public String num;
	@Column
	public String modifyFlag;

	public CabinNoInfo(Context context) {
		super(context);
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getModifyFlag() {
		return modifyFlag;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setModifyFlag(String modifyFlag) {
		this.modifyFlag = modifyFlag;
	}
}
