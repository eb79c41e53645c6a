package com.zaldara.cs.util;

/**
 * login 或者 logout
 *
 */
public interface ShowLogout {
	/**
	 * The single callback implementers use to switch between login and logout.
	 */
	void showLogout();
}
