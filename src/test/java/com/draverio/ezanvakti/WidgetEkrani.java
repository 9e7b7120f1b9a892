package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;

/**
 * Test helpers for the home-screen widgets: the clock and place the times are computed for, a
 * launcher placing a widget and the system's broadcasts to it, and what the widget shows. The
 * widget tests extend it.
 */
public class WidgetEkrani {

	@After
	public void saatiGeriAl() {
		// A null default makes the JVM work out its zone again, undoing saatVeYer after each test.
		TimeZone.setDefault(null);
	}

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the device's time zone so that the clock now reads saat:xx, with the chosen city ANKARA
	 * (gps: the located place "Keçiören Mahallesi" instead) on the meridian of that zone, so the
	 * times PrayTime computes for it fall at their usual hours.
	 */
	static void saatVeYer(int saat, boolean gps) {
		// The offset that turns the UTC hour into saat, kept in -12..11. +36 keeps the value
		// positive before %. Example: saat 13 at 09 UTC gives (13-9+36)%24-12 = 4.
		int fark = (saat - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
		// %+03d writes the sign and two digits, e.g. GMT+04:00 or GMT-12:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", fark)));
		ctx().getSharedPreferences("AYARLAR", 0).edit().putBoolean("isdiyanet", false)
				.putInt("aktifsehir", gps ? 0 : 1).commit();
		// 15 degrees of longitude per hour puts the place on the zone's meridian: an offset of 4
		// gives boylam "60".
		String enlem = "39.95", boylam = "" + 15 * fark;
		ctx().getSharedPreferences("ULKE", 0).edit().putString("ulke", "TURKIYE").putString("sehir", "ANKARA")
				.putString("glat", enlem).putString("glon", boylam).putString("lat", enlem).putString("lon", boylam)
				.putString("navsehir", "Keçiören Mahallesi").commit();
	}

	/** Picks a colour in the colour picker the swatch opens (alpha slider shown) and confirms it. */
	static int renkSec(Activity a, int kutu, int... argb) {
		a.findViewById(kutu).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ArrayList<View> gorunumler = new ArrayList<View>();
		// The confirm button is found by its text "Tamam".
		d.getWindow().getDecorView().findViewsWithText(gorunumler, "Tamam", View.FIND_VIEWS_WITH_TEXT);
		ArrayList<SeekBar> cubuklar = new ArrayList<SeekBar>();
		cubuklar(d.getWindow().getDecorView(), cubuklar);
		// The first bar is alpha; its row must be visible, meaning the picker opened with the
		// alpha slider.
		assertEquals(View.VISIBLE, ((View) cubuklar.get(0).getParent()).getVisibility());
		// The bars are taken in view-tree order as alpha, red, green, blue, so argb needs four
		// values from 0 to 255.
		for (int i = 0; i < 4; i++)
			cubuklar.get(i).setProgress(argb[i]);
		gorunumler.get(0).performClick();
		assertFalse(d.isShowing());
		return Color.argb(argb[0], argb[1], argb[2], argb[3]);
	}

	/**
	 * Collects depth-first, so the list follows the layout order.
	 */
	private static void cubuklar(View v, ArrayList<SeekBar> liste) {
		if (v instanceof SeekBar)
			liste.add((SeekBar) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				cubuklar(((ViewGroup) v).getChildAt(i), liste);
	}

	/** Opens the provider's configure screen for the id, as the launcher does on placing it. */
	static Activity ayarla(Class<? extends Activity> ekran, int id) {
		Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return Robolectric.buildActivity(ekran, i).setup().get();
	}

	/** Save returns RESULT_OK with the widget id to the launcher. */
	static void kaydedildi(Activity a, int id) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(id, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(a.isFinishing());
	}

	/** A tap on the widget opens the main screen. */
	static Intent dokun(int id, int vid) {
		gorunum(id).findViewById(vid).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AnaSayfaActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The launcher binds a new id to the provider; the system enables the provider. */
	static int yerlestir(Class<? extends AppWidgetProvider> saglayici, int id) {
		// Binding the id in the shadow manager is what lets getViewFor return a view for it later.
		shadowOf(AppWidgetManager.getInstance(ctx())).bindAppWidgetId(id, new ComponentName(ctx(), saglayici));
		yayinla(saglayici, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		return id;
	}

	/** The host lays the widget out at the size given in dp and tells the provider. */
	static void boyutla(Class<? extends AppWidgetProvider> saglayici, int id, int en, int boy) {
		Bundle b = new Bundle();
		b.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, en);
		b.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, boy);
		AppWidgetManager.getInstance(ctx()).updateAppWidgetOptions(id, b);
		yayinla(saglayici, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, b));
	}

	/** The system asks the provider to draw the widget. */
	static void guncelle(Class<? extends AppWidgetProvider> saglayici, int id) {
		yayinla(saglayici, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
	}

	/** The system's broadcast to the provider, delivered as the system does: to a new instance. */
	static void yayinla(Class<? extends AppWidgetProvider> saglayici, Intent intent) {
		try {
			// A fresh instance for every broadcast, so nothing an earlier one stored in fields is
			// seen. Reflection errors fail the test.
			saglayici.newInstance().onReceive(ctx(), intent.setComponent(new ComponentName(ctx(), saglayici)));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Fires the provider's minute alarm (ELAPSED_REALTIME, every 60 s) and delivers its broadcast. */
	static void dakikaAlarmi(String eylem) {
		ShadowAlarmManager am = shadowOf((AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE));
		// Only the first scheduled alarm with that action is fired.
		for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms())
			if (eylem.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				assertEquals(AlarmManager.ELAPSED_REALTIME, a.type);
				assertEquals(60000, a.interval);
				am.fireAlarm(a);
				// Runs the broadcast the fired alarm queued on the main looper, so the widget is
				// redrawn before returning.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("alarm yok: " + eylem);
	}

	static View gorunum(int id) {
		return shadowOf(AppWidgetManager.getInstance(ctx())).getViewFor(id);
	}

	/** The layout the manager's RemoteViews were applied from. */
	static int yerlesim(int id) {
		return (Integer) gorunum(id).getTag(Resources.getSystem().getIdentifier("widget_frame", "id", "android"));
	}

	static TextView yazi(int id, int vid) {
		return (TextView) gorunum(id).findViewById(vid);
	}

	static Bitmap arkaPlan(int id) {
		return ((BitmapDrawable) ((ImageView) gorunum(id).findViewById(com.turkuazsoftware.ezanalarm.R.id.imageView1)).getDrawable()).getBitmap();
	}

	/** The next time and the whole minutes left to it, as the app computes them now. */
	static Vakit sonraki() {
		return new VakitHelper(ctx()).getSonrakiVakit();
	}

	/** The minutes the widget shows ("02 : 05", "02:05" or "26  dakika") are those left now (±1). */
	static void kalanDogru(String yazi) {
		// Example: "02 : 05" gives 2*60+5 = 125 minutes, and "26  dakika" gives 26.
		String[] p = yazi.replace("dakika", "").replace(" ", "").split(":");
		int dk = p.length == 2 ? Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]) : Integer.parseInt(p[0]);
		// The division drops the partial minute, so the widget may show one more; that is why
		// kalan+1 also passes.
		int kalan = (int) ((sonraki().vakitSaati.getTime() - new Date().getTime()) / 60000L);
		assertTrue(yazi + " / " + kalan, dk == kalan || dk == kalan + 1);
	}
}
