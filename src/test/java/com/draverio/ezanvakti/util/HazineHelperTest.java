package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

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
		assertTrue(hh.sunucudanGetir("01.01.2012"));

		assertEquals(new ParseUtil().parseHatimDateToString(new Date()), hh.getTarih());
		Hazine h = hh.VakitGetir(1, 1);
		assertNotNull(h);
		assertTrue(h.getMessage().length() > 0);
	}
}
