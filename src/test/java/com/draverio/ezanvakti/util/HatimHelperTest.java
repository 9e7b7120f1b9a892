/*
 * Tests HatimHelper's hatim and cevşen flow: starting one of each, listing them, taking cüz tasks,
 * marking one read and cancelling another, and the resulting reading ratio. Adresler records every
 * host contacted and must end with a single https host.
 */
package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class HatimHelperTest extends SunucuTabani {

	/**
	 * Joins the ids, each followed by a space, so a single id 7 gives "7 ". This is why the
	 * assertions below append a space.
	 */
	private static String kimlikler(ArrayList<HatimHelper.Hatim> liste) {
		String s = "";
		for (HatimHelper.Hatim h : liste)
			s += h.getId() + " ";
		return s;
	}

	@Test
	public void hatimBaslarCuzAlinirOkunur() {
		Adresler adresler = Adresler.dinle();
		HatimHelper hh = new HatimHelper();
		String ali = "ali@example.org";
		assertTrue(hh.getGorevlerim(ali).isEmpty());
		// The returned ids are turned into strings, the form the later calls take.
		String hatim = "" + hh.hatimBaslat(ali, null);
		String cevsen = "" + hh.cevsenBaslat(ali, "null");
		assertEquals(hatim + " ", kimlikler(hh.hatimlerListesi()));
		assertEquals(cevsen + " ", kimlikler(hh.cevsenlerListesi()));

		assertTrue(hh.hatimGorevAl(hatim, ali, "Cuz", 5, null));
		// A cüz held by one user cannot be taken by another.
		assertFalse(hh.hatimGorevAl(hatim, "veli@example.org", "Cuz", 5, null));
		assertTrue(hh.hatimGorevAl(hatim, ali, "Cuz", 6, null));
		// hatimDurumu has one entry per cüz at index number minus 1. From these assertions, 1
		// means taken, 2 means read and 0 means free.
		assertEquals(1, hh.hatimDurumu(hatim, ali, "Cuz")[4]);
		ArrayList<HatimHelper.HatimGorevi> gorevler = hh.getGorevlerim(ali);
		assertEquals(2, gorevler.size());
		assertEquals(5, gorevler.get(0).getDegeri());
		assertEquals(hatim, gorevler.get(0).getHatimId());
		assertNotNull(gorevler.get(0).getAlimTarihi());

		assertTrue(hh.hatimOkundu(hatim, ali, "Cuz", 5));
		assertTrue(hh.hatimIptal(hatim, ali, "Cuz", 6));
		int[] durum = hh.hatimDurumu(hatim, ali, "Cuz");
		assertEquals(30, durum.length);
		assertEquals(2, durum[4]);
		assertEquals(0, durum[5]);
		assertTrue(hh.getGorevlerim(ali).isEmpty());
		// One of 30 cüz read gives a ratio of 1/30.
		assertEquals(1 / 30.0, hh.hatimlerListesi().get(0).getOkunmaOrani(), 1e-9);
		assertEquals("[https://service.ezan-service.example]", adresler.bitir());
	}
}
