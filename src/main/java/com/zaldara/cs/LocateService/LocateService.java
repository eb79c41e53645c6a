package com.zaldara.cs.LocateService;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.network.DownloadTask;
import com.zaldara.cs.util.DataTransformer;
import com.zaldara.cs.util.LogUtil;

import java.util.List;

/**
 * 采集地理位置信息: takes one fix through the Baidu location SDK, adds the network type and the place
 * name, and uploads it as table LocateInfo (DataTransformer.updateLocate) with the UPLOAD command.
 */
public class LocateService {
	private Activity activity;

	public LocateService(Activity activity) {
		this.activity = activity;
	}

	public void startLocate() {
		final BMapManager bMapManager = new BMapManager(activity);
		bMapManager.init("YOUR_BAIDU_MAP_KEY", null);
		bMapManager.start();
		final MKLocationManager locationManager = bMapManager.getLocationManager();
		locationManager.requestLocationUpdates(new LocationListener() {

			@Override
			public void onLocationChanged(final Location location) {
				// 定位一次即停止
				locationManager.removeUpdates(this);
				bMapManager.stop();
				new Thread() {
					public void run() {
						upload(location);
					}
				}.start();
			}
		});
	}

	private void upload(Location location) {
		Locate locate = new Locate();
		locate.setLatitude(String.valueOf(location.getLatitude()));
		locate.setLongitude(String.valueOf(location.getLongitude()));
		locate.setNetworkType(BoNetworksTools.getNetWorkType(activity));
		try {
			List<Address> addresses = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				locate.setPlacename(addresses.get(0).getAddressLine(0));
			}
			new DownloadTask().execute("UPLOAD", DataTransformer.updateLocate(locate));
		} catch (Exception e) {
			LogUtil.e("LocateService", "upload locate fail", e);
		}
	}
}
