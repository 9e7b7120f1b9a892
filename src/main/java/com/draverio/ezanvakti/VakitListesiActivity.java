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

/**
 * Shows a 30-day list of prayer times for the active city and provides the bottom menu navigation;
 * the days come from vakitHelper.getTarihtekiVakit.
 */
public class VakitListesiActivity extends BaseActivity {

	private VakitHelper vakitHelper;
	private ParseUtil parseUtil;
	private ArrayList<Gun> aylikListe = new ArrayList<Gun>();
	
		@Override
		public void onCreate(Bundle icicle) {
			super.onCreate(icicle);
			
			overridePendingTransition(R.anim.fastfadein, R.anim.fastfadeout);
	        setContentView(R.layout.vakitlistesi);
	        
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
	        
	        // Each day from today comes from the helper, so the list follows the active city's mode
	        // (stored table or computed) and its shifts; it ends at the first day the table lacks.
	        	for(int i=0;i<30;i++)
	    		{
	    			Date d = new Date();
	        		// Day offsets are added in milliseconds; the 1000L makes the product long, so
	        		// i=29 gives 29*86,400,000 = 2,505,600,000 ms, which would overflow int.
	        		d.setTime(d.getTime() + (i*1000L*60*60*24));
	        		Gun birgun = vakitHelper.getTarihtekiVakit(d);
	        		if (!parseUtil.parseTarihforVakitToString(birgun.getImsak()).equals(parseUtil.parseTarihforVakitToString(d)))
	        			break;
	        		aylikListe.add(birgun);
	    		}
	        
	        
	        ListView lv = (ListView)findViewById(R.id.listView1);
	        // The adapter holds the same list instance, so rows reflect aylikListe as filled
	        // above.
	        lv.setAdapter(new VakitAdapter(this, R.layout.vakit_listesi_cell, aylikListe));
	        
	        getString(R.string.admobid);
	        
			
		}
		
		public void menuClick(View v)
		{
			if(v!=null)
			{
				// The tapped item is highlighted before navigating; any id not matched below falls
				// through to the settings screen set as the default intent.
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
				// This screen finishes after starting the next one, so it is not left on the back
				// stack.
				this.finish();
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back always returns to the home screen instead of closing to whatever was
			// underneath, since menu navigation finishes the previous screens.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				Intent intent = new Intent(this,AnaSayfaActivity.class);
				startActivity(intent);
				this.finish();
				return true;

			}
			return super.onKeyDown(keyCode, event);
		}

	
		private class VakitAdapter extends ArrayAdapter<Gun> {

	        private ArrayList<Gun> items;

	        public VakitAdapter(Context context, int textViewResourceId, ArrayList<Gun> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.vakit_listesi_cell, null);
	                }
	                // Each row is one day; the day number and month name are both taken from the
	                // imsak time, so a null imsak would break the header of that row.
	                Gun o = items.get(position);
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
	                    // The month name uses the default locale of SimpleDateFormat.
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
