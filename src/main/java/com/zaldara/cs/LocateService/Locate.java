package com.zaldara.cs.LocateService;

/**
 * 定位信息: one row of the LocateInfo table that DataTransformer.updateLocate builds.
 */
public class Locate {
	private String latitude;
	private String longitude;
	private String networkType;
	private String placename;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getPlacename() {
		return placename;
	}

	public void setPlacename(String placename) {
		this.placename = placename;
	}
}
