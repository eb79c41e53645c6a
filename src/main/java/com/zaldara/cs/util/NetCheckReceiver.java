/*
 * Single shared broadcast receiver that, on each connectivity broadcast, calls
 * NetworkConnections.checkNetwork when there is no active network, or it is neither connected nor
 * connecting, or it is unavailable.
 */
package com.zaldara.cs.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldara.cs.network.NetworkConnections;

/**
 * 网络监测对象
 */
public class NetCheckReceiver extends BroadcastReceiver {

	private Context context;
	private static NetCheckReceiver netCheckReceiver;

	private NetCheckReceiver(Context context) {
		super();
		this.context = context;
	}

	public static NetCheckReceiver getNetCheckReceiver(Context context) {
		// Created lazily with the first context passed; contexts passed later are ignored.
		if (netCheckReceiver == null)
			netCheckReceiver = new NetCheckReceiver(context);
		return netCheckReceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Logs the active network, which may print null when there is none.
		LogUtil.i("NetCheckReceiver", activeNetInfo + "-->");
		if (activeNetInfo == null || !activeNetInfo.isConnectedOrConnecting()
				|| !activeNetInfo.isAvailable()) {
			NetworkConnections.checkNetwork(context, true);
		}
	}

}
