/*
 * Sends BOOT_COMPLETED at a local hour of five and checks that the receiver arms the prayer alarms
 * and a daily message alarm inside its allowed window. The default time zone is set back to the
 * system one after each test.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class EzanVaktiBootupReceiverTest {

	private Context c = RuntimeEnvironment.getApplication();

	@After
	public void saatDiliminiGeriAl() {
		TimeZone.setDefault(null);
	}

	@Test
	public void acilistaAlarmlarVeGunlukMesajKurulur() {
		// five in the morning: the message's time (10:00 to 19:58) is still ahead
		Alarmlar.yerelSaat(5);
		long[] v = Alarmlar.dakikalarla(c, 60, 120, 420, 600, 720, 800);
		Alarmlar.gorevlerHemen();
		c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling runs the work the broadcast queued before the alarms are read.
		shadowOf(Looper.getMainLooper()).idle();

		HashMap<Integer, ScheduledAlarm> k = Alarmlar.kurulan(c);
		assertEquals(v[2], k.get(545327).triggerAtTime);
		// The alarm under 545336 is 45 minutes before the sixth time.
		assertEquals(v[5] - 45 * Alarmlar.DK, k.get(545336).triggerAtTime);
		ScheduledAlarm mesaj = k.get(445319);
		assertEquals(MessengerActivity.class.getName(), Alarmlar.niyet(mesaj).getComponent().getClassName());
		Calendar saat = Calendar.getInstance();
		saat.setTimeInMillis(mesaj.triggerAtTime);
		// Minutes of the day: 600 is 10:00 and 1198 is 19:58, and the trigger must also lie in the
		// future.
		int dk = saat.get(Calendar.HOUR_OF_DAY) * 60 + saat.get(Calendar.MINUTE);
		assertTrue(dk >= 600 && dk <= 1198 && mesaj.triggerAtTime > System.currentTimeMillis());
	}
}
