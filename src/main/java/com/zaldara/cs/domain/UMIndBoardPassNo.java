/*
 * ActiveAndroid record for the UMIndBoardPassNo table with one text column, boardPassNo, which is
 * null until it is assigned.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UMIndBoardPassNo" )
public class UMIndBoardPassNo extends ActiveRecordBase<UMIndBoardPassNo> {
	
    @Column
	public String boardPassNo;
    
    public UMIndBoardPassNo(Context context) {
		super(context);
	}
}
