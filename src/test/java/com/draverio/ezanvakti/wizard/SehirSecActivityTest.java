/*
 * Runs the setup wizard end to end under Robolectric. A language is picked, then a country and
 * then a city from the list the city screen loads. The test then checks that the times fetched for
 * that city are stored in preferences and shown on the main screen. The two helpers read and click
 * the screen's one ListView, and Ekran.sonraki gives the activity each screen leads to. The second
 * test runs after Ekran.ag(false) and expects the internetyok toast.
 */
package com.draverio.ezanvakti.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.Ekran;
import com.draverio.ezanvakti.util.HazineHelper;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class SehirSecActivityTest extends SunucuTabani {

	/** Waits for the list the screen loads (the wait row goes), then returns its rows. */
	private static ArrayList<String> liste(Activity a) throws Exception {
		final ListView lv = (ListView) a.findViewById(R.id.listView1);
		Ekran.bekle(() -> lv.getOnItemClickListener() != null);
		ArrayList<String> satirlar = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++)
			satirlar.add((String) lv.getItemAtPosition(i));
		return satirlar;
	}

	/**
	 * Clicks the row at sira with a null view, passing the position as the row id too, so only the
	 * list's OnItemClickListener reacts.
	 */
	private static void tikla(Activity a, int sira) {
		((ListView) a.findViewById(R.id.listView1)).performItemClick(null, sira, sira);
	}

	@Test
	public void dilUlkeSehirSecilirVakitlerAnaSayfadaGorunur() throws Exception {
		// Istanbul is made the default zone so that the date key built below and the time shown by
		// the app use the same day; the finally block puts the old zone back for other tests.
		TimeZone eski = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
		try {
			Ekran.ag(true);
			Activity dil = Robolectric.buildActivity(DilSecActivity.class).setup().get();
			dil.findViewById(R.id.udil1).performClick();
			// The first language button stores 1 under "local" in AYARLAR.
			assertEquals(1, dil.getSharedPreferences("AYARLAR", 0).getInt("local", 0));
			Activity sec = Ekran.sonraki(dil);

			ArrayList<String> ulkeler = liste(sec);
			assertEquals("TURKIYE", ulkeler.get(0));
			// TURKIYE heads the list but must not also appear again further down.
			assertEquals(1, Collections.frequency(ulkeler, "TURKIYE"));
			assertTrue(ulkeler.contains("ALMANYA"));
			// Row 0 is TURKIYE, so the list switches to its cities.
			tikla(sec, 0);
			assertTrue(liste(sec).contains("ANKARA"));
			// the Turkish locale is on: "i" must still find the ASCII names
			((EditText) sec.findViewById(R.id.editText1)).setText("i");
			assertEquals("[ISTANBUL, IZMIR]", liste(sec).toString());

			// Back on the city list returns to the country list inside the same activity, with the
			// same rows in the same order.
			sec.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(ulkeler, liste(sec));
			tikla(sec, 0);
			// Waits for the city list to load before the filter is typed.
			liste(sec);
			((EditText) sec.findViewById(R.id.editText1)).setText("iz");
			// Of the "i" result [ISTANBUL, IZMIR], only IZMIR matches "iz", so row 0 is IZMIR.
			tikla(sec, 0);

			final Activity yukle = Ekran.sonraki(sec);
			Ekran.bekle(() -> yukle.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
			assertEquals(yukle.getString(R.string.islembasarili), ((TextView) yukle.findViewById(R.id.aeksi)).getText().toString());
			assertEquals("IZMIR", yukle.getSharedPreferences("ULKE", 0).getString("sehir", ""));
			assertEquals("TURKIYE", yukle.getSharedPreferences("ULKE", 0).getString("ulke", ""));
			assertNotNull(new HazineHelper(yukle).VakitGetir(1, 1));
			// The key is today's date in yyyy-MM-dd followed by "-IMSAK".
			String imsak = yukle.getSharedPreferences("VAKITLER", 0)
					.getString(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-IMSAK", "");
			View ileri = yukle.findViewById(R.id.button1);
			assertEquals(View.VISIBLE, ileri.getVisibility());
			ileri.performClick();

			final TextView imsakT = (TextView) Ekran.sonraki(yukle).findViewById(R.id.ImsakT);
			// Passes once ImsakT shows characters 11 to 15 of the stored value.
			Ekran.bekle(() -> imsakT.getText().toString().equals(imsak.substring(11, 16)));
		} finally {
			TimeZone.setDefault(eski);
		}
	}

	@Test
	public void internetYoksaUyarir() {
		Ekran.ag(false);
		// setup() runs the screen through create, start and resume, so the toast must already be
		// shown when it returns.
		Activity sec = Robolectric.buildActivity(SehirSecActivity.class).setup().get();
		assertEquals(sec.getString(R.string.internetyok), ShadowToast.getTextOfLatestToast());
	}
}
