/*
 * Declares a single callback taking an action string and a parameter string.
 */
package com.zaldara.cs.losegoodsmanage;

public interface LGMCallBackInterface {
	public void doSomething(String action, String param);
}
