/*
 * Records one passenger's upgrade as a row of the PassengerUpgradeRecord table: member and contact
 * details, flight and ticket, cabin and seat before and after, price, payment pattern and an
 * upload file name. upgradeId is also a field of PassengerUpgradePrice, and no link between the
 * two tables is declared, so callers keep the values matched.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * ActiveAndroid names each column after its field here, so renaming a field such as oldCabin
 * changes the table layout.
 */
@Table(name = "PassengerUpgradeRecord")
public class PassengerUpgradeRecord extends ActiveRecordBase<PassengerUpgradeRecord> {
	public PassengerUpgradeRecord(Context context) {
		super(context);
	}

	// 升舱流水ID
	@Column
	public String upgradeId;
	
	// 会员号
	@Column
	public String memberNo;
	
	// 旅客姓名
	@Column
	public String psgName;
	
	// 会员等级
	@Column
	public String memberTier;
	
	// 证件号码
	@Column
	public String certificateNo;
	
	// 电话号码1
	@Column
	public String phone1;
	
	// 电话号码2
	@Column
	public String phone2;
	
	// 航班号
	@Column
	public String flightNo;
	
	// 航班日期
	@Column
	public String flightDate;
	
	// 起飞机场
	@Column
	public String depart;
	
	// 降落机场
	@Column
	public String destination;
	
	// 票号
	@Column
	public String tktNo;
	
	// 原舱位
	@Column
	public String oldCabin;
	
	// 原坐位号
	@Column
	public String oldSeatNo;
	
	// 升舱后舱位
	@Column
	public String upgradeCabin;
	
	// 升舱后座位号
	@Column
	public String upgradeSeatNo;
	
	// 升舱价格
	@Column
	public String upgradePrice;
	
	// 升舱费总金额
	@Column
	public String totalFare;
	
	// 付款方式
	@Column
	public String paymentPattern;
	
	// 上传文件名
	@Column
	public String uploadFileName;
	
	// 是否账变
	@Column
	public String modifyFlag;
}
