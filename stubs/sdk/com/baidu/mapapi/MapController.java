// Stand-in for the Baidu map SDK's MapController: moves the centre of its MapView and sets its zoom level.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int level) {
		mapView.setZoomLevel(level);
	}

	/** Centres the map on the point (at once: there is no animation here). */
	public void animateTo(GeoPoint point) {
		mapView.setCentre(point);
	}

	public boolean zoomIn() {
		return mapView.setZoomLevel(mapView.getZoom() + 1);
	}

	public boolean zoomOut() {
		return mapView.setZoomLevel(mapView.getZoom() - 1);
	}

	/** Picks the closest zoom at which a box of these spans (microdegrees) around the centre fits the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int[] size = mapView.viewSize();
		double northSouth = Math.abs(latSpanE6) / 1E6 * MapView.METRES_PER_DEGREE;
		double eastWest = Math.abs(lonSpanE6) / 1E6 * MapView.METRES_PER_DEGREE * mapView.cosLat();
		int level = MapView.MAX_ZOOM;
		while (level > MapView.MIN_ZOOM
				&& (northSouth / mapView.metresPerPixel(level) > size[1] || eastWest / mapView.metresPerPixel(level) > size[0])) {
			level--;
		}
		mapView.setZoomLevel(level);
	}
}
