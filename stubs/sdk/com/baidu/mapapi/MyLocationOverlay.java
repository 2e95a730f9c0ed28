// Stand-in for the Baidu map SDK's MyLocationOverlay: the map layer for the device's own position and compass.
// The stand-in's map has no location source of its own, so the layer draws nothing; the app marks the position itself.
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean compassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/** True when the compass was off and is now on. */
	public boolean enableCompass() {
		boolean was = compassEnabled;
		compassEnabled = true;
		return !was;
	}
}
