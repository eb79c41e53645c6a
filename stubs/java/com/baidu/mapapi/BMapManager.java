// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had: its engine is Android's own
// LocationManager, which needs no key. Only the members the app calls.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		locationManager.removeAll();
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
