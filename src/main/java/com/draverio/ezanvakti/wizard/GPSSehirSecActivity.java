/*
 * Lets the user pick a city either by typed name or by device location, then saves it and opens
 * the main screen. In mode 0 a name search runs once the text is longer than three characters; in
 * mode 1 the screen waits for a location fix. Both modes run a WeatherHelper2 lookup on a
 * background thread and post the list to the listeGeldi handler, tagged with the current
 * sonMesajId. The handler shows only results whose tag equals the latest id, so each new search,
 * mode switch or shortened text makes older lookups stale. Picking a row writes the city to "ULKE"
 * preferences, sets "isdiyanet" false and starts AnaSayfaActivity.
 */
package com.draverio.ezanvakti.wizard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.AnaSayfaActivity;
import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.Sehir;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.turkuazsoftware.ezanalarm.R;

import java.util.ArrayList;

public class GPSSehirSecActivity extends BaseActivity{
	
	private ListView lv;
	/**
	 * 0 means name search and 1 means location search; the back key and onProviderEnabled behave
	 * differently in each.
	 */
	private int mod=0;
	private LocationManager manager;
	/**
	 * Latest fix, set on the main thread and read by the lookup thread that onLocationChanged
	 * starts.
	 */
	private Location currentLocation;
	/**
	 * Generation counter for lookups. Every increment invalidates any result still in flight.
	 */
	private int sonMesajId=0;
	
	/**
	 * Data for WaitAdapter while a lookup is pending.
	 */
	private ArrayList<String> wait=new ArrayList<String>();
	/**
	 * List currently shown; sehirClick indexes into it by row position.
	 */
	private ArrayList<Sehir> sehirler=new ArrayList<Sehir>();
	 /** Called when the activity is first created. */
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The single empty entry gives the wait adapter exactly one row.
	        wait.add("");
	        this.setContentView(R.layout.wgpssehirekle);
	        lv=(ListView)findViewById(R.id.listView1);
	        
	        EditText et=(EditText)findViewById(R.id.editText1);
	        et.addTextChangedListener(myTextWatcher);
	        
	        
	        LinearLayout btn2=(LinearLayout)findViewById(R.id.linearLayout2);
	        btn2.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Entering location mode also bumps the id, so a name lookup still running is
					// dropped, then starts location updates and swaps the visible widgets.
					mod=1;
					sonMesajId++;
					gpsAc();
					lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
					
					TextView tv3=(TextView)findViewById(R.id.textView2);
					tv3.setVisibility(View.VISIBLE);
					tv3.setText(getString(R.string.konumbekliyor));
					
					
					((TextView)findViewById(R.id.button3)).setTextColor(Color.WHITE);
					((TextView)findViewById(R.id.button2)).setTextColor(Color.GRAY);
					
					ImageView iv1=(ImageView)findViewById(R.id.imageView2);
					iv1.setVisibility(View.VISIBLE);
					
					ImageView iv=(ImageView)findViewById(R.id.imageView1);
					iv.setVisibility(View.GONE);
					
					EditText et=(EditText)findViewById(R.id.editText1);
					et.setVisibility(View.GONE);
					
				}
			});
	        
	        
	        LinearLayout btn1=(LinearLayout)findViewById(R.id.linearLayout1);
	        btn1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Switching back to name mode invalidates any lookup still in flight, and stops
					// waiting for a location.
					sonMesajId++;
					mod=0;
					if(manager!=null) manager.removeUpdates(locationListener);
					
					lv.setAdapter(null);
					
					TextView tv3=(TextView)findViewById(R.id.textView2);
					tv3.setVisibility(View.GONE);
					
					((TextView)findViewById(R.id.button2)).setTextColor(Color.WHITE);
					((TextView)findViewById(R.id.button3)).setTextColor(Color.GRAY);
					
					ImageView iv=(ImageView)findViewById(R.id.imageView1);
					iv.setVisibility(View.VISIBLE);
					
					ImageView iv1=(ImageView)findViewById(R.id.imageView2);
					iv1.setVisibility(View.GONE);
					
					EditText et=(EditText)findViewById(R.id.editText1);
					et.setText("");
					et.setVisibility(View.VISIBLE);
				}
			});
	    }
	 
	 
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		 	// In name mode Back returns to YontemSecActivity. In location mode the key is consumed
		 	// and nothing happens, because handled stays true.
		 	boolean handled = true;
		 	
		 	if ((keyCode == KeyEvent.KEYCODE_BACK))
	        {					
		 		if(mod!=1)
		 		{																						
					Intent intent = new Intent(this, YontemSecActivity.class);
			        startActivity(intent);
					finish();
		 		}
	        }
		 	else
		 	{	        
		 		handled = super.onKeyDown(keyCode, event);	 		
		 	}
	        
	        return handled;	        
	    }
	 
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // Leaving the screen stops waiting for a location.
		 if(manager!=null) manager.removeUpdates(locationListener);
	 }
	 
	 /**
	  * Returns true if any network reported as WIFI or MOBILE is connected; other network types
	  * are ignored.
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
	    
	 private TextWatcher myTextWatcher=new TextWatcher() {
				
				public void onTextChanged(final CharSequence s, int start, int before, int count) {
					
					// For example, "Ankara" (6 characters) starts a lookup, while "Ank" (3) clears
					// the list.
					if(s.length()>3)
					{						
						lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
						
						sonMesajId++;
						
						// Without a connection only a toast appears, and the wait row stays in
						// place.
						if(HaveNetworkConnection())
						{
							// The id is taken when the search starts, so a later keystroke
							// cannot lend its id to this lookup.
							final int suankiMesaj=GPSSehirSecActivity.this.sonMesajId;
							new Thread() {
								public void run() {									
									
											
									WeatherHelper2 wh=new WeatherHelper2();
									ArrayList<Sehir> bulunanlar=wh.getSehirFromName(s.toString());																		
									
									// The result is handed to the main-thread handler, because
									// only that thread may touch the ListView and the shown list.
									listeGeldi.sendMessageDelayed(listeGeldi.obtainMessage(suankiMesaj, bulunanlar), 50);
								}
							}.start();
						}
						else
						{
							Toast.makeText(getApplicationContext(), getString(R.string.internetyok), 2000).show();
						}
						
						
					}else{
						// A lookup still running for the longer text is dropped too.
						sonMesajId++;
						lv.setAdapter(null);
					}
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				public void afterTextChanged(Editable s) {
								
				}
			};
			
	
			private Handler listeGeldi = new Handler() {
				public void handleMessage(Message msg) {
					// Example: typing "Ankar" takes id 5 and "Ankara" takes id 6. The result
					// tagged 5 arrives while sonMesajId is 6, so it is ignored.
					if(msg.what==sonMesajId)
					{
						// The adapter and sehirClick share this list, so a clicked position maps
						// to the row that is shown.
						sehirler=(ArrayList<Sehir>)msg.obj;
						lv.setAdapter(new myStringAdapter(getApplicationContext(), R.layout.simple_list_item1, sehirler));
						
						// An empty result removes the click listener, so tapping the list then
						// does nothing.
						if(sehirler.size()>0)
						{
							lv.setOnItemClickListener(sehirClick);
						}
						else
						{
							lv.setOnItemClickListener(null);
						}
					}
				}
			};
			
			private AdapterView.OnItemClickListener sehirClick=new AdapterView.OnItemClickListener() {

				   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {					   
					   
					   Sehir s=sehirler.get(position);
					   
					   SharedPreferences ayar = getSharedPreferences("ULKE", 0); 	   
					   SharedPreferences.Editor edit = ayar.edit();
					   
					   // Coordinates are stored as strings made by concatenation.
					   edit.putString("glat", s.getLat()+"");
					   edit.putString("glon", s.getLon()+"");
					   edit.putString("ulke", s.getUzunAdi());
					   edit.putString("sehir", s.getAdi());
					   
					   edit.commit();
					   
					   SharedPreferences ayar2 = getSharedPreferences("AYARLAR", 0); 			   
					   SharedPreferences.Editor edit2 = ayar2.edit();		  
					   // Choosing a city on this screen always records isdiyanet as false.
					   edit2.putBoolean("isdiyanet", false);
					   edit2.commit();
					   
					   Intent intent = new Intent(GPSSehirSecActivity.this, AnaSayfaActivity.class);
				       startActivity(intent);
				       finish();
				   }
			};
			
			private LocationListener locationListener = new LocationListener() {

				public void onStatusChanged(String provider, int status,
						Bundle extras) {					
				}

				public void onProviderEnabled(String provider) {
					
					// A provider that is switched back on only re-registers GPS updates while the
					// screen is still in location mode.
					if(mod==1)
					{
						manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5000, locationListener);
					}
				}

				public void onProviderDisabled(String provider) {					
				}

				
				public void onLocationChanged(Location loc) {
					
					// The field is set before the thread starts, so the thread reads this fix.
					currentLocation=loc;
					lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
					
					((TextView)findViewById(R.id.textView2)).setVisibility(View.GONE);
					sonMesajId++;
					
					if(HaveNetworkConnection())
					{
						final int suankiMesaj=GPSSehirSecActivity.this.sonMesajId;
						new Thread() {
							public void run() {									
								WeatherHelper2 wh=new WeatherHelper2();
								
								ArrayList<Sehir> bulunanlar=wh.getSehirFromLatLon((float)currentLocation.getLatitude(), (float)currentLocation.getLongitude());																		
								
								listeGeldi.sendMessageDelayed(listeGeldi.obtainMessage(suankiMesaj, bulunanlar), 50);
							}
						}.start();
					}
					else
					{
						Toast.makeText(getApplicationContext(), getString(R.string.internetyok), 2000).show();
					}
					
					// Updates stop after the first fix, so one fix leads to one lookup. A new
					// search needs the location button again.
					manager.removeUpdates(locationListener);
				}
			};
			
			private void gpsAc()
			{
				// When GPS is off, only the network provider is used, and currentLocation is
				// seeded from its last known fix if it has none yet. That seeded value starts no
				// lookup; only onLocationChanged does.
				manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 

				if ( !manager .isProviderEnabled( LocationManager.GPS_PROVIDER ) ) 
				{ 
					Toast.makeText(getApplicationContext(), "Lütfen Gps alıcınızı açın.\nPlease turn Gps receiver on. ", 2000).show();					
					manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5000, locationListener);
					
					if(currentLocation==null)
					{
						currentLocation=manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}
				else
				{
					// With GPS on, both providers report to the same listener. The first fix from
					// either one starts the lookup, and removeUpdates then stops both.
					manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5000, locationListener);
					manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5000, locationListener);
				}
				
				
			}
			
			
			
			/**
			 * Shows each Sehir's long name in black in simple_list_item1 rows.
			 */
			private class myStringAdapter extends ArrayAdapter<Sehir> {

		        private ArrayList<Sehir> items;
		 
		        public myStringAdapter(Context context, int textViewResourceId, ArrayList<Sehir> items) {
		                super(context, textViewResourceId, items);
		                this.items = items;
		        }
		 
		        @Override
		        public View getView(int position, View convertView, ViewGroup parent) {
		                View v = convertView;
		                // A new row is inflated only when the list offers no recycled view.
		                if (v == null) {
		                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                    v = vi.inflate(R.layout.simple_list_item1, null);
		                }
		                
		                Sehir o = items.get(position);
		                // A null entry leaves a recycled row showing whatever text it had before.
		                if (o != null) {
		                	
		                	TextView isim=(TextView)v.findViewById(android.R.id.text1);
		                	isim.setText(o.getUzunAdi());		     
		                	isim.setTextColor(Color.BLACK);
		                }
		                return v;
		        }
		}

}
