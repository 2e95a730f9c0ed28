// Stand-in for the Baidu map SDK's Projection: turns a pixel of a MapView into the map point under it.
package com.baidu.mapapi;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		return mapView.fromPixels(x, y);
	}
}
