// Stand-in for Google Maps v1's Overlay (the map service is not rebuilt here): something drawn
// over a MapView that may take taps; by default it draws nothing and takes none.
package com.google.android.maps;

import android.graphics.Canvas;

public class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
