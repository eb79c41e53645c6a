// Stand-in for the Baidu map SDK (com.baidu.mapapi): hands location requests on to Android's
// LocationManager (best enabled provider, fixes delivered on the main looper).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private final LocationManager manager;
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		String provider = manager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			return;
		}
		android.location.LocationListener relay = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		listeners.put(listener, relay);
		manager.requestLocationUpdates(provider, 0, 0, relay, Looper.getMainLooper());
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener relay = listeners.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	void removeAll() {
		for (android.location.LocationListener relay : listeners.values()) {
			manager.removeUpdates(relay);
		}
		listeners.clear();
	}
}
