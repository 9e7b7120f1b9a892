package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PrayTimeTest {

	/**
	 * Istanbul (41.0082 N, 28.9784 E, UTC+3) on 21 June 2025, Muslim World League (18/17),
	 * Shafii: the times of the sun's position from a full ephemeris for that day are 03:24,
	 * 05:32, 13:06, 17:07, 20:40, 20:40, 22:38.
	 */
	@Test
	public void istanbulYazGundonumu() {
		PrayTime p = new PrayTime();
		p.setTimeFormat(p.Time24);
		p.setCalcMethod(3);
		p.setAsrJuristic(p.Shafii);
		p.setAdjustHighLats(p.AngleBased);
		// Zero tuning for all seven times keeps the computed times unshifted.
		p.tune(new int[] { 0, 0, 0, 0, 0, 0, 0 });
		ArrayList<String> vakitler = p.getPrayerTimes(new GregorianCalendar(2025, Calendar.JUNE, 21),
				41.0082, 28.9784, 3);
		// Sunset and maghrib are equal here, hence 20:40 twice.
		String[] beklenen = { "03:24", "05:32", "13:06", "17:07", "20:40", "20:40", "22:38" };
		assertEquals(7, vakitler.size());
		for (int i = 0; i < 7; i++)
			assertEquals(vakitler.toString(), dakika(beklenen[i]), dakika(vakitler.get(i)), 2);
	}

	/**
	 * Turns "HH:mm" into minutes since midnight, e.g. "13:06" gives 786. The hour must have two
	 * digits.
	 */
	private static int dakika(String saat) {
		return Integer.parseInt(saat.substring(0, 2)) * 60 + Integer.parseInt(saat.substring(3, 5));
	}
}
