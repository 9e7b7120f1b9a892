/*
 * Tests EzanAlarmManager.alarmlariKur against Robolectric's alarm manager. The tests check which
 * request codes are armed and at what times, that the Friday silence pair exists only for a Friday
 * öğle, and that CumaAyarActivity switches the ringer and gives it back. Alarmlar helpers write
 * vakit tables before each run and read the armed alarms afterwards. The default time zone is
 * reset after every test, because one test changes it.
 */
package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.draverio.ezanvakti.Alarmlar;
import com.draverio.ezanvakti.CumaAyarActivity;
import com.draverio.ezanvakti.Ekran;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class EzanAlarmManagerTest extends SunucuTabani {

	/**
	 * One minute in milliseconds.
	 */
	private static final long DK = 60000;
	private Context c = RuntimeEnvironment.getApplication();

	@After
	public void saatDiliminiGeriAl() {
		// Passing null makes the JVM work out its default zone again, which undoes the Istanbul
		// zone set in a test.
		TimeZone.setDefault(null);
	}

	@Test
	public void eskiTabloIndirilenleDegisirVeAcikOlanlarKurulur() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
		Ekran.ag(true);
		// a table past its days whose times all lie ahead: the downloaded one must be armed instead
		Alarmlar.dakikalarla(c, 60, 120, 180, 240, 300, 360);
		// A last-update date far in the past marks the stored table as stale.
		c.getSharedPreferences("VAKITLER", 0).edit().putString("guncelleme", "2000-01-01 00:00:00").commit();
		// With the öğle ezan and the ikindi warning switched off, those two are expected to be
		// unarmed. They are passed as -1 below.
		c.getSharedPreferences("AYARLAR", 0).edit().putBoolean("ogleezanonoff", false).putBoolean("ikindiuyarionoff", false).commit();
		// simdi is taken before arming, so any alarm due after this moment counts as still ahead.
		long simdi = System.currentTimeMillis();
		EzanAlarmManager.alarmlariKur(c);

		HashMap<Integer, ScheduledAlarm> kurulan = Alarmlar.kurulan(c);
		SharedPreferences v = c.getSharedPreferences("VAKITLER", 0);
		ParseUtil pu = new ParseUtil();
		String[] adlar = { "IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI" };
		// g is 0 for today and 1 for tomorrow, 1440 minutes later.
		for (int g = 0; g < 2; g++) {
			String gun = pu.parseTarihforVakitToString(new Date(simdi + g * 1440 * DK));
			for (int s = 1; s <= 6; s++) {
				// Times are read back from VAKITLER after arming, so they are the downloaded
				// times, keyed as date, a dash and the vakit name.
				long t = pu.parseStringtoDateforFile(v.getString(gun + "-" + adlar[s - 1], "")).getTime();
				// Güneş has no ezan alarm. Codes are 545324+s for today and 545336+s for tomorrow,
				// except tomorrow's imsak, which is 545338. For example, tomorrow's ikindi is
				// 545340, and öğle expects no alarm because it passes -1.
				if (s != 2)
					kontrol(kurulan, g == 0 ? 545324 + s : 545336 + (s == 1 ? 2 : s), s, s == 3 ? -1 : t, simdi);
				// Warning alarms use 545330+s for today and 545342+s for tomorrow. They are 30
				// minutes early for güneş and 45 minutes early for the others. For example,
				// today's öğle is 545333 at t minus 45 minutes, and ikindi expects no alarm. None
				// of these codes overlaps the ezan codes.
				kontrol(kurulan, (g == 0 ? 545330 : 545342) + s, s, s == 4 ? -1 : t - (s == 2 ? 30 : 45) * DK, simdi);
			}
		}
	}

	/** An alarm is armed at its time for the vakit when that time is still ahead, and not armed otherwise. */
	private void kontrol(HashMap<Integer, ScheduledAlarm> kurulan, int kod, int sira, long zaman, long simdi) {
		// A time of -1 always lies before simdi, so that alarm must be absent. Any alarm still
		// ahead must be present, and the code is used as the failure message.
		assertEquals("" + kod, zaman >= simdi, kurulan.containsKey(kod));
		if (zaman >= simdi) {
			// The alarm must fire exactly at the expected time.
			assertEquals("" + kod, zaman, kurulan.get(kod).triggerAtTime);
			// The armed intent carries the vakit's order from 1 to 6.
			assertEquals(sira, Alarmlar.niyet(kurulan.get(kod)).getIntExtra("vakitSirasi", 0));
		}
	}

	@Test
	public void cumaSessizligiYalnizCumaKurulurVeZilKipiniGeriAlir() {
		AudioManager ses = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		// The ringer starts in vibrate mode, so its return after the silence alarm can be seen.
		ses.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		Calendar cuma = Calendar.getInstance();
		// Adding two days first puts the Friday at least two days ahead. The Thursday pass then
		// also has all of its times in the future.
		cuma.add(Calendar.DAY_OF_MONTH, 2);
		while (cuma.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY)
			cuma.add(Calendar.DAY_OF_MONTH, 1);
		cuma.set(Calendar.HOUR_OF_DAY, 13);
		cuma.set(Calendar.MINUTE, 0);
		cuma.set(Calendar.SECOND, 0);
		cuma.set(Calendar.MILLISECOND, 0);
		long ogle = cuma.getTimeInMillis();
		// the stored öğle falls on a Thursday: nothing; then on a Friday
		for (long o : new long[] { ogle - 1440 * DK, ogle }) {
			// Times around o: imsak 6 hours before, güneş 5 hours before, öğle at o, then 3, 5 and
			// 6 hours after.
			Alarmlar.tablo(c, o - 360 * DK, o - 300 * DK, o, o + 180 * DK, o + 300 * DK, o + 360 * DK);
			EzanAlarmManager.alarmlariKur(c);
			// Code 2226 is the silence alarm, and it is armed only on the Friday pass.
			assertEquals(o == ogle, Alarmlar.kurulan(c).containsKey(2226));
		}
		ScheduledAlarm sessiz = Alarmlar.kurulan(c).get(2226), don = Alarmlar.kurulan(c).get(2227);
		// Silence starts 20 minutes before öğle, and the return alarm, code 2227, comes 40 minutes
		// after it.
		assertEquals(ogle - 20 * DK, sessiz.triggerAtTime);
		assertEquals(ogle + 40 * DK, don.triggerAtTime);
		Robolectric.buildActivity(CumaAyarActivity.class, Alarmlar.niyet(sessiz)).setup();
		assertEquals(AudioManager.RINGER_MODE_SILENT, ses.getRingerMode());
		// The silence run must leave no alarm under request code 0.
		assertFalse(Alarmlar.kurulan(c).containsKey(0));
		Robolectric.buildActivity(CumaAyarActivity.class, Alarmlar.niyet(don)).setup();
		// Running the return alarm's intent puts the ringer back to vibrate, the mode it had
		// before.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ses.getRingerMode());
	}

	@Test
	public void zilGeriAlindiktanSonraEkranKapanirKilitBirakilir() {
		// the table's last day, after yatsı: tomorrow's times are not stored yet
		Alarmlar.yerelSaat(23);
		// The minutes are relative to now and all negative, so every one of today's vakits has
		// passed, with yatsı 180 minutes ago.
		Alarmlar.dakikalarla(c, -1080, -990, -600, -420, -270, -180);
		String yarin = new ParseUtil().parseTarihforVakitToString(new Date(System.currentTimeMillis() + 1440 * DK));
		c.getSharedPreferences("VAKITLER", 0).edit().remove(yarin + "-IMSAK").remove(yarin + "-GUNES").commit();
		// the ringer is given back once; the second run finds it done
		for (int i = 0; i < 2; i++) {
			Intent niyet = new Intent(c, CumaAyarActivity.class).putExtra("action", "Namazdayim");
			Activity a = Robolectric.buildActivity(CumaAyarActivity.class, niyet).setup().get();
			// Each run must finish the activity and leave the latest wake lock released, even
			// though tomorrow's times are missing.
			assertTrue(a.isFinishing());
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
	}
}
