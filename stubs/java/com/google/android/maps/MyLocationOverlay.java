// Stand-in for Google Maps v1's MyLocationOverlay (the map service is not rebuilt here): the last
// known fix of the LocationManager (GPS, then network), drawn as a dot while enabled.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private final LocationManager manager;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Always true and requests no updates; the real overlay listens for new fixes.
	 */
	public boolean enableMyLocation() {
		enabled = true;
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	public void disableCompass() {
		// no compass is drawn
	}

	public Location getLastFix() {
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Location fix = getLastFix();
		if (!enabled || shadow || fix == null)
			return;
		Point p = mapView.getProjection().toPixels(new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6)), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, 12, paint);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 9, paint);
	}
}
