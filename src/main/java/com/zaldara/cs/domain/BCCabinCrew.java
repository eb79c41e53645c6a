/*
 * Defines an ActiveAndroid record for the BCCabinCrew table with one crew member on one flight,
 * tied to the flight by fltDate, fltNo, dep and arr. Every field is a public String, including
 * flight times and levels, so ordering them as text compares characters, not numbers.
 * sortActingRank and sortActingRole are the only fields without @Column, so they are not declared
 * as table columns and live only on the object.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BCCabinCrew")
public class BCCabinCrew extends ActiveRecordBase<BCCabinCrew> {
	

	/**
	 * The flight date is text in whatever format the source supplies; no parsing happens here.
	 */
	@Column
	public String fltDate;
	/**航班号**/
	@Column
    public String fltNo;
	/**工号**/
	@Column
    public String workNo;
	/**起飞站**/
	@Column
    public String dep;
	/**降落站**/
	@Column
    public String arr;
	/**职务**/
	@Column
    public String position;
	/**姓名**/
	@Column
    public String name;
	/**头像路径**/
	@Column
    public String photoPath;
	/**职级**/
	@Column
    public String rankAge;
	
	/**简号**/
	@Column
    public String simleNum;
	/**飞行时间**/
	@Column
    public String fltTime;
	/**手机**/
	@Column
    public String phone;
	/**基地**/
	@Column
    public String base;
	/**员工号**/
	@Column
    public String staffNum;
	/**是否上传成功*/
	@Column
	public String isUpload;
	
	/**管理级**/
	@Column
    public String managerNum;
	@Column
    public String eliteTeam;
	@Column
    public String payTm;
	@Column
    public String secureNum;
	/**服务技能**/
	@Column
    public String skillLevel;
	/**英语等级**/
	@Column
    public String englishLevel;
	/**首次飞行时间**/
	@Column
    public String firstFlyTiem;
	@Column
    public String charaterQualification;
	/**播音资质**/
	@Column
    public String broadcastQualification;
	@Column
    public String announcerQualification;
	/**最高销售**/
	@Column
    public String topSales;
	/**担任职务排序**/
    public String sortActingRank;
    /**担任角色排序**/
    public String sortActingRole;
    
	/**担任职务**/
	@Column
    public String actingRank;
    /**担任角色**/
    @Column
    public String actingRole;

	/**
	 * Hands the Context to ActiveRecordBase; every field starts null.
	 */
	public BCCabinCrew(Context context) {
		super(context);
	}
}
