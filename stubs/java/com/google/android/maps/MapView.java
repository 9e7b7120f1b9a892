// Stand-in for Google Maps v1's MapView (the map service is not rebuilt here): draws no tiles,
// only a plain background, its overlays and, when asked, +/- zoom buttons; a drag pans the
// centre and a tap goes to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satellite;
	private boolean zoomControls;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY, lastX, lastY;
	private boolean dragged;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public void setTraffic(boolean on) {
		// no traffic is drawn
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		invalidate();
	}

	public int getMaxZoomLevel() {
		return 21;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	private int button() {
		return (int) (48 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(235, 230, 215));
		// Each overlay gets only the pass with shadow false here; the library's MapView first
		// calls draw with shadow true and then with false.
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this, false);
		if (zoomControls) {
			int b = button();
			paint.setTextSize(b * 0.6f);
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < 2; i++) {
				int left = getWidth() - b * (2 - i);
				paint.setColor(Color.WHITE);
				canvas.drawRect(left + 2, getHeight() - b, left + b - 2, getHeight() - 4, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(i == 0 ? "-" : "+", left + b / 2, getHeight() - b * 0.3f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) + Math.abs(ev.getY() - downY) > button() / 4)
				dragged = true;
			if (dragged) {
				center = projection.fromPixels((int) (getWidth() / 2 - ev.getX() + lastX), (int) (getHeight() / 2 - ev.getY() + lastY));
				lastX = ev.getX();
				lastY = ev.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged)
				tap((int) ev.getX(), (int) ev.getY());
			break;
		}
		return true;
	}

	private void tap(int x, int y) {
		int b = button();
		if (zoomControls && y > getHeight() - b && x > getWidth() - 2 * b) {
			controller.setZoom(zoom + (x > getWidth() - b ? 1 : -1));
			return;
		}
		GeoPoint p = projection.fromPixels(x, y);
		for (int i = overlays.size() - 1; i >= 0; i--)
			if (overlays.get(i).onTap(p, this))
				return;
	}
}
