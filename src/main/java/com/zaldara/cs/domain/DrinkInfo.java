package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 酒水
 */
@Table(name = "DrinkInfo")
public class DrinkInfo extends ActiveRecordBase<DrinkInfo> {

	@Column
	public String cabinTpcd;
	@Column
	public String cabinTpName;
	@Column
	public String seq;
	@Column
	public String picUrl;
	@Column
	public String name;
	@Column
	public String desc;
	@Column
	public String picByte;
	@Column
	public String downTime;

	public DrinkInfo(Context context) {
		super(context);
	}

	public String getCabinTpcd() {
		return cabinTpcd;
	}

	public String getCabinTpName() {
		return cabinTpName;
	}

	public String getDownTime() {
		return downTime;
	}

	public void setCabinTpcd(String cabinTpcd) {
		this.cabinTpcd = cabinTpcd;
	}

	public void setCabinTpName(String cabinTpName) {
		this.cabinTpName = cabinTpName;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDownTime(String downTime) {
		this.downTime = downTime;
	}
}
