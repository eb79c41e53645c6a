/*
 * Stores one row per record in the PassengerUpgradeSonOrder table through ActiveAndroid. Every
 * field is a String column named after its field, so prices, states and flags are saved and read
 * back as text. A record points to its master order through masterOrderId and carries modifyFlag
 * and uploadFlag beside the seat and certificate values.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PassengerUpgradeSonOrder" )
public class PassengerUpgradeSonOrder extends ActiveRecordBase<PassengerUpgradeSonOrder> {
    
    
    @Column
    public String upgradeId;
    @Column
    public String masterOrderId;
    @Column
    public String sonOrderNum;
    @Column
    public String sonOrderPrice;
    @Column
    public String sonOrderState;
    @Column
    public String psgName;
    @Column
    public String tktNo;
    @Column
    public String payType;
    @Column
    public String preferentialType;
    @Column
    public String vipNumber;
    @Column
    public String certType;
    @Column
    public String certNumber;
    @Column
    public String originalSeatNumber;
    @Column
    public String originalSeat;
    @Column
    public String upSeatNumber;
    @Column
    public String upSeat;
    @Column
    public String operator;
    @Column
    public String cancelReason;
    @Column
    public String operDatetime;
    @Column
    public String remark;
    @Column
    public String modifyFlag;
    @Column
    public String uploadFlag;
    
    /**
     * The constructor only hands the Context to ActiveRecordBase and sets no field, so every
     * column starts null until it is assigned.
     */
    public PassengerUpgradeSonOrder(Context context) {
		super(context);
	}
}
