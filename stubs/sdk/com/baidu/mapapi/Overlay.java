// Stand-in for the Baidu map SDK's Overlay: a layer a MapView draws over the map and offers taps to.
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** True when the layer took the tap at this point. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
