/*
 * Keeps a list of map items and draws one shared marker drawable for each; draw and onTap both get
 * the marker's screen box from the same helper, so the tappable area is exactly what is drawn.
 */
package com.draverio.ezanvakti.util;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The mosque markers: draws the marker at each item's point (its bottom centre on the point); a tap
 * on a marker shows the item's name and address.
 */
public class HelloItemizedOverlay extends Overlay {
	private Drawable isaret;
	private MapView harita;
	private ArrayList<OverlayItem> ogeler = new ArrayList<OverlayItem>();

	public HelloItemizedOverlay(Drawable isaret, MapView harita) {
		this.isaret = isaret;
		this.harita = harita;
	}

	public void addOverlay(OverlayItem oge) {
		ogeler.add(oge);
	}

	/**
	 * Width is split so odd widths stay exact: for a 25-pixel marker the box runs from p.x-12 to
	 * p.x+13, and from one marker height above the point down to it.
	 */
	private Rect sinir(OverlayItem oge, MapView mapView) {
		Point p = mapView.getProjection().toPixels(oge.getPoint(), null);
		int en = isaret.getIntrinsicWidth();
		return new Rect(p.x - en / 2, p.y - isaret.getIntrinsicHeight(), p.x + en - en / 2, p.y);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing, so each marker is drawn once per frame.
		if (shadow)
			return;
		for (OverlayItem oge : ogeler) {
			isaret.setBounds(sinir(oge, mapView));
			isaret.draw(canvas);
		}
	}

	@Override
	public boolean onTap(GeoPoint nokta, MapView mapView) {
		Point p = mapView.getProjection().toPixels(nokta, null);
		// Walks from the last item back, since later items are drawn on top; the topmost marker
		// under the tap gets the dialog.
		for (int i = ogeler.size() - 1; i >= 0; i--) {
			OverlayItem oge = ogeler.get(i);
			if (sinir(oge, mapView).contains(p.x, p.y)) {
				new AlertDialog.Builder(harita.getContext()).setTitle(oge.getTitle()).setMessage(oge.getSnippet())
						.setPositiveButton(android.R.string.ok, null).show();
				return true;
			}
		}
		// false lets the map or other overlays handle a tap that hit no marker.
		return false;
	}
}
