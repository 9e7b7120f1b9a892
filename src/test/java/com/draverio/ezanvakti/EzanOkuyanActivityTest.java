/*
 * Tests the adhan screen as an armed alarm would launch it: times are stored, all alarms are
 * armed, and the intent scheduled under a given code starts the activity. The checks cover the
 * chosen sound and its release, the Hazine text under the title, silencing the phone and restoring
 * its earlier ringer mode, and closing at once when the time is missed or absent. Before each test
 * the network is reported disconnected, created media players are collected and
 * Alarmlar.gorevlerHemen is called.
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
import android.database.Cursor;
import android.media.AudioManager;
import android.widget.TextView;

import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.HazineVT;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class EzanOkuyanActivityTest extends SunucuTabani {

	private Context c = RuntimeEnvironment.getApplication();
	private ArrayList<ShadowMediaPlayer> oynaticilar;

	@Before
	public void kur() {
		// Network reported as disconnected; the Hazine texts the first test needs are fetched
		// explicitly instead.
		Ekran.ag(false);
		oynaticilar = Alarmlar.oynaticilar();
		Alarmlar.gorevlerHemen();
	}

	/** Arms the alarms for a table at the given minutes from now and starts an adhan at its time. */
	private Activity ezan(int kod, int... dakikalar) throws Exception {
		Alarmlar.dakikalarla(c, dakikalar);
		EzanAlarmManager.alarmlariKur(c);
		// kurulan gives the scheduled alarms keyed by code, and zamaniGelince turns the chosen one
		// into the intent that starts the screen.
		return Robolectric.buildActivity(EzanOkuyanActivity.class, Alarmlar.zamaniGelince(Alarmlar.kurulan(c).get(kod))).setup().get();
	}

	@Test
	public void vaktindeSecilenEzaniOkurTamamSusturur() throws Exception {
		// with silence at prayer times on, the phone is silenced after the adhan has been started
		c.getSharedPreferences("AYARLAR", 0).edit().putInt("ogleezansesi", 7).putBoolean("vakitsessiz", true).commit();
		// True means the texts for that date were fetched and stored in the local database.
		assertTrue(new HazineHelper(c).sunucudanGetir("01.01.2012"));
		// Noon at minute 0, so its alarm, code 545327, is due now.
		Activity a = ezan(545327, -300, -200, 0, 180, 300, 400);

		// under the title, the Hazine text picked for the time and counted as shown, with its source
		Cursor gosterilen = new HazineVT(c).getReadableDatabase().rawQuery("SELECT mesaj, kaynak FROM hazine WHERE gosterim=1", null);
		assertEquals(1, gosterilen.getCount());
		gosterilen.moveToFirst();
		assertEquals("Öğle ezanı vakti\n" + gosterilen.getString(0) + "\n" + gosterilen.getString(1),
				((TextView) a.findViewById(R.id.textView1a)).getText().toString());
		ShadowMediaPlayer calan = Alarmlar.calan(oynaticilar);
		assertEquals(Alarmlar.ham(c, R.raw.ezan2), calan.getDataSource());
		// button1 releases the player (END) and closes the screen.
		a.findViewById(R.id.button1).performClick();
		assertEquals(ShadowMediaPlayer.State.END, calan.getState());
		assertTrue(a.isFinishing());
	}

	@Test
	public void vakitteSessizeAlipOncekiZilKipineDoner() throws Exception {
		// Both silence durations are 10 minutes, which the restore alarm is checked against below.
		c.getSharedPreferences("AYARLAR", 0).edit().putBoolean("vakitsessiz", true).putInt("sessizsure1", 10)
				.putInt("sessizsure2", 10).commit();
		AudioManager ses = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		// Vibrate is set first so the restore can be told apart from a plain return to normal
		// mode.
		ses.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// Taken before arming so sonra can check the restore alarm against this instant and 10
		// minutes.
		long once = System.currentTimeMillis();
		ezan(545325, 0, 60, 300, 480, 600, 700);

		assertEquals(AudioManager.RINGER_MODE_SILENT, ses.getRingerMode());
		ScheduledAlarm don = Alarmlar.kurulan(c).get(88888);
		assertTrue(Alarmlar.sonra(don, once, 10));
		// The restore alarm's intent targets CumaAyarActivity; building it is what puts the ringer
		// back to vibrate.
		Robolectric.buildActivity(CumaAyarActivity.class, Alarmlar.niyet(don)).setup();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ses.getRingerMode());
		// the restore arms the next time, güneş, which silences nothing
		Intent gunes = Alarmlar.niyet(Alarmlar.kurulan(c).get(445326));
		assertEquals(2, gunes.getIntExtra("vakitSirasi", 0));
		Robolectric.buildActivity(EzanOkuyanActivity.class, gunes).setup();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ses.getRingerMode());
	}

	@Test
	public void yirmiSaniyedenGecBaslayanEzanSessizKapanir() {
		// Noon a minute in the past, so the hand-built intent below carries an old time.
		long[] v = Alarmlar.dakikalarla(c, -300, -200, -1, 180, 300, 400);
		Intent niyet = new Intent(c, EzanOkuyanActivity.class).putExtra("vakitAdi", "Öğle").putExtra("vakitSirasi", 3)
				.putExtra("saat", v[2]);
		Activity a = Robolectric.buildActivity(EzanOkuyanActivity.class, niyet).setup().get();

		// The screen finishes during setup and no player starts.
		assertTrue(a.isFinishing());
		assertNull(Alarmlar.calan(oynaticilar));
		// an intent without its time closes as well
		a = Robolectric.buildActivity(EzanOkuyanActivity.class, new Intent(c, EzanOkuyanActivity.class)).setup().get();
		assertTrue(a.isFinishing());
	}
}
