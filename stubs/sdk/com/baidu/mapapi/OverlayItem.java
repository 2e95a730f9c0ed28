// Stand-in for the Baidu map SDK's OverlayItem: one marked point of an ItemizedOverlay (its title and snippet are not shown).
package com.baidu.mapapi;

public class OverlayItem {
	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
