/*
 * Checks which tesbihat page is shown. vakitler stores a city and a day's times around now so that
 * öğle is the last time that has passed; the activity must open the öğle page with its button
 * marked, each button must load its own asset page and mark only itself, and after a restart the
 * page follows the time again, not the last button pressed.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
public class TesbihatActivityTest {

	/**
	 * BUTONLAR and SAYFALAR line up by index: button i loads page i.
	 */
	private static final int[] BUTONLAR = { R.id.btnSabah, R.id.btnOgle, R.id.btnIkindi, R.id.btnAksam, R.id.btnYatsi };
	private static final String[] SAYFALAR = { "sabah", "ogle", "ikindi", "aksam", "yatsi" };

	/** A chosen city and its stored times around now: öğle an hour ago, ikindi in an hour. */
	private static void vakitler() {
		SimpleDateFormat gun = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat an = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long simdi = new Date().getTime();
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("VAKITLER", 0).edit();
		e.putString("guncelleme", an.format(new Date(simdi)));
		String[] adlar = { "IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI", "IMSAK", "GUNES" };
		// Hour offsets from now, e.g. OGLE at -1 and IKINDI at +1; i / 6 is 0 for the first six
		// keys and 1 for the last two, so i = 6 puts IMSAK under tomorrow's date at now + 18
		// hours.
		int[] saat = { -6, -5, -1, 1, 3, 4, 18, 19 };
		for (int i = 0; i < 8; i++)
			e.putString(gun.format(new Date(simdi + (i / 6) * 86400000L)) + "-" + adlar[i], an.format(new Date(simdi + saat[i] * 3600000L)));
		e.commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("ULKE", 0).edit().putString("sehir", "ANKARA").commit();
	}

	private static String sayfa(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** The buttons shown as chosen. */
	private static ArrayList<Integer> secili(Activity a) {
		ArrayList<Integer> s = new ArrayList<Integer>();
		for (int id : BUTONLAR)
			if (shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.pasifbutona)
				s.add(id);
		return s;
	}

	@Test
	public void gecenVaktinTesbihatiSeciliGelirButonlarSayfaDegistirir() throws Exception {
		vakitler();
		ActivityController<TesbihatActivity> c = Robolectric.buildActivity(TesbihatActivity.class).setup();
		Activity a = c.get();
		assertEquals("file:///android_asset/kitaplar/tesbihatogle.htm", sayfa(a));
		assertEquals(Arrays.asList(R.id.btnOgle), secili(a));

		for (int i = 0; i < 5; i++) {
			a.findViewById(BUTONLAR[i]).performClick();
			assertEquals("file:///android_asset/kitaplar/tesbihat" + SAYFALAR[i] + ".htm", sayfa(a));
			// Opening the asset proves the page the view loaded exists.
			a.getAssets().open("kitaplar/tesbihat" + SAYFALAR[i] + ".htm").close();
			assertEquals(Arrays.asList(BUTONLAR[i]), secili(a));
		}

		// A full restart cycle; the page must return to öğle, not stay on the last button, Yatsı.
		c.pause().stop().restart().start().resume();
		assertEquals("file:///android_asset/kitaplar/tesbihatogle.htm", sayfa(a));
		assertEquals(Arrays.asList(R.id.btnOgle), secili(a));
	}
}
