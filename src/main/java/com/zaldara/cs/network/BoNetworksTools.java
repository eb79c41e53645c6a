/*
 * Static helpers that ask ConnectivityManager about the device's current network.
 * isConnectInternet reports whether an active network is available and can show a toast when it is
 * not. getNetWorkType classifies the link as "wifi", the active network's extra info, "ctwap" or
 * "nonet". It stores that value in the shared static networkType and also returns it.
 */
package com.zaldara.cs.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.widget.Toast;

public class BoNetworksTools {
	/**
	 * Last value computed by getNetWorkType and shared across callers; it starts as "nonet" and
	 * only that method changes it.
	 */
	public static String networkType = "nonet";
	public static boolean isConnectInternet(Context context,
			boolean isPromptMessage, String message) {
		boolean netSataus = false;

		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			netSataus = networkInfo.isAvailable();
		}

		// The toast appears only when there is no available network and the caller asked for it.
		if (!netSataus && isPromptMessage) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return netSataus;
	}

	public static String getNetWorkType(final Context context) {
		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (isWifiConnected(context) == true) {
			networkType = "wifi";
		} else {
			NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				// The active network's extra info is used as the type, and it is replaced by
				// "ctwap" when the default proxy host equals the fixed address tested below.
				networkType = networkInfo.getExtraInfo();
				String proxyHost = Proxy.getDefaultHost();
				if (proxyHost != null && proxyHost.equals("10.0.0.200")) {
					networkType = "ctwap";
				}
			} else {
				networkType = "nonet";
			}
		}

		return networkType;
	}

	public static boolean isWifiConnected(Context mContext) {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo(TYPE_WIFI) may return null, which counts as not connected.
		return mWifi != null && mWifi.isConnected();
	}
}
