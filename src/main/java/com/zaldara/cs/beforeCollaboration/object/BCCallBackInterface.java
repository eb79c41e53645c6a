package com.zaldara.cs.beforeCollaboration.object;

import com.zaldara.cs.domain.BCCabinCrew;

/**
 * 拖拽移动客舱乘务员到相应位置
 * 
 * 
 */
public interface BCCallBackInterface {

	/**
	 * 拖动完成
	 */
	public void dragDropComplete(BCCabinCrew cabinCrew);

	/**
	 * 拖动未完成
	 */
	public void dragDropUnfinished();

}
