/*
 * Checks the map screen that points to the Kaaba: centring on the known location, the arrow's
 * direction read from its bitmap pixels, the mosque pins found by a Places search, and the
 * fallback to Istanbul when no location comes. Before each test GPS is enabled and the network is
 * connected. Touches are sent as raw MotionEvents through surukle, and idling the main looper lets
 * delayed work, such as the arrow update and the wait for a location, run.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HaritaActivityTest extends SunucuTabani {

	private LocationManager konumlar;

	@Before
	public void gps() {
		konumlar = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Enabled but with no fix, unless a test sets one.
		shadowOf(konumlar).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Ekran.ag(true);
	}

	private static GeoPoint merkez(MapView harita) {
		// The centre pixel turned back into a GeoPoint, in millionths of a degree.
		return harita.getProjection().fromPixels(harita.getWidth() / 2, harita.getHeight() / 2);
	}

	/** A finger put down on the map at (x, y), moved to (x2, y2) and lifted; in place, a tap. */
	private static void surukle(MapView harita, int x, int y, int x2, int y2) {
		long t = SystemClock.uptimeMillis();
		// All three events share down time t; the move is at +50 ms and the lift at +100 ms, and
		// equal start and end points make a tap.
		harita.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		harita.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		harita.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Taps the pin at the Kaaba, once the mosques have come: the name it shows. */
	private static String camiAdi(final MapView harita) throws Exception {
		// The Kaaba's point (21.4225, 39.8262) converted to screen pixels.
		final Point pin = harita.getProjection().toPixels(new GeoPoint(21422500, 39826200), null);
		Ekran.bekle(new Callable<Boolean>() {
			public Boolean call() {
				// The tap lands 10 px above the anchor pixel and is repeated on each poll until an
				// alert dialog appears, since the pins arrive later.
				surukle(harita, pin.x, pin.y - 10, pin.x, pin.y - 10);
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** 140 m west of the Kaaba. */
	private static Location mekke(String saglayici) {
		Location l = new Location(saglayici);
		l.setLatitude(21.4225);
		// Same latitude as the Kaaba, so the bearing from here is due east, 90°.
		l.setLongitude(39.8248);
		return l;
	}

	/** The arrow's colour at 30 px from its middle towards the bearing. */
	private static int okRengi(HaritaActivity a, double yon) {
		Bitmap ok = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgok)).getDrawable()).getBitmap();
		// x grows with the sine and y shrinks with the cosine, so 0° is up and 90° is right: at 90
		// the sample is 30 px right of the centre.
		return ok.getPixel(ok.getWidth() / 2 + (int) Math.round(30 * Math.sin(Math.toRadians(yon))),
				ok.getHeight() / 2 - (int) Math.round(30 * Math.cos(Math.toRadians(yon))));
	}

	@Test
	public void konumdaOkKabeyiCamilerYakiniGosterir() throws Exception {
		shadowOf(konumlar).setLastKnownLocation(LocationManager.GPS_PROVIDER, mekke(LocationManager.GPS_PROVIDER));
		HaritaActivity a = Robolectric.buildActivity(HaritaActivity.class).setup().get();
		MapView harita = (MapView) a.findViewById(R.id.mapView);
		// Allowed difference is 20 millionths of a degree.
		assertEquals(21422500, merkez(harita).getLatitudeE6(), 20);
		assertEquals(39824800, merkez(harita).getLongitudeE6(), 20);

		// the arrow's head (green) points east, its tail (grey) west
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0xFF1E8449, okRengi(a, 90));
		assertEquals(0xFF7F8C8D, okRengi(a, 270));

		// the mosque pin, from the Places search, shows its name when tapped
		assertEquals("Mescid-i Haram", camiAdi(harita));

		// the map dragged past the Kaaba: the arrow turns west
		surukle(harita, harita.getWidth() - 20, 100, 20, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0xFF1E8449, okRengi(a, 270));
	}

	@Test
	public void konumYoksaBekleyipIstanbuluGosterir() {
		HaritaActivity a = Robolectric.buildActivity(HaritaActivity.class).setup().get();
		assertEquals(a.getString(R.string.konumbekliyor), ShadowToast.getTextOfLatestToast());
		MapView harita = (MapView) a.findViewById(R.id.mapView);
		// Zoom 8 is not set yet; after 6 s of looper time the fallback sets it and centres on
		// 41.00527, 28.97696.
		assertNotEquals(8, harita.getZoomLevel());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(8, harita.getZoomLevel());
		assertEquals(41005270, merkez(harita).getLatitudeE6(), 20);
		assertEquals(28976960, merkez(harita).getLongitudeE6(), 20);
	}

	@Test
	public void konumSonradanGelirseCamileriGosterir() throws Exception {
		HaritaActivity a = Robolectric.buildActivity(HaritaActivity.class).setup().get();
		// The fix comes from the network provider only after the screen has started.
		shadowOf(konumlar).simulateLocation(mekke(LocationManager.NETWORK_PROVIDER));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("Mescid-i Haram", camiAdi((MapView) a.findViewById(R.id.mapView)));
	}
}
