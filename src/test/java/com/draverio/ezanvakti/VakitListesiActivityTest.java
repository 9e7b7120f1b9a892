/*
 * Checks that the prayer-time list screen shows thirty rows starting today. The first pass uses
 * the table that VakitleriYukleyici stores for ANKARA. Later passes use times computed from a
 * city's coordinates. Each row is read through the adapter into eight strings and compared with
 * the stored strings or with VakitHelper's own results. Every liste() call builds a fresh
 * activity, so preferences written just before a call are what that call displays.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class VakitListesiActivityTest extends SunucuTabani {

	/**
	 * The text views of one row in column order: day, month name, then the six times from imsak to
	 * yatsi. satir reads them by this index, and the expected arrays use the same order.
	 */
	private static final int[] YAZILAR = { R.id.textView1, R.id.aeksi, R.id.textView3, R.id.textView4, R.id.textView5,
			R.id.textView6, R.id.textView7, R.id.textView8 };

	private Context ctx = RuntimeEnvironment.getApplication();

	/** 30 days from today of the active city, from the stored table (Diyanet) or computed. */
	@Test
	public void otuzGunlukListe() throws Exception {
		// The default zone is replaced only for this test and restored in finally, so later tests
		// in the same JVM keep their own clock even if an assertion fails.
		TimeZone saatDilimi = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
		try {
			diyanetVeHesaplanan();
		} finally {
			TimeZone.setDefault(saatDilimi);
		}
	}

	private void diyanetVeHesaplanan() throws Exception {
		// The load must report success. It fills the "VAKITLER" preferences that the loop reads
		// back as the expected times.
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA"));
		ListView lv = liste();
		assertEquals(30, lv.getAdapter().getCount());
		SimpleDateFormat gun = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Walks thirty days from today with one Calendar, so the month changes at month ends just
		// as the list's rows do.
		for (int i = 0; i < 30; i++) {
			// Four or more M letters make SimpleDateFormat write the full month name, which is
			// what the row's second column must show.
			String[] beklenen = { new SimpleDateFormat("dd").format(c.getTime()), new SimpleDateFormat("MMMMMM").format(c.getTime()), "", "",
					"", "", "", "" };
			String[] vakitler = { "IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI" };
			for (int v = 0; v < 6; v++)
				beklenen[2 + v] = ctx.getSharedPreferences("VAKITLER", 0).getString(gun.format(c.getTime()) + "-" + vakitler[v], "")
						.substring(11, 16);
			assertArrayEquals(beklenen, satir(lv, i));
			// Advances one day per row. Calendar carries the date over month and year ends.
			c.add(Calendar.DAY_OF_MONTH, 1);
		}

		// computed mode: the city's own coordinates, not the last GPS fix
		ctx.getSharedPreferences("ULKE", 0).edit().putString("ulke", "ALMANYA").putString("sehir", "Köln").putString("glat", "50.9375")
				.putString("glon", "6.9603").putString("lat", "21.4225").putString("lon", "39.8262").commit();
		// With isdiyanet false the screen computes times instead of reading the stored table. That
		// is why the rows below are compared with VakitHelper.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putBoolean("isdiyanet", false).commit();
		// Built after the preferences change so that it computes from the Köln settings, the same
		// input the new list uses.
		VakitHelper vh = new VakitHelper(ctx);
		lv = liste();
		assertEquals(30, lv.getAdapter().getCount());
		Gun b = vh.getBugun();
		Date[] bugun = { b.imsak, b.gunes, b.ogle, b.ikindi, b.aksam, b.yatsi };
		for (int v = 0; v < 6; v++)
			assertEquals(new SimpleDateFormat("HH:mm").format(bugun[v]), satir(lv, 0)[2 + v]);
		// Row 1 is tomorrow. Its day and imsak, joined as "dd HH:mm", must equal getYarinImsak
		// formatted the same way.
		assertEquals(new SimpleDateFormat("dd HH:mm").format(vh.getYarinImsak()), satir(lv, 1)[0] + " " + satir(lv, 1)[2]);

		// the second city's own coordinates as well
		ctx.getSharedPreferences("ULKE", 0).edit().putString("glat2", "52.52").putString("glon2", "13.405").commit();
		// aktifsehir 2 selects the second city, which reads glat2/glon2. The helper and the list
		// are rebuilt so both pick this up.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("aktifsehir", 2).commit();
		vh = new VakitHelper(ctx);
		assertEquals(new SimpleDateFormat("HH:mm").format(vh.getBugun().imsak), satir(liste(), 0)[2]);
	}

	/**
	 * A new activity per call, set up through its whole start-up, so the list reflects the
	 * preferences as they are now.
	 */
	private ListView liste() {
		return (ListView) Robolectric.buildActivity(VakitListesiActivity.class).setup().get().findViewById(R.id.listView1);
	}

	/**
	 * getView with a null convertView inflates a new row each time, so reading several rows does
	 * not reuse one view.
	 */
	private static String[] satir(ListView lv, int i) {
		View v = lv.getAdapter().getView(i, null, lv);
		String[] s = new String[8];
		for (int k = 0; k < 8; k++)
			s[k] = ((TextView) v.findViewById(YAZILAR[k])).getText().toString();
		return s;
	}
}
