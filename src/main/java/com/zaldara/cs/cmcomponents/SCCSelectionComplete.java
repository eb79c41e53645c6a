package com.zaldara.cs.cmcomponents;

import com.zaldara.cs.domain.SCCServiceOrderItem;

/**
 * 特服选择回调
 */
public interface SCCSelectionComplete {

	/**
	 * 操作完成
	 * 
	 * @param data
	 */
	public void doSomething(SCCServiceOrderItem data);
}
