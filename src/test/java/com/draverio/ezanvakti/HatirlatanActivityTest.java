/*
 * Robolectric tests for the reminder screen and the daily reminder alarms. Each test fixes the
 * local hour and a set of stored times through Alarmlar, turns reminders on in the HATIRLATICILAR
 * preferences, lets the alarm code schedule them, and reads the scheduled alarms back by key. The
 * first test also opens HatirlatanActivity from those alarms' intents through goster, which checks
 * each reminder's text and playing sound. The @After method resets the default time zone that the
 * second test changes.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.ReminderHelper;
import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
public class HatirlatanActivityTest {

	/**
	 * Copied from Alarmlar so that expected trigger times are built in the same unit as the values
	 * dakikalarla returns.
	 */
	private static final long DK = Alarmlar.DK;
	private Context c = RuntimeEnvironment.getApplication();
	/**
	 * The players the tests inspect; the first test expects calan(oynaticilar) to be null once a
	 * reminder is dismissed.
	 */
	private ArrayList<ShadowMediaPlayer> oynaticilar;
	/**
	 * The values dakikalarla returns for the six offsets, in the same order, so v[0] belongs to
	 * offset 60 and v[2] to offset 420.
	 */
	private long[] v;

	@Before
	public void kur() {
		// five in the morning: the day's reminders are all ahead
		Alarmlar.yerelSaat(5);
		oynaticilar = Alarmlar.oynaticilar();
		v = Alarmlar.dakikalarla(c, 60, 120, 420, 600, 720, 800);
	}

	@After
	public void saatDiliminiGeriAl() {
		// Passing null makes TimeZone work out the default again, undoing the UTC zone the second
		// test sets.
		TimeZone.setDefault(null);
	}

	@Test
	public void hatirlaticilarKurulupSesleriyleGosterilir() {
		c.getSharedPreferences("HATIRLATICILAR", 0).edit().putBoolean("isteheccut", true).putBoolean("ispp", true)
				.putBoolean("iscuma", true).putBoolean("isuyar", true).commit();
		// Schedules every enabled alarm at once; the checks below depend only on which keys appear
		// and when they fire.
		EzanAlarmManager.alarmlariKur(c);

		HashMap<Integer, ScheduledAlarm> k = Alarmlar.kurulan(c);
		// Date.getDay gives 0 for Sunday through 6 for Saturday, so gun == 0 || gun == 3 means
		// Sunday or Wednesday and gun == 5 means Friday, read in the default time zone.
		int gun = new Date().getDay();
		// The 2222 alarm fires GUN after v[0], less 120 * DK, so it lies on the next day before
		// the time v[0] stands for.
		assertEquals(v[0] + Alarmlar.GUN - 120 * DK, k.get(2222).triggerAtTime);
		assertEquals(gun == 0 || gun == 3, k.containsKey(2223));
		assertEquals(gun == 5, k.containsKey(2224));
		if (gun == 5)
			assertEquals(v[2] - 30 * DK, k.get(2224).triggerAtTime);

		// Clicking button1 must stop the sound, which the next assert checks.
		goster(Alarmlar.niyet(k.get(2222)), R.string.teheccuduyari, R.raw.saat).findViewById(R.id.button1).performClick();
		assertNull(Alarmlar.calan(oynaticilar));
		// When there is no 2223 alarm today, the question is started directly with the
		// PP_ORUC_HATIRLATMA type, so the yes/no flow is tested on every weekday; metin 0 skips
		// the text check.
		Activity soru = goster(k.containsKey(2223) ? Alarmlar.niyet(k.get(2223)) : niyet(ReminderHelper.PP_ORUC_HATIRLATMA), 0,
				R.raw.uyaritonu);
		// Answering with button2 must finish the question and schedule the 2225 alarm read next.
		soru.findViewById(R.id.button2).performClick();
		assertTrue(soru.isFinishing());
		ScheduledAlarm sahur = Alarmlar.kurulan(c).get(2225);
		// 2225 fires 60 * DK before the same next-day point as 2222, so it comes 60 * DK later
		// than the teheccüd reminder.
		assertEquals(v[0] + Alarmlar.GUN - 60 * DK, sahur.triggerAtTime);
		goster(Alarmlar.niyet(sahur), R.string.sahuruyari, R.raw.davul);
		// The Friday text and sound are checked on every day, from the real alarm on Friday and
		// from a built intent otherwise.
		goster(k.containsKey(2224) ? Alarmlar.niyet(k.get(2224)) : niyet(ReminderHelper.CUMA), R.string.cumauyari, R.raw.sela);
	}

	@Test
	public void sahurAlarmiPazartesiVePersembeIcinKurulur() {
		// today's weekday as in UTC; tomorrow's imsak in an hour and a half: too late for the teheccüd reminder
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Alarmlar.dakikalarla(c, 90 - 1440, 210 - 1440, -600, -360, -120, -30);
		c.getSharedPreferences("HATIRLATICILAR", 0).edit().putBoolean("isteheccut", true).putBoolean("ispp", true).commit();
		// Only the daily reminders are scheduled here, not the full alarm set of alarmlariKur.
		new ReminderHelper(c).GunlukUyarilariKur();

		// on Sunday and Wednesday, for the next morning's imsak
		int gun = new Date().getDay();
		assertEquals(gun == 0 || gun == 3, Alarmlar.kurulan(c).containsKey(2223));
	}

	private Intent niyet(int tip) {
		// The "tip" extra selects which reminder the activity shows.
		return new Intent(c, HatirlatanActivity.class).putExtra("tip", tip);
	}

	/** Starts the reminder; it shows its text (none for the question) and plays its sound. */
	private Activity goster(Intent niyet, int metin, int ses) {
		// setup takes the activity through creation to resume, so its text and sound are in place
		// before the checks.
		Activity a = Robolectric.buildActivity(HatirlatanActivity.class, niyet).setup().get();
		if (metin != 0)
			assertEquals(c.getString(metin), ((TextView) a.findViewById(R.id.textView1)).getText().toString());
		// The playing player's source resource must equal ses, so a reminder that starts no sound
		// cannot pass.
		assertEquals(ses, Alarmlar.calan(oynaticilar).getSourceResId());
		return a;
	}
}
