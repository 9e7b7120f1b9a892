package com.draverio.ezanvakti;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Prayer times from the sun's position. For a date, a place and a time zone it gives seven clock
 * times "HH:mm": imsak (fajr), güneş (sunrise), öğle (dhuhr), ikindi (asr), gün batımı (sunset),
 * akşam (maghrib) and yatsı (isha).
 *
 * The sun's declination and the equation of time come from the low-precision solar coordinates
 * (mean anomaly and mean longitude from the days since J2000). A time is the moment the sun
 * stands a given angle below the horizon, on the morning or the evening side of noon; ikindi is
 * the moment an object's shadow is its noon shadow plus one (Shafii) or two (Hanafi) lengths.
 */
public class PrayTime {

	/**
	 * saatYaz always prints 24-hour "HH:mm", whatever setTimeFormat was given.
	 */
	public int Time24 = 0;
	public int Shafii = 1;
	public int Hanafi = 2;
	public int AngleBased = 3;

	/**
	 * Per method number: imsak angle, akşam value, akşam in minutes (1) or as an angle (0),
	 * yatsı value, yatsı in minutes after akşam (1) or as an angle (0). Row n-1 is method n;
	 * other numbers use MWL (3).
	 */
	private static final double[][] YONTEMLER = {
		{18, 0, 1, 18, 0},		// 1: Karachi, University of Islamic Sciences
		{15, 0, 1, 15, 0},		// 2: ISNA, North America
		{18, 0, 1, 17, 0},		// 3: Muslim World League
		{18.5, 0, 1, 90, 1},	// 4: Umm al-Qura, Makkah
		{19.5, 0, 1, 17.5, 0},	// 5: Egyptian General Authority of Survey
		{17.7, 4.5, 0, 14, 0},	// 6: Institute of Geophysics, University of Tehran
	};

	private int saatBicimi = 0;
	private double[] yontem = YONTEMLER[2];
	private int golgeKati = 1;
	private int yuksekEnlem = 0;
	private int[] ayarlar = new int[7];

	public void setTimeFormat(int bicim) {
		saatBicimi = bicim;
	}

	public void setCalcMethod(int no) {
		// yontem refers to the shared static row itself. Writing into it would change that method
		// for every instance.
		yontem = (no >= 1 && no <= YONTEMLER.length) ? YONTEMLER[no - 1] : YONTEMLER[2];
	}

	/** Shafii: shadow factor 1; Hanafi: 2. */
	public void setAsrJuristic(int mezhep) {
		// Any value other than Hanafi, including unknown numbers, gives factor 1.
		golgeKati = (mezhep == Hanafi) ? 2 : 1;
	}

	public void setAdjustHighLats(int kural) {
		yuksekEnlem = kural;
	}

	/** Minutes added to each of the seven results, in result order. */
	public void tune(int[] dakikalar) {
		// The array is cloned, so later changes to the caller's array have no effect. It needs at
		// least seven entries, or getPrayerTimes throws.
		ayarlar = dakikalar.clone();
	}

	public ArrayList<String> getPrayerTimes(Calendar tarih, double lat, double lon, double tz) {
		// Calendar.MONTH counts from 0, while julyenGunu expects 1 to 12.
		double jd = julyenGunu(tarih.get(Calendar.YEAR), tarih.get(Calendar.MONTH) + 1,
				tarih.get(Calendar.DAY_OF_MONTH));
		// Clock hours; every time starts at the local solar noon and is refined twice with the
		// sun's position at the time found before.
		double[] t = new double[7];
		// The first guess is mean solar noon. For example, lon 30 and tz 3 give 12 + 3 - 2 = 13.
		for (int i = 0; i < 7; i++)
			t[i] = 12 + tz - lon / 15;
		for (int tur = 0; tur < 3; tur++) {
			// The angle is negated because the sun is below the horizon. The -1 puts imsak on the
			// morning side of noon.
			t[0] = aciZamani(-yontem[0], t[0], -1, jd, lat, lon, tz);
			// Sunrise and sunset use -0.833 degrees, which is refraction plus the sun's radius,
			// rather than 0.
			t[1] = aciZamani(-0.833, t[1], -1, jd, lat, lon, tz);
			t[2] = ogleZamani(t[2], jd, lon, tz);
			// The ikindi altitude is recomputed on each pass from the declination at the current
			// guess.
			t[3] = aciZamani(ikindiAcisi(t[3], jd, lat, tz), t[3], 1, jd, lat, lon, tz);
			t[4] = aciZamani(-0.833, t[4], 1, jd, lat, lon, tz);
			// Only a method whose akşam is an angle (Tehran, 4.5) is solved here. With minutes,
			// akşam is taken from sunset after the loop.
			if (yontem[2] == 0)
				t[5] = aciZamani(-yontem[1], t[5], 1, jd, lat, lon, tz);
			if (yontem[4] == 0)
				t[6] = aciZamani(-yontem[3], t[6], 1, jd, lat, lon, tz);
		}
		// This runs after the loop so it uses the final sunset. For Umm al-Qura, yatsı is akşam +
		// 90/60 = 1.5 h.
		if (yontem[2] == 1)
			t[5] = t[4] + yontem[1] / 60;
		if (yontem[4] == 1)
			t[6] = t[5] + yontem[3] / 60;
		// Only AngleBased is handled. With any other rule, a time that never comes stays NaN and
		// prints "--:--".
		if (yuksekEnlem == AngleBased) {
			// The part of the night (sunset to next sunrise) that may pass between the twilight
			// and the sun is angle/60 of it; a twilight that is farther or never comes is put
			// there.
			double gece = 24 - (t[4] - t[1]);
			// pay is negative, so the limit lies before sunrise.
			t[0] = sinirla(t[0], t[1], -yontem[0] / 60 * gece);
			if (yontem[2] == 0)
				t[5] = sinirla(t[5], t[4], yontem[1] / 60 * gece);
			if (yontem[4] == 0)
				t[6] = sinirla(t[6], t[4], yontem[3] / 60 * gece);
		}
		ArrayList<String> sonuc = new ArrayList<String>();
		for (int i = 0; i < 7; i++)
			sonuc.add(saatYaz(t[i] + ayarlar[i] / 60.0));
		return sonuc;
	}

	/** Julian day at 0h UT of a Gregorian date. */
	private static double julyenGunu(int yil, int ay, int gun) {
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counted year.
		if (ay <= 2) {
			yil--;
			ay += 12;
		}
		int a = yil / 100;
		// b is the Gregorian calendar correction. For 2000-01-01 (taken as 1999, month 13), a = 19
		// and b = -13.
		int b = 2 - a + a / 4;
		// For 2000-01-01 this gives 2452653 + 428 + 1 - 13 - 1524.5 = 2451544.5.
		return Math.floor(365.25 * (yil + 4716)) + Math.floor(30.6001 * (ay + 1)) + gun + b - 1524.5;
	}

	/**
	 * The sun at a clock time: {declination in degrees, equation of time in hours}.
	 */
	private static double[] gunes(double jd, double saat, double tz) {
		// d is the number of days since JD 2451545.0 (2000-01-01 12h UT). Subtracting tz turns the
		// clock hour into UT.
		double d = jd + (saat - tz) / 24 - 2451545.0;
		double g = Math.toRadians(357.529 + 0.98560028 * d);
		double q = 280.459 + 0.98564736 * d;
		double boylam = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double egim = Math.toRadians(23.439 - 0.00000036 * d);
		double sapma = Math.toDegrees(Math.asin(Math.sin(egim) * Math.sin(boylam)));
		// Right ascension in hours.
		double ra = Math.toDegrees(Math.atan2(Math.cos(egim) * Math.sin(boylam), Math.cos(boylam))) / 15;
		double denklem = q / 15 - ra;
		// q keeps growing with d, so the difference is wrapped into [-12, 12) hours.
		denklem -= 24 * Math.floor(denklem / 24 + 0.5);
		return new double[] { sapma, denklem };
	}

	private static double ogleZamani(double saat, double jd, double lon, double tz) {
		// Solar noon is mean noon minus the equation of time.
		return 12 + tz - lon / 15 - gunes(jd, saat, tz)[1];
	}

	/**
	 * The clock time the sun stands at altitude aci (degrees), before noon (yon -1) or after it
	 * (yon 1); NaN when it never gets there that day.
	 */
	private static double aciZamani(double aci, double saat, int yon, double jd, double lat,
			double lon, double tz) {
		double sapma = Math.toRadians(gunes(jd, saat, tz)[0]);
		double enlem = Math.toRadians(lat);
		// cosH lies outside -1..1 when the sun never reaches that altitude that day. acos then
		// returns NaN, which is passed on.
		double cosH = (Math.sin(Math.toRadians(aci)) - Math.sin(enlem) * Math.sin(sapma))
				/ (Math.cos(enlem) * Math.cos(sapma));
		// The hour angle in hours (15 degrees per hour).
		double h = Math.toDegrees(Math.acos(cosH)) / 15;
		return ogleZamani(saat, jd, lon, tz) + yon * h;
	}

	/** The sun's altitude at ikindi: the shadow is golgeKati lengths longer than at noon. */
	private double ikindiAcisi(double saat, double jd, double lat, double tz) {
		// The sun's zenith distance at noon.
		double fark = Math.toRadians(Math.abs(lat - gunes(jd, saat, tz)[0]));
		// cot(altitude) = golgeKati + tan(fark). At lat 41 with declination 0 and factor 1, atan(1
		// / 1.869) gives about 28.1 degrees.
		return Math.toDegrees(Math.atan(1 / (golgeKati + Math.tan(fark))));
	}

	/** Keeps zaman within |pay| hours of dayanak, on the side pay points to. */
	private static double sinirla(double zaman, double dayanak, double pay) {
		// A NaN time is also replaced, so a twilight that never comes gets the limit.
		if (Double.isNaN(zaman) || Math.abs(zaman - dayanak) > Math.abs(pay))
			return dayanak + pay;
		return zaman;
	}

	private String saatYaz(double saat) {
		if (Double.isNaN(saat))
			return "--:--";
		// Rounds to the nearest minute, so 13.999 h gives 840, which prints as 14:00.
		int dakika = (int) Math.round(saat * 60);
		// Wraps into one day: -0.5 h gives -30 minutes, which becomes 1410, i.e. 23:30.
		dakika = ((dakika % 1440) + 1440) % 1440;
		// Locale.US keeps the digits ASCII in every device language.
		return String.format(Locale.US, "%02d:%02d", dakika / 60, dakika % 60);
	}
}
