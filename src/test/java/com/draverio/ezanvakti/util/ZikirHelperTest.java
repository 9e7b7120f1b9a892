/*
 * Tests ZikirHelper's online zikir flow. It lists three zikirs and checks the first one's fields,
 * adds counts from two users, and joins and leaves a halaka. Every host contacted must use https.
 */
package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class ZikirHelperTest extends SunucuTabani {

	@Test
	public void salavatOkunurHalakayaKatilinir() {
		Adresler adresler = Adresler.dinle();
		ZikirHelper zh = new ZikirHelper();
		ArrayList<OnlineZikir> liste = zh.zikirlerListesi();
		assertEquals(3, liste.size());
		OnlineZikir s = liste.get(0);
		assertEquals("Salavat-ı Şerife", s.getZikirAdi());
		assertEquals("اللهم صل على سيدنا محمد", s.getArapcaText());
		assertEquals(10000, s.getHedefSayi());

		// duaet returns the running total: 100, then 100 + 10000 = 10100.
		assertEquals(100, zh.duaet("ali@example.org", s.getId(), 100));
		assertEquals(10100, zh.duaet("veli@example.org", s.getId(), 10000));
		assertEquals(1, zh.halakaEkle(s.getId()));
		s = zh.zikirlerListesi().get(0);
		// 10100 against a target of 10000 makes one full round, tur 1, with 10100 - 10000 = 100
		// carried into the current count.
		assertEquals(100, s.getSuankiSayi());
		assertEquals(1, s.getTurSayisi());
		assertEquals(1, s.getKatilanSayisi());
		// halakaCikar returns 1 here, as halakaEkle did, yet the participant count drops to 0.
		assertEquals(1, zh.halakaCikar(s.getId()));
		assertEquals(0, zh.zikirlerListesi().get(0).getKatilanSayisi());
		// the session key and the calls carrying it go over TLS
		assertEquals("[https://service.ezan-service.example, https://service.vendor.example]", adresler.bitir());
	}
}
