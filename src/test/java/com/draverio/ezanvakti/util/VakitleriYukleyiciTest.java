/*
 * Checks that VakitleriYukleyici fails for a city that does not exist. It contacts both hosts over
 * https, returns false and stores nothing in VAKITLER.
 */
package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class VakitleriYukleyiciTest extends SunucuTabani {

	private Context ctx = RuntimeEnvironment.getApplication();

	/** Fewer than ten rows is a failed download: nothing is stored. */
	@Test
	public void bilinmeyenSehirIcinVakitGelmez() {
		Adresler adresler = Adresler.dinle();
		assertFalse(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "OLMAYAN"));
		assertEquals("[https://service.ezan-service.example, https://service.vendor.example]", adresler.bitir());
		assertTrue(ctx.getSharedPreferences("VAKITLER", 0).getAll().isEmpty());
	}
}
