// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient locates with.
// The stand-in's client takes its fix from settings, so these options are accepted and not kept.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	/**
	 * Every setter here drops its argument, unlike the SDK, whose client locates by these
	 * settings.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disableCache) {
	}
}
