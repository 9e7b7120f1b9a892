package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class VakitleriYukleyiciTest extends SunucuTabani {

	private Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void sehrinOtuzGunuSaklanir() {
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA"));

		SharedPreferences v = ctx.getSharedPreferences("VAKITLER", 0);
		SimpleDateFormat gun = new SimpleDateFormat("yyyy-MM-dd");
		gun.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Istanbul"));
		for (int i = 0; i < 30; i++) {
			String g = gun.format(c.getTime());
			assertEquals(g, v.getString("" + i, null));
			String onceki = g + " 00:00:00";
			for (String vakit : new String[] { "IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI" }) {
				String s = v.getString(g + "-" + vakit, "");
				assertTrue(vakit + " " + s, s.startsWith(g) && s.compareTo(onceki) > 0);
				onceki = s;
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		assertFalse(v.contains("30"));
		assertEquals("ANKARA", ctx.getSharedPreferences("ULKE", 0).getString("sehir", null));
	}

	@Test
	public void bilinmeyenSehirIcinVakitGelmez() {
		assertFalse(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "OLMAYAN"));
		assertTrue(ctx.getSharedPreferences("VAKITLER", 0).getAll().isEmpty());
	}
}
