package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 客舱位置上的乘务员
 */
@Table(name = "CabinMemberInfo")
public class CabinMemberInfo extends ActiveRecordBase<CabinMemberInfo> {

	@Column
	private Integer dutyId;
	@Column
	private String cabinLocationId;
	@Column
	private String staffNo;
	@Column
	private String staffNum;
	@Column
	private String staffName;
	@Column
	private String postName;
	@Column
	private String location;
	@Column
	private Integer isAnnouncer;

	public CabinMemberInfo(Context context) {
		super(context);
	}

	public String getStaffNum() {
		return staffNum;
	}

	public void setStaffNum(String staffNum) {
		this.staffNum = staffNum;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Integer getIsAnnouncer() {
		return isAnnouncer;
	}

	public void setIsAnnouncer(Integer isAnnouncer) {
		this.isAnnouncer = isAnnouncer;
	}
}
