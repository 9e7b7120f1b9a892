/*
 * Tests DKHelper's prayer-request flow. One user files a request, a second user finds it among the
 * pending requests and prays for it, and both the request's count and the second user's count go
 * up. A cancelled request leaves both lists and can no longer be prayed for.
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
public class DKHelperTest extends SunucuTabani {

	@Test
	public void istenenDuaListelenirVeOkunanSayilir() {
		DKHelper dk = new DKHelper();
		// The last argument is the target count that getHedefdua returns below.
		assertTrue(dk.yeniIste("ali@example.org", "Babamın şifası için", 1, 7));

		ArrayList<DuaIstegi> benimkiler = dk.isteklerimListesi("ali@example.org");
		assertEquals(1, benimkiler.size());
		DuaIstegi istek = benimkiler.get(0);
		assertEquals("Babamın şifası için", istek.getAciklama());
		assertEquals(7, istek.getHedefdua());
		assertNotNull(istek.getKayitTarihi());

		DuaIstegi bekleyen = null;
		// Pending requests are matched by id, since the list may hold requests from other tests or
		// users.
		for (DuaIstegi d : dk.bekleyenlerListesi("veli@example.org"))
			if (d.getId() == istek.getId())
				bekleyen = d;
		assertNotNull(bekleyen);
		assertTrue(dk.duaEt("veli@example.org", istek.getId()));

		// A single duaEt raises both the request's completed count and the praying user's own
		// count to 1.
		assertEquals(1, dk.isteklerimListesi("ali@example.org").get(0).getGerceklesendua());
		assertEquals(1, dk.kisiDuaSayisi("veli@example.org").getDuaSayisi());
	}

	@Test
	public void iptalEdilenIstekListelerdenCikar() {
		DKHelper dk = new DKHelper();
		assertTrue(dk.yeniIste("zeynep@example.org", "Yolculuğum için", 2, 10));
		int id = dk.isteklerimListesi("zeynep@example.org").get(0).getId();
		assertTrue(dk.iptalEt(id));

		assertTrue(dk.isteklerimListesi("zeynep@example.org").isEmpty());
		for (DuaIstegi d : dk.bekleyenlerListesi("veli@example.org"))
			assertFalse(d.getId() == id);
		// Praying for a cancelled id returns false.
		assertFalse(dk.duaEt("veli@example.org", id));
	}
}
