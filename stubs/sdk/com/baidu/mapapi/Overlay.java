// Stand-in for the Baidu map SDK's Overlay: a layer a MapView draws over the map.
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
