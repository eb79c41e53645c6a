/*
 * Stores an airport code paired with its Chinese name in the LostPropertySegmentInfo table, the
 * same two values LoseGoodsManager keeps as airPorts and airPortsCN.
 */
package com.zaldara.cs.domain;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 航段信息（获取地名）
 */
@Table(name = "LostPropertySegmentInfo")
public class LostPropertySegmentInfo extends ActiveRecordBase<GalleryUser> {

	public LostPropertySegmentInfo(Context context) {
		super(context);
	}
	
	/**
	 * 机场字码
	 */
	@Column
	public String airPorts;
	/**
	 * 机场中文名
	 */
	@Column
	public String airPortsCN;

}
