package com.zaldara.cs.cmcomponents;

import com.zaldara.cs.domain.PassengerEvent;

import java.util.ArrayList;

/**
 * 乘客事件选择回调
 */
public interface PassengerEventSelectionComplete {
	
	/**
	 * 操作完成
	 */
	public void doSomething(ArrayList<PassengerEvent> datas);
}
