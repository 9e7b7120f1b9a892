package com.draverio.ezanvaktilit.util.HicriHesap;

import static org.junit.Assert.assertEquals;

import com.turkuazsoftware.ezanalarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HicriHesaplayiciTest {

	/**
	 * Days as the Turkish calendar gave them: {date, Hijri day month year, holy day}.
	 * 19 March 2018 follows a new moon with the Sun just below longitude 360 degrees: the Moon
	 * passes 360 before it stands 8 degrees from the Sun.
	 */
	private static final String[][] GUNLER = {
		{ "2025-03-01", "1 9 1446", "Ramazan Başlangıcı" },
		{ "2025-03-30", "1 10 1446", "Ramazan Bayramı" },
		{ "2025-06-06", "10 12 1446", "Kurban Bayramı" },
		{ "2025-06-26", "1 1 1447", "Hicri Yılbaşı" },
		{ "2025-01-02", "2 7 1446", "Regaib Kandili" },
		{ "2026-03-20", "1 10 1447", "Ramazan Bayramı" },
		{ "2018-03-19", "1 7 1439", "Üç Ayların Başlangıcı" },
		{ "2025-07-15", "20 1 1447", "" },
	};

	/**
	 * The date doubles as the failure message, so a failing row names itself.
	 */
	@Test
	public void bilinenGunler() {
		String[] dinigunler = RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.dinigunler);
		for (String[] g : GUNLER) {
			// Year, month and day are passed as written, so March is 3.
			String[] t = g[0].split("-");
			HicriHesaplayici hc = new HicriHesaplayici(Integer.parseInt(t[0]), Integer.parseInt(t[1]),
					Integer.parseInt(t[2]));
			assertEquals(g[0], g[1], hc.getHijriDay() + " " + hc.getHijriMonth() + " " + hc.getHijriYear());
			// checkIfHolyDay indexes dinigunler; a plain day must land on an empty entry.
			assertEquals(g[0], g[2], dinigunler[hc.checkIfHolyDay()]);
		}
	}
}
