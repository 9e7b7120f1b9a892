/*
 * Walks the user through picking a country and then a city, both fetched from a SOAP web service
 * on background threads. It then starts VakitleriYukleActivity with the two names as extras. The
 * field mod records the step (0 for country, 1 for city), and it decides which list the text
 * filter narrows and what the back key does. Worker threads fill ulkeler or sehirler and post a
 * code to the listeGeldi handler, which filters by the typed prefix and binds the list with the
 * click listener for the current step. Each step rebuilds the same layout, so views are looked up
 * again after every setContentView.
 */
package com.draverio.ezanvakti.wizard;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.EzanSession;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.turkuazsoftware.ezanalarm.R;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SehirSecActivity extends BaseActivity {

	private ArrayList<String> ulkeler = new ArrayList<String>();
	private ArrayList<String> sehirler = new ArrayList<String>();

	/**
	 * These hold the rows now shown: the entries of the full list that start with the upper-cased
	 * filter text. Item clicks index into these lists, not into the full ones.
	 */
	private ArrayList<String> gosterilenUlkeler = new ArrayList<String>();
	private ArrayList<String> gosterilenSehirler = new ArrayList<String>();

	private ListView lv;
	private int mod = 0;

	private String ulke;
	private String sehir;

	/**
	 * A one-item list handed to WaitAdapter while a load runs; onCreate adds its single empty
	 * entry.
	 */
	private ArrayList<String> wait = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wait.add("");
		ulkeAyarla();
	}

	/**
	 * Runs on the main thread and makes every list change. Codes 0 and 1 follow a country or city
	 * load, 2 reports a failed call, and 3 and 4 rebind a list the text watcher has already
	 * filtered.
	 */
	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				try {
					// The loaded list replaces what the filter showed, filtered by the text typed.
					gosterilenUlkeler = new ArrayList<String>();
					// Upper-cased with the English locale so it matches the entries by prefix; an
					// empty box matches every entry, since every string starts with the empty
					// string.
					String harfler = ((EditText) findViewById(R.id.editText1)).getText().toString().toUpperCase(java.util.Locale.ENGLISH);
					if (ulkeler.size() > 0) {
						for (int i = 0; i < ulkeler.size(); i++) {
							if (ulkeler.get(i).startsWith(harfler))
							gosterilenUlkeler.add(ulkeler.get(i));
						}
					}
					lv.setAdapter(new myStringAdapter(getApplicationContext(),
							R.layout.simple_list_item1, gosterilenUlkeler));
					lv.setOnItemClickListener(ulkeClick);
				} catch (Exception e) {
				}
			}
				break;

			case 1: {
				try {
					gosterilenSehirler = new ArrayList<String>();
					String harfler = ((EditText) findViewById(R.id.editText1)).getText().toString().toUpperCase(java.util.Locale.ENGLISH);
					if (sehirler.size() > 0) {
						for (int i = 0; i < sehirler.size(); i++) {
							if (sehirler.get(i).startsWith(harfler))
							gosterilenSehirler.add(sehirler.get(i));
						}
					}

					lv.setAdapter(new myStringAdapter(getApplicationContext(),
							R.layout.simple_list_item1, gosterilenSehirler));
					lv.setOnItemClickListener(sehirClick);
				} catch (Exception e) {
				}

			}
				break;
			case 2:
				// The message is chosen by checking the network at this moment: with no connected
				// Wi-Fi or mobile network the no-internet text is shown, otherwise the service
				// error. The loader still posts 0 or 1 afterwards, so the list is bound with
				// whatever was gathered, which for countries may be just TURKIYE.
				if (!HaveNetworkConnection()) {
					Toast.makeText(SehirSecActivity.this, R.string.internetyok,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SehirSecActivity.this,
							R.string.webservisihatasi, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// Unlike 0 and 1, these cases do not filter again, because the watcher has already
			// rebuilt the shown list.
			case 3:
				lv.setAdapter(new myStringAdapter(getApplicationContext(),
						R.layout.simple_list_item1, gosterilenUlkeler));
				lv.setOnItemClickListener(ulkeClick);
				break;
			case 4:
				lv.setAdapter(new myStringAdapter(getApplicationContext(),
						R.layout.simple_list_item1, gosterilenSehirler));
				lv.setOnItemClickListener(sehirClick);
				break;

			default:
				break;
			}

		}

	};
	private AdapterView.OnItemClickListener ulkeClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Setting mod before sehirAyarla sends later typing and the back key to the city step.
			mod = 1;
			ulke = gosterilenUlkeler.get(position);
			sehirAyarla();
		}
	};

	private AdapterView.OnItemClickListener sehirClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position is read from the filtered list bound last, so it matches the row that was
			// tapped.
			sehir = gosterilenSehirler.get(position);

			Intent niyet = new Intent(SehirSecActivity.this,
					VakitleriYukleActivity.class);
			niyet.putExtra("ulke", ulke);
			niyet.putExtra("sehir", sehir);
			startActivity(niyet);
			// finish closes this screen; the next one gets the country and city only through the
			// extras.
			finish();
		}
	};

	private void sehirCagir() {
		// An empty country name sends no request, and the wait row stays in place.
		if (ulke.equalsIgnoreCase("")) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				SehirleriGetir(ulke);
				// Posted even after a failed call, which leaves sehirler empty or partly filled,
				// so the list shows only those rows.
				listeGeldi.sendEmptyMessage(1);
			}
		}.start();
	}

	private void ulkeAyarla() {
		// Rebuilding the layout clears the filter box, so the first bind after the load shows the
		// whole list.
		setContentView(R.layout.wsehir);
		mod = 0;
		if (!HaveNetworkConnection()) {
			Toast.makeText(SehirSecActivity.this, R.string.internetyok,
					Toast.LENGTH_SHORT).show();
		}

		lv = (ListView) findViewById(R.id.listView1);
		EditText et = (EditText) findViewById(R.id.editText1);
		et.addTextChangedListener(myTextWatcher);
		TextView tv = (TextView) findViewById(R.id.textView2);
		tv.setText("");
		tv = (TextView) findViewById(R.id.textView1);
		tv.setText(R.string.ulkesec);

		// Until message 0 arrives, the list shows the wait row and ignores taps, since no click
		// listener is set.
		lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
		lv.setOnItemClickListener(null);
		new Thread() {
			@Override
			public void run() {
				gosterilenUlkeler = new ArrayList<String>();
				UlkeleriGetir();
				listeGeldi.sendEmptyMessage(0);
			}
		}.start();

	}

	private void sehirAyarla() {
		setContentView(R.layout.wsehir);
		gosterilenSehirler = new ArrayList<String>();
		// the filter finds no city of the country chosen before
		sehirler = new ArrayList<String>();
		mod = 1;
		if (!HaveNetworkConnection()) {
			Toast.makeText(SehirSecActivity.this, R.string.internetyok,
					Toast.LENGTH_SHORT).show();
		}

		lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
		lv.setOnItemClickListener(null);
		TextView tv = (TextView) findViewById(R.id.textView2);
		tv.setText(R.string.sehirsec);
		tv = (TextView) findViewById(R.id.textView1);
		tv.setText(ulke);
		EditText et = (EditText) findViewById(R.id.editText1);
		// The EditText created by setContentView needs the watcher attached again.
		et.addTextChangedListener(myTextWatcher);
		sehirCagir();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean sonuc = true;

		// In the city step, back returns to the country step and loads the countries from the
		// service again; in the country step it leaves for YontemSecActivity. Returning true
		// consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mod == 1) {
				ulke = "";
				ulkeAyarla();
			} else {
				Intent niyet = new Intent(SehirSecActivity.this,
						YontemSecActivity.class);
				startActivity(niyet);
				finish();
			}
		} else {
			sonuc = super.onKeyDown(keyCode, event);
		}

		return sonuc;
	}

	private TextWatcher myTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filters the full list for the current step and posts 3 or 4 to bind it. For example,
			// typing ab keeps the entries starting with AB.
			if (mod == 0) {
				gosterilenUlkeler = new ArrayList<String>();
				for (int i = 0; i < ulkeler.size(); i++) {
					if (ulkeler
							.get(i)
							.toString()
							.startsWith(
									new String(s.toString()).toUpperCase(java.util.Locale.ENGLISH))) {
						gosterilenUlkeler.add(ulkeler.get(i));
					}
				}
				listeGeldi.sendEmptyMessage(3);
			} else {
				gosterilenSehirler = new ArrayList<String>();
				for (int i = 0; i < sehirler.size(); i++) {
					if (sehirler
							.get(i)
							.toString()
							.startsWith(
									new String(s.toString()).toUpperCase(java.util.Locale.ENGLISH))) {
						gosterilenSehirler.add(sehirler.get(i));
					}
				}
				listeGeldi.sendEmptyMessage(4);
			}
		}
	};

	/**
	 * True when at least one network whose type name is WIFI or MOBILE reports connected. Other
	 * types are ignored, and with none connected the result is false.
	 */
	public boolean HaveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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

	public void UlkeleriGetir() {
		// The session key goes out as the guvenlikKodu property, turned into a String by
		// concatenation.
		String pwd = "" + EzanSession.getSessionKey();

		String SOAP_ACTION = "http://www.vendor.example/UlkeleriGetir";
		String METHOD_NAME = "UlkeleriGetir";
		String NAMESPACE = "http://www.vendor.example/";
		String URL = "https://service.vendor.example/ezanvaktiservice.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("guvenlikKodu", pwd);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// TURKIYE always comes first; the service's own entry is skipped below
		ulkeler = new ArrayList<String>();
		ulkeler.add("TURKIYE");
		try {
			// The request is sent as SOAP 1.1 with .NET-style handling, implicit types and no
			// adornments.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);

			// The response holds one child per country, and each name is read from property 0 of
			// its child.
			SoapObject response = (SoapObject) envelope.getResponse();

			for (int s = 0; s < response.getPropertyCount(); s++) {

				SoapObject nameResult = (SoapObject) response.getProperty(s);
				if (!(nameResult.getProperty(0).toString()
						.equalsIgnoreCase("TURKIYE"))) {
					ulkeler.add(nameResult.getProperty(0).toString());
				}
			}
		} catch (Exception e) {
			// On failure the list keeps TURKIYE and any names added before the error.
			listeGeldi.sendEmptyMessage(2);
		}
	}

	public void SehirleriGetir(String ulke) {
		String pwd = "" + EzanSession.getSessionKey();

		String SOAP_ACTION = "http://www.vendor.example/SehirleriGetir";
		String METHOD_NAME = "SehirleriGetir";
		String NAMESPACE = "http://www.vendor.example/";
		String URL = "https://service.vendor.example/ezanvaktiservice.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// The country chosen in the first step selects which cities the service returns.
		request.addProperty("ulke", ulke);
		request.addProperty("guvenlikKodu", pwd);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		sehirler = new ArrayList<String>();
		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			for (int s = 0; s < response.getPropertyCount(); s++) {

				SoapObject nameResult = (SoapObject) response.getProperty(s);
				// Every returned name is kept, with no entry put first or skipped, unlike the
				// country list.
				sehirler.add(nameResult.getProperty(0).toString());
			}
		} catch (Exception e) {
			listeGeldi.sendEmptyMessage(2);
		}
	}

	/**
	 * Binds each row by inflating simple_list_item1 only when no recycled view is given, then
	 * setting text1 to the item; a null item leaves the row's text as it was.
	 */
	private class myStringAdapter extends ArrayAdapter<String> {
		private ArrayList<String> items;

		public myStringAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item1, null);
			}
			String o = items.get(position);
			if (o != null) {
				TextView isim = (TextView) v.findViewById(android.R.id.text1);
				isim.setText(o);
			}
			return v;
		}
	}

}
