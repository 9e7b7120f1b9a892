/*
 * Shows at most one server-side text message per new message id, using the ksoap2 library for the
 * two SOAP calls. onCreate checks for a Wi-Fi or mobile connection. If there is none, it
 * re-launches itself by alarm in two hours. Otherwise a background thread fetches the latest
 * message id and posts what 0 to cevapGeldi. When that id is above the one stored in preferences,
 * mesajCagir fetches the body on a second thread and posts what 1, and the handler then shows it
 * or closes. The fields sunucuSonMesajId and mesaj are written by these threads and read only
 * after the matching handler message.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ParseUtil;
import com.turkuazsoftware.ezanalarm.R;

import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MessengerActivity extends Activity {

	/**
	 * Only used to turn the third response field into the message's last-shown Date.
	 */
	ParseUtil pu = new ParseUtil();

	PowerManager.WakeLock wl;
	SharedPreferences settings;
	Mesaj mesaj;
	/**
	 * sunucuSonMesajId comes from the server lookup; gosterilmisSonMesajId is the id last saved
	 * under "mesajid".
	 */
	int sunucuSonMesajId, gosterilmisSonMesajId;

	/**
	 * Runs on the main thread: what 0 arrives after the id lookup, what 1 after the body fetch.
	 */
	private Handler cevapGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Example: with stored id 2 and server id 5, message 5 is fetched. A failed lookup
				// returns 0, which is not above 2, so the activity just closes.
				if (sunucuSonMesajId > gosterilmisSonMesajId)// Sunucuda yeni
																// mesaj var.
				{
					mesajCagir();
				} else {
					finish();
				}
				break;

			case 1:
				// the message was already fetched in the background by mesajCagir
				Mesaj mesaj = MessengerActivity.this.mesaj;

				if (mesaj == null) {
					finish();
				} else {
					Date suanTarih = new Date();
					// An expired message is still recorded as seen, so later launches skip it
					// instead of fetching it again.
					if (suanTarih.getTime() > mesaj.getLastShownDate().getTime())// gosterilme
																					// suresi
																					// dolmuşsa
																					// al
					{
						SharedPreferences.Editor edit = settings.edit();
						edit.putInt("mesajid", sunucuSonMesajId);
						edit.commit();
						finish();
					}
					else
					{
						mesajGoster();
					}
				}

				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		try {
			// Keeps the CPU awake for at most 6000 ms while the lookups run; any failure here is
			// only printed.
			wl = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "Ezan Vakti");
			wl.acquire(6000);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!HaveNetworkConnection()) {

			Calendar cal = Calendar.getInstance();
			Date tarih = new Date();
			// 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours from now.
			tarih.setTime(tarih.getTime() + (2 * 60 * 60 * 1000));// 2 saat
																	// sonra
			cal.setTime(tarih);

			Intent intent = new Intent(getBaseContext(),
					MessengerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The fixed request code with FLAG_CANCEL_CURRENT replaces any earlier pending intent,
			// so repeated offline launches leave a single alarm.
			PendingIntent alarmIntent = PendingIntent.getActivity(this, 445319,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					alarmIntent);
			finish();
		} else {

			settings = getSharedPreferences("MESSENGER", 0);
			// When nothing is stored yet, ids up to 2 count as already shown.
			gosterilmisSonMesajId = settings.getInt("mesajid", 2);
			// Network calls stay off the main thread; the result comes back through cevapGeldi.
			new Thread() {
				public void run() {
					sunucuSonMesajId = getSonMesaj();
					cevapGeldi.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/**
	 * Calls SonMesaj with the given id and reads id, body and last-shown date from properties 0, 1
	 * and 2 of the nested response object.
	 */
	public Mesaj getMesajBody(int id) {
		Mesaj mesaj = new Mesaj();

		String URL = "http://www.prayer-app.example/ezanvaktiservice.asmx";
		String NAMESPACE = "http://www.prayer-app.example/";
		String SOAP_ACTION = "http://www.prayer-app.example/SonMesaj";
		String METHOD_NAME = "SonMesaj";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		request.addProperty("Id", id);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);

			SoapObject rootSO = (SoapObject) envelope.getResponse();
			SoapObject diffSO = (SoapObject) rootSO.getProperty(0);
			SoapObject rep = (SoapObject) diffSO.getProperty(0);

			mesaj.setId(Integer.parseInt(rep.getProperty(0).toString()));
			mesaj.setMessageBody(rep.getProperty(1).toString());
			mesaj.setLastShownDate(pu.parseTrueStringtoDate(rep.getProperty(2).toString()));

		} catch (Exception E) {
			// Any network, cast or parse failure yields null, which makes handler case 1 close the
			// activity.
			mesaj = null;
		}
		return mesaj;
	}

	/**
	 * Returns the server's latest message id, or 0 if the call or the integer parse fails.
	 */
	public int getSonMesaj() {
		int mesajNo = 0;

		String URL = "http://www.prayer-app.example/ezanvaktiservice.asmx";
		String NAMESPACE = "http://www.prayer-app.example/";
		String SOAP_ACTION = "http://www.prayer-app.example/SonMesajId";
		String METHOD_NAME = "SonMesajId";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();

			String s = response.toString();
			mesajNo = Integer.parseInt(s);
		} catch (Exception E) {
		}
		return mesajNo;
	}

	/**
	 * Only network types named WIFI or MOBILE (case-insensitive) count; all other types are
	 * ignored.
	 */
	public boolean HaveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}

	public void onPause() {
		super.onPause();
		try {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Below this SDK level the lock is not released here and lapses when the 6000 ms
			// timeout ends.
			if(android.os.Build.VERSION.SDK_INT > 14)
				wl.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the screen with one centred, white TextView 10 px narrower than the display, then
	 * records the id as shown.
	 */
	private void mesajGoster() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText(mesaj.getMessageBody());
		tv.setWidth(dm.widthPixels - 10);
		tv.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels - 10,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setPadding(4, 0, 4, 10);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(R.drawable.wshape);
		setContentView(tv);

		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("mesajid", sunucuSonMesajId);
		edit.commit();
	}

	/**
	 * Fetches the body for sunucuSonMesajId off the main thread; mesaj is set before what 1 is
	 * sent, so the handler sees it.
	 */
	private void mesajCagir() {
		new Thread() {
			public void run() {
				mesaj = getMesajBody(sunucuSonMesajId);
				cevapGeldi.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Holds one fetched message; lastShownDate is the moment after which it is no longer
	 * displayed.
	 */
	public class Mesaj {
		int id;
		String messageBody;
		Date lastShownDate;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getMessageBody() {
			return messageBody;
		}

		public void setMessageBody(String messageBody) {
			this.messageBody = messageBody;
		}

		public Date getLastShownDate() {
			return lastShownDate;
		}

		public void setLastShownDate(Date lastShownDate) {
			this.lastShownDate = lastShownDate;
		}
	}
}
