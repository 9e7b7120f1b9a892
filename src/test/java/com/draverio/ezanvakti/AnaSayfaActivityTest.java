/*
 * Robolectric tests of the main screen: each test stores a table of times in SharedPreferences,
 * through VakitleriYukleyici or tabloKaydet, opens AnaSayfaActivity with ac, then checks the
 * screen against the stored values. The helpers read the stored "date-VAKIT" keys back, format
 * them as HH:mm, and compare them with the six time views. They also check which row carries the
 * highlight drawable and decode the four countdown digits. The default time zone is set to
 * Istanbul before each test and, with the default locale, restored after it, because tests change
 * both. Conditions that depend on background work are passed to Ekran.bekle as Callables.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.HavaDurumu;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.draverio.ezanvaktilit.util.HicriHesap.HicriHesaplayici;
import com.google.android.gms.ads.AdView;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class AnaSayfaActivityTest extends SunucuTabani {

	/**
	 * Index i names the same prayer time in VAKITLER, SAATLER and SATIRLAR, so the helpers can
	 * walk the three arrays together; isaretli's row numbers are these indices.
	 */
	private static final String[] VAKITLER = { "IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI" };
	private static final int[] SAATLER = { R.id.ImsakT, R.id.GunesT, R.id.OgleT, R.id.IkindiT, R.id.AksamT, R.id.YatsiT };
	private static final int[] SATIRLAR = { R.id.ImsakL, R.id.GunesL, R.id.OgleL, R.id.IkindiL, R.id.AksamL, R.id.YatsiL };
	/**
	 * Tens and units of the countdown's first field, then tens and units of its second; sayac
	 * decides whether these are hours and minutes or minutes and seconds.
	 */
	private static final int[] RAKAMLAR = { R.id.saatOnluk, R.id.saatBirlik, R.id.dkOnluk, R.id.dkBirlik };

	private Context ctx = RuntimeEnvironment.getApplication();
	private TimeZone eskiSaatDilimi;
	/**
	 * Captured when the test instance is made and restored in saatDiliminiGeriAl, since a test may
	 * leave the screen's language setting in force.
	 */
	private Locale dil = Locale.getDefault();

	@Before
	public void istanbul() {
		eskiSaatDilimi = TimeZone.getDefault();
		// Individual tests may move the zone again, for example yerelSaat11; eskiSaatDilimi holds
		// the JVM's zone so it can be put back.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
	}

	@After
	public void saatDiliminiGeriAl() {
		TimeZone.setDefault(eskiSaatDilimi);
		Locale.setDefault(dil);
	}

	/** The day's times, current row, countdown, dates (Hijri corrected, system language), pages, toast, rating prompt, ad, menu. */
	@Test
	public void anaSayfa() throws Exception {
		// Every later check compares the screen with what this call stored, so it must succeed
		// before the activity opens.
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA"));
		// With the counter at 30 the rating dialog is expected at once, and after "remind later"
		// the counter is expected to be 31.
		ctx.getSharedPreferences("ULKE", 0).edit().putInt("kackez", 30).commit();
		// This one-day correction is why the expected Hijri date below is computed for tomorrow's
		// Gregorian date.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putString("hicriduzeltme", "1").commit();
		final Activity a = ac();

		Dialog oylama = ShadowDialog.getLatestDialog();
		assertTrue(oylama.isShowing());
		bul(oylama.getWindow().getDecorView(), ctx.getString(R.string.sonrahatirlat)).performClick();
		assertEquals(31, ctx.getSharedPreferences("ULKE", 0).getInt("kackez", 0));

		Date simdi = new Date();
		String[] bugun = tablo("VAKITLER", 0, 0);
		assertArrayEquals(bugun, saatler(a));
		// sonraki becomes the index of the first time still ahead, or 6 when all of today's times
		// have passed.
		int sonraki = 0;
		while (sonraki < 6 && tarih("VAKITLER", 0, VAKITLER[sonraki]).before(simdi))
			sonraki++;
		// The marked row is the time that last began: before imsak sonraki is 0, which gives
		// (0+5)%6 = 5 (yatsı); after yatsı it is 6, which also gives 5.
		isaretli(a, (sonraki + 5) % 6);
		Date sonrakiSaat = sonraki < 6 ? tarih("VAKITLER", 0, VAKITLER[sonraki]) : tarih("VAKITLER", 1, "IMSAK");
		sayac(a, sonrakiSaat.getTime() - System.currentTimeMillis());

		Calendar c = Calendar.getInstance();
		assertEquals(ctx.getResources().getStringArray(R.array.haftaningunleri)[c.get(Calendar.DAY_OF_WEEK) - 1],
				((TextView) a.findViewById(R.id.hgunTv)).getText().toString());
		ArrayList<String> yazilar = Ekran.yazilar(a);
		// The Hijri date is expected as the text right after the Gregorian one, in the order
		// Ekran.yazilar returns the visible texts.
		int miladi = yazilar.indexOf(new SimpleDateFormat("dd MMMMMM yyyy").format(c.getTime()));
		c.add(Calendar.DAY_OF_MONTH, 1);
		HicriHesaplayici hc = new HicriHesaplayici(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(hc.getHijriDay() + " " + ctx.getResources().getStringArray(R.array.hicriaylar)[hc.getHijriMonth() - 1] + " "
				+ hc.getHijriYear(), yazilar.get(miladi + 1));
		// An empty holy day name means the kandil view must be hidden; otherwise it must show that
		// name.
		String kandil = ctx.getResources().getStringArray(R.array.dinigunler)[hc.checkIfHolyDay()];
		TextView kandilTv = (TextView) a.findViewById(R.id.kandilTv);
		if (kandil.isEmpty())
			assertEquals(View.GONE, kandilTv.getVisibility());
		else
			assertEquals(kandil, kandilTv.getText().toString());
		assertTrue(((ViewGroup) a.findViewById(R.id.reklamLayout)).getChildAt(0) instanceof AdView);

		ViewPager tarihler = (ViewPager) a.findViewById(R.id.tarihPager);
		// Page 1 of the date pager shows tomorrow's stored times.
		tarihler.setCurrentItem(1);
		assertArrayEquals(tablo("VAKITLER", 1, 0), saatler(a));

		a.findViewById(R.id.textView1).performClick();
		assertEquals(" Version: 1.0", ShadowToast.getTextOfLatestToast());

		((ViewPager) a.findViewById(R.id.sehirPager)).setCurrentItem(0);
		// City pager page 0 is the GPS page, as gpsSayfasi shows. Switching to it must make city 0
		// active and send an update broadcast to each of the three widget providers.
		assertEquals(0, ctx.getSharedPreferences("AYARLAR", 0).getInt("aktifsehir", -1));
		ArrayList<String> yayinlar = new ArrayList<String>();
		for (Intent i : shadowOf(a).getBroadcastIntents())
			yayinlar.add(i.getComponent().getClassName() + " " + i.getAction());
		assertTrue(yayinlar.contains(updatewidget.class.getName() + " " + updatewidget.EZAN_WIDGET_UPDATE));
		assertTrue(yayinlar.contains(updatewidget2.class.getName() + " " + updatewidget2.EZAN_WIDGET_UPDATE));
		assertTrue(yayinlar.contains(updateyeniwidget.class.getName() + " " + updateyeniwidget.EZAN_WIDGET_UPDATE));
		// The alarms are re-armed off the main thread, so the test waits until one is set exactly
		// at tomorrow's imsak as VakitHelper computes it.
		final long yarinImsak = new VakitHelper(ctx).getYarinImsak().getTime();
		final ShadowAlarmManager alarmlar = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		Ekran.bekle(new Callable<Boolean>() {
			public Boolean call() {
				for (ShadowAlarmManager.ScheduledAlarm s : alarmlar.getScheduledAlarms())
					if (s.getTriggerAtMs() == yarinImsak)
						return true;
				return false;
			}
		});

		tarihler.getChildAt(0).performClick();
		assertEquals(VakitListesiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.mnPusulaLayout).performClick();
		assertEquals(PusulaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A fix on the GPS page gives the times for that place and its name from the reverse lookup. */
	@Test
	public void gpsSayfasi() throws Exception {
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA"));
		// The last stored fix gives the GPS page's name ("Mekke(GPS)") before any new location
		// arrives.
		ctx.getSharedPreferences("ULKE", 0).edit().putString("lat", "21.4225").putString("lon", "39.8262").commit();
		final Activity a = ac();
		((ViewPager) a.findViewById(R.id.sehirPager)).setCurrentItem(0);
		yaziGelir(a, "Mekke(GPS)");

		// A simulated network fix at Köln must replace the stored coordinates, rename the page,
		// and make the shown times those VakitHelper computes for that place.
		Location konum = new Location(LocationManager.NETWORK_PROVIDER);
		konum.setLatitude(50.9375);
		konum.setLongitude(6.9603);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(konum);
		yaziGelir(a, "Köln(GPS)");
		assertEquals("50.9375", ctx.getSharedPreferences("ULKE", 0).getString("lat", ""));
		Gun koln = new VakitHelper(ctx).getBugun();
		Date[] vakitler = { koln.imsak, koln.gunes, koln.ogle, koln.ikindi, koln.aksam, koln.yatsi };
		for (int i = 0; i < 6; i++)
			assertEquals(new SimpleDateFormat("HH:mm").format(vakitler[i]), ((TextView) a.findViewById(SAATLER[i])).getText().toString());
		// Guards against the GPS page still showing Ankara's table: at least imsak must differ.
		assertTrue(!tablo("VAKITLER", 0, 0)[0].equals(saatler(a)[0]));
	}

	/** Five days of weather for the city page, and for the GPS page by its coordinates. */
	@Test
	public void havaDurumu() throws Exception {
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA"));
		// Coordinates for the GPS page's weather. The expected forecasts come straight from
		// WeatherHelper2 for the same city and then the same coordinates.
		ctx.getSharedPreferences("ULKE", 0).edit().putString("lat", "50.9375").putString("lon", "6.9603").commit();
		Activity a = ac();
		havaGelir(a, new WeatherHelper2().getWeatherCity("TURKIYE", "ANKARA"));
		((ViewPager) a.findViewById(R.id.sehirPager)).setCurrentItem(0);
		havaGelir(a, new WeatherHelper2().getWeatherCity(50.9375f, 6.9603f));
	}

	/** After yatsı the next time is tomorrow's imsak: yatsı's row is marked, the count runs past midnight. */
	@Test
	public void yatsidanSonraYarininImsaki() throws Exception {
		yerelSaat11();
		// Day 0, times at minutes 120…600 (02:00, 03:20, 05:00, 06:40, 08:20, 10:00); at local
		// 11:xx all have passed, so the countdown runs to tomorrow's 02:00, about 15 hours, as
		// hours:minutes.
		tabloKaydet(0, 120, 200, 300, 400, 500, 600);
		Activity a = ac();
		isaretli(a, 5);
		sayac(a, tarih("VAKITLER", 1, "IMSAK").getTime() - System.currentTimeMillis());
	}

	/**
	 * Under 45 minutes before öğle the countdown shows minutes:seconds in red with the kerahat sign;
	 * when öğle comes, the count moves on to ikindi, in white, and öğle's row alone is marked.
	 */
	@Test
	public void ogleVaktiGelince() throws Exception {
		// With local time between 11:00 and 12:00, dk+400 stays under 1120 minutes, so none of the
		// times set below crosses midnight.
		yerelSaat11();
		ctx.getSharedPreferences("ULKE", 0).edit().putString("ulke", "TURKIYE").putString("sehir", "ANKARA").commit();
		// The screen is built before the table is stored, and the checks after the idle expect it
		// to show the table stored afterwards.
		Activity a = Robolectric.buildActivity(AnaSayfaActivity.class).setup().get();
		Calendar c = Calendar.getInstance();
		double dk = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60.0;
		// Imsak 02:00, güneş 03:20, öğle half a minute from now, then ikindi, akşam and yatsı 200,
		// 300 and 400 minutes later, so güneş's row is current and the countdown is in
		// minutes:seconds.
		tabloKaydet(0, 120, 200, dk + 0.5, dk + 200, dk + 300, dk + 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Fails with a clear message if setup took so long that öğle is within a second or already
		// past.
		assertTrue("ekran öğleden önce kurulmalı", System.currentTimeMillis() < tarih("VAKITLER", 0, "OGLE").getTime() - 1000);
		isaretli(a, 1);
		sayac(a, tarih("VAKITLER", 0, "OGLE").getTime() - System.currentTimeMillis());
		assertEquals(View.VISIBLE, a.findViewById(R.id.keraatIv).getVisibility());
		for (int id : RAKAMLAR)
			assertEquals(Color.rgb(171, 24, 24), ((ColorDrawable) a.findViewById(id).getBackground()).getColor());

		// The screen reads the real clock, so the test sleeps until 100 ms past öğle. The two
		// one-second idles then let the screen's per-second update run.
		Thread.sleep(Math.max(0, tarih("VAKITLER", 0, "OGLE").getTime() - System.currentTimeMillis() + 100));
		for (int i = 0; i < 2; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		isaretli(a, 2);
		sayac(a, tarih("VAKITLER", 0, "IKINDI").getTime() - System.currentTimeMillis());
		assertEquals(View.GONE, a.findViewById(R.id.keraatIv).getVisibility());
		for (int id : RAKAMLAR)
			assertEquals(Color.WHITE, ((ColorDrawable) a.findViewById(id).getBackground()).getColor());
	}

	/** An out-of-date table is downloaded again, once, and the screen then shows the new times. */
	@Test
	public void eskiTabloYenidenIndirilir() throws Exception {
		// A table from 40 and 39 days ago has no keys for today, which makes the screen fetch
		// again with the network on.
		tabloKaydet(-40, 300, 420, 760, 900, 1040, 1130);
		Ekran.ag(true);
		final Activity a = ac();
		Ekran.bekle(new Callable<Boolean>() {
			public Boolean call() {
				// Ready once the first shown time equals the freshly stored imsak; before the
				// fetch, tarih finds no key and tablo throws, which the wait treats as not yet.
				return tablo("VAKITLER", 0, 0)[0].equals(saatler(a)[0]);
			}
		});
		assertArrayEquals(tablo("VAKITLER", 0, 0), saatler(a));
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertTrue(!d.isShowing());
	}

	/**
	 * The user's shift (city 1 only) and the DST hour (both cities) move the stored times, on date pages too; in Arabic,
	 * whose digits are not the stored keys' ones, and with the Hijri correction, which moves the Hijri date only.
	 */
	@Test
	public void yazSaatiVeSapma() throws Exception {
		VakitleriYukleyici vy = new VakitleriYukleyici(ctx);
		assertTrue(vy.VakitleriGetir("TURKIYE", "ANKARA") && vy.VakitleriGetir2("ALMANYA", "BERLIN"));
		// Shift of 5 minutes, DST on (one hour), active city 2 (VAKITLER2, Berlin), and language
		// setting 8. Hence 60 minutes of change for city 2 and 65 for city 1.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putString("sapmasuresi", "5").putInt("dst", 1).putInt("aktifsehir", 2)
				.putInt("local", 8).putString("hicriduzeltme", "1").commit();
		Activity a = ac();
		assertArrayEquals(tablo("VAKITLER2", 0, 60), saatler(a));
		Calendar c = Calendar.getInstance();
		assertTrue(Ekran.yazilar(a).contains(new SimpleDateFormat("dd MMMMMM yyyy").format(c.getTime())));
		c.add(Calendar.DAY_OF_MONTH, 1);
		HicriHesaplayici hc = new HicriHesaplayici(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		assertTrue(Ekran.yazilar(a).contains(hc.getHijriDay() + " "
				+ ctx.getResources().getStringArray(R.array.hicriaylar)[hc.getHijriMonth() - 1] + " " + hc.getHijriYear()));
		((ViewPager) a.findViewById(R.id.tarihPager)).setCurrentItem(1);
		assertArrayEquals(tablo("VAKITLER2", 1, 60), saatler(a));
		((ViewPager) a.findViewById(R.id.sehirPager)).setCurrentItem(1);
		// City pager page 1 shows city 1, ANKARA, moved by the 5-minute shift plus the 60-minute
		// DST hour.
		assertArrayEquals(tablo("VAKITLER", 0, 65), saatler(a));
	}

	private Activity ac() {
		Activity a = Robolectric.buildActivity(AnaSayfaActivity.class).setup().get();
		// 100 ms of main-looper time lets the screen's first posted updates run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	/** A device time zone (Etc/GMT±n) in which it is now between 11:00 and 12:00. */
	private void yerelSaat11() {
		// Example: UTC 14:xx gives fark −3 and "Etc/GMT+3", which (with the inverted sign of Etc
		// zones) is UTC−3, where it is 11:xx; fark 0 gives "Etc/GMT+0".
		int fark = 11 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (fark > 0 ? "-" : "+") + Math.abs(fark)));
	}

	/** Stores a table of two days from the given day as the download does: the same six times (minutes after midnight) each day. */
	private void tabloKaydet(int ilkGun, double... dk) {
		ArrayList<Gun> gunler = new ArrayList<Gun>();
		for (int g = 0; g < 2; g++) {
			Date[] t = new Date[6];
			for (int i = 0; i < 6; i++) {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				// A lenient Calendar carries the surplus seconds into hours: 120 minutes gives
				// SECOND 7200, which is 02:00:00; a fractional minute such as dk+0.5 rounds to
				// whole seconds.
				c.set(Calendar.SECOND, (int) Math.round(dk[i] * 60));
				// The day is added after the clock time is set, so each day keeps the same
				// wall-clock time.
				c.add(Calendar.DAY_OF_MONTH, ilkGun + g);
				t[i] = c.getTime();
			}
			Gun gun = new Gun();
			gun.setTarih(t[0]);
			gun.imsak = t[0];
			gun.gunes = t[1];
			gun.ogle = t[2];
			gun.ikindi = t[3];
			gun.aksam = t[4];
			gun.yatsi = t[5];
			gunler.add(gun);
		}
		assertTrue(new VakitleriYukleyici(ctx).vakitleriKaydet(gunler, 1));
		// The active city is written after saving so that the screen reads this table as ANKARA's.
		ctx.getSharedPreferences("ULKE", 0).edit().putString("ulke", "TURKIYE").putString("sehir", "ANKARA").commit();
	}

	/** A stored time of today + gun. */
	private Date tarih(String dosya, int gun, String vakit) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, gun);
		// Locale.ENGLISH keeps the key's digits as they are stored, even when a test switches the
		// default locale to one with other digits.
		String s = ctx.getSharedPreferences(dosya, 0).getString(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime()) + "-" + vakit, "");
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(s);
	}

	/** The six stored times of today + gun, moved by dk minutes, as HH:mm. */
	private String[] tablo(String dosya, int gun, int dk) {
		String[] s = new String[6];
		try {
			// dk shifts each time by whole minutes before formatting; dk 65 turns 05:00 into
			// 06:05.
			for (int i = 0; i < 6; i++)
				s[i] = new SimpleDateFormat("HH:mm").format(new Date(tarih(dosya, gun, VAKITLER[i]).getTime() + dk * 60000L));
		} catch (Exception e) {
			// A missing key leaves an empty string, which parse rejects; the check fails as an
			// AssertionError, so callers such as Callables need not declare checked exceptions.
			throw new AssertionError(e);
		}
		return s;
	}

	private static String[] saatler(Activity a) {
		String[] s = new String[6];
		for (int i = 0; i < 6; i++)
			s[i] = ((TextView) a.findViewById(SAATLER[i])).getText().toString();
		return s;
	}

	/** Only the row of the given time (0 imsak … 5 yatsı) has the highlight. */
	private static void isaretli(Activity a, int satir) {
		for (int i = 0; i < 6; i++) {
			LinearLayout l = (LinearLayout) a.findViewById(SATIRLAR[i]);
			// A row counts as highlighted only if its background was made from R.drawable.vakita;
			// a null background counts as not highlighted.
			assertEquals("satır " + i, i == satir, l.getBackground() != null
					&& shadowOf(l.getBackground()).getCreatedFromResId() == R.drawable.vakita);
		}
	}

	/** The countdown shows the time left (ms): minutes:seconds under an hour, else hours:minutes. */
	private void sayac(Activity a, long kalan) {
		int[] r = new int[4];
		for (int i = 0; i < 4; i++)
			r[i] = Integer.parseInt(((TextView) a.findViewById(RAKAMLAR[i])).getText().toString());
		// Under one hour the two fields are minutes and seconds, labelled dk and saniye; from one
		// hour up they are hours and minutes, labelled saat and dk.
		boolean dakikaSaniye = kalan < 3600000;
		assertEquals(ctx.getString(dakikaSaniye ? R.string.dk : R.string.saat), ((TextView) a.findViewById(R.id.saatBilgi)).getText());
		assertEquals(ctx.getString(dakikaSaniye ? R.string.saniye : R.string.dk), ((TextView) a.findViewById(R.id.dkBilgi)).getText());
		// Example: digits 0,2,1,5 give 2·60+15 = 135, which is 135000 ms in minutes:seconds and
		// 8100000 ms in hours:minutes.
		long gosterilen = ((r[0] * 10 + r[1]) * 60 + r[2] * 10 + r[3]) * (dakikaSaniye ? 1000L : 60000L);
		// The tolerance, 62 s or 121 s, allows for the truncated last unit plus the time between
		// this test's clock reading and the screen's update.
		assertEquals(kalan, gosterilen, dakikaSaniye ? 62000 : 121000);
	}

	private static void yaziGelir(final Activity a, final String yazi) throws Exception {
		Ekran.bekle(new Callable<Boolean>() {
			public Boolean call() {
				return Ekran.yazilar(a).contains(yazi);
			}
		});
	}

	/** The weather pager shows the five days' low/high and the icon hava<code>. */
	private void havaGelir(final Activity a, final HavaDurumu h) throws Exception {
		// Index i is the same day in gunler, dereceler and kodlar, from the first day to the
		// fifth.
		final int[] gunler = { R.id.birinciGun, R.id.ikinciGun, R.id.ucuncuGun, R.id.dorduncuGun, R.id.besinciGun };
		final String[] dereceler = { h.getBirinciL() + "/" + h.getBirinciH(), h.getIkinciL() + "/" + h.getIkinciH(),
				h.getUcuncuL() + "/" + h.getUcuncuH(), h.getDorduncuL() + "/" + h.getDorduncuH(), h.getBesinciL() + "/" + h.getBesinciH() };
		final String[] kodlar = { h.getBirv(), h.getIkiv(), h.getUcv(), h.getDortv(), h.getBesv() };
		Ekran.bekle(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager p = (ViewPager) a.findViewById(R.id.havaPager);
				// Not ready until the pager is visible and has a page; the checks below read only
				// its first child.
				if (p.getVisibility() != View.VISIBLE || p.getChildCount() == 0)
					return false;
				for (int i = 0; i < 5; i++) {
					View gun = p.getChildAt(0).findViewById(gunler[i]);
					ImageView iv = (ImageView) gun.findViewById(R.id.imageView1);
					// Each day must be visible and show "low/high", and its icon must come from
					// the drawable named "hava" plus returnCode of that day's code.
					if (gun.getVisibility() != View.VISIBLE
							|| !dereceler[i].equals(((TextView) gun.findViewById(R.id.dDerece)).getText().toString())
							|| iv.getDrawable() == null || shadowOf(iv.getDrawable()).getCreatedFromResId() != ctx.getResources()
									.getIdentifier("hava" + h.returnCode(kodlar[i]), "drawable", ctx.getPackageName()))
						return false;
				}
				return true;
			}
		});
	}

	/**
	 * Depth-first search in child order for a TextView whose text equals yazi exactly; it returns
	 * the first match, or null when none is found.
	 */
	private static View bul(View v, String yazi) {
		if (v instanceof TextView && yazi.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View b = bul(((ViewGroup) v).getChildAt(i), yazi);
				if (b != null)
					return b;
			}
		return null;
	}
}
