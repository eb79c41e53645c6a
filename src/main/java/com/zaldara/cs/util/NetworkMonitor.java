/*
 * Registers and unregisters the shared NetCheckReceiver for connectivity broadcasts, and offers
 * the same unavailable-network check as NetWorkUtil.
 */
package com.zaldara.cs.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听工具
 */
public class NetworkMonitor {

      public static void startMonitor(Context context) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // getNetCheckReceiver returns the same instance each time, which lets stopMonitor
            // unregister the receiver registered here.
            context.registerReceiver(NetCheckReceiver.getNetCheckReceiver(context), intentFilter);
      }

      public static void stopMonitor(Context context) {
            try {
                  // Unregistering a receiver that is not registered throws
                  // IllegalArgumentException, so calling this twice or before startMonitor only
                  // logs.
                  context.unregisterReceiver(NetCheckReceiver.getNetCheckReceiver(context));
            }
            catch(IllegalArgumentException e) {
                  LogUtil.e("receiver unregister error", "The receiver is not registered!");
            }
      }
	
	/**
	 * 判断是否连网
	 * 
	 * @param context
	 * @return
	 */
	public static Boolean isNetUnavailable(Context context) {
		// Starts false and turns true only when the network is missing, not connected or not
		// available.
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
