/*
 * Returns true when there is no active network or it is not connected or not available, and false
 * otherwise.
 */
package com.zaldara.cs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	/**
	 * 判断是否联网
	 * @param context
	 * @return
	 */
	public static Boolean isNetUnavailable(Context context) {
		// Starts false, so only the three failure cases below set it.
		Boolean netFlag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isConnected()
				|| !activeNetInfo.isAvailable()) {
			netFlag = true;
		}
		return netFlag;
	}

}
