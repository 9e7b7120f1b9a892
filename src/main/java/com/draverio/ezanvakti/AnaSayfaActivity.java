/*
 * Runs the main prayer-time screen. It loads the day's times through VakitHelper, fills six rows
 * with them, and counts down once a second to the next time on the main-thread handler. A city
 * pager switches between a GPS location on page 0 and one or two saved cities. Each switch
 * rebuilds the helper, reschedules alarms, fetches weather again and broadcasts to the widgets.
 * Downloads, reverse geocoding and weather lookups run on background threads and report back only
 * through handler messages. The shared isUpdating flag makes the countdown skip ticks while bugun
 * and sonrakiVakit are being replaced, and loadHandler builds the screen on each resume.
 */
package com.draverio.ezanvakti;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.HavaDurumu;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.draverio.ezanvakti.wizard.DilSecActivity;
import com.draverio.ezanvaktilit.util.HicriHesap.HicriHesaplayici;
import com.turkuazsoftware.ezanalarm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AnaSayfaActivity extends BaseActivity {

	/**
	 * handlers reacts to the two AD_REQUEST_* codes by restarting the ad countdown; the other four
	 * public codes have no case in the handlers switch.
	 */
	public static final int AD_REQUEST_FAILED = 102;
	public static final int AD_REQUEST_SUCCEEDED = 101;
	public static final int ON_CLICK = 106;
	public static final int ON_DISMISS_MODAL_AD = 104;
	public static final int ON_LEAVE_APP = 105;
	public static final int ON_SHOW_MODAL_AD = 103;
	/**
	 * Message codes for handler. TICK is 0, which is also the what value that onResume posts to
	 * loadHandler, whose only case is 0.
	 */
	private static final int HAVA_DURUMU_EKRANI_DEGIS = 3;
	private static final int HAVA_DURUMU_GELDI = 1;
	/**
	 * Location updates are requested with a 5000 m minimum move and a 5000 ms minimum interval, so
	 * a listener call needs both enough time and enough distance.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 5000; // in
																			// Meters
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000 * 5; // in
																		// Milliseconds
	private static final int SEHIR_ADI_GELDI = 5;
	private static final int TARIH_EKRANI_DEGIS = 6;
	private static final int TICK = 0;
	private static final int VAKITLER_YUKLENEMEDI = 4;
	/**
	 * Language selector read from the AYARLAR key "local" in onCreate; 0 leaves the device
	 * language in place.
	 */
	int bolge;

	private Gun bugun;

	private AdRefreshCounter counter;
	private ViewPager datePager;

	private TextView dkBilgi;
	private TextView dkBirlik;
	private TextView dkOnluk;
	ImageView donenIv;
	Button esmaButton;

	ImageView esmaIv;
	RelativeLayout esmaL;
	ScrollView essv;
	private HavaDurumu hdurumu;
	private TextView hgunTv;
	/**
	 * Whole days added to today before any Hijri conversion, parsed from a string preference; a
	 * negative value moves the Hijri date back.
	 */
	int hicriduzeltme;
	private TextView ikinokta;
	private ImageView keraatIv;
	AsyncTask<Void, Void, Void> mRegisterTask;
	private LocationManager manager;

	private ProgressDialog pd;
	private TextView saatBilgi;
	private TextView saatBirlik;

	private TextView saatOnluk;
	SharedPreferences settings;

	private ViewPager sehirPager;

	private View sehirView;
	/**
	 * Page count of the city pager: GPS page plus first city makes 2, and loadHandler raises it to
	 * 3 when a second city name is stored.
	 */
	private int sehirSayisi = 2;
	/**
	 * Next prayer time that the countdown targets; it is replaced each time the countdown passes
	 * zero and on every city switch.
	 */
	private Vakit sonrakiVakit;
	private VakitHelper vakitHelper;
	private ViewPager weatherPager;
	/**
	 * Index of the selected city page: 0 is GPS, 1 the first saved city, 2 the second. It is
	 * persisted as AYARLAR "aktifsehir" and defaults to 1.
	 */
	private int aktifSehir = 1;
	/**
	 * Page shown in the date pager, as days after today; the countdown re-renders today's rows
	 * only while this is 0.
	 */
	private int tarihPagerCurrentItem = 0;
	private int havaPosition = 0;
	private boolean ikinciSehirVar = false;
	/**
	 * Set while vakitHelper, bugun or sonrakiVakit are being replaced, so the TICK case waits a
	 * second instead of reading half-updated values.
	 */
	private boolean isUpdating = false;
	/**
	 * True once the red countdown style has been applied, so the first 45-minute check applies it
	 * only once per period.
	 */
	private boolean isKerahatStarted = false;
	/**
	 * False until the first weather result arrives; the first arrival swaps the weekday label for
	 * the weather pager.
	 */
	private boolean isWeatherSeted = false;
	private boolean isDialog = false;
	private ParseUtil parseUtil = new ParseUtil();;
	private String sehir = "";
	private String sehir2 = "";
	boolean isEsmaYeni = false;
	boolean isEsmaAcik = false;
	/**
	 * Calculation method names loaded in onCreate, indexed by the AYARLAR "calculationmethod"
	 * value on the city pages.
	 */
	private ArrayList<String> yontemler = new ArrayList<String>();
	
	/**
	 * Main-thread dispatcher for the countdown and for results posted by background threads. Views
	 * and shared fields are only touched here or in other main-thread callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case TICK:
				try {
					// While times are being swapped or the stored times are out of date, the tick
					// only reschedules itself, so the display freezes rather than counting toward
					// a stale time.
					if (isUpdating || vakitHelper.isOutOfDate()) {
						handler.sendEmptyMessageDelayed(TICK, 1000);
						break;
					}
					Date d = new Date();
					// Milliseconds until the next prayer time; a negative value means that time
					// has just passed.
					long fark = sonrakiVakit.vakitSaati.getTime() - d.getTime();
					// After the target passes, the red style is cleared, the next target is taken
					// from the helper, and the active row is moved. Today's rows are redrawn only
					// when the date pager is on today.
					if (fark < 0) {

						keraatIv.setVisibility(View.GONE);
						dkBirlik.setBackgroundColor(Color.rgb(255, 255, 255));
						dkBirlik.setTextColor(Color.rgb(0, 0, 0));
						dkOnluk.setBackgroundColor(Color.rgb(255, 255, 255));
						dkOnluk.setTextColor(Color.rgb(0, 0, 0));
						saatBirlik.setBackgroundColor(Color.rgb(255, 255, 255));
						saatBirlik.setTextColor(Color.rgb(0, 0, 0));
						saatOnluk.setBackgroundColor(Color.rgb(255, 255, 255));
						saatOnluk.setTextColor(Color.rgb(0, 0, 0));
						ikinokta.setBackgroundColor(Color.rgb(255, 255, 255));
						ikinokta.setTextColor(Color.rgb(0, 0, 0));
						isKerahatStarted = false;
						isUpdating = true;
						// isUpdating stays true only for the replacement itself, so a tick on a
						// later second sees a consistent sonrakiVakit.
						sonrakiVakit = vakitHelper.getSonrakiVakit();
						isUpdating = false;
						if (tarihPagerCurrentItem == 0) {
							vakitleriYerlestir(bugun);
						}
						aktifVaktiAyarla();
						
						
						handler.sendEmptyMessageDelayed(TICK, 1000);
						break;
					}

					// Splits the remaining time. Example: fark 5,430,000 ms gives saniye 5430, sn
					// 30, dk 30, saat 1, shown as hours 01 and minutes 30. Example: 754,000 ms
					// gives saniye 754, dk 12, sn 34.
					int saniye = (int) (fark / 1000);
					int sn = saniye % 60;
					int dk = (saniye / 60) % 60;
					int saat = (saniye / 3600);
					if (fark >= -5000) {
						// A minute value of 59 is shown as 58; for example 3,599,000 ms gives
						// saniye 3599 and dk 59, displayed as 58:59.
						if (dk == 59) dk = 58;
						// Under one hour the two digit pairs show minutes and seconds and the
						// labels change to match; from one hour up they show hours and minutes.
						if (saniye < 3600) {
							dkBilgi.setText(getString(R.string.saniye));
							saatBilgi.setText(getString(R.string.dk));
							if (dk < 10) {
								saatOnluk.setText("0");
								saatBirlik.setText("" + dk);
							} else {
								// Each value becomes two digits: tens by integer division and
								// units as the value minus its tens times ten. For example, 47
								// shows as 4 and 7.
								saatOnluk.setText("" + dk / 10);
								saatBirlik.setText(""
										+ (dk - ((dk / 10) * 10)));
							}

							if (sn < 10) {
								dkOnluk.setText("0");
								dkBirlik.setText("" + sn);
							} else {
								dkOnluk.setText("" + (sn / 10));
								dkBirlik.setText("" + (sn - ((sn / 10) * 10)));
							}
						} else {
							// Hours are not capped: 27 hours would show as 2 and 7 in the hour
							// pair.
							dkBilgi.setText(getString(R.string.dk));
							saatBilgi.setText(getString(R.string.saat));
							if (saat < 10) {
								saatOnluk.setText("0");
								saatBirlik.setText("" + saat);
							} else {
								saatOnluk.setText("" + saat / 10);
								saatBirlik.setText(""
										+ (saat - ((saat / 10) * 10)));
							}

							if (dk < 10) {
								dkOnluk.setText("0");
								dkBirlik.setText("" + dk);
							} else {
								dkOnluk.setText("" + (dk / 10));
								dkBirlik.setText("" + (dk - ((dk / 10) * 10)));
							}
						}

						// Orders 3 and 5 get the red warning style when the next time is less than
						// 45 minutes away.
						int sira = sonrakiVakit.getVakitSirasi();

						if (sira == 3 || sira == 5) {
							int kirkbesdk = 45 * 60 * 1000;
							// The gap is taken again from the helper's current next time rather
							// than from sonrakiVakit.
							long farkk = vakitHelper.getSonrakiVakit()
									.getVakitSaati().getTime() - d.getTime();

							// The red style is set on the first qualifying tick only;
							// isKerahatStarted keeps later ticks from repainting it.
							if (farkk < kirkbesdk && !isKerahatStarted) {

								isKerahatStarted = true;
								keraatIv.setVisibility(View.VISIBLE);
								dkBirlik.setBackgroundColor(Color.rgb(171, 24,
										24));
								dkBirlik.setTextColor(Color.rgb(255, 255, 255));
								dkOnluk.setBackgroundColor(Color.rgb(171, 24,
										24));
								dkOnluk.setTextColor(Color.rgb(255, 255, 255));
								saatBirlik.setBackgroundColor(Color.rgb(171,
										24, 24));
								saatBirlik
										.setTextColor(Color.rgb(255, 255, 255));
								saatOnluk.setBackgroundColor(Color.rgb(171, 24,
										24));
								saatOnluk.setTextColor(Color.rgb(255, 255, 255));
								ikinokta.setBackgroundColor(Color.rgb(171, 24,
										24));
								ikinokta.setTextColor(Color.rgb(255, 255, 255));

							}
							// For order 3 the red style also covers the 45 minutes after today's
							// Gunes time. Past that point, until the last 45 minutes before öğle,
							// the style is switched back to white and black on each tick.
							farkk = bugun.getGunes().getTime() + kirkbesdk;
							if (sira == 3 && fark >= kirkbesdk) {
								if (farkk - d.getTime() > 0) {
									isKerahatStarted = true;
									keraatIv.setVisibility(View.VISIBLE);
									dkBirlik.setBackgroundColor(Color.rgb(171,
											24, 24));
									dkBirlik.setTextColor(Color.rgb(255, 255,
											255));
									dkOnluk.setBackgroundColor(Color.rgb(171,
											24, 24));
									dkOnluk.setTextColor(Color.rgb(255, 255,
											255));
									saatBirlik.setBackgroundColor(Color.rgb(
											171, 24, 24));
									saatBirlik.setTextColor(Color.rgb(255, 255,
											255));
									saatOnluk.setBackgroundColor(Color.rgb(
											171, 24, 24));
									saatOnluk.setTextColor(Color.rgb(255, 255,
											255));
									ikinokta.setBackgroundColor(Color.rgb(171,
											24, 24));
									ikinokta.setTextColor(Color.rgb(255, 255,
											255));
								} else {
									isKerahatStarted = false;
									keraatIv.setVisibility(View.INVISIBLE);
									dkBirlik.setBackgroundColor(Color.rgb(255,
											255, 255));
									dkBirlik.setTextColor(Color.rgb(0, 0, 0));
									dkOnluk.setBackgroundColor(Color.rgb(255,
											255, 255));
									dkOnluk.setTextColor(Color.rgb(0, 0, 0));
									saatBirlik.setBackgroundColor(Color.rgb(
											255, 255, 255));
									saatBirlik
											.setTextColor(Color.rgb(0, 0, 0));
									saatOnluk.setBackgroundColor(Color.rgb(
											255, 255, 255));
									saatOnluk.setTextColor(Color.rgb(0, 0, 0));
									ikinokta.setBackgroundColor(Color.rgb(255,
											255, 255));
									ikinokta.setTextColor(Color.rgb(0, 0, 0));
								}
							}
						}

						// The countdown keeps itself alive: every path that handles TICK posts the
						// next TICK one second later, and onPause removes the pending one.
						handler.sendEmptyMessageDelayed(TICK, 1000);
						break;
					}

				} catch (Exception e) {
					// Any failure during a tick, such as a null bugun before the first load, only
					// skips that second; the countdown retries a second later.
					handler.sendEmptyMessageDelayed(TICK, 1000);
				}

				break;

			// Posted by vakitleriYukle when either city's download fails.
			case VAKITLER_YUKLENEMEDI:
				Toast.makeText(AnaSayfaActivity.this, R.string.webservisihatasi,
						Toast.LENGTH_LONG).show();
				break;
			case HAVA_DURUMU_GELDI:

				// On the first weather result the weekday label is hidden and the pager is shown.
				// Later results reuse the same pager.
				if (!isWeatherSeted) {
					isWeatherSeted = true;
					hgunTv.setVisibility(View.GONE);
					weatherPager = (ViewPager) findViewById(R.id.havaPager);
					weatherPager.setVisibility(View.VISIBLE);
					weatherPager.setAdapter(new HavaPagerAdapter());
					weatherPager
							.setOnPageChangeListener(new WeatherPageListener());
				} else {
					// Clearing the adapter first makes the pager drop its old page, so the new
					// adapter builds the view again from the new hdurumu.
					weatherPager.setAdapter(null);
					weatherPager.setAdapter(new HavaPagerAdapter());
					weatherPager
							.setOnPageChangeListener(new WeatherPageListener());
				}
				// Always returns to the forecast page after new weather data.
				weatherPager.setCurrentItem(0);
				break;

			case HAVA_DURUMU_EKRANI_DEGIS:
				weatherPager.setCurrentItem(1);
				break;

			case SEHIR_ADI_GELDI:
				// The city name from reverse geocoding is written into the GPS page only while
				// that page is the selected one.
				if (aktifSehir <= 0)
					((SehirPagerAdapter) sehirPager.getAdapter())
							.myUpdate0(sehirView);

				break;

			case TARIH_EKRANI_DEGIS:
				datePager.setCurrentItem(0);
				break;
			}

		}
	};

	/**
	 * Builds the screen. onResume posts 0 here after 50 ms, and vakitleriYukle posts it after a
	 * successful download. It binds the countdown views, reads the stored cities, runs
	 * tamEkranAyarla, then renders today and restarts the countdown.
	 */
	Handler loadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				ImageView navSehirIki = (ImageView) findViewById(R.id.navSehirIki);
				keraatIv = (ImageView) findViewById(R.id.keraatIv);
				// A non-empty "sehir2" in ULKE means a second city exists, which adds a third
				// pager page and shows its indicator.
				SharedPreferences uset = getSharedPreferences("ULKE", 0);
				if (!uset.getString("sehir2", "").equals("")) {
					sehirSayisi = 3;
					ikinciSehirVar = true;
					sehir2 = uset.getString("sehir2", "");
					navSehirIki.setVisibility(View.VISIBLE);
				} else {
					sehirSayisi = 2;
					navSehirIki.setVisibility(View.GONE);
				}
				sehir = uset.getString("sehir", "");

				saatBirlik = (TextView) findViewById(R.id.saatBirlik);
				saatOnluk = (TextView) findViewById(R.id.saatOnluk);
				dkBirlik = (TextView) findViewById(R.id.dkBirlik);
				dkOnluk = (TextView) findViewById(R.id.dkOnluk);
				saatBilgi = (TextView) findViewById(R.id.saatBilgi);
				dkBilgi = (TextView) findViewById(R.id.dkBilgi);
				ikinokta = (TextView) findViewById(R.id.textView3);

				TextView versiyonTv = (TextView) findViewById(R.id.textView1);
				// Tapping this label shows the installed version name, or a fallback text if the
				// package lookup fails.
				versiyonTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String versiyon;
						try {
							PackageInfo pInfo = getPackageManager()
									.getPackageInfo(getPackageName(), 0);
							String version = pInfo.versionName;
							versiyon = " Version: " + version;
						} catch (PackageManager.NameNotFoundException e) {
							versiyon = "Bilgi Yok";
							e.printStackTrace();
						}
						Toast.makeText(AnaSayfaActivity.this, versiyon, 5000)
								.show();
					}
				});

				hgunTv = (TextView) findViewById(R.id.hgunTv);
				Calendar c = Calendar.getInstance();
				// Calendar.DAY_OF_WEEK is 1 for Sunday, so the weekday array is indexed from 0 at
				// Sunday. For example, Wednesday (4) reads index 3.
				hgunTv.setText(""
						+ getResources().getStringArray(
								R.array.haftaningunleri)[c
								.get(Calendar.DAY_OF_WEEK) - 1]);

				// tamEkranAyarla creates a new vakitHelper, so it must run before the block below
				// reads from it.
				tamEkranAyarla();
				Animation fadeIn = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fadein);
				fadeIn.setDuration(8000);
				fadeIn.setInterpolator(new AccelerateInterpolator());
				try {
					isUpdating = true;
					bugun = vakitHelper.getBugun();
					sonrakiVakit = vakitHelper.getSonrakiVakit();
					vakitleriYerlestir(bugun);
					isUpdating = false;
					// Any pending tick is removed before one is posted, so that only one
					// one-second chain runs after repeated loads.
					handler.removeMessages(TICK);
					handler.sendEmptyMessageDelayed(TICK, 50);

				} catch (Exception e) {
					// Even if loading fails, a tick is posted; the TICK case then keeps retrying
					// once a second.
					handler.sendEmptyMessageDelayed(TICK, 50);
				}
			}
		}
	};
	/**
	 * Receives a location fix while the GPS page is in use. It takes a single fix, stores it,
	 * rebuilds the times for the new coordinates, then looks up the city name and the weather on
	 * two threads.
	 */
	private LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location location) {

			Log.v("Gps Kaynag\u203a", location.getProvider());
			// Updates are removed on the first fix, so each request in tamEkranAyarla or
			// SehirPageListener yields at most one call here.
			manager.removeUpdates(locationListener);
			SharedPreferences ayar = getSharedPreferences("ULKE", 0);
			SharedPreferences.Editor edit = ayar.edit();
			// Coordinates are stored as strings in ULKE, where VakitHelper reads them when it is
			// created again below.
			edit.putString("lat", "" + location.getLatitude());
			edit.putString("lon", "" + location.getLongitude());
			// The old city name is cleared so that the GPS page shows raw coordinates until
			// reverse geocoding stores a new name.
			edit.putString("navsehir", "");
			edit.putString("navguncelleme",
					parseUtil.parseGunToString(new Date()));

			edit.commit();
			isUpdating = true;
			// A new helper is needed because the coordinates are read at construction; isUpdating
			// holds the countdown off until bugun and sonrakiVakit match it.
			vakitHelper = new VakitHelper(getApplicationContext());
			if (aktifSehir == 0)
				((SehirPagerAdapter) sehirPager.getAdapter())
						.myUpdate0(sehirView);
			bugun = vakitHelper.getBugun();
			sonrakiVakit = vakitHelper.getSonrakiVakit();
			vakitleriYerlestir(bugun);
			isUpdating = false;

			// Reverse geocodes the new coordinates, saves the name as "navsehir", rebuilds the
			// helper so it sees the name, and asks the main thread to refresh the GPS page.
			// Failures are ignored and the page keeps showing coordinates.
			new Thread() {

				public void run() {
					try {
						WeatherHelper2 wh = new WeatherHelper2();
						String sehir = wh.getCityFromLatLon(
								vakitHelper.getLat(), vakitHelper.getLon());

						SharedPreferences ayar = getSharedPreferences("ULKE", 0);
						SharedPreferences.Editor edit = ayar.edit();
						edit.putString("navsehir", sehir);
						edit.commit();
						isUpdating = true;
						vakitHelper = new VakitHelper(getApplicationContext());
						isUpdating = false;
						if (aktifSehir < 1)
							handler.sendEmptyMessage(SEHIR_ADI_GELDI);
					} catch (Exception e) {
					}
				}
			}.start();

			// Weather is looked up by country and city for a saved city, or by coordinates on the
			// GPS page. Only a non-null result is handed to the main thread.
			new Thread() {

				public void run() {
					try {
						WeatherHelper2 wh = new WeatherHelper2();

						if (aktifSehir > 0)
							hdurumu = wh.getWeatherCity(vakitHelper.getUlke(),
									vakitHelper.getSehir());
						else
							hdurumu = wh.getWeatherCity(vakitHelper.getLat(),
									vakitHelper.getLon());
						if (hdurumu != null)
							handler.sendEmptyMessage(HAVA_DURUMU_GELDI);
					} catch (Exception e) {
					}
				}
			}.start();

		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	/**
	 * Ad-refresh messages: a successful or a failed request both restart the countdown from its
	 * start.
	 */
	private Handler handlers = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AD_REQUEST_SUCCEEDED:
				counter.cancel();
				counter.start();
				break;
			case AD_REQUEST_FAILED:
				counter.cancel();
				counter.start();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sets up language and layout before any view work. Users with no stored country or city are
	 * sent to DilSecActivity, and this activity closes without a layout. Everything else is built
	 * later from onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EasyTracker.getInstance(this).activityStart(this);
		// The method names are looked up by resource name, so the array named "yontemler" must
		// exist in the package.
		int resId = getResources().getIdentifier("yontemler", "array",
				getPackageName());
		String[] liste = getResources().getStringArray(resId);
		for(int i=0;i<liste.length;i++){
			yontemler.add(liste[i]);
		}
		// A hicriduzeltme value that is not an integer string makes parseInt throw here, and
		// onCreate stops.
		settings = getSharedPreferences("AYARLAR", 0);
		bolge = settings.getInt("local", 0);
		// bolge 0 keeps the system language. Values 1 to 14 pick a fixed locale, and any other
		// positive value falls back to Turkish.
		hicriduzeltme = Integer.parseInt(settings.getString("hicriduzeltme", "0"));
		if (bolge > 0) {

			Locale locale = new Locale("tr");
			switch (bolge) {
			case 1:
				locale = new Locale("tr");
				break;
			case 2:
				locale = new Locale("en");
				break;
			case 3:
				locale = new Locale("de");
				break;
			case 4:
				locale = new Locale("in");
				break;
			case 5:
				locale = new Locale("nl");
				break;
			case 6:
				locale = new Locale("ml");
				break;
			case 7:
				locale = new Locale("fr");
				break;
			case 8:
				locale = new Locale("ar");
				break;
			case 9:
				locale = new Locale("ur");
				break;
			case 10:
				locale = new Locale("bn");
				break;
			case 11:
				locale = new Locale("zh");
				break;
			case 12:
				locale = new Locale("es");
				break;
			case 13:
				locale = new Locale("ru");
				break;
			case 14:
				locale = new Locale("fa");
				break;			
			}
			// Both the default locale and the base context's configuration are changed before
			// setContentView below, so the inflated layout and later getString calls use the
			// chosen language.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());
		}

		// The selected city page is read here; tamEkranAyarla and the location logic depend on it.
		aktifSehir = settings.getInt("aktifsehir", 1);

		SharedPreferences uset = getSharedPreferences("ULKE", 0);
		// Setup is considered finished only when both country and first city are stored in ULKE.
		if (uset.getString("ulke", "").equals("")
				|| uset.getString("sehir", "").equals("")) {
			Intent intent = new Intent(getApplicationContext(),
					DilSecActivity.class);

			startActivity(intent);

			// finish keeps the main screen out of the back stack while the setup wizard runs.
			finish();

		} else {
			
			overridePendingTransition(R.anim.fastfadein, R.anim.fastfadeout);
			setContentView(R.layout.main);
			
			
			
			
			LinearLayout kokL = (LinearLayout)findViewById(R.id.kokL);
			
            if(kokL!=null){
			    String state = Environment.getExternalStorageState();
			    String folderPath;
			    if (Environment.MEDIA_MOUNTED.equals(state)) {
			        folderPath=Environment.getExternalStorageDirectory().getPath()+"/Android/data/" + getPackageName()+"/mm/";
			    } else {
			        folderPath="/data/data/" + getPackageName()+"/mm/";
			    }
						
	            // Above API level 11 the full-size background image is decoded with no
	            // down-sampling or density scaling, and a decode failure leaves the default
	            // background. Older levels get plain white.
	            if(Build.VERSION.SDK_INT>11){
					BitmapFactory.Options opts =  new BitmapFactory.Options();
					opts.inSampleSize = 1;
					opts.inScaled = false;
					opts.inPurgeable = true;
					try{
						kokL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg,opts)));
					}catch (Exception e) {}
	            }else kokL.setBackgroundColor(Color.parseColor("#ffffff"));
            }
		}

	}

	/**
	 * Records the screen start with the analytics tracker; nothing else happens here.
	 */
	public void onLoad() {

		EasyTracker.getInstance(this).activityStart(this);

	}

	/**
	 * Opening the main screen dismisses every notification this app has posted. Errors from the
	 * tracker or the service are ignored.
	 */
	public void onStart() {

		super.onStart();
		try {
			EasyTracker.getInstance(null).activityStart(this);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		} catch (Exception e) {
		}

	}

	/**
	 * Matches the tracker start in onStart.
	 */
	public void onStop() {

		super.onStop();
		EasyTracker.getInstance(null).activityStop(this);

	}

	/**
	 * Builds the main content: nav dots, a fresh helper, the religious-day label, times, location
	 * tracking on the GPS page, the three pagers, the countdown, weather, the rating prompt and
	 * the banner ad. It leaves isUpdating false. vakitHelper, bugun and sonrakiVakit are the state
	 * it sets for everything else.
	 */
	private void tamEkranAyarla() {

		navAyarla(aktifSehir);

		isUpdating = true;
		vakitHelper = new VakitHelper(getApplicationContext());

		// Out-of-date times start a download that rebuilds the screen on success; meanwhile the
		// rows are left unfilled below.
		if (vakitHelper.isOutOfDate())
			vakitleriYukle();

		Calendar c = Calendar.getInstance();
		// The Hijri date uses today shifted by hicriduzeltme days; for example, a value of 1
		// checks tomorrow's Gregorian date for a religious day.
		c.add(Calendar.DATE, hicriduzeltme);
		TextView kandilTv = (TextView) findViewById(R.id.kandilTv);
		HicriHesaplayici hc = new HicriHesaplayici(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

		// checkIfHolyDay returns an index into the dinigunler array; an empty entry there means no
		// religious day, and the label is hidden.
		int kandil = hc.checkIfHolyDay();
		if (!getResources().getStringArray(R.array.dinigunler)[kandil]
				.equals("")) {
			kandilTv.setText(getResources().getStringArray(R.array.dinigunler)[kandil]);
			kandilTv.setVisibility(View.VISIBLE);
		} else
			kandilTv.setVisibility(View.GONE);

		bugun = vakitHelper.getBugun();
		sonrakiVakit = vakitHelper.getSonrakiVakit();

		// Alarms are rescheduled here only when the helper reports the GPS page as active.
		if (vakitHelper.getActiveCity() < 1) 
			kur();


		if (!vakitHelper.isOutOfDate())
			vakitleriYerlestir(bugun);

		isUpdating = false;

		// On the GPS page an unknown city name is fetched once in the background. Location updates
		// use the network provider alone when GPS is off, and both providers when it is on.
		if (aktifSehir < 1) {

			if (vakitHelper.getNavSehir().equals("")) {

				new Thread() {

					public void run() {
						try {
							WeatherHelper2 wh = new WeatherHelper2();
							String sehir = wh.getCityFromLatLon(
									vakitHelper.getLat(), vakitHelper.getLon());

							SharedPreferences ayar = getSharedPreferences(
									"ULKE", 0);
							SharedPreferences.Editor edit = ayar.edit();
							edit.putString("navsehir", sehir);
							edit.commit();
							isUpdating = true;
							vakitHelper = new VakitHelper(
									getApplicationContext());
							isUpdating = false;
							handler.sendEmptyMessage(SEHIR_ADI_GELDI);
						} catch (Exception e) {

						}
					}
				}.start();

			}

			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!manager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				manager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MINIMUM_TIME_BETWEEN_UPDATES,
						MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
			} else {
				manager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER,
						MINIMUM_TIME_BETWEEN_UPDATES,
						MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
				manager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MINIMUM_TIME_BETWEEN_UPDATES,
						MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
			}

		}

		// The listener is attached before the adapter and the current item are set. This lets
		// setCurrentItem on a non-zero page fire SehirPageListener and reload for that city.
		sehirPager = (ViewPager) findViewById(R.id.sehirPager);
		sehirPager.setOnPageChangeListener(new SehirPageListener());
		sehirPager.setAdapter(new SehirPagerAdapter());
		sehirPager.setCurrentItem(aktifSehir);

		datePager = (ViewPager) findViewById(R.id.tarihPager);
		datePager.setAdapter(new TarihPagerAdapter());
		datePager.setOnPageChangeListener(new DateListener());

		weatherPager = (ViewPager) findViewById(R.id.havaPager);
		// The weather pager starts empty; HAVA_DURUMU_GELDI installs an adapter once data arrives.
		weatherPager.setAdapter(null);

		// Starts the countdown at once rather than after a second.
		handler.sendEmptyMessage(TICK);
		new Thread() {

			public void run() {
				try {
					WeatherHelper2 wh = new WeatherHelper2();

					if (aktifSehir > 0)
						hdurumu = wh.getWeatherCity(vakitHelper.getUlke(),
								vakitHelper.getSehir());
					else
						hdurumu = wh.getWeatherCity(vakitHelper.getLat(),
								vakitHelper.getLon());
					if (hdurumu != null)
						handler.sendEmptyMessage(HAVA_DURUMU_GELDI);
				} catch (Exception e) {

				}
			}
		}.start();

		// The same location request is made again for the GPS page after the weather thread has
		// started.
		if (aktifSehir < 1) {
			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!manager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				manager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MINIMUM_TIME_BETWEEN_UPDATES,
						MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
			} else {
				manager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER,
						MINIMUM_TIME_BETWEEN_UPDATES,
						MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
				manager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MINIMUM_TIME_BETWEEN_UPDATES,
						MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
			}
		}

		// Counts launches and may show the rating dialog.
		oylamaKontrol();
	
			String adId = this.getString(R.string.admobid);

			// No banner is created when the ad unit id string is empty.
			if(!adId.isEmpty()){
			
			final AdView admobAdView = new AdView(this);
			admobAdView.setAdSize(AdSize.SMART_BANNER);
			admobAdView.setAdUnitId(adId);
			
			AdRequest.Builder adRequest = new AdRequest.Builder();
			
			// The banner is placed into reklamLayout only once an ad has loaded, so a failed load
			// leaves that layout as it was.
			admobAdView.setAdListener(new AdListener() {
				
				@Override
				public void onAdLoaded(){
					
					LinearLayout l = (LinearLayout )  findViewById(R.id.reklamLayout);
					l.removeAllViews();
					l.addView(admobAdView);
				}
				
			});
			
			admobAdView.loadAd(adRequest.build());	
		}

		
	}

	/**
	 * Downloads times for the first city and, if stored, the second city on a background thread,
	 * with a progress dialog on screen. It needs a network connection, or it does nothing. On
	 * success it rebuilds the screen through loadHandler; on failure it shows an error toast.
	 */
	private void vakitleriYukle() {
		// one download at a time: a second dialog would hide the first, which then stays up
		if (vakitHelper.HaveNetworkConnection() && (pd == null || !pd.isShowing())) {
			pd = ProgressDialog.show(this, "", getString(R.string.vakityukleniyor));
			new Thread() {

				public void run() {
					VakitleriYukleyici vy = new VakitleriYukleyici(
							AnaSayfaActivity.this);

					SharedPreferences ayar = getSharedPreferences("ULKE", 0);
					String ulke = ayar.getString("ulke", "");
					String sehir = ayar.getString("sehir", "");
					// The second city's country defaults to "yok" when none is stored.
					String ulke2 = ayar.getString("ulke2", "yok");
					String sehir2 = ayar.getString("sehir2", "");
					boolean s1 = true;
					boolean s2 = true;
					if (!sehir.equals(""))
						s1 = vy.VakitleriGetir(ulke, sehir);
					// no second city is stored as an empty string
					if (!sehir2.equals("") && !sehir2.equals("yok"))
						s2 = vy.VakitleriGetir2(ulke2, sehir2);

					// Either city failing shows the download-error toast shortly after.
					if (!s1 || !s2)
						handler.sendEmptyMessageDelayed(VAKITLER_YUKLENEMEDI, 50);

					pd.dismiss();
					// the screen is built again once the new times are current
					if (s1 && s2 && !new VakitHelper(getApplicationContext()).isOutOfDate())
						loadHandler.sendEmptyMessage(0);
				}
			}.start();

		}
	}

	/**
	 * Back closes the open esma panel with a 750 ms fade instead of leaving the screen. Without
	 * the panel, back goes through onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEsmaAcik) {
				isEsmaAcik = false;
				Animation fadeOut = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fadeout);
				fadeOut.setDuration(750);
				fadeOut.setInterpolator(new LinearInterpolator());
				fadeOut.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						esmaL.setVisibility(View.GONE);

					}
				});

				esmaL.startAnimation(fadeOut);
				// Returning here skips super.onKeyDown, so this press only closes the panel.
				return false;
			} else
				onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each resume rebuilds the main screen 50 ms later through loadHandler.
	 */
	public void onResume() {
		super.onResume();
		EasyTracker.getInstance(this).activityStart(this);

		loadHandler.sendEmptyMessageDelayed(TICK, 50);

	}

	/**
	 * Turns the time since s into a short relative text. Under a minute gives the "now" text;
	 * under an hour gives minutes; under a day gives hours; otherwise days, each truncated. For
	 * example, 150 minutes gives "2" plus the hours suffix. Null gives an empty string.
	 */
	private String gecenSure(Date s) {
		if (s == null)
			return "";
		else {
			try {

				String s1 = "";
				Date d = new Date();
				long fark = d.getTime() - s.getTime();
				long dk = 1000 * 60;
				if (fark < dk)
					s1 = getString(R.string.simdi);
				else {
					if (fark < dk * 60)
						s1 = (fark / dk) + " "
								+ getString(R.string.dkonce);
					else {
						if (fark < dk * 60 * 24)
							s1 = (fark / (dk * 60)) + " " + getString(R.string.sonce);
						else
							s1 = (fark / (dk * 60 * 24)) + " "
									+ getString(R.string.gonce);
					}
				}

				return s1;

			} catch (Exception e) {

				return "";

			}
		}
	}

	/**
	 * Marks which city page is selected. All three indicators are reset to inactive, then the one
	 * for position 0, 1 or 2 is set active. The second-city indicator is shown only when a second
	 * city exists.
	 */
	private void navAyarla(int position) {
		ImageView navGps = (ImageView) findViewById(R.id.navGps);
		ImageView navSehirBir = (ImageView) findViewById(R.id.navSehirBir);
		ImageView navSehirIki = (ImageView) findViewById(R.id.navSehirIki);

		if (ikinciSehirVar)
			navSehirIki.setVisibility(View.VISIBLE);
		else
			navSehirIki.setVisibility(View.GONE);
		navGps.setImageResource(R.drawable.navn);
		navSehirBir.setImageResource(R.drawable.sliden);
		navSehirIki.setImageResource(R.drawable.sliden);
		if (position == 0)
			navGps.setImageResource(R.drawable.nava);
		if (position == 1)
			navSehirBir.setImageResource(R.drawable.slidea);
		if (position == 2)
			navSehirIki.setImageResource(R.drawable.slidea);

	}

	/**
	 * Writes birgun's six times into the rows. The active-row marker is moved only when birgun's
	 * imsak falls on the same day of the month as today's, so other dates in the date pager show
	 * no marker.
	 */
	private void vakitleriYerlestir(Gun birgun) {
		TextView tv = (TextView) findViewById(R.id.ImsakT);
		tv.setText(parseUtil.parseVakitToString(birgun.getImsak()));
		TextView tv1 = (TextView) findViewById(R.id.GunesT);
		tv1.setText(parseUtil.parseVakitToString(birgun.getGunes()));
		TextView tv2 = (TextView) findViewById(R.id.OgleT);
		tv2.setText(parseUtil.parseVakitToString(birgun.getOgle()));
		TextView tv3 = (TextView) findViewById(R.id.IkindiT);
		tv3.setText(parseUtil.parseVakitToString(birgun.getIkindi()));
		TextView tv4 = (TextView) findViewById(R.id.AksamT);
		tv4.setText(parseUtil.parseVakitToString(birgun.getAksam()));
		TextView tv5 = (TextView) findViewById(R.id.YatsiT);
		tv5.setText(parseUtil.parseVakitToString(birgun.getYatsi()));

		if (bugun.getImsak().getDate() == birgun.getImsak().getDate())

			aktifVaktiAyarla();

	}

	/**
	 * Highlights one of the six rows from the order of sonrakiVakit: 1 marks Yatsi, 2 Imsak, 3
	 * Gunes, 4 Ogle, 5 Ikindi, 6 Aksam.
	 */
	private void aktifVaktiAyarla() {
		// For an order outside 1 to 6 the highlight lands on this detached layout, so no row on
		// screen is marked.
		LinearLayout l = new LinearLayout(getApplicationContext());
		// the row marked before is cleared first
		for (int id : new int[] { R.id.ImsakL, R.id.GunesL, R.id.OgleL, R.id.IkindiL, R.id.AksamL, R.id.YatsiL })
			findViewById(id).setBackgroundResource(0);
		int sira = sonrakiVakit.vakitSirasi;
		switch (sira) {
		case 1:
			l = (LinearLayout) findViewById(R.id.YatsiL);
			break;
		case 2:
			l = (LinearLayout) findViewById(R.id.ImsakL);
			break;
		case 3:
			l = (LinearLayout) findViewById(R.id.GunesL);
			break;
		case 4:
			l = (LinearLayout) findViewById(R.id.OgleL);
			break;
		case 5:
			l = (LinearLayout) findViewById(R.id.IkindiL);
			break;
		case 6:
			l = (LinearLayout) findViewById(R.id.AksamL);
			break;
		}
		l.setBackgroundResource(R.drawable.vakita);

	}

	/**
	 * Stops the countdown and any pending city-name or weather message, and stops location
	 * updates. manager is null if no request was ever made, and the resulting exception is
	 * ignored.
	 */
	public void onPause() {

		super.onPause();
		handler.removeMessages(TICK);
		handler.removeMessages(SEHIR_ADI_GELDI);
		handler.removeMessages(HAVA_DURUMU_GELDI);
		try {
			manager.removeUpdates(locationListener);
		} catch (Exception e) {
		}

		SharedPreferences settings = getSharedPreferences("AMELDEFTERI", 0);
		Boolean uyari = settings.getBoolean("uyari", true);
		int uyarisaati = settings.getInt("uyarisaati", 23);
		int uyaridk = settings.getInt("uyaridk", 0);

	}

	/**
	 * Bottom-menu navigation. The tapped item is highlighted, the matching screen is opened, and
	 * this one is finished. An id with no case reopens the main screen.
	 */
	public void menuClick(View v) {

		if (v != null) {

			v.setBackgroundResource(R.drawable.activemenubg);
			
			Intent intent;
			intent = new Intent(this, AnaSayfaActivity.class);
			
			
			switch (v.getId()) {
			//kıble
			case R.id.mnPusulaLayout:
				intent = new Intent(this, PusulaActivity.class);
				
				break;
			case R.id.mnKutuphaneLayout:
				intent = new Intent(this, KutuphaneActivity.class);
				break;
			//tespih/zikir
			case R.id.mnHatimlerLayout:
				intent = new Intent(this, ZikirmatikActivity.class);
				break;
			case R.id.mnDahasiLayout:
				intent = new Intent(this, AyarlarActivity.class);
				break;
			}
			
			// The main screen is finished before the next one starts, so that screen is not
			// stacked above it.
			finish();
			startActivity(intent);
		}

	}

	/**
	 * Countdown timer restarted by handlers on each ad request outcome; its callbacks do nothing.
	 */
	class AdRefreshCounter extends CountDownTimer {

		public void setCounter() {

		}

		public AdRefreshCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows a rating prompt based on a launch counter, "kackez" in ULKE. Once the app is rated or
	 * the prompt is declined, nothing happens. Otherwise the dialog appears when the count is
	 * above 2 and a multiple of 30, and any other launch adds one.
	 */
	private void oylamaKontrol() {

		SharedPreferences settings = getSharedPreferences("ULKE", 0);

		Boolean oylandimi = settings.getBoolean("oylandimi", false);
		Boolean gosterme = settings.getBoolean("dahadagosterme", false);
		final SharedPreferences.Editor editor = settings.edit();

		final int kackere = settings.getInt("kackez", 0);
		if (!oylandimi && !gosterme) {
			// Example: a count of 29 is raised to 30 without a dialog, and the next launch shows
			// it. Because showing it does not raise the count, it keeps reappearing at 30 until a
			// button is pressed.
			if (kackere > 2 && kackere % 30 == 0) {

				final Dialog dialog = new Dialog(this,
						android.R.style.Theme_Dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LinearLayout ll = new LinearLayout(getApplicationContext());

				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER);
				ll.setLayoutParams(new LinearLayout.LayoutParams(300, 240));

				ll.setBackgroundResource(R.drawable.wshape);

				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setTextColor(Color.rgb(43, 111, 119));
				tv.setText(getString(R.string.ozamandestekle));
				tv.setTextSize(22);
				tv.setWidth(300);
				tv.setPadding(4, 0, 4, 10);
				ll.addView(tv);

				Button b1 = new Button(this);
				b1.setText(getString(R.string.programidestekle));
				b1.setHeight(60);
				b1.setWidth(200);
				b1.setTextSize(19);
				b1.setBackgroundResource(R.drawable.btnbgkucuk);
				b1.setOnClickListener(new View.OnClickListener() {

					// Rating opens the store page and sets "oylandimi", which stops all later
					// prompts.
					public void onClick(View v) {
						startActivity(new Intent(
								"android.intent.action.VIEW",
								Uri.parse("market://details?id=com.turkuazsoftware.ezanalarm")));

						if (editor != null) {
							editor.putBoolean("oylandimi", true);
							editor.commit();
						}
						dialog.dismiss();
					}

				});

				Button b2 = new Button(this);
				b2.setText(getString(R.string.sonrahatirlat));
				b2.setBackgroundResource(R.drawable.btnbgkucuk);
				b2.setTextSize(18);
				b2.setHeight(60);
				b2.setWidth(200);

				b2.setOnClickListener(new View.OnClickListener() {

					// "Later" raises the counter by one, so the next prompt comes when it reaches
					// the next multiple of 30.
					public void onClick(View v) {
						if (editor != null) {
							int kackere = settings.getInt("kackez", 0);
							editor.putInt("kackez", kackere + 1);
							editor.commit();
						}
						dialog.dismiss();
					}

				});

				Button b3 = new Button(this);
				b3.setText(getString(R.string.hayirtesekkur));
				b3.setTextSize(18);
				b3.setHeight(60);
				b3.setWidth(200);
				b3.setBackgroundResource(R.drawable.btnbgkucuk);

				b3.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// uyariyi kapat
						if (editor != null) {
							editor.putBoolean("dahadagosterme", true);
							editor.commit();
						}
						dialog.dismiss();
					}

				});

				Button b4 = new Button(this);
				b4.setBackgroundResource(R.drawable.btnstar);

				// This later height replaces the 60 set for b3 above.
				b3.setHeight(45);
				b3.setWidth(200);

				// The buttons appear top to bottom as star image, decline, later, then rate.
				ll.addView(b4);
				ll.addView(b3);
				ll.addView(b2);
				ll.addView(b1);

				dialog.setContentView(ll);
				dialog.show();
			} else {
				if (editor != null) {
					editor.putInt("kackez", kackere + 1);
					editor.commit();
				}
			}
		}
	}
	

	/**
	 * Reschedules the prayer alarms off the main thread through AsyncTaskClass.
	 */
	private void kur() {

		new AsyncTaskClass().execute();

	}

	/**
	 * Background task whose only work is calling alarmlariKur with the application context; its
	 * pre and post steps are empty.
	 */
	class AsyncTaskClass extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... strings) {
			
			EzanAlarmManager.alarmlariKur(getApplicationContext());
			return null;
		}

		@Override
		protected void onPostExecute(String s) {

		}
	}
	@Override
	public void onBackPressed() {

		 super.onBackPressed();

	}

	/**
	 * A date page position is the number of days after today's imsak; the stored times for that
	 * date are looked up and shown in the rows.
	 */
	private class DateListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			tarihPagerCurrentItem = position;
			Calendar c = Calendar.getInstance();
			c.setTime(bugun.getImsak());
			c.add(Calendar.DAY_OF_YEAR, position);
			Gun birgun = vakitHelper.getTarihtekiVakit(c.getTime());
			vakitleriYerlestir(birgun);

		}

	}

	/**
	 * Weather pager with one page. Position 0 builds the forecast from hdurumu: today and tomorrow
	 * always, and three more days when the third day has any non-zero low or high.
	 */
	private class HavaPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = new View(getApplicationContext());

			if (position == 1) {
				LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.havadurumu, null);
				Calendar c = Calendar.getInstance();
				Date d = new Date();
				int saniye = (int) ((bugun.getAksam().getTime() - d.getTime()) / 1000);
				int sn = saniye % 60;
				int dk = (saniye / 60) % 60;
				int saat = (saniye / 3600);
				String str = "";
				if (saniye < 3600) {
					str = dk + " " + getString(R.string.dk) + " " + sn + " "
							+ getString(R.string.saniye);

				} else {
					str = saat + " " + getString(R.string.saat) + " " + dk
							+ " " + getString(R.string.dk);
				}
				TextView ltv = (TextView) v.findViewById(R.id.suanDerece);
				Date simdi = new Date();
				Date baslangic = new Date(2014 - 1900, 5, 28, 00, 00, 00);
				Date bitis = new Date(2014 - 1900, 6, 27, 23, 59, 59);
				if (simdi.getTime() > baslangic.getTime()
						&& simdi.getTime() < bitis.getTime())
					ltv.setText(str);

			} else {

				if (position == 0) {

					LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

					v = vi.inflate(R.layout.havadurumuiki, null);

					Calendar c = Calendar.getInstance();
					int resId;
					LinearLayout t = (LinearLayout) v.findViewById(R.id.birinciGun);

					TextView tv1 = (TextView) t.findViewById(R.id.dGun);
					TextView tv2 = (TextView) t.findViewById(R.id.dDerece);;
					ImageView iv = (ImageView) t.findViewById(R.id.imageView1);;
					try {
						tv1.setText(new SimpleDateFormat("EEE").format(c
								.getTime()));
						tv2.setText(hdurumu.getBirinciL() + "/"
								+ hdurumu.getBirinciH());
						// Icons are found by resource name, "hava" followed by the condition code;
						// an id of 0 means no such drawable, and the icon is left as it is.
						resId = getResources().getIdentifier(
								"hava" + hdurumu.returnCode(hdurumu.getBirv())
								, "drawable", getPackageName());
						if (resId != 0) {

							iv.setImageResource(resId);
						}

					} catch (Exception e) {

					}

					LinearLayout iki = (LinearLayout) v.findViewById(R.id.ikinciGun);
					c.add(Calendar.DATE, 1);
					TextView tv11 = (TextView) iki.findViewById(R.id.dGun);
					TextView tv21 = (TextView) iki.findViewById(R.id.dDerece);
					ImageView iv1 = (ImageView) iki.findViewById(R.id.imageView1);;
					tv11.setText(new SimpleDateFormat("EEE").format(c.getTime()));
					// Unlike the first day, the second day's temperatures are set outside a try,
					// so a null hdurumu fails here.
					tv21.setText(hdurumu.getIkinciL() + "/" + hdurumu.getIkinciH());
					try {
						resId = getResources().getIdentifier(
								"hava" + hdurumu.returnCode(hdurumu.getIkiv()),
								"drawable", getPackageName());
						if (resId != 0) {

						iv1.setImageResource(resId);
						}
					} catch (Exception e1) {

					}

					// Zero for both the third day's high and low is read as no extended forecast,
					// and days three to five stay in their layout's default state.
					if (hdurumu.getUcuncuH() != 0
							|| hdurumu.getUcuncuL() != 0) {

						LinearLayout uc = (LinearLayout) v.findViewById(R.id.ucuncuGun);
						c.add(Calendar.DATE, 1);
						uc.setVisibility(View.VISIBLE);
						TextView tv12 = (TextView) uc.findViewById(R.id.dGun);
						TextView tv22 = (TextView) uc.findViewById(R.id.dDerece);
						ImageView iv2 = (ImageView) uc.findViewById(R.id.imageView1);;
						try {
							tv12.setText(new SimpleDateFormat("EEE").format(c
									.getTime()));
							tv22.setText(hdurumu.getUcuncuL() + "/"
									+ hdurumu.getUcuncuH());
							resId = getResources().getIdentifier(
									"hava"
											+ hdurumu.returnCode(hdurumu.getUcv()),
									"drawable", getPackageName());
							if (resId != 0) {

							iv2.setImageResource(resId);
							}
						} catch (Exception e2) {

						}
						LinearLayout dort = (LinearLayout) v
								.findViewById(R.id.dorduncuGun);
						c.add(Calendar.DATE, 1);
						dort.setVisibility(View.VISIBLE);
						TextView tv13 = (TextView) dort.findViewById(R.id.dGun);
						TextView tv23 = (TextView) dort.findViewById(R.id.dDerece);
						ImageView iv3 = (ImageView) dort.findViewById(R.id.imageView1);;
						try {
							tv13.setText(new SimpleDateFormat("EEE").format(c
									.getTime()));
							tv23.setText(hdurumu.getDorduncuL() + "/"
									+ hdurumu.getDorduncuH());
							resId = getResources().getIdentifier(
									"hava"
											+ hdurumu.returnCode(hdurumu.getDortv()),
									"drawable", getPackageName());
							if (resId != 0) {

							iv3.setImageResource(resId);
							}
						} catch (Exception e3) {

						}
						LinearLayout bes = (LinearLayout) v.findViewById(R.id.besinciGun);
						c.add(Calendar.DATE, 1);
						bes.setVisibility(View.VISIBLE);
						TextView tv14 = (TextView) bes.findViewById(R.id.dGun);
						TextView tv24 = (TextView) bes.findViewById(R.id.dDerece);
						ImageView iv4 = (ImageView) bes.findViewById(R.id.imageView1);;
						try {
							tv14.setText(new SimpleDateFormat("EEE").format(c
									.getTime()));
							tv24.setText(hdurumu.getBesinciL() + "/"
									+ hdurumu.getBesinciH());
							resId = getResources().getIdentifier(
									"hava"
											+ hdurumu.returnCode(hdurumu.getBesv()),
									"drawable", getPackageName());
							if (resId != 0) {

							iv4.setImageResource(resId);
							}
						} catch (Exception e4) {

						}

					}

				}

			}
			((ViewPager) container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Handles a city page switch. It saves the choice and rebuilds the helper and today's times
	 * for it. It then clears the red style, reschedules alarms and downloads if needed. It
	 * rebuilds the date pager and refreshes the page text, starts or stops location tracking,
	 * fetches weather and tells the three widgets to redraw.
	 */
	private class SehirPageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			navAyarla(position);
			SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt("aktifsehir", position);
			edit.commit();

			aktifSehir = position;

			// The helper is created again because it picks its city from the "aktifsehir" value
			// committed just above.
			isUpdating = true;
			vakitHelper = new VakitHelper(AnaSayfaActivity.this);

			bugun = vakitHelper.getBugun();
			sonrakiVakit = vakitHelper.getSonrakiVakit();
			isUpdating = false;

			// The new city has its own next time, so the red style from the old one is cleared and
			// may be applied again by the countdown.
			keraatIv.setVisibility(View.INVISIBLE);
			dkBirlik.setBackgroundColor(Color.rgb(255, 255, 255));
			dkBirlik.setTextColor(Color.rgb(0, 0, 0));
			dkOnluk.setBackgroundColor(Color.rgb(255, 255, 255));
			dkOnluk.setTextColor(Color.rgb(0, 0, 0));
			saatBirlik.setBackgroundColor(Color.rgb(255, 255, 255));
			saatBirlik.setTextColor(Color.rgb(0, 0, 0));
			saatOnluk.setBackgroundColor(Color.rgb(255, 255, 255));
			saatOnluk.setTextColor(Color.rgb(0, 0, 0));
			ikinokta.setBackgroundColor(Color.rgb(255, 255, 255));
			ikinokta.setTextColor(Color.rgb(0, 0, 0));
			isKerahatStarted = false;
			kur();
			// A download is started when the helper reports the stored times as running out or
			// already out of date.
			if (vakitHelper.isRemainingOut() || vakitHelper.isOutOfDate())
				vakitleriYukle();

			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			
			
			
			// A new date adapter is needed because the day count and dates come from the new
			// helper.
			if (datePager != null) {
				datePager.setAdapter(new TarihPagerAdapter());
				datePager.setOnPageChangeListener(new DateListener());

			}
			if (position == 1)
				((SehirPagerAdapter) sehirPager.getAdapter())
						.myUpdate1(sehirView);
			if (position == 2)
				((SehirPagerAdapter) sehirPager.getAdapter())
						.myUpdate2(sehirView);

			if (!vakitHelper.isOutOfDate())
				vakitleriYerlestir(bugun);

			// The GPS page restarts location tracking and fetches an unknown city name. Any other
			// page drops pending name updates and stops location updates, with errors ignored.
			if (aktifSehir == 0) {
				((SehirPagerAdapter) sehirPager.getAdapter())
						.myUpdate0(sehirView);

				if (!manager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					manager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MINIMUM_TIME_BETWEEN_UPDATES,
							MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
							locationListener);
				} else {
					manager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							MINIMUM_TIME_BETWEEN_UPDATES,
							MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
							locationListener);
					manager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MINIMUM_TIME_BETWEEN_UPDATES,
							MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
							locationListener);
				}

				if (vakitHelper.getNavSehir().equals("")) {

					new Thread() {

						public void run() {
							try {
								WeatherHelper2 wh = new WeatherHelper2();
								String sehir = wh.getCityFromLatLon(vakitHelper.getLat(), vakitHelper.getLon());

								SharedPreferences ayar = getSharedPreferences("ULKE", 0);
								SharedPreferences.Editor edit = ayar.edit();
								edit.putString("navsehir", sehir);
								edit.commit();
								isUpdating = true;
								vakitHelper = new VakitHelper(getApplicationContext());
								isUpdating = false;
								handler.sendEmptyMessage(SEHIR_ADI_GELDI);
							} catch (Exception e) {

							}
						}
					}.start();

				}

			} else
				try {
					handler.removeMessages(SEHIR_ADI_GELDI);
					manager.removeUpdates(locationListener);

				} catch (Exception e4) {
				}

			// Weather for the newly selected page; an exception in this thread is not caught.
			new Thread() {

				public void run() {

					WeatherHelper2 wh = new WeatherHelper2();

					if (aktifSehir > 0)
						hdurumu = wh.getWeatherCity(vakitHelper.getUlke(), vakitHelper.getSehir());
					else
						hdurumu = wh.getWeatherCity(vakitHelper.getLat(), vakitHelper.getLon());

					if (hdurumu != null)
						handler.sendEmptyMessage(HAVA_DURUMU_GELDI);

				}
			}.start();

			// Each widget receiver gets its own update action so it can redraw for the new city.
			Intent intent = new Intent(AnaSayfaActivity.this, updatewidget.class);
			intent.setAction("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE");

			sendBroadcast(intent);

			Intent intent2 = new Intent(AnaSayfaActivity.this, updatewidget2.class);
			intent2.setAction("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE2");

			sendBroadcast(intent2);

			Intent intent4 = new Intent(AnaSayfaActivity.this, updateyeniwidget.class);
			intent4.setAction("com.draverio.ezanvakti.updatewidget.DKEZAN_YENI_WIDGET_UPDATE");

			sendBroadcast(intent4);

		}

	}

	/**
	 * City pager pages. Page 0 describes the GPS location and its last update, and pages 1 and 2
	 * show the saved city names and the source of their times. The GPS page view is kept in
	 * sehirView so it can be refreshed in place later.
	 */
	private class SehirPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return sehirSayisi;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = new View(getBaseContext());
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.navinfo, null);
			TextView tv1 = (TextView) v.findViewById(R.id.textView1);
			TextView tv2 = (TextView) v.findViewById(R.id.aeksi);
			TextView tv3 = (TextView) v.findViewById(R.id.textView3);
			TextView tv4 = (TextView) v.findViewById(R.id.textView4);
			if (position == 1)
				tv1.setText(sehir);
			if (position == 2)
				tv1.setText(sehir2);

			// Saved-city pages show either a fixed source label or the chosen calculation method's
			// name, depending on the helper.
			if (position > 0) {
				if (vakitHelper.isDiyanet()) {
					tv2.setText("diyanet.gov.tr");
					tv3.setVisibility(View.INVISIBLE);
					tv4.setVisibility(View.VISIBLE);
		
				}else{
					// The calculation method index must be within the yontemler array, or get
					// throws.
					tv2.setText(yontemler.get(settings.getInt("calculationmethod",0)));
					tv4.setVisibility(View.INVISIBLE);
				}
				tv3.setVisibility(View.INVISIBLE);
				
		
			}
			else
				tv3.setVisibility(View.VISIBLE);
			// The GPS page shows the time since the last fix in small text, and the city name, or
			// raw coordinates until a name is known.
			if (position == 0) {
				tv2.setText(getString(R.string.guncelleme)+ gecenSure(vakitHelper.getNavDate()));
				tv2.setLines(3);
				tv2.setTextSize(8);
				
				if (vakitHelper.getNavSehir().equals(""))
					tv1.setText("Lat:"+ vakitHelper.getLat() + " Lon:"
							+ vakitHelper.getLon() + "(GPS)");
				else
					tv1.setText(vakitHelper.getNavSehir() + "(GPS)");
				// Only the GPS page view is kept; myUpdate0 needs it because a name or fix can
				// arrive after this page was built.
				sehirView = v;
			}

			((ViewPager) container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Refreshes an already built GPS page from the current helper instead of rebuilding the
		 * adapter. A null view does nothing, and lookup errors are ignored.
		 */
		public void myUpdate0(View v) {
			if (v != null) {
				try {
					TextView tv1 = (TextView) v.findViewById(R.id.textView1);
					TextView tv2 = (TextView) v.findViewById(R.id.aeksi);
					TextView tv3 = (TextView) v.findViewById(R.id.textView3);
					TextView tv4 = (TextView) v.findViewById(R.id.textView4);
					tv3.setVisibility(View.VISIBLE);
					tv4.setVisibility(View.INVISIBLE);
					tv2.setText(getString(R.string.guncelleme)
							+ gecenSure(vakitHelper.getNavDate()));
					tv2.setTextSize(8);
					tv2.setLines(3);
					tv2.invalidate();
					if (vakitHelper.getNavSehir().equals(""))
						tv1.setText("Lat:" + vakitHelper.getLat() + " Lon:"
								+ vakitHelper.getLon() + "(GPS)");
					else
						tv1.setText(vakitHelper.getNavSehir() + "(GPS)");
				} catch (Exception e) {

				}

			}
		}

		/**
		 * Rewrites a page as a saved-city page with the first city's name; myUpdate2 does the same
		 * with the second city's name.
		 */
		public void myUpdate1(View v) {
			if (v != null) {
				try {
					TextView tv1 = (TextView) v.findViewById(R.id.textView1);
					TextView tv2 = (TextView) v.findViewById(R.id.aeksi);
					TextView tv3 = (TextView) v.findViewById(R.id.textView3);
					TextView tv4 = (TextView) v.findViewById(R.id.textView4);
					tv3.setVisibility(View.INVISIBLE);
					tv4.setVisibility(View.VISIBLE);

					tv1.setText(sehir);

				} catch (Exception e) {

				}
			}
		}

		public void myUpdate2(View v) {
			if (v != null) {
				try {
					TextView tv1 = (TextView) v.findViewById(R.id.textView1);
					TextView tv2 = (TextView) v.findViewById(R.id.aeksi);
					TextView tv3 = (TextView) v.findViewById(R.id.textView3);
					TextView tv4 = (TextView) v.findViewById(R.id.textView4);
					tv3.setVisibility(View.INVISIBLE);
					tv4.setVisibility(View.VISIBLE);
					tv1.setText(sehir2);
				} catch (Exception e) {

				}

			}
		}
	}

	/**
	 * Date pager with one page per day that has stored times, starting at today. Each page shows
	 * the Gregorian date and the adjusted Hijri date, and tapping it opens the full time list.
	 */
	private class TarihPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The helper's count of stored days sets the page count, so the pager ends at the last
			// downloaded day.
			int sayi = vakitHelper.getVakitliGunSayisi();

			return sayi;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			LinearLayout ll = new LinearLayout(container.getContext());
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(0, 0, 0, 0);
			ll.setGravity(Gravity.CENTER);
			TextView hicriTv = new TextView(container.getContext());
			TextView miladiTv = new TextView(container.getContext());
			hicriTv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
			miladiTv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));

			hicriTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			miladiTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			hicriTv.setGravity(Gravity.LEFT);
			miladiTv.setGravity(Gravity.LEFT);

			hicriTv.setTextColor(getResources().getColor(R.color.YesilYeni));
			miladiTv.setTextColor(getResources().getColor(R.color.YesilYeni));
			miladiTv.setTypeface(null, Typeface.BOLD);

			Calendar c = Calendar.getInstance();

			// Pages count from today's imsak date, not from the current moment.
			c.setTime(bugun.imsak);
			// hicriduzeltme shifts only the Hijri text by that many days; the Gregorian text
			// shows the page's own day.
			c.add(Calendar.DATE, position);

			miladiTv.setText(parseUtil.parseDtoAyinGunu(c.getTime()) + " "
					+ (new SimpleDateFormat("MMMMMM")).format(c.getTime()) + " "
					+ (new SimpleDateFormat("yyyy")).format(c.getTime()));
			// Example: position 2 with hicriduzeltme -1 shows the Gregorian date two days ahead
			// and the Hijri date computed for one day ahead.
			c.add(Calendar.DATE, hicriduzeltme);

			int yil = c.get(Calendar.YEAR);
			int ay = c.get(Calendar.MONTH) + 1;
			int gun = c.get(Calendar.DAY_OF_MONTH);

			HicriHesaplayici hc = new HicriHesaplayici(yil, ay, gun);

			// Hijri months are 1-based, so 1 is subtracted to index the month-name array.
			hicriTv.setText(hc.getHijriDay()
					+ " "
					+ getResources().getStringArray(R.array.hicriaylar)[hc
							.getHijriMonth() - 1] + " " + hc.getHijriYear());

			ll.addView(miladiTv);
			ll.addView(hicriTv);

			// Tapping a date opens the full time list and closes this screen.
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AnaSayfaActivity.this,
							VakitListesiActivity.class);

					startActivity(intent);

					finish();
				}
			});

			((ViewPager) container).addView(ll, 0);
			return ll;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * Page changes in the weather pager need no action.
	 */
	private class WeatherPageListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
		}
	}
}
