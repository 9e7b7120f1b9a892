/*
 * Counter screen that loads the active rows of the zikir table whose tip is 0 into zikirler and
 * keeps one of them selected in seciliZikir. Every tap on the big button raises the selected
 * entry's counters and gives sound or vibration feedback. Taps build up in yazilacakZikirSayisi
 * until mevcutZikriKaydet writes them to the gecmis table under today's date and stores the
 * counters in zikir. That save runs on pause, before switching, adding or deleting an entry, so
 * taps stay with the entry they were made on. Popups choose, reset, delete or add entries and set
 * the sound and vibrate flags kept in the "zikirmatik" preferences, while selectionIndex must
 * always be seciliZikir's position in zikirler.
 */
package com.draverio.ezanvakti;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Zikir;
import com.draverio.ezanvakti.util.ZikirVT;
import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.turkuazsoftware.ezanalarm.R;

import java.util.ArrayList;
import java.util.Date;

public class ZikirmatikActivity extends BaseActivity {
	
	TextView gosterge;
	TextView zikirAdi;
	Button zikirB;
	MediaPlayer mp;
	MediaPlayer mp2;
	boolean isSes;
	boolean isVibrate;
	/**
	 * Assigned in onCreate after the tap listener is registered but before the screen can receive
	 * a tap.
	 */
	Vibrator vibrator;
	ZikirVT vt;
	Button yenib;
	/**
	 * Obtained through getReadableDatabase, yet also used for every insert and update here;
	 * onPause closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Taps not yet saved; mevcutZikriKaydet adds them to today's history row and sets this back to
	 * 0 only when its writes succeed.
	 */
	int yazilacakZikirSayisi=0;
	/**
	 * Held in query order; SpinAdapter reads this list directly, so spinner positions are indexes
	 * into it.
	 */
	ArrayList<Zikir> zikirler;
	ParseUtil pu;
	int selectionIndex=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pu=new ParseUtil();
		vt=new ZikirVT(getApplicationContext());
		db = vt.getReadableDatabase();
		zikirler=new ArrayList<Zikir>();
        // Only rows with aktif=1 and tip=0 load; the getters below read columns by position, so
        // they depend on the table's column order.
        Cursor cursor = db.query(
				"zikir",
				new String[] {"*" },
				"aktif=? and tip=?", new String[]{"1","0"}, null, null,null);
        int i=0;
        while (cursor.moveToNext()) {
        	Zikir sonuc=new Zikir();
        	sonuc.setId(cursor.getInt(0));
        	sonuc.setZikiradi(cursor.getString(1));
        	sonuc.setGlobalCounter(cursor.getInt(2));
        	sonuc.setCurrentCounter(cursor.getInt(3));
        	sonuc.setImame(cursor.getInt(4));
        	sonuc.setRotasyon(cursor.getInt(5));
			// Column 6 is the selection flag; if several rows carry it, the last one read wins,
			// since seciliZikir and selectionIndex are overwritten each time.
			if(cursor.getInt(6)==1){
				sonuc.setSecili(true);
				selectionIndex=i;
			}else
				sonuc.setSecili(false);
        	if(sonuc.isSecili())
        		seciliZikir=sonuc;
        	zikirler.add(sonuc);
        	i++;
		}
        try {
        	if(seciliZikir==null)
        		seciliZikir=zikirler.get(0);
		} catch (Exception e) {
		}
		setContentView(R.layout.zikirmatik);
		
		LinearLayout kokL=(LinearLayout)findViewById(R.id.kokL);
		if(kokL!=null){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 1;
	        opt.inScaled=false;
	        opt.inPurgeable = true;
		}
		gosterge=(TextView)findViewById(R.id.textView1);
		zikirAdi=(TextView)findViewById(R.id.textView2);
		mp=new MediaPlayer();
		// Mode 0 opens a private preference file; sound defaults to on and vibration to off when
		// nothing is stored yet.
		SharedPreferences settings = getSharedPreferences("zikirmatik", 0);
		isSes=settings.getBoolean("isses", true);
		isVibrate=settings.getBoolean("isvibrate", false);
		mp =  MediaPlayer.create(this, R.raw.zikirclick);
		// mp plays on ordinary taps and mp2 on each tap that completes a group of imame.
		mp2= MediaPlayer.create(this, R.raw.zikirperiod);
		zikirB=(Button)findViewById(R.id.button1);
		zikirB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					yazilacakZikirSayisi++;
					seciliZikir.setGlobalCounter(seciliZikir.getGlobalCounter()+1);
					seciliZikir.setCurrentCounter(seciliZikir.getCurrentCounter()+1);
					// With imame 33, a current count of 33 gives 33 % 33 == 0, so a 25 ms buzz and
					// the mp2 sound; at 34 it is a 30 ms buzz and the mp click. An imame of 0
					// makes the modulo throw ArithmeticException, which lands in the catch after
					// both counters have already risen.
					if(seciliZikir.getCurrentCounter()%seciliZikir.getImame()==0){
						if(isVibrate)
							vibrator.vibrate(25);
						if(isSes)
							mp2.start();
					}
					else{
						if(isVibrate)
							vibrator.vibrate(30);
						if(isSes)
							mp.start();
					}
					// Fires only on exact equality, so with rotasyon 99 the 100 ms buzz comes on
					// the 99th tap and not again at 100. It does not check isVibrate.
					if(seciliZikir.getRotasyon()==seciliZikir.getCurrentCounter()){
						vibrator.vibrate(100);
					}
					ekraniAyarla();
				} catch (Exception e) {
					mp=null;
					System.gc();
					mp =  MediaPlayer.create(ZikirmatikActivity.this, R.raw.click);
					ekraniAyarla();
				}
			}
		});
		// Both branches turn off the view's own click sound, so the only tap sounds are the
		// MediaPlayer ones.
		if(isSes)
			zikirB.setSoundEffectsEnabled(false);
		else
			zikirB.setSoundEffectsEnabled(false);
		vibrator  = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		ekraniAyarla();
		
		final String id=getString(R.string.admobid);
        // The banner is built only when the ad unit string resource is non-empty, and is placed
        // into reklamLayout only after it loads, replacing whatever that layout held.
        if(!id.isEmpty())
        {
        	final AdView admobAdView= new AdView(this);
			admobAdView.setAdSize(AdSize.SMART_BANNER);
			admobAdView.setAdUnitId(id);
			final AdRequest.Builder adRequest=new AdRequest.Builder();
			admobAdView.setAdListener(new AdListener(){
	        	@SuppressLint("NewApi")
				@Override
	        	public void onAdLoaded(){
	        		LinearLayout l=(LinearLayout)findViewById(R.id.reklamLayout);
		        	l.removeAllViews();
		        	l.addView(admobAdView);
	        	}
	        });
	        admobAdView.loadAd(adRequest.build());
        }
		
		Button zikirSecB=(Button)findViewById(R.id.button4);
		zikirSecB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				secpopupAc();
			}
		});
		Button yenib=(Button)findViewById(R.id.button3);
		yenib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pending taps are saved first so they count for the current entry and not the one
				// about to be added.
				if(yazilacakZikirSayisi>0)
					mevcutZikriKaydet();
				yazilacakZikirSayisi=0;
				yenipopup();
			}
		});
		
	}
	/**
	 * Changes apply only when the button is pressed; cancelling the dialog leaves the flags and
	 * preferences as they were. yenipopup opens this right after adding an entry.
	 */
	private void ayarlarpopupAc(){
		
		
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.zikirmatik_ayar_popup);
		dialog.setCancelable(true);
		final CheckBox sesBox=(CheckBox)dialog.findViewById(R.id.checkBox1);
		final CheckBox titreBox=(CheckBox)dialog.findViewById(R.id.checkBox2);
		sesBox.setChecked(isSes);
		titreBox.setChecked(isVibrate);
		Button tmm=(Button)dialog.findViewById(R.id.button1);
		dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
		
		dialog.show();
		tmm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isSes=sesBox.isChecked();
				isVibrate=titreBox.isChecked();
				SharedPreferences settings = ZikirmatikActivity.this.getSharedPreferences("zikirmatik", 0);
				Editor edit=settings.edit();
				edit.putBoolean("isses", isSes);
				edit.putBoolean("isvibrate",isVibrate);
				// commit writes synchronously, so the flags are stored before the dialog closes.
				edit.commit();
				ekraniAyarla();
				dialog.dismiss();
			}
		});
		
		}
	/**
	 * Reads only seciliZikir, so it must run after any change to the selection or its current
	 * counter.
	 */
	private void ekraniAyarla(){
		zikirAdi.setText(seciliZikir.getZikiradi());
		gosterge.setText(seciliZikir.getCurrentCounter()+"");
		zikirB.setText(seciliZikir.getCurrentCounter()+"");
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		// Back goes to AnaSayfaActivity and finishes this screen instead of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    Intent intent = new Intent(ZikirmatikActivity.this,AnaSayfaActivity.class);
		    startActivity(intent);
		    finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Saves pending taps and closes the database, then finishes, so returning to the counter
		// means a new instance whose onCreate reopens the database.
		mevcutZikriKaydet();
		yazilacakZikirSayisi=0;
		db.close();
		finish();
	}
	private void yenipopup(){
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.zikirmatik_zikirekle_popup);
		dialog.setCancelable(true);
		Button tmm=(Button)dialog.findViewById(R.id.button1);
		dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
		
		dialog.show();
		tmm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText isim=(EditText)dialog.findViewById(R.id.editText1);
				EditText rotasyon=(EditText)dialog.findViewById(R.id.editText2);
				EditText imame=(EditText)dialog.findViewById(R.id.editText3);
				// Both number fields are checked before the name; the Toast duration is passed as
				// a plain int.
				if(rotasyon.getText().length()==0 || imame.getText().length()==0)
					Toast.makeText(getApplicationContext(), "Lutfen sayilari giriniz", 500).show();
				else if(isim.getText().toString().length()>=1)
				{
					Zikir zikir=new Zikir();
					zikir.setZikiradi(isim.getText().toString());
					// An empty number field is refused above; the fields take digits only.
					zikir.setRotasyon(Integer.parseInt(rotasyon.getText().toString()));
					zikir.setImame(Integer.parseInt(imame.getText().toString()));
					zikir.setGlobalCounter(0);
					zikir.setCurrentCounter(0);
					zikir.setSecili(true);
					// The new id is the highest id in the whole table plus one, inactive rows
					// included; with highest id 7 the new row gets 8, and an empty table gives 1.
					int id=0;
					Cursor cursor = db.query("zikir", new String[] {"id"},
							null, null, null,null, "id DESC LIMIT 1");
					while (cursor.moveToNext()) {
						id=cursor.getInt(0);
					}
					id++;
					zikir.setId(id);
					// The name is placed inside a single-quoted SQL literal, so a quote in it
					// would end that literal; it is replaced by a space and the cleaned name kept
					// on the object too.
					String ad=zikir.getZikiradi().replace("'", " ");
					zikir.setZikiradi(ad);
					// Values follow the table's column order: id, name, both counters at 0, imame,
					// rotasyon, then the flags, with the new row marked selected.
					String query="INSERT INTO zikir VALUES ("+
			                "'"+id+"'" + ", " +
			                "'"+ad+ "'" + ", " +
			                "'"+0+"'" + ", " +
			                "'"+0+"'" + ", " +
			                "'"+zikir.getImame()+"'" + ", " +
			                "'"+zikir.getRotasyon()+"'"+ ", " +
			                "'"+1+"'"+ ", " +
			                "'"+1+"'"+ ", " +
			                "'"+0+"'"+
			                ");";
					db.execSQL(query);
					// The previous entry is unflagged in memory and in the table so that only the
					// new row carries the selection.
					seciliZikir.setSecili(false);
					String query2 = "UPDATE zikir SET secili=0 WHERE id="+seciliZikir.getId()+";";
					db.execSQL(query2);
					zikirler.add(zikir);
					seciliZikir=zikir;
					// The new entry is appended, so its spinner position is the last index.
					selectionIndex=zikirler.size()-1;
					ekraniAyarla();
					dialog.dismiss();
					ayarlarpopupAc();
				}else
				{
					Toast.makeText(getApplicationContext(), "Lutfen bir isim giriniz", 500).show();
				}
			}
		});
		}
	/**
	 * Does nothing when no taps are pending, which lets callers invoke it unconditionally.
	 */
	private void mevcutZikriKaydet(){
		if(yazilacakZikirSayisi>=1)
		{
			try {
				Date d=new Date();
				String dt=pu.parseHatimDateToString(d);
		        // Finds today's history row for the selected entry, keyed by its id and the
		        // formatted date; sayi stays 0 when there is none.
		        Cursor cursor = db.query(
				"gecmis",
				new String[] {"sayi" },
				"zid=? and tarih=?", new String[]{seciliZikir.getId()+"",dt}, null, null,null);
		        int sayi=0;
		        int id=0;
		        while(cursor.moveToNext()){
		        	sayi=cursor.getInt(0);
		        }
		        // The highest history id is read so a new row can take the next one.
		        cursor = db.query(
				"gecmis",
				new String[] {"id" },
				null, null, null, null, "id DESC LIMIT 1");
		        while (cursor.moveToNext()) {
		        	id=cursor.getInt(0);
				}
		        // With 40 already stored and 12 pending, the row becomes 52. A row whose stored
		        // sayi is 0 is treated as missing, so a further row is inserted instead.
		        if(sayi>0)
		        {
		        	// update today's row of the selected dhikr
		        	String updateQuery = "UPDATE gecmis SET sayi="+(yazilacakZikirSayisi+sayi)+" WHERE zid=? and tarih=?;";
			        db.execSQL(updateQuery, new Object[]{seciliZikir.getId(), dt});
		        }else
		        {
		        	id++;
		        	// Columns are id, entry id, name and date (both bound), 0, then the pending
		        	// count.
		        	String query="INSERT INTO gecmis VALUES ("+
						id + "," +
		                ""+seciliZikir.getId()+ "," +
			            "?" + "," +
			            "?" + "," +
			            ""+0+ "," +
			            ""+yazilacakZikirSayisi+
			            ");";
		        	db.execSQL(query, new Object[]{seciliZikir.getZikiradi(), dt});
		        }
		        
		        // Writes the full in-memory counters, so the table matches the screen, including a
		        // reset made since the last save.
		        String query2 = "UPDATE zikir SET globalcounter="+seciliZikir.getGlobalCounter()+",currentcounter="+seciliZikir.getCurrentCounter()+" WHERE id="+seciliZikir.getId()+";";
				db.execSQL(query2);
				
				yazilacakZikirSayisi=0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Highlights the tapped item, then opens the screen for its id, falling back to
	 * AyarlarActivity for any other view; mnHatimlerLayout reopens this activity. This screen
	 * finishes either way.
	 */
	public void menuClick(View v) {
		if (v != null) {
			v.setBackgroundResource(R.drawable.activemenubg);

			Intent intent = new Intent(ZikirmatikActivity.this, AyarlarActivity.class);  
			
			switch (v.getId()) {
			case R.id.mnHomeLayout:
				intent = new Intent(ZikirmatikActivity.this, AnaSayfaActivity.class);  
				break;
			case R.id.mnPusulaLayout:
				intent = new Intent(ZikirmatikActivity.this, PusulaActivity.class); 
				break; 
			case R.id.mnKutuphaneLayout:
				intent = new Intent(ZikirmatikActivity.this, KutuphaneActivity.class);  
				break;
			case R.id.mnHatimlerLayout:
				intent = new Intent(ZikirmatikActivity.this, ZikirmatikActivity.class);  
				break; 
			}  
			startActivity(intent);
			finish();
			
		}
	}
	/**
	 * Nothing is handed to the base ArrayAdapter; every count and item comes from the activity's
	 * zikirler, and the position doubles as the item id. A new adapter is set after deletion so
	 * the shortened list shows.
	 */
	public class SpinAdapter extends ArrayAdapter<Zikir> {
	    private Context context;
	    public SpinAdapter(Context ctx, int txtViewResourceId){
	        super(ctx, txtViewResourceId);
	        context = ctx;
	    }
	    @Override
	    public int getCount(){
	        return zikirler.size();
	    }
	    @Override
	    public Zikir getItem(int position){
	        return zikirler.get(position);
	    }
	    @Override
	    public long getItemId(int position){
	        return position;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        new View(context);

	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // A fresh view is inflated on each call; convertView is not reused. The closed spinner
	        // uses text size 22 and the drop-down rows 25.
	        View v =inflater.inflate(android.R.layout.simple_spinner_item, null);

	        TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
	        tv1.setText(zikirler.get(position).getZikiradi());
	        tv1.setTextColor(Color.rgb(91, 63, 40));
	        tv1.setTextSize(22f);

	        return v;
	    }
	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        new View(context);
	        View v =inflater.inflate(android.R.layout.simple_spinner_item, null);

	        TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
	        tv1.setText(zikirler.get(position).getZikiradi());
	        tv1.setTextColor(Color.rgb(91, 63, 40));
	        tv1.setTextSize(25f);

	        return v;
	    }
	}
	/**
	 * Holds an empty Zikir until onCreate assigns a loaded entry.
	 */
	Zikir seciliZikir=new Zikir();
	/**
	 * The spinner opens on selectionIndex; its listener is attached afterwards, and any callback
	 * for that same position is ignored by the id check below.
	 */
	private void secpopupAc(){
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.zikirmatik_zikirsec_popup);
		dialog.setCancelable(true);
		final CheckBox sesBox=(CheckBox)dialog.findViewById(R.id.checkBox1);
		final CheckBox titreBox=(CheckBox)dialog.findViewById(R.id.checkBox2);
		sesBox.setChecked(isSes);
		titreBox.setChecked(isVibrate);
		final Spinner sp=(Spinner)dialog.findViewById(R.id.spinner1);
		sp.setAdapter(new SpinAdapter(getApplicationContext(),android.R.layout.simple_spinner_item));
		sp.setSelection(selectionIndex);
		Button tmm=(Button)dialog.findViewById(R.id.button1);
		dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
		
		dialog.show();
		tmm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isSes=sesBox.isChecked();
				isVibrate=titreBox.isChecked();
				SharedPreferences settings = ZikirmatikActivity.this.getSharedPreferences("zikirmatik", 0);
				Editor edit=settings.edit();
				edit.putBoolean("isses", isSes);
				edit.putBoolean("isvibrate",isVibrate);
				edit.commit();
				ekraniAyarla();
				dialog.dismiss();
				ekraniAyarla();
				dialog.dismiss();
			}
		});
		Button silb=(Button)dialog.findViewById(R.id.button2);
		silb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At least two entries are required so that one remains selected after a deletion.
				if(zikirler.size()<2)
				{
					Toast.makeText(getApplicationContext(), "En az bir zikir olmalı", 1000).show();
				}else
				{
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(dialog.getContext());
			    	alt_bld.setMessage("Zikri silmek istediğinize emin misiniz?\nAre you sure to delete this dikhr?").setCancelable(
                false).setPositiveButton(getString(R.string.evet),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    	try {
                                    		// Pending taps are saved under the entry before it is
                                    		// removed. The row is only marked inactive, so it
                                    		// stops loading while its history and id remain.
                                    		mevcutZikriKaydet();
                                    		String query = "UPDATE zikir SET aktif=0, secili=0 WHERE id="+seciliZikir.getId()+";";
                							db.execSQL(query);
                							
                							// Removal uses selectionIndex, which must match
                							// seciliZikir's position; the first remaining entry
                							// then becomes the selection in memory, in the table
                							// and in a fresh spinner adapter.
                							zikirler.remove(selectionIndex);
                							query = "UPDATE zikir SET secili=1 WHERE id="+zikirler.get(0).getId()+";";
                							db.execSQL(query);
                							
                							seciliZikir=zikirler.get(0);
                							selectionIndex=0;
                							sp.setAdapter(new SpinAdapter(getApplicationContext(),0));
                							sp.setSelection(0);
                							ekraniAyarla();
                                    	} catch (Exception e) {
                                    		e.printStackTrace();
                                    	}
    									
                                    	// Closes only the confirmation; the selection popup stays
                                    	// open.
                                    	dialog.dismiss();

                                    }
                                }).setNegativeButton(getString(R.string.hayir),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                    AlertDialog alert = alt_bld.create();
                    alert.setTitle("Onay");
                    alert.show();
				}
				
			}
		});
		Button sifirla=(Button)dialog.findViewById(R.id.button9);
		sifirla.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reset is written to the table at once, so it holds even without a later tap.
				seciliZikir.setCurrentCounter(0);
				// The global counter and pending taps are untouched, so taps made before the reset
				// still reach the history on the next save.
				db.execSQL("UPDATE zikir SET currentcounter=0 WHERE id=?", new Object[]{seciliZikir.getId()});
				ekraniAyarla();
			}
		});
		sp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Acts only when a different entry is picked. Taps pending on the old entry are
				// saved under it first, then the table's selection flag moves from the old row to
				// the new one.
				if(seciliZikir.getId()!=zikirler.get(arg2).getId())
				{
					if(yazilacakZikirSayisi>0)
					{
						mevcutZikriKaydet();
					}
					yazilacakZikirSayisi=0;
					selectionIndex=arg2;
					String query = "UPDATE zikir SET secili=0 WHERE id="+seciliZikir.getId()+";";
					db.execSQL(query);
					
					query = "UPDATE zikir SET secili=1 WHERE id="+zikirler.get(arg2).getId()+";";
					db.execSQL(query);
					
					seciliZikir=zikirler.get(arg2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
}
