/*
 * Callback through which a chosen seat number is passed as a string.
 */
package com.zaldara.cs.upgrade;

/**
 * 选择座位
 * 
 *
 */
public interface OnSelectSeatListener {
	void SelectSeat(String sNum);
}
