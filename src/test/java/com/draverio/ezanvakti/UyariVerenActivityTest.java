/*
 * Tests the warning screen shown before a prayer time. The first sets ogleuyarisesi to 10, lets
 * the alarms be scheduled, opens the warning from alarm 545333, and checks the minutes-left text,
 * the sound, snoozing to alarm 1111 and dismissal; the second opens a warning whose "saat" is a
 * minute old and expects it to close without sound.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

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
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
public class UyariVerenActivityTest {

	private Context c = RuntimeEnvironment.getApplication();
	private ArrayList<ShadowMediaPlayer> oynaticilar;

	@Before
	public void kur() {
		oynaticilar = Alarmlar.oynaticilar();
		Alarmlar.gorevlerHemen();
	}

	@Test
	public void kalanDakikayiGosterirErteleyinceYenidenKurar() throws Exception {
		c.getSharedPreferences("AYARLAR", 0).edit().putInt("ogleuyarisesi", 10).commit();
		// The third offset, 45, is what gives "45 dk kaldı" below.
		Alarmlar.dakikalarla(c, -300, -200, 45, 180, 300, 400);
		EzanAlarmManager.alarmlariKur(c);
		ScheduledAlarm uyari = Alarmlar.kurulan(c).get(545333);
		Activity a = Robolectric.buildActivity(UyariVerenActivity.class, Alarmlar.zamaniGelince(uyari)).setup().get();

		assertEquals("Öğle vaktine 45 dk kaldı", ((TextView) a.findViewById(R.id.lblVakituyari)).getText().toString());
		// The played source must be the bulbul sound, which is what the stored value 10 selects.
		assertEquals(Alarmlar.ham(c, R.raw.bulbul), Alarmlar.calan(oynaticilar).getDataSource());
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(0);
		long once = System.currentTimeMillis();
		a.findViewById(R.id.Button01).performClick();
		assertTrue(a.isFinishing());
		assertNull(Alarmlar.calan(oynaticilar));
		ScheduledAlarm ertelenen = Alarmlar.kurulan(c).get(1111);
		assertTrue(Alarmlar.sonra(ertelenen, once, 5));

		// The snoozed alarm's intent reopens the warning with the same sound, and btnUyariTamam
		// dismisses it.
		a = Robolectric.buildActivity(UyariVerenActivity.class, Alarmlar.niyet(ertelenen)).setup().get();
		assertEquals(Alarmlar.ham(c, R.raw.bulbul), Alarmlar.calan(oynaticilar).getDataSource());
		a.findViewById(R.id.btnUyariTamam).performClick();
		assertTrue(a.isFinishing());
		assertNull(Alarmlar.calan(oynaticilar));
	}

	@Test
	public void yirmiSaniyedenGecBaslayanUyariSessizKapanir() {
		Alarmlar.dakikalarla(c, -300, -200, 45, 180, 300, 400);
		Intent niyet = new Intent(c, UyariVerenActivity.class).putExtra("vakitAdi", "Öğle").putExtra("vakitSirasi", 3)
				.putExtra("saat", System.currentTimeMillis() - 60000);
		Activity a = Robolectric.buildActivity(UyariVerenActivity.class, niyet).setup().get();

		assertTrue(a.isFinishing());
		assertNull(Alarmlar.calan(oynaticilar));
	}
}
