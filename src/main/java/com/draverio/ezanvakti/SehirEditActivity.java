/*
 * Lets the user pick up to two cities, slot 1 and slot 2, whose names are kept in the "ULKE"
 * preferences and shown in tv1 and tv2. When the "isdiyanet" setting is true, a dialog fills a
 * country spinner and a city spinner from two SOAP calls, and the save button fetches prayer times
 * for the chosen slots through VakitleriYukleyici. Otherwise a second dialog finds cities by typed
 * name or by device location through WeatherHelper2, and stores the picked city at once. Network
 * work runs on plain threads that report back through the listeGeldi and listeGeldi2 handlers,
 * which apply results on the UI thread. The sequence numbers sehirSirasi and sonMesajId let those
 * handlers drop results of searches that were overtaken, and secilenSehir tells every dialog which
 * slot it writes.
 */
package com.draverio.ezanvakti;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.EzanSession;
import com.draverio.ezanvakti.util.Sehir;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.turkuazsoftware.ezanalarm.R;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SehirEditActivity extends BaseActivity {
	private Spinner ulkeSpinner, sehirSpinner;
	/**
	 * Message codes for listeGeldi: ULKE_GELDI after the country fetch, SEHIR_GELDI with a city
	 * list in obj and its fetch number in arg1, HATA_OLDU after a SOAP failure, and VAKITLER_GELDI
	 * when the save thread ends.
	 */
	private final int ULKE_GELDI = 0, SEHIR_GELDI = 1, HATA_OLDU = 2,VAKITLER_GELDI=3;
	private ArrayList<String> ulkeler,sehirler;
	/**
	 * ulke and sehir belong to slot 1, ulke2 and sehir2 to slot 2. The save button does nothing
	 * while sehir is empty, and an empty sehir2 leaves slot 2 out of VakitleriKaydet.
	 */
	private String ulke, sehir,ulke2,sehir2;
	private TextView tv1,tv2;
	private ProgressBar pb,pb1,pb2;
	/**
	 * 0 until a slot frame is first tapped, then 1 or 2; every dialog handler writes to slot 1
	 * when it is 1 and to slot 2 otherwise.
	 */
	private int secilenSehir=0;
	/**
	 * vakitSonuc is written by the save thread and read in the VAKITLER_GELDI case after that
	 * thread sends its message. isDiyanet decides which dialog a slot tap opens.
	 */
	private boolean vakitSonuc=false,isDiyanet=true;;
	/**
	 * sonMesajId numbers the newest name or location search, and listeGeldi2 shows only the result
	 * whose what equals it. mod is 1 while the GPS dialog waits for a location and 0 in name
	 * search.
	 */
	private int sonMesajId=0,mod=0;
	/**
	 * Raised for every city fetch of the country dialog; SEHIR_GELDI takes only the newest fetch's
	 * list.
	 */
	private int sehirSirasi=0;
	/**
	 * One-element list handed to WaitAdapter whenever a search or a location wait starts.
	 */
	private ArrayList<String> wait=new ArrayList<String>();
	private ListView lv;
	/**
	 * Cities of the last accepted search; sehirClick indexes it by row position, so it has to be
	 * the list the ListView shows.
	 */
	private ArrayList<Sehir> sehirlers=new ArrayList<Sehir>();
	private LocationManager manager;
	private LinearLayout camLayout,camLayout2,cerceve,cerceve2;
	/**
	 * Holds the GPS dialog, which sehirClick dismisses and locationListener reads views from.
	 * dialogAc keeps its own dialog in a local variable and leaves this field alone.
	 */
	Dialog dialog;
	private Location currentLocation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sehiredit);

		final RelativeLayout kokL=(RelativeLayout)findViewById(R.id.kokL);
		// wait gets its single entry here, before any dialog can use it.
		wait.add("");

		if (kokL != null) {

			// Decodes the background at full size with no density scaling; inPurgeable lets older
			// platforms free the pixels under memory pressure.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			opts.inScaled = false;
			opts.inPurgeable = true;
			

			kokL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
					.decodeResource(getResources(), R.drawable.bg, opts)));

		}

		camLayout =(LinearLayout) findViewById(R.id.linearLayout1);
		camLayout2 =(LinearLayout) findViewById(R.id.LinearLayout02);
		
		cerceve=(LinearLayout)findViewById(R.id.linearLayout2);
		cerceve2=(LinearLayout)findViewById(R.id.linearLayout3);
		tv1=(TextView)findViewById(R.id.aeksi);
		tv2=(TextView)findViewById(R.id.TextView01);
		pb1=(ProgressBar)findViewById(R.id.progressBar1);
		pb2=(ProgressBar)findViewById(R.id.progressBar2);
		
		// Both slots are restored from the "ULKE" preferences, as empty strings when nothing was
		// saved, before ekraniAyarla shows them.
		SharedPreferences ayar = getSharedPreferences("ULKE", MODE_PRIVATE);
		ulke =ayar.getString("ulke", "");
		sehir =ayar.getString("sehir", "");
		ulke2 =ayar.getString("ulke2", "");
		sehir2 =ayar.getString("sehir2", "");
		ekraniAyarla();
		
		 // isdiyanet defaults to true, so the country/city dialog is used unless the setting was
		 // turned off.
		 ayar = getSharedPreferences("AYARLAR", MODE_PRIVATE);
		 isDiyanet=ayar.getBoolean("isdiyanet", true);

		// The slot is recorded before the dialog opens, because the dialog's OK button and
		// sehirClick read secilenSehir to know where to write.
		cerceve.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				secilenSehir=1;
				if (isDiyanet)
					dialogAc();
				else
					GPSDialogAc();

			}
		});
		cerceve2.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				secilenSehir=2;
				if (isDiyanet)
				dialogAc();
				else
					GPSDialogAc();

			}
		});
		
		Button btn = (Button) findViewById(R.id.btnSave);
		// Without Diyanet mode the GPS dialog stores its choice itself, so the save button is
		// hidden.
		if (!isDiyanet)
		{
			btn.setVisibility(View.GONE);
		}
		
		btn.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				Button b=(Button) v;
				// Saving needs a slot 1 city; with an empty sehir the tap does nothing.
				if (!sehir.equals(""))
				{
					// The button stays disabled until VAKITLER_GELDI, which either leaves the
					// screen or re-enables it, so a second save can't start meanwhile.
					b.setEnabled(false);
					final ImageView im1 = (ImageView) findViewById(R.id.imageView1);
					final ImageView im2 = (ImageView) findViewById(R.id.ImageView01);
					b.setText(getString( R.string.vakityukleniyor));
					im1.setVisibility(View.GONE);
					pb1.setVisibility(View.VISIBLE);
					// Slot 2 shows progress only when it has a city, matching VakitleriKaydet,
					// which skips an empty slot.
					if (!sehir2.equals("")){
						im2.setVisibility(View.GONE);
						pb2.setVisibility(View.VISIBLE);
					}
					// The message is sent only after VakitleriKaydet returns, so vakitSonuc is
					// already set when the handler reads it.
					new Thread() {

						public void run() {
							VakitleriKaydet();
							listeGeldi.sendEmptyMessage(VAKITLER_GELDI);
						}
					}.start();
				}

			}
		});
		// This button clears slot 2 only; slot 1 can't be removed on this screen.
		Button sil=(Button)findViewById(R.id.button1);
		
		sil.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				silFunc();
				
			}
		});

	}

	/**
	 * Opens the country/city dialog for the slot in secilenSehir. The dialog, pb and both spinners
	 * are made anew on each call, so those fields point to the newest dialog. The country list
	 * loads in the background, and each country selection starts the city fetch through
	 * sehirCagir.
	 */
	private void dialogAc() {
		Dialog dialog = new Dialog(this,
				 android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.wsehirpopup);
		dialog.setCancelable(true);
		pb = (ProgressBar) dialog.findViewById(R.id.progressBar1);
		ulkeSpinner = (Spinner) dialog.findViewById(R.id.spinner1);
		ulkeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (parent.getSelectedItem().toString() != "")
						{
							// The progress bar is shown inside try, so a failure here still lets
							// sehirCagir run.
							try{
							pb.setVisibility(View.VISIBLE);
							}
							catch(Exception ex)
							{
								
							}
							sehirCagir();
						}
					}

					
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
		sehirSpinner = (Spinner) dialog.findViewById(R.id.spinner2);

		Button tamam = (Button) dialog.findViewById(R.id.button1);
		tamam.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try {
					// ulkeler or sehirler is null if no fetch has set it yet; the exception then
					// returns before the labels change or the dialog closes, though a country read
					// just before may already be stored.
					if (ulkeler.size() > 0)

					{
						if (secilenSehir==1)
						ulke = ulkeSpinner.getSelectedItem().toString();
						else
							ulke2=ulkeSpinner.getSelectedItem().toString();

					}
					// An empty city list, as right after sehirCagir resets it, clears the slot's
					// city, so pressing OK before the cities arrive leaves the slot without a
					// city.
					if (sehirler.size() > 0) {
						if (secilenSehir==1)
						sehir = sehirSpinner.getSelectedItem().toString();
						else
							sehir2=sehirSpinner.getSelectedItem().toString();
					}
					
					else {
						if (secilenSehir==1)
						sehir = "";
						else sehir2="";
					}

				} catch (Exception ex) {

					return;

				}
				
				// Shows the chosen city in the slot's label, or the choose-city text when the slot
				// has none.
				if (secilenSehir==1)
				{
				
				if(!sehir.equalsIgnoreCase(""))
				{
					// Names of 12 or more characters get a smaller font: 14 sp drops to 11 sp.
					if (sehir.length()<12)
					{
						tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
						
					}
					else
						tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f);
					tv1.setText(sehir);
				}
				

				else
					tv1.setText(getString(R.string.sehirsec));
				} else
				{
					if(!sehir2.equalsIgnoreCase(""))
					{
						if (sehir2.length()<12)
						{
							tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
							
						}
						else
							tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f);
						tv2.setText(sehir2);
					}
					

					else
						tv2.setText(getString(R.string.sehirsec));
					
				}
				// This is the local dialog of dialogAc captured by the listener, not the field.
				dialog.dismiss();

			}
		});
		dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
		dialog.show();

		// UlkeleriGetir fills ulkeler on this thread. ULKE_GELDI is sent after a failure too, when
		// the list holds only TURKIYE, so the spinner still gets that entry.
		new Thread() {

			public void run() {

				UlkeleriGetir();
				listeGeldi.sendEmptyMessage(ULKE_GELDI);
			}
		}.start();

	}



	/**
	 * Reads the chosen country on the UI thread, then fetches its cities in the background. The
	 * slot's country is only taken over by the dialog's OK button.
	 */
	private void sehirCagir() {
		final String ulke = ulkeSpinner.getSelectedItem().toString();
		if (!ulke.equalsIgnoreCase("")) {
			// Until this country's cities arrive, OK takes no city of the country shown before.
			sehirler = new ArrayList<String>();
			// The number is taken on the UI thread before the thread starts, so the handler can
			// compare it with sehirSirasi; e.g. with fetches 3 and 4 started, if 3 ends last its
			// list is dropped because sehirSirasi is 4.
			final int sira = ++sehirSirasi;
			new Thread() {

				public void run() {
					ArrayList<String> liste = SehirleriGetir(ulke);
					// On failure SehirleriGetir has already sent HATA_OLDU, and the list that
					// follows holds the names read before the error, possibly none.
					listeGeldi.obtainMessage(SEHIR_GELDI, sira, 0, liste).sendToTarget();
				}
			}.start();
		}

	}

	/**
	 * Clears slot 2 both in the preferences and in memory, so a later save skips it.
	 */
	private void silFunc() {	
		SharedPreferences ayar = getSharedPreferences("ULKE", MODE_PRIVATE);
		SharedPreferences.Editor edit = ayar.edit();
		edit.putString("ulke2", "");
		edit.putString("sehir2", "");
		edit.commit();
		ulke2="";
		sehir2="";
		tv2.setText(getString(R.string.sehirsec));
		
	}

	/**
	 * Its signature fits a layout onClick attribute; it does the same as the second button.
	 */
	public void buttonClick(View v)
	{
		silFunc();
	}
	/**
	 * Shows each slot's city or the choose-city text, without the size rule the country dialog
	 * applies, then shows a toast when no Wi-Fi or mobile network is connected.
	 */
	private void ekraniAyarla() {

		if (sehir.equals(""))
		{
			tv1.setText(getString(R.string.sehirsec));
		}
		else tv1.setText(sehir);
		
		if (sehir2.equals(""))
		{
			tv2.setText(getString(R.string.sehirsec));
		}
		else tv2.setText(sehir2);
		
		
	if (!HaveNetworkConnection())
		Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always starts AyarlarActivity anew and finishes this screen, in place of the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			/****
			 * Geri tuþuna basýlýrsa
			 ****/

			Intent intent = new Intent(SehirEditActivity.this,AyarlarActivity.class);
			startActivity(intent);
			this.finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only network types named WIFI or MOBILE count; a connection of any other type gives false.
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

	/**
	 * Runs on the save thread. A slot without a city counts as a success, so s1 & s2 is true only
	 * when every fetch that ran succeeded; e.g. slot 1 true and slot 2 skipped gives true.
	 */
	private void VakitleriKaydet() {
		VakitleriYukleyici vy = new VakitleriYukleyici(this);

		boolean s1 = true;
		boolean s2 = true;
		if (!sehir.equals(""))
			s1=vy.VakitleriGetir(ulke, sehir);
		if (!sehir2.equals("")) 
			s2=  vy.VakitleriGetir2(ulke2, sehir2);
		vakitSonuc = s1 &s2;
		
		
	}
	
	// Ulkeleri çekip Spinnerlere yükler.

	public void UlkeleriGetir() {

		String acdresi = "https://service.example/service.asmx", acMetodu = "http://ns.example/UlkeleriGetir";

		String SOAP_ACTION = acMetodu;
		String METHOD_NAME = "UlkeleriGetir";
		String NAMESPACE = "http://ns.example/";
		String URL = acdresi;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// Concatenating with an empty string turns the session key into text, whatever its type.
		String pwd = EzanSession.getSessionKey()+"";
		request.addProperty("guvenlikKodu", pwd);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// A new list is built on the worker thread and put in the field at once. TURKIYE goes
		// first and is skipped in the reply, so it heads the list just once and is the only entry
		// when the call fails.
		ulkeler = new ArrayList<String>();
		
		ulkeler.add("TURKIYE");
		

		try {
			// dotNet, implicit types and no adornments shape the request for a .NET-style SOAP
			// service; the XML tag sets the declaration sent before it.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject sonuc = (SoapObject) envelope.getResponse();

			SoapObject pii2;

			// Each property of the reply is a record whose first property is the country name.
			for (int s = 0; s < sonuc.getPropertyCount(); ++s) {
				pii2 = (SoapObject) sonuc.getProperty(s);

				if (!pii2.getProperty(0).toString().equalsIgnoreCase("TURKIYE"))
				ulkeler.add(pii2.getProperty(0).toString());

			}

		}

		catch (Exception exception) {
			
			// The user gets a toast, and ulkeler keeps what was gathered before the failure.
			listeGeldi.sendEmptyMessage(HATA_OLDU);
		}
	}

	// Ülkeler için çekilen þehirleri çekip Spinner'a yükler.
	public ArrayList<String> SehirleriGetir(String ulke) {

		String acdresi = "https://service.example/service.asmx", acMetodu = "http://ns.example/SehirleriGetir";

		String SOAP_ACTION = acMetodu;
		String METHOD_NAME = "SehirleriGetir";
		String NAMESPACE = "http://ns.example/";
		String URL = acdresi;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("ulke", ulke);
		String pwd = EzanSession.getSessionKey()+"";
		request.addProperty("guvenlikKodu", pwd);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// A new list is made on each call and handed back, so results from an earlier country never
		// mix in. Only the handler puts it in the field.
		ArrayList<String> sehirler = new ArrayList<String>();

		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject sonuc = (SoapObject) envelope.getResponse();

			SoapObject pii2;

			// Each record's first property is the city name; a failure midway returns the names
			// read so far.
			for (int s = 0; s < sonuc.getPropertyCount(); ++s) {
				pii2 = (SoapObject) sonuc.getProperty(s);
				sehirler.add(pii2.getProperty(0).toString());
			}

		}

		catch (Exception exception) {
			listeGeldi.sendEmptyMessage(HATA_OLDU);
		}
		return sehirler;

	}

	// Ulkelerin ve sehirlerin Listbox'lara yüklenmesi
	// için Handle.
	@SuppressWarnings("unchecked")
	private Handler listeGeldi = new Handler() {

		
		// Runs on the UI thread, since the no-argument Handler binds to the looper of the thread
		// that creates the activity.
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case ULKE_GELDI:

				if (ulkeler.size() > 0)
					ulkeSpinner.setAdapter(new ArrayAdapter(
							SehirEditActivity.this, R.layout.simple_list_item2, ulkeler));
				break;
			case SEHIR_GELDI:

				// The list of an older fetch that ends later is dropped.
				if (msg.arg1 != sehirSirasi)
					break;
				// Only the newest fetch reaches here. An empty list is still stored, so OK then
				// clears the slot's city, but the spinner keeps its previous adapter.
				sehirler = (ArrayList<String>) msg.obj;
				try {
					if (sehirler.size() > 0)
						sehirSpinner.setAdapter(new ArrayAdapter(
								SehirEditActivity.this, R.layout.simple_list_item2, sehirler));
					pb.setVisibility(View.INVISIBLE);
				} catch (Exception ex) {

				}

				break;

			case HATA_OLDU:
				Toast.makeText(SehirEditActivity.this, R.string.webservisihatasi,
						Toast.LENGTH_SHORT).show();
				break;
			case VAKITLER_GELDI:
				// Success returns to AyarlarActivity; failure restores the button text, hides both
				// progress bars and shows the icons again so the user can retry.
				if (vakitSonuc)
				{
					Intent intent=new Intent(SehirEditActivity.this,AyarlarActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					final ImageView im1 = (ImageView) findViewById(R.id.imageView1);
					final ImageView im2 = (ImageView) findViewById(R.id.ImageView01);
					final Button b1 = (Button) findViewById(R.id.btnSave);
					b1.setText(getString( R.string.kaydet));
					pb1.setVisibility(View.GONE);
					pb2.setVisibility(View.GONE);
					im1.setVisibility(View.VISIBLE);
					im2.setVisibility(View.VISIBLE);
					b1.setEnabled(true);
					Toast.makeText(SehirEditActivity.this, R.string.webservisihatasi,
							Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};

	@Override
	public void onPause() {

		super.onPause();
		// Removes a VAKITLER_GELDI already queued when the screen pauses; a message sent after
		// this still arrives.
		listeGeldi.removeMessages(VAKITLER_GELDI);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen stops waiting for a location.
		if (manager != null)
			manager.removeUpdates(locationListener);
	}
	
	/**
	 * Shows each Sehir by getUzunAdi in black, reusing a recycled row when one is given. items is
	 * the list the adapter was built with, so its positions match sehirlers.
	 */
	private class myStringAdapter extends ArrayAdapter<Sehir> {
		private ArrayList<Sehir> items;

		public myStringAdapter(Context context, int textViewResourceId,
				ArrayList<Sehir> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so layout params of the row's XML root are not
				// applied.
				v = vi.inflate(R.layout.simple_list_item1, null);
			}
			Sehir o = items.get(position);
			if (o != null) {
				TextView isim = (TextView) v.findViewById(android.R.id.text1);
				isim.setText(o.getUzunAdi());
				isim.setTextColor(Color.BLACK);

			}
			return v;
		}

	}
	
	/**
	 * Applies name and location search results. Each search bumps sonMesajId and passes its number
	 * as what; e.g. a search sent as 5 is dropped once the user types more and the number becomes
	 * 6.
	 */
	private Handler listeGeldi2 = new Handler() {

		public void handleMessage(Message msg) {
			// only the result of the latest search is shown
			if (msg.what == sonMesajId) {
				sehirlers = (ArrayList<Sehir>) msg.obj;
				lv.setAdapter(new myStringAdapter(SehirEditActivity.this
						.getApplicationContext(), R.layout.simple_list_item1,
						sehirlers));
				// An empty result shows an empty list and removes the click listener, so no row
				// can be picked.
				if (sehirlers.size() > 0)
					lv.setOnItemClickListener(sehirClick);
				else
					lv.setOnItemClickListener(null);
			}
		}
	};
	
private TextWatcher myTextWatcher=new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Searches start from four characters; e.g. 'Ank' clears the list and 'Anka' searches.
			if (s.length() > 3)

			{
				// The waiting row goes up and the number is bumped before the network check, so
				// even without a network an older search's result is dropped.
				lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
				sonMesajId += 1;
				if (HaveNetworkConnection()) {
					// The sequence number is read when the search starts, so each search keeps
					// its own.
					final int suankiMesaj = sonMesajId;
					new Thread() {

						public void run() {
							WeatherHelper2 wh = new WeatherHelper2();

							ArrayList<Sehir> bulunanlar = wh.getSehirFromName(s.toString());
							// The 50 ms delay sends the result through the UI-thread handler after
							// a short pause. Only listeGeldi2 touches the ListView and sehirlers.
							listeGeldi2.sendMessageDelayed(listeGeldi2.obtainMessage(suankiMesaj,
									bulunanlar), 50);

						}
					}.start();

				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.internetyok), 2000).show();
				}

			} else {
				// A search still running for the longer text is dropped too.
				sonMesajId += 1;
				lv.setAdapter(null);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void afterTextChanged(Editable s) {
			
		}

	};
	
	private AdapterView.OnItemClickListener sehirClick=new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int pos,
				long id) {
			// pos indexes sehirlers, the list that is shown.
			Sehir s = sehirlers.get(pos);

			SharedPreferences ayar = getSharedPreferences("ULKE",
					MODE_PRIVATE);

			SharedPreferences.Editor edit = ayar.edit();
			// Slot 1 writes glat, glon, ulke and sehir, any other slot the keys ending in 2; the
			// long name is stored as the country.
			if (secilenSehir==1)
			{
				edit.putString("glat", s.getLat() + "");
				edit.putString("glon", s.getLon() + "");
				edit.putString("ulke", s.getUzunAdi());
				edit.putString("sehir", s.getAdi());
				sehir=s.getAdi();
			}
			else {
				edit.putString("glat2", s.getLat() + "");
				edit.putString("glon2", s.getLon() + "");
				edit.putString("ulke2", s.getUzunAdi());
				edit.putString("sehir2", s.getAdi());
				sehir2=s.getAdi();
			}
			// commit writes synchronously; ekraniAyarla then refreshes both labels from the fields
			// and may show the no-network toast.
			edit.commit();
			ekraniAyarla();	
			
			// Dismissing runs the dialog's dismiss listener, which stops location updates.
			dialog.dismiss();

		}
	};
	/**
	 * Opens the name/location dialog for the current slot and keeps it in the field dialog, which
	 * sehirClick dismisses and the location listener reads views from.
	 */
	private void GPSDialogAc() {

		dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.wgpssehirekle);
		dialog.setCancelable(true);
		// Closing the dialog stops waiting for a location.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface d) {
				if (manager != null)
					manager.removeUpdates(locationListener);
			}
		});
		 dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
		dialog.show();
		// lv always points to the newest dialog's list, which the text watcher and the location
		// listener fill.
		lv = (ListView) dialog.findViewById(R.id.listView1);

		EditText et = (EditText) dialog.findViewById(R.id.editText1);
		et.addTextChangedListener(myTextWatcher);
		
		LinearLayout btn2 = (LinearLayout) dialog.findViewById(R.id.linearLayout2);
		btn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Switches to location mode: the number bump drops any name search still running,
				// and gpsAc starts waiting for a fix.
				mod = 1;
				sonMesajId += 1;

				gpsAc();
				lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
				TextView tv=(TextView) dialog.findViewById(R.id.textView2);
				tv.setVisibility(View.VISIBLE);

				tv.setText(getString( R.string.konumbekliyor));
				((TextView) dialog.findViewById(R.id.button3))
						.setTextColor(Color.WHITE);
				((TextView) dialog.findViewById(R.id.button2))
						.setTextColor(Color.GRAY);

				ImageView iv = (ImageView) dialog.findViewById(R.id.imageView2);
				iv.setVisibility(View.VISIBLE);
				ImageView iv1 = (ImageView) dialog.findViewById(R.id.imageView1);
				iv1.setVisibility(View.GONE);

				EditText et = (EditText) dialog.findViewById(R.id.editText1);
				et.setVisibility(View.GONE);

			}
		});
		LinearLayout btn1 = (LinearLayout) dialog.findViewById(R.id.linearLayout1);
		btn1.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				// Back to name search, which stops waiting for a location.
				sonMesajId += 1;
				mod = 0;
				if (manager != null)
					manager.removeUpdates(locationListener);
				lv.setAdapter(null);
				
				TextView tv=(TextView) dialog.findViewById(R.id.textView2);
				tv.setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.button2))
						.setTextColor(Color.WHITE);
				((TextView) dialog.findViewById(R.id.button3))
						.setTextColor(Color.GRAY);

				ImageView iv1 = (ImageView) dialog.findViewById(R.id.imageView1);
				iv1.setVisibility(View.VISIBLE);

				ImageView iv = (ImageView) dialog.findViewById(R.id.imageView2);
				iv.setVisibility(View.GONE);

				EditText et = (EditText) dialog.findViewById(R.id.editText1);

					et.setText("");
				et.setVisibility(View.VISIBLE);

			}
		});

	}
	
	/**
	 * Always listens to the network provider; the GPS provider is added only when it is enabled,
	 * and otherwise a toast asks the user to turn it on and the last known network location is
	 * kept if none is set. Updates need at least 5000 ms and 5000 m between them.
	 */
	private void gpsAc() {

		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(
					getApplicationContext(),
					"Lütfen Gps alıcınızı açın.\nPlease turn Gps receiver on. ",
					2000).show();

			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					5000, 5000, locationListener);

			if (currentLocation == null)
				currentLocation = manager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} else {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000,
					5000, locationListener);
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					5000, 5000, locationListener);
		}

	}
	
	/**
	 * Registered by gpsAc and removed on the first fix, on dialog dismissal, on going back to name
	 * search and in onDestroy.
	 */
	private LocationListener locationListener = new LocationListener() {

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		public void onProviderEnabled(String provider) {

			// While the dialog waits for a location (mod 1), a provider being turned on adds GPS
			// updates.
			if (mod == 1)

				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						5000, 5000, locationListener);

		}

		public void onProviderDisabled(String provider) {

		}

		public void onLocationChanged(Location location) {
			// The first fix starts a search by coordinates, numbered like a name search so a later
			// search overrides it; the updates are then removed, so only one fix is used.
			currentLocation = location;
			lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
			((TextView) dialog.findViewById(R.id.textView2)).setVisibility(View.GONE);
			sonMesajId += 1;
			if (HaveNetworkConnection()) {
				final int suankiMesaj = sonMesajId;
				new Thread() {

					public void run() {
						WeatherHelper2 wh = new WeatherHelper2();

						ArrayList<Sehir> bulunanlar =

						wh.getSehirFromLatLon((float) currentLocation
								.getLatitude(), (float) currentLocation
								.getLongitude());
						listeGeldi2
								.sendMessageDelayed(listeGeldi2.obtainMessage(suankiMesaj, bulunanlar), 50);
					}
				}.start();
			} else
				Toast.makeText(getApplicationContext(),
						getString(R.string.internetyok), 2000).show();

			manager.removeUpdates(locationListener);

		}
	};


}
