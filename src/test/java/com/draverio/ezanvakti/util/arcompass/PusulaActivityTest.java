/*
 * Runs PusulaActivity under Robolectric with registered sensors, a shadowed back camera and GPS.
 * It checks that a location is saved and turned into a qibla bearing for two cities. It also
 * checks that holding the device upright shows the camera preview with an AR overlay, while
 * holding it flat removes the camera and shows the dial. tut turns a pose into matching
 * accelerometer and magnetometer readings. Kamera keeps the last opened camera so tests can query
 * it.
 */
package com.draverio.ezanvakti.util.arcompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.ezanvakti.HaritaActivity;
import com.draverio.ezanvakti.util.CompassView;
import com.turkuazsoftware.ezanalarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode makes OverlayView's drawing produce real pixels, which the first test reads
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PusulaActivityTest.Kamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PusulaActivityTest {

	/** The device's camera: Robolectric's, with the view angles a device always reports. */
	@Implements(Camera.class)
	public static class Kamera extends ShadowCamera {
		/**
		 * The camera from the latest open, replaced on each open; it is static so the tests can
		 * reach it.
		 */
		static Camera son;

		@Implementation
		protected static Camera open(int id) {
			son = ShadowCamera.open(id);
			return son;
		}

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters p = super.getParameters();
			p.set("horizontal-view-angle", "60");
			p.set("vertical-view-angle", "47");
			return p;
		}
	}

	private SensorManager sensorler;
	private Sensor ivme, manyetik;
	private LocationManager konumlar;

	@Before
	public void cihaz() {
		// Both sensors must be registered before the activity starts, since the activity looks
		// them up. The back camera's orientation of 90 is what the preview's display orientation
		// is expected to be.
		Context c = RuntimeEnvironment.getApplication();
		sensorler = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
		ivme = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		manyetik = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensorler).addSensor(ivme);
		shadowOf(sensorler).addSensor(manyetik);
		Camera.CameraInfo bilgi = new Camera.CameraInfo();
		bilgi.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		bilgi.orientation = 90;
		ShadowCamera.addCameraInfo(0, bilgi);
		konumlar = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(konumlar).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private static Location konum(double enlem, double boylam) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(enlem);
		l.setLongitude(boylam);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/**
	 * Holds the device with the camera towards the azimuth (magnetic) at the pitch (0 upright, -90
	 * face up): the sensors' readings of gravity and of a field pointing north and down.
	 */
	private void tut(double azimut, double egim) {
		// Worked example: azimuth 0 and pitch 0 give gravity (0, 9.81, 0) and field (0, -40, -22),
		// which is upright with north along -z. Pitch -90 gives gravity (0, 0, 9.81) and field (0,
		// 22, -40), which is face up with north along +y.
		double s = Math.sin(Math.toRadians(azimut)), c = Math.cos(Math.toRadians(azimut));
		double se = Math.sin(Math.toRadians(egim)), ce = Math.cos(Math.toRadians(egim));
		float[] yer = {0f, (float) (9.81 * ce), (float) (-9.81 * se)};
		// The field has a horizontal north part of 22 and a downward part of 40, rotated by
		// azimuth and pitch.
		float[] alan = {(float) (-22 * s), (float) (-22 * se * c - 40 * ce), (float) (40 * se - 22 * c * ce)};
		for (int i = 0; i < 60; i++) {
			shadowOf(sensorler).sendSensorEventToListeners(SensorEventBuilder.newBuilder(ivme, yer).build(), ivme);
			shadowOf(sensorler).sendSensorEventToListeners(SensorEventBuilder.newBuilder(manyetik, alan).build(), manyetik);
		}
		// Idling the main looper runs the UI work the sensor events posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Android makes the preview's surface once it is on the screen. */
	private static void yuzeyHazir(ViewGroup tutucu) {
		// The preview's SurfaceView is the first child of the holder's first child.
		SurfaceView yuzey = (SurfaceView) ((ViewGroup) tutucu.getChildAt(0)).getChildAt(0);
		for (SurfaceHolder.Callback cb : shadowOf(yuzey).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(yuzey.getHolder());
			// The holder callbacks are called directly with the view's size, because that step is
			// what starts the preview.
			cb.surfaceChanged(yuzey.getHolder(), 0, yuzey.getWidth(), yuzey.getHeight());
		}
	}

	private static float aciFarki(float a, float b) {
		// Folds a difference into the range 0 to 180. For example, a=350 and b=10 give 340, then
		// 880 % 360 = 160, then -20, so the result is 20.
		return Math.abs(((a - b) % 360 + 540) % 360 - 180);
	}

	@Test
	public void konumVeSensorlerleKibleyiGosterir() {
		PusulaActivity a = Robolectric.buildActivity(PusulaActivity.class).setup().get();
		// A GPS reading in Istanbul, stored in ULKE as the same strings.
		shadowOf(konumlar).simulateLocation(konum(41.0082, 28.9784));
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences ulke = a.getSharedPreferences("ULKE", Context.MODE_PRIVATE);
		assertEquals("41.0082", ulke.getString("lat", ""));
		assertEquals("28.9784", ulke.getString("lon", ""));
		assertEquals(View.GONE, a.findViewById(R.id.textView3).getVisibility());
		CompassView pusula = (CompassView) a.findViewById(R.id.imageView2);
		// The dial's private bearing field holds the computed qibla.
		float kible = ReflectionHelpers.getField(pusula, "bearing");

		// upright towards the qibla: the camera preview, the qibla mark in the middle
		ViewGroup tutucu = (ViewGroup) a.findViewById(R.id.cameraViewHolder);
		// Held upright towards the qibla: the camera layer is added and previewing, the overlay is
		// shown and the dial hidden. A green centre pixel means the qibla mark is in the middle.
		tut(kible, 0);
		assertTrue(tutucu.getChildAt(0) instanceof CameraPreviewLayer);
		yuzeyHazir(tutucu);
		assertTrue(shadowOf(Kamera.son).isPreviewing());
		assertEquals(90, shadowOf(Kamera.son).getDisplayOrientation());
		OverlayView ar = (OverlayView) a.findViewById(R.id.rotateView2);
		assertEquals(View.VISIBLE, ar.getVisibility());
		assertEquals(View.INVISIBLE, pusula.getVisibility());
		Bitmap resim = Bitmap.createBitmap(ar.getWidth(), ar.getHeight(), Bitmap.Config.ARGB_8888);
		ar.draw(new Canvas(resim));
		assertEquals(Color.GREEN, resim.getPixel(ar.getWidth() / 2, ar.getHeight() / 2));

		// flat, turned a quarter right of it: the dial, its needle a quarter to the left
		tut(kible + 90, -80);
		assertEquals(0, tutucu.getChildCount());
		assertTrue(shadowOf(Kamera.son).isReleased());
		assertEquals(View.VISIBLE, pusula.getVisibility());
		assertEquals(View.INVISIBLE, ar.getVisibility());
		float kuzey = ReflectionHelpers.getField(pusula, "north");
		// -north equals the heading, kible + 90. The needle, north + kible, then sits at -90, a
		// quarter turn to the left.
		assertEquals(0f, aciFarki(-kuzey, kible + 90), 0.5f);
		assertEquals(0f, aciFarki(kuzey + kible, -90), 0.5f);

		for (SensorEventListener d : shadowOf(sensorler).getListeners())
			d.onAccuracyChanged(manyetik, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		assertEquals("Cihazı elektronik eşyalardan uzak tutun", ((TextView) a.findViewById(R.id.textView2)).getText().toString());

		// The button starts HaritaActivity and finishes this activity.
		a.findViewById(R.id.button2).performClick();
		assertEquals(HaritaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** The qibla from true north (the dial's needle less the declination) from a saved location. */
	private float kible(float enlem, float boylam) {
		RuntimeEnvironment.getApplication().getSharedPreferences("ULKE", Context.MODE_PRIVATE).edit()
				.putString("lat", enlem + "").putString("lon", boylam + "").commit();
		PusulaActivity a = Robolectric.buildActivity(PusulaActivity.class).setup().get();
		float igne = ReflectionHelpers.getField(a.findViewById(R.id.imageView2), "bearing");
		// Adding the declination turns the dial's magnetic bearing into a bearing from true north.
		return igne + new GeomagneticField(enlem, boylam, 0f, System.currentTimeMillis()).getDeclination();
	}

	@Test
	public void kibleIstanbuldanGuneydoguKarachidenBati() {
		// Expected qibla: 151.6° from Istanbul and 267.7° from Karachi, each within 0.2°.
		assertEquals(0f, aciFarki(kible(41.0082f, 28.9784f), 151.6f), 0.2f);
		assertEquals(0f, aciFarki(kible(24.8607f, 67.0011f), 267.7f), 0.2f);
	}

	@Test
	public void yirmiBesDereceEgimdenDikseKameraDuzseKadran() {
		PusulaActivity a = Robolectric.buildActivity(PusulaActivity.class).setup().get();
		View ar = a.findViewById(R.id.rotateView2), kadran = a.findViewById(R.id.imageView2);
		// A pitch of 23° either side of upright keeps the AR view, and 27° from upright switches
		// to the dial, so the boundary lies between them.
		tut(40, -23);
		assertEquals(View.VISIBLE, ar.getVisibility());
		assertEquals(View.INVISIBLE, kadran.getVisibility());
		tut(80, -27);
		assertEquals(View.INVISIBLE, ar.getVisibility());
		assertEquals(View.VISIBLE, kadran.getVisibility());
		tut(120, 23);
		assertEquals(View.VISIBLE, ar.getVisibility());
	}
}
