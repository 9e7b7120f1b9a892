package com.draverio.ezanvakti;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

/**
 * Test helpers for the alarm jobs: the stored table of the active city, the device's time zone,
 * the armed alarms by request code and the players the app makes.
 */
public class Alarmlar {

	/**
	 * Index order 0 imsak … 5 yatsı. The names are the suffixes of the stored keys.
	 */
	static final String[] VAKITLER = { "IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI" };
	static final long DK = 60000, GUN = 1440 * DK;

	/** ANKARA as the active city, its table fresh today: today's six times as given, tomorrow's a day later. */
	public static void tablo(Context c, long... bugun) {
		// Both formats use the default time zone, so call yerelSaat before tablo when both are
		// used.
		SimpleDateFormat saat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat tarih = new SimpleDateFormat("yyyy-MM-dd");
		c.getSharedPreferences("ULKE", 0).edit().putString("ulke", "TURKIYE").putString("sehir", "ANKARA").commit();
		SharedPreferences.Editor e = c.getSharedPreferences("VAKITLER", 0).edit();
		// Today at midnight as the update time makes the table count as fresh.
		e.putString("guncelleme", tarih.format(new Date()) + " 00:00:00");
		// Tomorrow's values are today's plus exactly 24 hours; bugun needs at least six entries.
		for (int g = 0; g < 2; g++)
			for (int i = 0; i < 6; i++)
				e.putString(tarih.format(new Date(System.currentTimeMillis() + g * GUN)) + "-" + VAKITLER[i],
						saat.format(new Date(bugun[i] + g * GUN)));
		e.commit();
	}

	/** The same with today's times at the given minutes from a few seconds ahead; returns them. */
	public static long[] dakikalarla(Context c, int... dakikalar) {
		// Now is cut to a whole second, since the stored format keeps no milliseconds, then moved
		// 3 s ahead. Example: 12:00:00.700 becomes 12:00:03.000.
		long simdi = (System.currentTimeMillis() / 1000 + 3) * 1000;
		long[] v = new long[6];
		for (int i = 0; i < 6; i++)
			v[i] = simdi + dakikalar[i] * DK;
		tablo(c, v);
		return v;
	}

	/** Waits until an armed alarm's time has come, as the device does, and gives the intent it starts. */
	public static Intent zamaniGelince(ScheduledAlarm a) throws InterruptedException {
		// This waits on the real clock until the trigger time has passed, polling every 20 ms.
		while (System.currentTimeMillis() <= a.triggerAtTime)
			Thread.sleep(20);
		return niyet(a);
	}

	/** The device's clock set to a time zone in which it is now the given hour. */
	public static void yerelSaat(int saat) {
		// The offset falls in [-12, 11]. Example: hour 3 at 20 UTC gives (3 - 20 + 36) % 24 - 12 =
		// 7. The minutes stay those of UTC.
		int fark = (saat - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
		// A SimpleTimeZone built this way has no daylight saving.
		TimeZone.setDefault(new SimpleTimeZone(fark * 3600000, "Deneme"));
	}

	/** The alarms armed now, by request code. */
	public static HashMap<Integer, ScheduledAlarm> kurulan(Context c) {
		// An alarm whose request code repeats replaces the earlier one in the map.
		HashMap<Integer, ScheduledAlarm> m = new HashMap<Integer, ScheduledAlarm>();
		for (ScheduledAlarm a : shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			m.put(shadowOf(a.operation).getRequestCode(), a);
		return m;
	}

	/** Whether an alarm's time is the given minutes after a moment between once and now. */
	public static boolean sonra(ScheduledAlarm a, long once, int dakika) {
		// True when triggerAtTime - dakika minutes lies in [once, now].
		long t = a.triggerAtTime - dakika * DK;
		return t >= once && t <= System.currentTimeMillis();
	}

	/** The intent an armed alarm starts. */
	public static Intent niyet(ScheduledAlarm a) {
		return shadowOf(a.operation).getSavedIntent();
	}

	/** The app's AsyncTasks (re-arming the alarms) run at once, on the caller's thread. */
	public static void gorevlerHemen() {
		// Every task runs inside execute, on the calling thread, before execute returns.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
	}

	/** Every sound plays for 200 ms; a raw sound's source is named by its offset. Returns the players made. */
	public static ArrayList<ShadowMediaPlayer> oynaticilar() {
		final ArrayList<ShadowMediaPlayer> liste = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource d) {
				return new ShadowMediaPlayer.MediaInfo(200, 0);
			}
		});
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			public String toString(FileDescriptor fd, long ofset) {
				// This naming must match ham(), which builds the same "ham@" + offset source.
				return "ham@" + ofset;
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer s) {
				// Players are listed in creation order; calan relies on this.
				liste.add(s);
			}
		});
		return liste;
	}

	/** The source of a raw sound played through openRawResourceFd. */
	public static DataSource ham(Context c, int id) {
		return DataSource.toDataSource("ham@" + c.getResources().openRawResourceFd(id).getStartOffset());
	}

	/** The player that started last and is playing, or null. */
	public static ShadowMediaPlayer calan(ArrayList<ShadowMediaPlayer> liste) {
		// Scanning from the end makes the most recently created playing player win.
		for (int i = liste.size() - 1; i >= 0; i--)
			if (liste.get(i).getState() == ShadowMediaPlayer.State.STARTED)
				return liste.get(i);
		return null;
	}
}
