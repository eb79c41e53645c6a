/*
 * Stores the price of one passenger's upgrade as a row of the PassengerUpgradePrice table, tied to
 * its upgrade by upgradeId. price and totalFare are text, so each must be parsed before summing.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 *升舱订单价格信息表
 */
@Table(name = "PassengerUpgradePrice")
public class PassengerUpgradePrice extends ActiveRecordBase<PassengerUpgradePrice> {
	public PassengerUpgradePrice(Context context) {
		super(context);
	}

	//升舱流水号
	@Column
	public String upgradeId;
	
	//姓名
	@Column
	public String name;
	
	//旅客证件号码
	@Column
	public String certificateNo;
	
	//机票号码
	@Column
	public String tktNo;
	
	//舱位
	@Column
	public String cabin;
	
	//价格
	@Column
	public String price;
	
	//升舱费的总金额
	@Column
	public String totalFare;
	
	//联系电话
	@Column
	public String psgPhone;
}
