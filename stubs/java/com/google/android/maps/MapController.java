// Stand-in for Google Maps v1's MapController (the map service is not rebuilt here): moves and
// zooms its MapView at once, without animation.
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public int setZoom(int zoom) {
		map.zoom = Math.max(1, Math.min(zoom, map.getMaxZoomLevel()));
		map.invalidate();
		return map.zoom;
	}

	public void animateTo(GeoPoint point) {
		map.center = point;
		map.invalidate();
	}
}
