/*
 * ActiveAndroid record stored in the SCCServiceOrder table; all nine fields are String columns
 * named after their fields, so a field that is never assigned is saved as null.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SCCServiceOrder" )
public class SCCServiceOrder extends ActiveRecordBase<SCCServiceOrder> {
	
    @Column
	public String sccid;
    @Column
    public String uid;
    @Column
    public String ticketNo;
    @Column
    public String orderName;
    @Column
    public String type;
    @Column
    public String orderDescription;
    @Column
    public String enName;
    @Column
    public String cnName;
    @Column
    public String certificateIdNum;
    
    /**
     * Fields start null; the constructor only passes the Context to ActiveRecordBase.
     */
    public SCCServiceOrder(Context context) {
		super(context);
	}
}
