/*
 * Stores one memo row in the CabinLogMemoInfo table: the operator, the log type and item IDs with
 * their names, a description, an attachment and a remark. The type and item IDs are Strings here,
 * unlike the Integer IDs in CabinLogResult.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CabinLogMemoInfo")
public class CabinLogMemoInfo extends ActiveRecordBase<CabinLogMemoInfo> {


	@Column
	public String staffNum;//操作人

	// 事件记录类型ID 101
	@Column
	public String cabinLogTypeID;

	// 事件记录类型名称
	@Column
	public String cabinLogTypeName;

	// 事件记录项ID 102
	@Column
	public String cabinLogItemID;

	// 事件记录项名称
	@Column
	public String cabinLogItemName;

	// 事件描述
	@Column
	public String cabinLogTypeDesc;

	// 附件
	@Column
	public String attachment;

	// 备注
	@Column
	public String remark;

	public CabinLogMemoInfo(Context context) {
		super(context);
	}
}
