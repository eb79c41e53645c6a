/*
 * Stores the master record of an upgrade order as a row of the PassengerUpgradeMasterOrder table.
 * A row holds flight, operator, order, upgrade and payment type codes, payer details, invoice
 * details, ticket number and the total price with its currency. masterOrderSumprice and currency
 * are both text, so a total must be parsed before any arithmetic. A total only has meaning when
 * read with its currency. masterOrderId identifies the order, and nothing here generates it.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 *升舱订单主记录表
 */
@Table(name = "PassengerUpgradeMasterOrder")
public class PassengerUpgradeMasterOrder extends ActiveRecordBase<PassengerUpgradeMasterOrder> {
	/**
	 * Every field starts null, since none declares a default; callers fill each column before
	 * saving.
	 */
	public PassengerUpgradeMasterOrder(Context context) {
		super(context);
	}

	/**
	 * 升舱流水ID
	 */
	@Column
	public String masterOrderId;
	
	//航班日期
	@Column
	public String fltDate;
	
	//航班号
	@Column
	public String fltNumber;
	
	//起飞机场
	@Column
	public String depAirpot;
	
	//到达机场
	@Column
	public String arrAirport;
	
	//操作员工号
	@Column
	public String operator;
	
	//操作日期时间
	@Column
	public String operDatetime;
	
	//订单类型
	@Column
	public String orderType;
	
	//购买时详情代码
	@Column
	public String upgradeType;
	
	//购买渠道及支付方式代码
	@Column
	public String paymentType;
	
	//付款人名字
	@Column
	public String paymentName;
	
	//所有升舱费用合计
	@Column
	public String masterOrderSumprice;
	
	//币种
	@Column
	public String currency;
	
	//是否开具票据
	@Column
	public String invoiceType;
	
	//开据抬头
	@Column
	public String invoiceRise;
	
	//开据内容
	@Column
	public String invoiceContent;
	
	//票据邮寄地址
	@Column
	public String invoiceMailAddress;
	
	//票据邮寄日期
	@Column
	public String invoiceMailAddressDate;
	
	//付款人联系方式
	@Column
	public String paymentTelNumber;
	
	//付款人手机号码国际冠码
	@Column
	public String paymentTelCode;
	
	//付款人证件类型
	@Column
	public String paymentCertType;
	
	//订单备注
	@Column
	public String orderRemark;
	
	//付款人VIP卡号
	@Column
	public String paymentVipNumber;
	
	//付款人证件号
	@Column
	public String paymentCertNumber;
	
	//付款人签字url
	@Column
	public String paymentSignatureUrl;
	
	/** 
	 * 订单产生时间
	 */
	@Column
	public String orderTime;
	
	//是否账变
	@Column
	public String modifyFlag;
	
	// 升舱时间
	@Column
	public String upgradeOperDatetime;
	
	// 升舱员工号
	@Column
	public String upgradeOperator;
	
	// 票号
	@Column
	public String tktNo;
}
