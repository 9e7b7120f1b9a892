/*
 * Shows thirty days of prayer times in a list. onCreate fills aylikListe once and then binds it to
 * the ListView through VakitAdapter, which turns each Gun into one row. The list is filled in one
 * of two ways, depending on the active city: by asking VakitHelper for each day starting today, or
 * by reading dated entries from one of two preference files. menuClick and the back key both leave
 * this screen by starting another activity and finishing this one.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.turkuazsoftware.ezanalarm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VakitListesiActivity extends BaseActivity {

	private VakitHelper vakitHelper;
	private ParseUtil parseUtil;
	/**
	 * Filled only in onCreate; its order is the row order, so in the computed branch index 0 is
	 * today.
	 */
	private ArrayList<Gun> aylikListe = new ArrayList<Gun>();
	
		@Override
		public void onCreate(Bundle icicle) {
			super.onCreate(icicle);
			
			overridePendingTransition(R.anim.fastfadein, R.anim.fastfadeout);
	        setContentView(R.layout.vakitlistesi);
	        
	        // The background bitmap is decoded at full size (inSampleSize 1) and without density
	        // scaling (inScaled false). The null check skips this when the layout has no kokL
	        // view.
	        LinearLayout kokL=(LinearLayout)findViewById(R.id.kokL);
	        if (kokL != null) {
	        	BitmapFactory.Options opts;
	        	opts=new BitmapFactory.Options();
	        	opts.inSampleSize=1;
	        	opts.inScaled=false;
	        	opts.inPurgeable=true;
	        	kokL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(VakitListesiActivity.this.getResources(), R.drawable.bg, opts)));
	        }
	        
	        vakitHelper = new VakitHelper(this.getApplicationContext());
	        parseUtil = new ParseUtil();
	        
	        // City 0 and cities found by search compute each day locally from the helper; Diyanet
	        // cities 1 and 2 read days stored earlier in the "VAKITLER" and "VAKITLER2" preference files.
	        if(vakitHelper.getActiveCity()==0 || !vakitHelper.isDiyanet())
	        {
	        	// Day i is now plus i whole days in milliseconds, and each Date keeps the current
	        	// time of day. The 1000L keeps the product in long arithmetic: for i = 29 it is
	        	// 2,505,600,000, above the int maximum of 2,147,483,647.
	        	for(int i=0;i<30;i++)
	    		{
	    			Date d = new Date();
	        		d.setTime(d.getTime() + (i*1000L*60*60*24));
	        		aylikListe.add( vakitHelper.getTarihtekiVakit(d));
	    		}
	        }
	        else if(vakitHelper.getActiveCity()==1)
	        {
	        	// Any exception ends the loop and leaves aylikListe with only the days added
	        	// before it, so the list can hold fewer than thirty rows.
	        	try
	            {
	        		SharedPreferences settings;
	        		settings = getSharedPreferences ("VAKITLER", Context.MODE_PRIVATE);
	        		for (int i=0;i<30;i++)
	        		{
	        			// Keys "0" to "29" each hold a date string. It is parsed and reformatted
	        			// into the prefix of that day's six time keys, such as prefix + "-IMSAK".
	        			// A missing key is read as the empty string.
	        			String tarih = parseUtil.parseTarihforVakitToString(parseUtil.parseDateforTarih( settings.getString("" + i, "")));
	        			
	        			Gun birgun = new Gun();
	        			birgun.setImsak(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-IMSAK","")));
	        			birgun.setGunes(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-GUNES","")));
	        			
	        			birgun.setOgle(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-OGLE","")));
	        			birgun.setIkindi(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-IKINDI","")));
	        			birgun.setAksam(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-AKSAM","")));
	        			birgun.setYatsi(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-YATSI","")));
	        			
	        			
	        			aylikListe.add(birgun);
	        		}
	            }
	            catch (Exception e){
	            }
	        }
	        else if(vakitHelper.getActiveCity()==2)
	        {
	        	try
	            {
	        		SharedPreferences settings;
	        		settings = getSharedPreferences ("VAKITLER2", Context.MODE_PRIVATE);
	        		for (int i=0;i<30;i++)
	        		{
	        			String tarih = parseUtil.parseTarihforVakitToString(parseUtil.parseDateforTarih( settings.getString("" + i, "")));
	        			
	        			Gun birgun = new Gun();
	        			birgun.setImsak(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-IMSAK","")));
	        			birgun.setGunes(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-GUNES","")));
	        			
	        			birgun.setOgle(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-OGLE","")));
	        			birgun.setIkindi(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-IKINDI","")));
	        			birgun.setAksam(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-AKSAM","")));
	        			birgun.setYatsi(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-YATSI","")));
	        			
	        			
	        			aylikListe.add(birgun);
	        		}
	            }
	            catch (Exception e){
	            }
	        }
	        
	        
	        ListView lv = (ListView)findViewById(R.id.listView1);
	        lv.setAdapter(new VakitAdapter(this, R.layout.vakit_listesi_cell, aylikListe));
	        
	        getString(R.string.admobid);
	        
			
		}
		
		/**
		 * Highlights the tapped view, opens the screen for its id and finishes this activity. Ids
		 * other than the four listed open AyarlarActivity, the intent made before the switch. A
		 * null view does nothing.
		 */
		public void menuClick(View v)
		{
			if(v!=null)
			{
				v.setBackgroundResource(R.drawable.activemenubg);
				Intent intent = new Intent(this,AyarlarActivity.class);
				switch(v.getId()){
					case R.id.mnHomeLayout:
						intent = new Intent(this,AnaSayfaActivity.class);
						break;
					case R.id.mnPusulaLayout:
						intent = new Intent(this,PusulaActivity.class);
						break;
					case R.id.mnKutuphaneLayout:
						intent = new Intent(this,KutuphaneActivity.class);
						break;
					case R.id.mnHatimlerLayout:
						intent = new Intent(this,ZikirmatikActivity.class);
						break;
					
				}
				startActivity(intent);
				this.finish();
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back opens AnaSayfaActivity explicitly; returning true consumes the key so the
			// default back handling does not also run. Other keys go to the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				Intent intent = new Intent(this,AnaSayfaActivity.class);
				startActivity(intent);
				this.finish();
				return true;

			}
			return super.onKeyDown(keyCode, event);
		}

	
		/**
		 * Renders one Gun per row into vakit_listesi_cell: first the day of month and month name,
		 * both taken from the imsak time, then the six times in order. It reads rows by position
		 * from the list passed to its constructor.
		 */
		private class VakitAdapter extends ArrayAdapter<Gun> {

	        private ArrayList<Gun> items;

	        public VakitAdapter(Context context, int textViewResourceId, ArrayList<Gun> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                // A recycled row is reused as is; only when there is none is a new cell
	                // inflated, without attaching it to parent.
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.vakit_listesi_cell, null);
	                }
	                Gun o = items.get(position);
	                // A null entry returns the view unchanged, so a recycled row would still show
	                // the day it held before.
	                if (o != null) {
	                    TextView tv1 = (TextView) v.findViewById(R.id.textView1);
	                    TextView tv2 = (TextView) v.findViewById(R.id.aeksi);
	                    TextView tv3 = (TextView) v.findViewById(R.id.textView3);
	                    TextView tv4 = (TextView) v.findViewById(R.id.textView4);
	                    TextView tv5 = (TextView) v.findViewById(R.id.textView5);
	                    TextView tv6 = (TextView) v.findViewById(R.id.textView6);
	                    TextView tv7 = (TextView) v.findViewById(R.id.textView7);
	                    TextView tv8 = (TextView) v.findViewById(R.id.textView8);
	                    tv1.setText(parseUtil.parseDtoAyinGunu(o.getImsak()));
	                    // Four or more M letters give the full month name, in the device's default
	                    // locale.
	                    tv2.setText(new SimpleDateFormat("MMMMMM").format(o.getImsak()));
	                    tv3.setText(parseUtil.parseVakitToString(o.getImsak()));
	                    tv4.setText(parseUtil.parseVakitToString(o.getGunes()));
	                    tv5.setText(parseUtil.parseVakitToString(o.getOgle()));
	                    tv6.setText(parseUtil.parseVakitToString(o.getIkindi()));
	                    tv7.setText(parseUtil.parseVakitToString(o.getAksam()));
	                    tv8.setText(parseUtil.parseVakitToString(o.getYatsi()));
	                }
	                return v;
	        }
	}
	
}
