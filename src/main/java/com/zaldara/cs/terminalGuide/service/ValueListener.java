/*
 * Callback that passes a numeric or text value together with a member name.
 */
package com.zaldara.cs.terminalGuide.service;

public interface ValueListener {
	// 接口方法
	void passValue(int value , String membername);
	void passValue(String value , String membername);
	
}
