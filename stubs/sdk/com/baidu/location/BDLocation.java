// Stand-in for the Baidu location SDK's BDLocation: one position fix with its address and city.
package com.baidu.location;

public class BDLocation {
	/** The kind of fix: 161 is a fix from the network. */
	static final int NETWORK_FIX = 161;

	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String city;
	private final int locType;

	BDLocation(double latitude, double longitude, String addrStr, String city, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.city = city;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		return locType;
	}
}
