/*
 * Tests MessengerActivity with the server SunucuTabani provides, the last shown message number
 * being kept as "mesajid" in the MESSENGER preferences. A new message is shown and its number
 * stored, a number already stored makes the activity finish with nothing shown, and with no
 * network it finishes at once and schedules itself again.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class MessengerActivityTest extends SunucuTabani {

	private Context c = RuntimeEnvironment.getApplication();
	private SharedPreferences mesajlar = c.getSharedPreferences("MESSENGER", 0);

	@Test
	public void yeniMesajGosterilirVeNumarasiSaklanir() throws Exception {
		Ekran.ag(true);
		final Activity a = Robolectric.buildActivity(MessengerActivity.class).setup().get();
		// getInt falls back to 2 when nothing is stored; the wait ends once the served message's
		// number 4 has been saved.
		Ekran.bekle(() -> mesajlar.getInt("mesajid", 2) == 4);

		assertEquals("[Ramazan imsakiyesi için şehrinizin vakitlerini güncellemeyi unutmayın.]", Ekran.yazilar(a).toString());
		assertFalse(a.isFinishing());
	}

	@Test
	public void gosterilmisMesajTekrarGosterilmez() throws Exception {
		Ekran.ag(true);
		// Storing 4 beforehand marks the served message as already shown.
		mesajlar.edit().putInt("mesajid", 4).commit();
		final Activity a = Robolectric.buildActivity(MessengerActivity.class).setup().get();
		Ekran.bekle(() -> a.isFinishing());

		assertTrue(Ekran.yazilar(a).isEmpty());
	}

	@Test
	public void agYoksaIkiSaatSonraYenidenDener() {
		Ekran.ag(false);
		long once = System.currentTimeMillis();
		Activity a = Robolectric.buildActivity(MessengerActivity.class).setup().get();

		assertTrue(a.isFinishing());
		ScheduledAlarm tekrar = Alarmlar.kurulan(c).get(445319);
		// The retry alarm under key 445319 is checked against the start time and 120, the two
		// hours named by the test.
		assertTrue(Alarmlar.sonra(tekrar, once, 120));
		assertEquals(MessengerActivity.class.getName(), Alarmlar.niyet(tekrar).getComponent().getClassName());
		// Still the default 2: nothing is written when there is no network.
		assertEquals(2, mesajlar.getInt("mesajid", 2));
	}
}
