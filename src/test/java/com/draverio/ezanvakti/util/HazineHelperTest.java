/*
 * Tests that HazineHelper fetches texts and then serves them. A fresh database starts with a fixed
 * date. A successful fetch moves that date to today and stores texts that VakitGetir hands out,
 * the least-shown first, counting each showing. The second test shows that the date still moves
 * forward when nothing new arrives.
 */
package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class HazineHelperTest extends SunucuTabani {

	@Test
	public void sunucudanGelenMetinlerSaklanir() {
		HazineHelper hh = new HazineHelper(RuntimeEnvironment.getApplication());
		assertEquals("01.01.2012", hh.getTarih());
		Adresler adresler = Adresler.dinle();
		assertTrue(hh.sunucudanGetir("01.01.2012"));
		// The fetch contacts two hosts, both over https.
		assertEquals("[https://service.ezan-service.example, https://service.vendor.example]", adresler.bitir());

		assertEquals(new ParseUtil().parseHatimDateToString(new Date()), hh.getTarih());
		Hazine h = hh.VakitGetir(1, 1);
		assertNotNull(h);
		assertTrue(h.getMessage().length() > 0);

		// the least-shown text of that time is picked and counted; Sunday has none of its own
		Hazine ikinci = hh.VakitGetir(1, 1);
		assertEquals(0, ikinci.getHaftaGun());
		assertNotEquals(h.getId(), ikinci.getId());
		hh.VakitGetir(1, 1);
		hh.VakitGetir(1, 1);
		assertEquals(2, hh.hazineGetir(h.getId()).getGosterim());
		assertEquals(2, hh.hazineGetir(ikinci.getId()).getGosterim());
		Hazine cuma = hh.VakitGetir(2, 6);
		// Weekday 6 gets a text of its own, whose kaynak2 is Cuma.
		assertEquals(6, cuma.getHaftaGun());
		assertEquals("Cuma", cuma.getKaynak2());
	}

	@Test
	public void yeniMetinYoksaTarihYineIlerler() {
		HazineHelper hh = new HazineHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = new HazineVT(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The stored date is moved to 2020, and the connection is closed before the helper uses
		// the database.
		db.execSQL("UPDATE tarih SET tarih=? WHERE id=1", new Object[] { "01.01.2020" });
		db.close();
		// The fetch still succeeds and sets the date to today, yet no text exists for time 1 on
		// weekday 1.
		assertTrue(hh.sunucudanGetir(hh.getTarih()));
		assertEquals(new ParseUtil().parseHatimDateToString(new Date()), hh.getTarih());
		assertNull(hh.VakitGetir(1, 1));
	}
}
