package com.draverio.ezanvaktilit.util.HicriHesap;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Gregorian date to Hijri date as the Turkish calendar counts it: a month begins on the day after
 * the crescent first becomes visible somewhere on earth. Here that is the day after the moment
 * the Moon, past the new moon (YeniAy), stands 8 degrees from the Sun (Hilal); a moment up to
 * about 01:30 UT still counts for the day before, since the sun sets then on the American west
 * coast (this bound fits the Turkish calendar's month starts of 2015–2026). Months are counted
 * in lunations from the new moon of 25 June 2025, which began 1 Muharrem 1447.
 */
public class HicriHesaplayici {

	/** The new moon of 6 January 2000, 18:14 UT, as a Julian day, and the mean lunation. */
	private static final double YENIAY_2000 = 2451550.26;
	/**
	 * Mean synodic month, in days.
	 */
	private static final double SINODIK_AY = 29.530589;
	/** Lunations since that new moon to the one that began 1 Muharrem 1447. */
	private static final int MUHARREM_1447 = 315;
	/** Julian day of 1 January 1970, 0h UT, and of J2000 (1 January 2000, 12h). */
	private static final double JD_1970 = 2440587.5;
	private static final double JD_2000 = 2451545.0;
	/** Past midnight UT, a crescent moment still counts for the day before until this (days). */
	private static final double SON_SAAT = 1.55 / 24;

	/** Holy days on fixed dates: {month, first day, last day, index into dinigunler}. */
	private static final int[][] SABIT_GUNLER = { { 1, 1, 1, 1 }, { 1, 10, 10, 2 }, { 3, 11, 11, 3 },
			{ 7, 1, 1, 4 }, { 7, 26, 26, 6 }, { 8, 14, 14, 7 }, { 9, 1, 1, 8 }, { 9, 26, 26, 9 },
			{ 12, 9, 9, 10 }, { 10, 1, 3, 11 }, { 12, 10, 13, 12 } };

	private int hicriGun;
	private int hicriAy;
	private int hicriYil;
	private int ayUzunlugu;
	private int haftaGunu;

	/**
	 * ay runs 1 to 12, as the calendar takes ay - 1.
	 */
	public HicriHesaplayici(int yil, int ay, int gun) {
		// In UTC, midnight of the date is a whole number of days after the epoch, so the division
		// below is exact.
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(yil, ay - 1, gun);
		haftaGunu = c.get(Calendar.DAY_OF_WEEK);
		int gunNo = (int) (c.getTimeInMillis() / 86400000L);

		// This first estimate of k comes from the mean lunation. Example: 25 June 2025 is gunNo
		// 20264; (20264 + 2440587.5 - 2451550.26) / 29.530589 ≈ 314.97, so k starts at 314.
		int k = (int) Math.floor((gunNo + JD_1970 - YENIAY_2000) / SINODIK_AY);
		int bas = ayBasi(k);
		// The two loops fit the estimate to the true month starts. Afterwards bas <= gunNo <
		// sonraki.
		while (bas > gunNo) {
			k--;
			bas = ayBasi(k);
		}
		int sonraki = ayBasi(k + 1);
		while (sonraki <= gunNo) {
			k++;
			bas = sonraki;
			sonraki = ayBasi(k + 1);
		}
		hicriGun = gunNo - bas + 1;
		ayUzunlugu = sonraki - bas;
		// n counts months from 1 Muharrem of year 1, from 0. Example: k = 315 gives n = 17352,
		// which is year 1447, month 1.
		int n = k - MUHARREM_1447 + 1446 * 12;
		hicriYil = n / 12 + 1;
		hicriAy = n % 12 + 1;
	}

	/**
	 * The first day (days since 1970-01-01) of the month of lunation k: the new moon is sought
	 * within three days of the mean one, the 8 degree crescent within three days after it.
	 */
	private static int ayBasi(int k) {
		double ortalama = (YENIAY_2000 + k * SINODIK_AY - JD_2000) / 36525;
		// Three days, in Julian centuries.
		double gun3 = 3 / 36525.0;
		double yeniAy = Hesap.kok(new YeniAy(), ortalama - gun3, ortalama + gun3);
		// The crescent root must lie within three days after the new moon, or the bisection has no
		// sign change to follow.
		double hilal = Hesap.kok(new Hilal(), yeniAy, yeniAy + gun3);
		double jd = hilal * 36525 + JD_2000;
		// Example: a crescent at 01:00 UT on day D gives D - 0.023, floored to D - 1, so the month
		// begins on D. At 02:00 UT it begins on D + 1.
		return (int) Math.floor(jd - JD_1970 - SON_SAAT) + 1;
	}

	public int getHijriDay() {
		return hicriGun;
	}

	/** 1 Muharrem … 12 Zilhicce. */
	public int getHijriMonth() {
		return hicriAy;
	}

	public int getHijriYear() {
		return hicriYil;
	}

	/**
	 * Index into the dinigunler array: 0 an ordinary day, then 1 Hicri Yılbaşı, 2 Aşure,
	 * 3 Mevlid Kandili, 4 Üç Ayların Başlangıcı, 5 Regaib Kandili, 6 Miraç Kandili, 7 Berat
	 * Kandili, 8 Ramazan Başlangıcı, 9 Kadir Gecesi, 10 Arefe, 11 Ramazan Bayramı, 12 Kurban
	 * Bayramı. A kandil is given on the day whose evening begins its night.
	 */
	public int checkIfHolyDay() {
		// Regaib: the Thursday before the first Friday of Recep.
		if (haftaGunu == Calendar.THURSDAY
				&& ((hicriAy == 7 && hicriGun <= 6) || (hicriAy == 6 && hicriGun == ayUzunlugu)))
			return 5;
		// Arefe of Ramazan Bayramı: the last day of Ramazan.
		if (hicriAy == 9 && hicriGun == ayUzunlugu)
			return 10;
		// Regaib and Arefe are tested before this table, so a Thursday that is 1 Recep gives 5,
		// not 4. In the table, the first matching row wins.
		for (int[] g : SABIT_GUNLER) {
			if (hicriAy == g[0] && hicriGun >= g[1] && hicriGun <= g[2])
				return g[3];
		}
		return 0;
	}
}
