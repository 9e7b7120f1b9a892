/*
 * Walks the setup wizard from the language choice and the method choice into GPSSehirSecActivity.
 * There it searches for cities by name and by location, and then checks the stored city and
 * coordinates. A name search held back by YavasAg answers after the location's city is already
 * listed; the city stored afterwards is still Köln. Last, the main screen must show PrayTime's
 * times computed for that city with the chosen method.
 */
package com.draverio.ezanvakti.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.ezanvakti.Ekran;
import com.draverio.ezanvakti.PrayTime;
import com.draverio.ezanvakti.YavasAg;
import com.draverio.ezanvakti.util.Sehir;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class GPSSehirSecActivityTest extends SunucuTabani {

	/** Waits until the result list shows a city, then returns the first one's long name. */
	private static String ilkSonuc(final ListView lv) throws Exception {
		// Ekran.bekle polls until the adapter exists and its first item is a Sehir.
		Ekran.bekle(() -> lv.getAdapter() != null && lv.getCount() > 0 && lv.getItemAtPosition(0) instanceof Sehir);
		return ((Sehir) lv.getItemAtPosition(0)).getUzunAdi();
	}

	@Test
	public void isimVeKonumlaBulunanSehrinVakitleriHesaplanir() throws Exception {
		Ekran.ag(true);
		Activity dil = Robolectric.buildActivity(DilSecActivity.class).setup().get();
		dil.findViewById(R.id.udil3).performClick();
		// Selecting position 1 on both spinners chooses method 1, with Hanafi asr as set below.
		Activity yontem = Ekran.sonraki(dil);
		((Spinner) yontem.findViewById(R.id.spinner1)).setSelection(1);
		((Spinner) yontem.findViewById(R.id.spinner2)).setSelection(1);
		yontem.findViewById(R.id.button1).performClick();
		Activity gps = Ekran.sonraki(yontem);

		ListView lv = (ListView) gps.findViewById(R.id.listView1);
		LocationManager lm = (LocationManager) gps.getSystemService(Context.LOCATION_SERVICE);
		// back to the name before a fix: no location is waited for
		gps.findViewById(R.id.linearLayout2).performClick();
		gps.findViewById(R.id.linearLayout1).performClick();
		// Going back to the name search before any location reading arrives must leave no location
		// listener registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		((EditText) gps.findViewById(R.id.editText1)).setText("Berl");
		assertEquals("Berlin, ALMANYA", ilkSonuc(lv));
		// a search that answers only after the location's city is shown
		final YavasAg ag = YavasAg.kur("query=Berli");
		((EditText) gps.findViewById(R.id.editText1)).setText("Berli");
		// Waits until YavasAg holds the request matching query=Berli.
		Ekran.bekle(() -> ag.bekleyen != null);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.findViewById(R.id.linearLayout2).performClick();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(50.94);
		l.setLongitude(6.96);
		shadowOf(lm).simulateLocation(l);
		// The reading at 50.94, 6.96 lists Köln first.
		assertEquals("Köln, ALMANYA", ilkSonuc(lv));
		ag.birak();
		// After release, 100 ms of idling lets the late answer arrive before the first item is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		lv.performItemClick(null, 0, 0);

		SharedPreferences ulke = gps.getSharedPreferences("ULKE", 0);
		// The stored coordinates are the city's, 50.9375 and 6.9603, not the reading's.
		assertEquals("50.9375", ulke.getString("glat", ""));
		assertEquals("6.9603", ulke.getString("glon", ""));
		assertEquals("Köln, ALMANYA", ulke.getString("ulke", ""));
		assertEquals("Köln", ulke.getString("sehir", ""));
		// Choosing a city by GPS sets isdiyanet to false.
		assertFalse(gps.getSharedPreferences("AYARLAR", 0).getBoolean("isdiyanet", true));

		// method 1 (NORTH AMERICA) is PrayTime's 2, Hanafi, with the default offsets
		PrayTime pt = new PrayTime();
		pt.setTimeFormat(pt.Time24);
		pt.setCalcMethod(2);
		pt.setAsrJuristic(pt.Hanafi);
		pt.setAdjustHighLats(pt.AngleBased);
		pt.tune(new int[] { -1, -7, 7, 5, 9, 9, 1 });
		Calendar c = Calendar.getInstance();
		// The offset is the default zone's offset at this moment, in hours.
		final ArrayList<String> vakitler = pt.getPrayerTimes(c, 50.9375f, 6.9603f,
				TimeZone.getDefault().getOffset(c.getTimeInMillis()) / 3600000.0);
		final Activity ana = Ekran.sonraki(gps);
		// Waits for öğle to match, then checks all six. i<4 ? i : i+1 skips PrayTime's index 4, so
		// akşam reads index 5 and yatsı index 6.
		Ekran.bekle(() -> vakitler.get(2).equals(((TextView) ana.findViewById(R.id.OgleT)).getText().toString()));
		// PrayTime's 4 (sunset) is not shown
		int[] idler = { R.id.ImsakT, R.id.GunesT, R.id.OgleT, R.id.IkindiT, R.id.AksamT, R.id.YatsiT };
		for (int i = 0; i < idler.length; i++)
			assertEquals(vakitler.get(i < 4 ? i : i + 1), ((TextView) ana.findViewById(idler[i])).getText().toString());
	}
}
