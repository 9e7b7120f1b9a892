package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class WeatherHelper2Test extends SunucuTabani {

	@Test
	public void sehrinBesGunlukHavasiGelir() {
		HavaDurumu h = new WeatherHelper2().getWeatherCity("TURKIYE", "ISTANBUL");
		assertNotNull(h);
		assertNotNull(h.getBirv());
		assertNotNull(h.getBesv());
		assertTrue(h.getBirinciH() >= h.getBirinciL());
		assertTrue(h.getBesinciH() >= h.getBesinciL());
	}

	@Test
	public void konumunSehirAdiGelir() {
		assertEquals("Köln", new WeatherHelper2().getCityFromLatLon(50.94f, 6.96f));
	}
}
