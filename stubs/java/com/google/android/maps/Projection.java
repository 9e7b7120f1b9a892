// Stand-in for Google Maps v1's Projection (the map service is not rebuilt here): Web Mercator
// between GeoPoints and the MapView's pixels, around its centre at its zoom (256-pixel tiles).
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	private double size() {
		return 256.0 * (1 << map.zoom);
	}

	private double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 / 360 + 0.5) * size();
	}

	private double worldY(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * size();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		out.x = (int) Math.round(worldX(in) - worldX(map.center) + map.getWidth() / 2);
		out.y = (int) Math.round(worldY(in) - worldY(map.center) + map.getHeight() / 2);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double wx = worldX(map.center) + x - map.getWidth() / 2;
		double wy = worldY(map.center) + y - map.getHeight() / 2;
		double lon = (wx / size() - 0.5) * 360;
		double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - wy / size()) * 2 * Math.PI))) - 90;
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
