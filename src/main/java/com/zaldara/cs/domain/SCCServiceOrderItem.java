/*
 * ActiveAndroid record for the SCCServiceOrderItem table, tied to its order through the orderId
 * text column.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SCCServiceOrderItem" )
public class SCCServiceOrderItem extends ActiveRecordBase<SCCServiceOrderItem> {
	
	
    @Column
	public String sccItemId;
    @Column
    public String orderId;
    @Column
    public String remark;
    public String orderName;
    @Column
    public String servicePoint;
    @Column
    public String status;
    @Column
    public String content;
    @Column
    public String modifyFlag;
    @Column
    public String opId;
    
    public SCCServiceOrderItem(Context context) {
		super(context);
	}
    
}
