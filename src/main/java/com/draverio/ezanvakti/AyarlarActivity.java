/*
 * Settings screen for prayer-time alerts. ayarlariYukle reads stored values from the "AYARLAR" and
 * "ULKE" preference files into toggle buttons, two-digit panels and speaker buttons. The user
 * edits these through stepper dialogs, a sound picker, a silent-duration popup and a language
 * dialog. ayarlariKaydet writes the views back on every onPause and then finishes the activity.
 * Between load and save, the panel numbers live only in the views' tags as strings. Sounds are
 * numbered -99 for silence, 0–19 for bundled resources and 20 upward for mp3 files from external
 * storage; previews share one MediaPlayer, and worker threads report back through Handlers.
 */
package com.draverio.ezanvakti;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvakti.util.arcompass.PusulaActivity;
import com.turkuazsoftware.ezanalarm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class AyarlarActivity extends BaseActivity {
	/**
	 * First location pair read from the "ULKE" preferences; an empty sehir makes the update thread
	 * skip the fetch for that pair and count it as a success. ulke2 and sehir2 form a second pair
	 * handled the same way.
	 */
	private String ulke,ulke2;
	private String sehir,sehir2;
	/**
	 * Bundled sound resources indexed by sound number 0–19. The order must match the name array in
	 * dahiliSesleriYukle, and the length must equal sesSayisi, because both are indexed by the
	 * same number.
	 */
	private int[] seslere = {
			R.raw.uyaritonu,R.raw.uyari2,R.raw.uyari3,R.raw.wakeup,R.raw.alarm,R.raw.yuksekfrekans,
			R.raw.ezan1,R.raw.ezan2,R.raw.ezan3,R.raw.sabah,R.raw.bulbul,R.raw.dingdong,
			R.raw.sabahsaba,R.raw.ogle,R.raw.ikindi,R.raw.aksam,R.raw.yatsi,R.raw.davul,R.raw.saat,R.raw.sela
	};
	/**
	 * Rows of the sound picker. sesleriYukle replaces this with a new list on a worker thread, so
	 * list position is not the sound number: position 0 is silence and position i+1 is bundled
	 * sound i.
	 */
	private ArrayList<Ses> sesler = new ArrayList<Ses>();
	
	/**
	 * Next number handed to a user mp3 file. It starts at sesSayisi, so file numbers never overlap
	 * bundled ones. It is not reset between loads: two files get 20 and 21 the first time the
	 * picker opens and 22 and 23 the second time, which is why stored file choices are matched by
	 * path.
	 */
	int deger=20;
	/**
	 * Boundary between sound kinds: numbers below it index seslere, and numbers at or above it
	 * mean a file whose path is stored under key+"path".
	 */
	int sesSayisi = 20;
	/**
	 * Current choice inside the sound picker. dialogAc seeds it from preferences, mlistener
	 * changes it on a tap, and the OK button writes it.
	 */
	private int seciliSes = 0;
	private String seciliSesPath = "";
	/**
	 * Single player shared by all previews; sesCal stops and releases the previous one before
	 * starting another, and onDestroy releases the last.
	 */
	private MediaPlayer mp;
	/**
	 * Spinner labels for the calculation method; the selected index itself is what gets stored as
	 * "calculationmethod".
	 */
	private String[] yontemler = new String[] {"Türkiye/Diyanet","NORTH AMERICA","MUSLIM LEAGUE","EGYPT SURVEY","KARACHI","UMM AL-QURRA","TAHRAN UNIVERSITY"};
	/**
	 * Labels for the silent-duration spinners, filled in onCreate: index i stands for i*5 minutes,
	 * and index 0 is the "off" label.
	 */
	private String[] sessizler = new String[]{"","","","","","",""};
	/**
	 * Language number written to "local" on pause. It stays 0 unless a language is picked during
	 * this visit, and then the stored language is kept.
	 */
	private int dil = 0;
	/**
	 * Set by listeGeldi once the real sound list is shown; mlistener and alayiniKaprat call
	 * notifyDataSetChanged on it to redraw the speaker marks.
	 */
	private SesAdapter adapter;
	private ProgressDialog pd;
	private ListView lv;
	/**
	 * Dialog shared by dialogAc and GPSdialogAc; the cancel and OK listeners in dialogAc dismiss
	 * whatever this field holds when they run.
	 */
	private Dialog dialog;
	TextView stepperTv;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        overridePendingTransition(R.anim.fastfadein, R.anim.fastfadeout);
      
        // Must come first because it calls setContentView; the ad listener later looks up
        // reklamLayout inside that layout.
        ekraniAyarla();
        
        
        String adId = getString(R.string.admobid);
    	// An empty ad unit id skips creating the banner altogether.
    	if(!adId.isEmpty()){
    		final AdView admobAdView=new AdView(this);
    		admobAdView.setAdSize(AdSize.SMART_BANNER);
    		admobAdView.setAdUnitId(adId);
    		AdRequest.Builder adRequest = new AdRequest.Builder();
    		
    		// The banner joins the layout only after an ad loads, so reklamLayout keeps its own
    		// content until then; removeAllViews clears that content so the banner replaces it
    		// rather than stacking under it.
    		admobAdView.setAdListener(new AdListener(){
    			@Override
    			public void onAdLoaded() {
    		        LinearLayout l = (LinearLayout) findViewById(R.id.reklamLayout);
    		        l.removeAllViews();
    		        l.addView(admobAdView);
    			}
    			
    		});
    		admobAdView.loadAd(adRequest.build());
    		
    	}
    	// Filled here because the labels come from string resources. The order 0, 5 … 30 is what
    	// getindex and the popup's OK handler assume when converting between minutes and
    	// positions.
    	sessizler[0] = getString(R.string.kapali);
    	sessizler[1] = "5 "+getString(R.string.dk);
    	sessizler[2] = "10 "+getString(R.string.dk);
    	sessizler[3] = "15 "+getString(R.string.dk);
    	sessizler[4] = "20 "+getString(R.string.dk);
    	sessizler[5] = "25 "+getString(R.string.dk);
    	sessizler[6] = "30 "+getString(R.string.dk);
    	
    }
    
    /**
     * Deletes depth-first: each subdirectory's contents are removed through recursion before the
     * directory itself, and plain files are deleted directly.
     */
    public static boolean deleteDirectory(File path) {
	    if( path.exists() ) {
	      File[] files = path.listFiles();
	      if (files == null) {
	          return true;
	      }
	      for(int i=0; i<files.length; i++) {
	         if(files[i].isDirectory()) {
	           deleteDirectory(files[i]);
	         }
	         else {
	           files[i].delete();
	         }
	      }
	    }
	    // The result reflects only the delete of path itself; results from nested deletes are not
	    // checked, but a directory that still holds children does not delete, so the call returns
	    // false.
	    return( path.delete() );
    }
    
    /**
     * Shows s in a small dialog whose only exit is the OK button.
     */
    private void dialogMessage(String s) {
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		ll.setBackgroundResource(R.drawable.wshape);
		
		TextView tv = new TextView(this);
		tv.setTextColor(Color.rgb(43, 111, 119));
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText(s);tv.setWidth(300);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);
		
		Button b1 = new Button(this);
		b1.setText(android.R.string.ok);
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b1);
				
		dialog.setContentView(ll);
		// Not cancelable, so back and outside taps leave it open until OK is pressed.
		dialog.setCancelable(false);
		dialog.show();
	}
    
    /**
     * Does nothing; a view that names this method as its onClick consumes the tap without effect.
     */
    public void bosClick(View v){}
    
    /**
     * Builds the whole screen: layout, background, click listeners and stored values. dilAyarla
     * calls it again after a language change, so re-inflating the layout picks up strings in the
     * new locale.
     */
    private void ekraniAyarla(){
    	setContentView(R.layout.ayarlaryeni);
    	LinearLayout kokL = (LinearLayout)findViewById(R.id.kokL);
		if (kokL != null){
			// Full-size decode (sample size 1) without density scaling; inPurgeable lets the
			// system reclaim the pixel memory of the decoded background.
			BitmapFactory.Options opts = new BitmapFactory.Options();
		    opts.inSampleSize = 1;
		    opts.inScaled = false;
		    opts.inPurgeable = true;
		    // en is inherited from BaseActivity; when it is below 480 the smaller bg_kucuk image
		    // is used.
		    if(en<480)
		    	kokL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.bg_kucuk ,opts)));
			else
				kokL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.bg,opts)));
		}
	
		TextView bilgi = (TextView)findViewById(R.id.bilgibutton);
		bilgi.setTextColor(Color.rgb(43, 111, 119));bilgi.setTextSize(18);
		bilgi.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogMessage(getString(R.string.sesayaruyari));				
			}
			
		});
		
        // Runs after setContentView and the background setup, because it fills views of this
        // layout.
        ayarlariYukle();
        
        ScrollView sView = (ScrollView)findViewById(R.id.scrollView1);
        sView.setVerticalScrollBarEnabled(false);
        sView.setHorizontalScrollBarEnabled(false);
        
        LinearLayout dilsec = (LinearLayout)findViewById(R.id.dilSecL);
        dilsec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dilDialogAc();				
			}
        });
        
        LinearLayout shrDgs = (LinearLayout)findViewById(R.id.sehriDegisL);
        shrDgs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity finishes after starting the city editor, so returning from that
				// screen does not come back here.
				Intent intent = new Intent(AyarlarActivity.this, SehirEditActivity.class);
                startActivity(intent);
                finish();
			}
        });
        
        LinearLayout vktGncll = (LinearLayout)findViewById(R.id.vakitleriGuncelleL);
        vktGncll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is shown on the UI thread before the worker starts, and the
				// worker dismisses it when both fetches are done.
				pd = ProgressDialog.show(AyarlarActivity.this, "",getString(R.string.vakityukleniyor));
				new Thread() {
					public void run() {
						VakitleriYukleyici vy = new VakitleriYukleyici(AyarlarActivity.this);
						// Both flags start true, so a pair with no city counts as success. The
						// single & evaluates both flags, and the toast is requested if either
						// fetch returned false.
						boolean s1= true, s2= true;
						if(!sehir.equals(""))
							s1 = vy.VakitleriGetir(ulke, sehir);
						if(!sehir2.equals(""))
							s2 = vy.VakitleriGetir2(ulke2, sehir2);
						if (!(s1 & s2))
							handler.sendEmptyMessageDelayed(0, 50);
						pd.dismiss();
					}
				}.start();
			}
        });
    }
    
    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there. What 0 shows the web-service error toast; what 1 dismisses the
     * progress dialog.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(AyarlarActivity.this, R.string.webservisihatasi, Toast.LENGTH_LONG).show();
					break;
				case 1:
					pd.dismiss();
					break;
			}
		}
	};
	
	
    public void ayarlariYukle() {
    	try{
	        SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
			
	        // Location lives in its own "ULKE" preference file, separate from "AYARLAR".
	        SharedPreferences ayar = getSharedPreferences("ULKE", 0);
			ulke = ayar.getString("ulke", "");
			sehir = ayar.getString("sehir", "");
			ulke2 = ayar.getString("ulke2", "");
			sehir2 = ayar.getString("sehir2", "");
			TextView tv = (TextView)findViewById(R.id.txtSehirAdi);
			tv.setText(ayar.getString("sehir", ""));
	        
	        
	        // Each panel's tag holds its number as a String, with default "0", "45" or "30".
	        // tabelaAyarla draws the digits from the tag, stepperDialogAc edits it, and
	        // ayarlariKaydet writes it back under the same key.
	        LinearLayout tabela = (LinearLayout)findViewById(R.id.sapmaTabela);
	        tabela.setTag(settings.getString("sapmasuresi", "0"));
	        tabelaAyarla(tabela);
	        
	        LinearLayout tabela1 = (LinearLayout)findViewById(R.id.voimsakTabelaL);
	        tabela1.setTag(settings.getString("imsakuyarisuresi", "45"));
	        tabelaAyarla(tabela1);
	        
	        LinearLayout tabela2 = (LinearLayout)findViewById(R.id.vogunesTabelaL);
	        tabela2.setTag(settings.getString("gunesuyarisuresi", "30"));
	        tabelaAyarla(tabela2);
	        
	        LinearLayout tabela3 = (LinearLayout)findViewById(R.id.voogleTabelaL);
	        tabela3.setTag(settings.getString("ogleuyarisuresi", "45"));
	        tabelaAyarla(tabela3);
	        
	        LinearLayout tabela4 = (LinearLayout)findViewById(R.id.voikindiTabelaL);
	        tabela4.setTag(settings.getString("ikindiuyarisuresi", "45"));
	        tabelaAyarla(tabela4);
	        
	        LinearLayout tabela5 = (LinearLayout)findViewById(R.id.voaksamTabelaL);
	        tabela5.setTag(settings.getString("aksamuyarisuresi", "45"));
	        tabelaAyarla(tabela5);
	        
	        LinearLayout tabela6 = (LinearLayout)findViewById(R.id.voyatsiTabelaL);
	        tabela6.setTag(settings.getString("yatsiuyarisuresi", "45"));
	        tabelaAyarla(tabela6);
	        
	        LinearLayout tabela7 = (LinearLayout)findViewById(R.id.hicriTabela);
	        tabela7.setTag(settings.getString("hicriduzeltme", "0"));
	        tabelaAyarla(tabela7);
	        
	        
	        ToggleButton tb = (ToggleButton)findViewById(R.id.imsakVaktiOnOff);
	        tb.setChecked(settings.getBoolean("isimsakvaktinde", true));
	        
	        ToggleButton tb1 = (ToggleButton)findViewById(R.id.ringVolumeOnOff);
	        tb1.setChecked(settings.getBoolean("adjustringtone", true));
	        
	        // Values 0, 1 and 2 check one of the three exclusive toggles that sessizClick keeps in
	        // sync; any other value leaves them as the layout defines them.
	        int sessizdeyken = settings.getInt("sessizdeneyap", 0);
	        switch(sessizdeyken){
	        	case 0: tb= (ToggleButton)findViewById(R.id.vsSessizKalOnOff); tb.setChecked(true); break;
	        	case 1: tb= (ToggleButton)findViewById(R.id.vsTitreOnOff); tb.setChecked(true); break;
	        	case 2: tb= (ToggleButton)findViewById(R.id.vsSesCalOnOff); tb.setChecked(true); break;
	        }

	        // Same scheme for the three dst toggles, kept exclusive by dstClick.
	        int dst = settings.getInt("dst", 0);
	        switch(dst){
	        	case 0: tb= (ToggleButton)findViewById(R.id.dst0); tb.setChecked(true); break;
	        	case 1: tb= (ToggleButton)findViewById(R.id.dst1); tb.setChecked(true); break;
	        	case 2: tb= (ToggleButton)findViewById(R.id.dst2); tb.setChecked(true); break;
	        }
	        
	        
	        tb= (ToggleButton)findViewById(R.id.vakitSessizOnOff);
	        tb.setChecked(settings.getBoolean("vakitsessiz", false));
	        
	        tb= (ToggleButton)findViewById(R.id.cumaSessizOnOff);
	        tb.setChecked(settings.getBoolean("cumatakip", true));
	       
	        // Each warning toggle controls two things: its minutes panel (INVISIBLE, not GONE, so
	        // rows keep their spacing) and its speaker preview button, which is disabled with the
	        // muted icon when the warning is off. toggleClick repeats this logic, so the two
	        // places must stay in step.
	        tb = (ToggleButton)findViewById(R.id.voimsakOnOFF);
	        tb.setChecked(settings.getBoolean("imsakuyarionoff", true));
	        LinearLayout tabela8 = (LinearLayout)findViewById(R.id.voimsakTabelaL);
	        if (tb.isChecked()) tabela8.setVisibility(View.VISIBLE); else tabela8.setVisibility(View.INVISIBLE);
	        
	        ImageButton ib = (ImageButton)findViewById(R.id.ImsakO);
	        if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor); ib.setEnabled(true);}
	        else {
	        	LinearLayout tabela12 = (LinearLayout)findViewById(R.id.voimsakTabelaL);  tabela12.setVisibility(View.INVISIBLE);
	        	ib.setImageResource(R.drawable.hoparlorkapali); ib.setEnabled(false);}
	        
	        tb= (ToggleButton)findViewById(R.id.vogunesOnOff);
	        tb.setChecked(settings.getBoolean("gunesuyarionoff", true));
	        LinearLayout tabela9= (LinearLayout)findViewById(R.id.vogunesTabelaL);
	        if (tb.isChecked()) tabela9.setVisibility(View.VISIBLE); else tabela9.setVisibility(View.INVISIBLE);
	        
	        ib = (ImageButton)findViewById(R.id.GunesO);
	        if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
	        else {
	        	LinearLayout tabela12 = (LinearLayout)findViewById(R.id.vogunesTabelaL);  tabela12.setVisibility(View.INVISIBLE);
	        	ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
	        
	        tb = (ToggleButton)findViewById(R.id.voogleOnOff);
	        tb.setChecked(settings.getBoolean("ogleuyarionoff", true));
	        LinearLayout tabela10 = (LinearLayout)findViewById(R.id.voogleTabelaL);
	        if (tb.isChecked()) tabela10.setVisibility(View.VISIBLE); else tabela10.setVisibility(View.INVISIBLE);
	        
	        ib = (ImageButton)findViewById(R.id.OgleO);
	        if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
	        else {
	        	LinearLayout tabela12 = (LinearLayout)findViewById(R.id.voogleTabelaL);tabela12.setVisibility(View.INVISIBLE);
	        	ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
	        
	        tb = (ToggleButton)findViewById(R.id.voikindiOnOff);
	        tb.setChecked(settings.getBoolean("ikindiuyarionoff", true));
	        LinearLayout tabela11 = (LinearLayout)findViewById(R.id.voikindiTabelaL);
	        if (tb.isChecked()) tabela11.setVisibility(View.VISIBLE); else tabela11.setVisibility(View.INVISIBLE);
	        
	        ib = (ImageButton)findViewById(R.id.IkindiO);
	        if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor); ib.setEnabled(true);}
	        else {
	        	LinearLayout tabela12 = (LinearLayout)findViewById(R.id.voikindiTabelaL);	tabela12.setVisibility(View.INVISIBLE);
	        	ib.setImageResource(R.drawable.hoparlorkapali); ib.setEnabled(false);}
	        
	        tb = (ToggleButton)findViewById(R.id.voaksamOnOff);
	        tb.setChecked(settings.getBoolean("aksamuyarionoff", true));
	        LinearLayout tabela132 = (LinearLayout)findViewById(R.id.voaksamTabelaL);
	        if (tb.isChecked()) tabela132.setVisibility(View.VISIBLE); else tabela132.setVisibility(View.INVISIBLE);
	        
	        ib = (ImageButton)findViewById(R.id.AksamO);
	        if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor); ib.setEnabled(true);}
	        else {
	        	LinearLayout tabela12 = (LinearLayout)findViewById(R.id.voaksamTabelaL);tabela12.setVisibility(View.INVISIBLE);
	        	ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
	        
	        
	        tb = (ToggleButton)findViewById(R.id.voyatsiOnOff);
	        tb.setChecked(settings.getBoolean("yatsiuyarionoff", true));
	        LinearLayout tabela14 = (LinearLayout)findViewById(R.id.voyatsiTabelaL);
	        if (tb.isChecked()) tabela14.setVisibility(View.VISIBLE); else tabela14.setVisibility(View.INVISIBLE);
	        
	        ib = (ImageButton)findViewById(R.id.YatsiO);
	        if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
	        else{LinearLayout tabela12 = (LinearLayout)findViewById(R.id.voyatsiTabelaL);tabela12.setVisibility(View.INVISIBLE);
	        	ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
	        
	        
	        // Prayer-call toggles have no panel; they only enable or disable their speaker preview
	        // button.
	        tb = (ToggleButton)findViewById(R.id.vimsakOnOff);
	        tb.setChecked(settings.getBoolean("sabahezanonoff", true));
	        ib = (ImageButton)findViewById(R.id.Imsak);
	        if (tb.isChecked()){ ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
	        else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
	        
	        tb = (ToggleButton)findViewById(R.id.vogleOnOff);
	        tb.setChecked(settings.getBoolean("ogleezanonoff", true));
	        ib = (ImageButton)findViewById(R.id.Ogle);
	        if (tb.isChecked()){ ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
	        else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
	        
	        tb = (ToggleButton)findViewById(R.id.vikindiOnOff);
	        tb.setChecked(settings.getBoolean("ikindiezanonoff", true));
	        ib = (ImageButton)findViewById(R.id.Ikindi);
	        if (tb.isChecked()){ ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
	        else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
	        
	        tb = (ToggleButton)findViewById(R.id.vaksamOnOff);
	        tb.setChecked(settings.getBoolean("aksamezanonoff", true));
	        ib = (ImageButton)findViewById(R.id.Aksam);
	        if (tb.isChecked()){ ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
	        else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
	        
	        tb = (ToggleButton)findViewById(R.id.vYatsiOnOff);
	        tb.setChecked(settings.getBoolean("yatsiezanonoff", true));
	        ib = (ImageButton)findViewById(R.id.Yatsi);
	        if (tb.isChecked()){ ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
	        else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
	        
    	}
    	catch(Exception e){}
    }
    
    /**
     * Back is handled here: it opens the main page and finishes this screen. Returning true marks
     * the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval=false;
        if (keyCode==KeyEvent.KEYCODE_BACK) {
        	Intent intent = new Intent(this, AnaSayfaActivity.class);
            startActivity(intent);
            finish();
            retval=true;
        }
        else retval=super.onKeyDown(keyCode, event);
        return retval;
    }
    
    /**
     * Highlights the tapped menu item and opens the matching screen. An id not listed leaves the
     * intent pointing at this same activity, so the screen reopens. This screen always finishes.
     */
    public void menuClick(View v){
    	if(v!=null){
    		v.setBackgroundResource(R.drawable.activemenubg);
    		Intent intent = new Intent(this, AyarlarActivity.class); 
    		switch(v.getId()){
    			case R.id.mnHomeLayout:
    				intent = new Intent(this, AnaSayfaActivity.class); break;
    			case R.id.mnPusulaLayout: 
    				intent = new Intent(this, PusulaActivity.class);break;
    			case R.id.mnKutuphaneLayout: 
    				intent = new Intent(this, KutuphaneActivity.class);break;
    			case R.id.mnHatimlerLayout:
    				intent = new Intent(this, ZikirmatikActivity.class);break;
    		}
    		
    		startActivity(intent);
    		finish();
    	}
    }
    
    /**
     * Maps the tapped panel to its own view (defaulting to sapmaTabela) and opens a stepper whose
     * lower limit is -9.
     */
    public void stepperClick(View v){
    	if(v!=null){
    		LinearLayout ll = (LinearLayout)findViewById(R.id.sapmaTabela);
    		switch(v.getId()){
    		case R.id.voimsakTabelaL:
    			ll = (LinearLayout)findViewById(R.id.voimsakTabelaL); break;
    		case R.id.vogunesTabelaL:
    			ll = (LinearLayout)findViewById(R.id.vogunesTabelaL); break;
    		case R.id.voogleTabelaL:
    			ll = (LinearLayout)findViewById(R.id.voogleTabelaL); break;
    		case R.id.voikindiTabelaL:
    			ll = (LinearLayout)findViewById(R.id.voikindiTabelaL); break;
    		case R.id.voaksamTabelaL:
    			ll = (LinearLayout)findViewById(R.id.voaksamTabelaL); break;
    		case R.id.voyatsiTabelaL: 
    			ll = (LinearLayout)findViewById(R.id.voyatsiTabelaL); break;
    		case R.id.sapmaTabela: 
    			ll = (LinearLayout)findViewById(R.id.sapmaTabela); break;
    		case R.id.hicriTabela: 
    			ll = (LinearLayout)findViewById(R.id.hicriTabela); break;
    		}
    		if( ll != null)
    			stepperDialogAc(ll, -9);
    	}
    }
    
    /**
     * Popup with five duration spinners for silent mode, shown when the silent toggle is switched
     * on.
     */
    private void sessizPopUpAc(){
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.ayar_sessiz_sure_popup);
		dialog.setCancelable(false);
		
		SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		
		
		Spinner sp = (Spinner) dialog.findViewById(R.id.spinner1);
		sp.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item1, sessizler));
		// Stored minutes become a position through getindex; the default 15 gives position 3,
		// which is the "15" label.
		sp.setSelection(getindex(settings.getInt("sessizsure1", 15)));
		
		
		Spinner sp1 = (Spinner) dialog.findViewById(R.id.spinner2);
		sp1.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item1, sessizler));
		sp1.setSelection(getindex(settings.getInt("sessizsure2", 15)));

		Spinner sp2 = (Spinner) dialog.findViewById(R.id.spinner3);
		sp2.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item1,
				sessizler));
		sp2.setSelection(getindex(settings.getInt("sessizsure3", 15)));
		
		Spinner sp3 = (Spinner) dialog.findViewById(R.id.spinner4);
		sp3.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item1,
				sessizler));
		sp3.setSelection(getindex(settings.getInt("sessizsure4", 15)));
		
		Spinner sp4 = (Spinner) dialog.findViewById(R.id.spinner5);
		sp4.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item1,
				sessizler));
		sp4.setSelection(getindex(settings.getInt("sessizsure5", 15)));
		
		
		Button ipt = (Button) dialog.findViewById(R.id.button2);
		// toggleClick opens this popup only after the toggle has become checked, so cancel
		// unchecks it again and the feature stays off.
		ipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton tb = (ToggleButton) findViewById(R.id.vakitSessizOnOff);
				tb.setChecked(false);
				dialog.dismiss();
			}
		});
		Button tmm = (Button) dialog.findViewById(R.id.button1);
		tmm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Spinner sp = (Spinner) dialog.findViewById(R.id.spinner1);
				SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("vakitsessiz", true);
				// Positions convert back to minutes by multiplying by 5: position 4 stores 20, and
				// position 0 ("off") stores 0.
				edit.putInt("sessizsure1", sp.getSelectedItemPosition()*5);
				sp = (Spinner) dialog.findViewById(R.id.spinner2);
				edit.putInt("sessizsure2", sp.getSelectedItemPosition()*5);
				sp = (Spinner) dialog.findViewById(R.id.spinner3);
				edit.putInt("sessizsure3", sp.getSelectedItemPosition()*5);
				sp = (Spinner) dialog.findViewById(R.id.spinner4);
				edit.putInt("sessizsure4", sp.getSelectedItemPosition()*5);
				sp = (Spinner) dialog.findViewById(R.id.spinner5);
				edit.putInt("sessizsure5", sp.getSelectedItemPosition()*5);
				// ayarlariKaydet later writes "vakitsessiz" again from the toggle, which is
				// checked at that point.
				edit.commit();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
    
    /**
     * Converts minutes to a spinner position: 0 gives 0, 15 gives 3, 30 gives 6, and a value such
     * as 17 truncates to 3.
     */
    private int getindex(int value){
    	if(value==0)return 0; else return (value / 5);
    }
    
    /**
     * Dispatches on the id of the toggle that was tapped; ToggleButton has already flipped its
     * checked state before this runs.
     */
    public void toggleClick(View v){
    	if(v!=null){
    		ToggleButton tb = (ToggleButton) v;
    		LinearLayout layout = (LinearLayout)findViewById(R.id.voimsakTabelaL); ImageButton ib = new ImageButton(this);
    		switch(tb.getId()){
    		case R.id.vakitSessizOnOff:
    			// The popup opens only when the toggle turns on; turning it off just leaves it
    			// unchecked, and that state is saved on pause.
    			if (tb.isChecked()) sessizPopUpAc();
    			break;
    		case R.id.imsakVaktiOnOff:
    			// The explanatory message is shown only when this toggle is turned off.
    			if (!tb.isChecked()) dialogMessage(getString(R.string.sabahguneste));
    			break;
    		case R.id.vimsakOnOff:
    			ib = (ImageButton)findViewById(R.id.Imsak);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		case R.id.vogleOnOff: 
    			ib = (ImageButton)findViewById(R.id.Ogle);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		case R.id.vikindiOnOff: 
    			ib = (ImageButton)findViewById(R.id.Ikindi);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		case R.id.vaksamOnOff: 
    			ib = (ImageButton)findViewById(R.id.Aksam);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		case R.id.vYatsiOnOff: 
    			ib = (ImageButton)findViewById(R.id.Yatsi);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		// Warning toggles show or hide their minutes panel and enable or disable their preview
    		// button, matching what ayarlariYukle does on load.
    		case R.id.voimsakOnOFF: 
    			layout = (LinearLayout)findViewById(R.id.voimsakTabelaL);
    			if (tb.isChecked()) layout.setVisibility(View.VISIBLE); else layout.setVisibility(View.INVISIBLE);
    			ib = (ImageButton)findViewById(R.id.ImsakO);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		case R.id.vogunesOnOff:
    			layout = (LinearLayout)findViewById(R.id.vogunesTabelaL);
    			if (tb.isChecked()) layout.setVisibility(View.VISIBLE); else layout.setVisibility(View.INVISIBLE);
    			ib = (ImageButton)findViewById(R.id.GunesO);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		case R.id.voogleOnOff:
    			layout = (LinearLayout)findViewById(R.id.voogleTabelaL);
    			if (tb.isChecked()) layout.setVisibility(View.VISIBLE); else layout.setVisibility(View.INVISIBLE);
    			ib = (ImageButton)findViewById(R.id.OgleO);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		case R.id.voikindiOnOff:
    			layout = (LinearLayout)findViewById(R.id.voikindiTabelaL);
    			if (tb.isChecked()) layout.setVisibility(View.VISIBLE); else layout.setVisibility(View.INVISIBLE);
    			ib = (ImageButton)findViewById(R.id.IkindiO);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		case R.id.voaksamOnOff:
    			layout = (LinearLayout)findViewById(R.id.voaksamTabelaL);
    			if (tb.isChecked()) layout.setVisibility(View.VISIBLE); else layout.setVisibility(View.INVISIBLE);
    			ib = (ImageButton)findViewById(R.id.AksamO);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		case R.id.voyatsiOnOff:
    			layout = (LinearLayout)findViewById(R.id.voyatsiTabelaL);
    			if (tb.isChecked()) layout.setVisibility(View.VISIBLE); else layout.setVisibility(View.INVISIBLE);
    			ib = (ImageButton)findViewById(R.id.YatsiO);
    			if (tb.isChecked()) {ib.setImageResource(R.drawable.hoparlor);ib.setEnabled(true);}
    			else {ib.setImageResource(R.drawable.hoparlorkapali);ib.setEnabled(false);}
    			break;
    		}
    	}
    }
    
    /**
     * Keeps three toggles mutually exclusive: all are cleared and the tapped one is checked again.
     * Tapping the already-checked toggle therefore leaves it checked, even though the click had
     * turned it off.
     */
    public void sessizClick(View v){
    	if(v!=null){
    		ToggleButton tb = (ToggleButton)findViewById(R.id.vsSessizKalOnOff);
    		tb.setChecked(false);
    		tb = (ToggleButton)findViewById(R.id.vsTitreOnOff);
    		tb.setChecked(false);
    		tb = (ToggleButton)findViewById(R.id.vsSesCalOnOff);
    		tb.setChecked(false);
    		((ToggleButton)v).setChecked(true);
    	}
    }
    
    /**
     * Same exclusive-group handling for the three dst toggles.
     */
    public void dstClick(View v){
    	if(v!=null){
    		ToggleButton tb = (ToggleButton)findViewById(R.id.dst0);
    		tb.setChecked(false);
    		tb = (ToggleButton)findViewById(R.id.dst1);
    		tb.setChecked(false);
    		tb = (ToggleButton)findViewById(R.id.dst2);
    		tb.setChecked(false);
    		((ToggleButton)v).setChecked(true);
    	}
    }
    
    /**
     * Language chooser with fourteen rows. Row n sets dil to n and applies one locale code: in
     * order tr, en, de, in, nl, ml, fr, ar, ur, bn, zh, es, ru, fa.
     */
    private void dilDialogAc(){
    	final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.wdilpopup);
        dialog.setCancelable(true);
        LinearLayout ll1,ll2,ll3,ll4,ll5,ll6,ll7,ll8,ll9,ll10,ll11,ll12,ll13,ll14;
        ll1=(LinearLayout)dialog.findViewById(R.id.udil1);
        ll2=(LinearLayout)dialog.findViewById(R.id.udil2);
        ll3=(LinearLayout)dialog.findViewById(R.id.udil3);
        ll4=(LinearLayout)dialog.findViewById(R.id.udil4);
        ll5=(LinearLayout)dialog.findViewById(R.id.udil5);
        ll6=(LinearLayout)dialog.findViewById(R.id.udil6);
        ll7=(LinearLayout)dialog.findViewById(R.id.udil7);
        ll8=(LinearLayout)dialog.findViewById(R.id.udil8);
        ll9=(LinearLayout)dialog.findViewById(R.id.udil9);
        ll10=(LinearLayout)dialog.findViewById(R.id.udil10);
        ll11=(LinearLayout)dialog.findViewById(R.id.udil11);
        ll12=(LinearLayout)dialog.findViewById(R.id.udil12);
        ll13=(LinearLayout)dialog.findViewById(R.id.udil13);
        ll14=(LinearLayout)dialog.findViewById(R.id.udil14);
        
        // Blurs the settings screen behind the translucent dialog.
        dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
        dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
        dialog.show();
        
        
        // Every row follows the same steps: dismiss the dialog, set the default locale, update the
        // base context's resource configuration, store "local", and rebuild the screen. The
        // configuration must change before the rebuild so the re-inflated layout reads the new
        // language's strings.
        ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=1;
				Locale locale = new Locale("tr");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 1);
		        // The number is also kept in dil, so the "local" write in ayarlariKaydet on pause
		        // does not replace it.
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=2;
				Locale locale = new Locale("en");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 2);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=3;
				Locale locale = new Locale("de");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 3);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=4;
				Locale locale = new Locale("in");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 4);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=5;
				Locale locale = new Locale("nl");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 5);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=6;
				Locale locale = new Locale("ml");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 6);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=7;
				Locale locale = new Locale("fr");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 7);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=8;
				Locale locale = new Locale("ar");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 8);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=9;
				Locale locale = new Locale("ur");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 9);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=10;
				Locale locale = new Locale("bn");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 10);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=11;
				Locale locale = new Locale("zh");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 11);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=12;
				Locale locale = new Locale("es");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 12);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=13;
				Locale locale = new Locale("ru");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 13);
		        editor.commit();
		        dilAyarla();
			}
        });
        
        ll14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dil=14;
				Locale locale = new Locale("fa");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
		    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("local", 14);
		        editor.commit();
		        dilAyarla();
			}
        });
    }
    
    /**
     * Re-inflating is the whole language switch here; ekraniAyarla sets the layout again and
     * refills it from stored preferences, as on first open.
     */
    private void dilAyarla(){
    	ekraniAyarla();
    }
    
    /**
     * Previews the stored sound for the tapped speaker button. The default numbers match those in
     * sesSecClick, so both show the same sound before anything is saved. The path matters only
     * when the number is a file number.
     */
    public void sesCalClick(View v){
    	if(v!=null){
    		int sesId=0; String sesPath ="";
    		SharedPreferences ayar = getSharedPreferences("AYARLAR", 0);
			switch(v.getId()){
				case R.id.Imsak: sesId = ayar.getInt("sabahezansesi", 9);
								 sesPath = ayar.getString("sabahezansesipath", ""); break;
				case R.id.Ogle: sesId = ayar.getInt("ogleezansesi", 2);
								sesPath = ayar.getString("ogleezansesipath", ""); break;
				case R.id.Ikindi: sesId = ayar.getInt("ikindiezansesi", 2);
								  sesPath = ayar.getString("ikindiezansesipath", ""); break;
				case R.id.Aksam: sesId = ayar.getInt("aksamezansesi", 2);
								 sesPath = ayar.getString("aksamezansesipath", ""); break;
				case R.id.Yatsi: sesId = ayar.getInt("yatsiezansesi", 2);
								 sesPath = ayar.getString("yatsiezansesipath", ""); break;
				case R.id.ImsakO: sesId = ayar.getInt("imsakuyarisesi", 0);
								sesPath = ayar.getString("imsakuyarisesipath", ""); break;
				case R.id.GunesO: sesId = ayar.getInt("gunesuyarisesi",4);
								sesPath = ayar.getString("gunesuyarisesipath", ""); break;
				case R.id.OgleO: sesId = ayar.getInt("ogleuyarisesi",0);
								sesPath = ayar.getString("ogleuyarisesipath", ""); break;
				case R.id.IkindiO: sesId = ayar.getInt("ikindiuyarisesi",0);
								sesPath = ayar.getString("ikindiuyarisesipath", ""); break;
				case R.id.AksamO: sesId = ayar.getInt("aksamuyarisesi",0);
								sesPath = ayar.getString("aksamuyarisesipath", ""); break;
				case R.id.YatsiO: sesId = ayar.getInt("yatsiuyarisesi",0);
								sesPath = ayar.getString("yatsiuyarisesipath", ""); break;
			}
			sesCal(sesId,sesPath);
    	}
    }
    
    /**
     * Maps each sound selector to its preference key, default sound number and title index (0–5
     * warnings, 6–10 prayer calls), then opens the picker.
     */
    public void sesSecClick(View v){
    	if(v!=null){
    		int defaultSes=0;int vakitsira = 0;String key = "";
    		switch(v.getId()){
    		case R.id.Imsaksec: key = "sabahezansesi";defaultSes=9;vakitsira=6; break;
    		case R.id.Oglesec: key = "ogleezansesi";defaultSes=2;vakitsira=7; break;
    		case R.id.Ikindisec: key = "ikindiezansesi";defaultSes=2;vakitsira=8; break;
    		case R.id.Aksamsec: key="aksamezansesi";defaultSes=2;vakitsira=9; break;
    		case R.id.Yatsisec: key = "yatsiezansesi";defaultSes=2;vakitsira=10; break;
    		case R.id.ImsakS: key="imsakuyarisesi";defaultSes=0;vakitsira = 0; break;
    		case R.id.GunesS: key="gunesuyarisesi";defaultSes=4;vakitsira = 1; break;
    		case R.id.OgleS: key="ogleuyarisesi";defaultSes=0;vakitsira = 2; break;
    		case R.id.IkindiS: key="ikindiuyarisesi";defaultSes=0;vakitsira = 3; break;
    		case R.id.aksamS: key="aksamuyarisesi";defaultSes=0;vakitsira = 4; break;
    		case R.id.YatsiS: key="yatsiuyarisesi";defaultSes=0;vakitsira = 5; break;
    		}
    		dialogAc(vakitsira,key,defaultSes);
    	}
    }
    
    /**
     * Dialog for the calculation method and per-prayer offset values stored under "a" to "g",
     * edited with the simple stepper.
     */
    private void GPSdialogAc(){
    	dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.gpssettings);
		
		
		SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		
		final RadioButton rb0=(RadioButton)dialog.findViewById(R.id.radio0);
		final RadioButton rb1=(RadioButton)dialog.findViewById(R.id.radio1);
		
		// rb1 stands for "isshafi" being true; OK stores rb1's state back under that key.
		if(!settings.getBoolean("isshafi", true))
			rb0.setChecked(true);
		else 
			rb1.setChecked(true);
		
		final Spinner sp = (Spinner)dialog.findViewById(R.id.spinner1);
		sp.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item1, yontemler));
		// The stored index selects the matching entry in yontemler.
		sp.setSelection(settings.getInt("calculationmethod", 0));

		Button b=(Button)dialog.findViewById(R.id.sabahb);
		// The text shows the number and the tag keeps it; OK parses the tag's toString, which
		// works both for the Integer set here and for the String set by sadeStepperDialogAc.
		b.setText(""+settings.getInt("a",-1));
		b.setTag(settings.getInt("a",-1));
		b.setOnClickListener(dialogButtonClickListener);
		
		Button b1=(Button)dialog.findViewById(R.id.gunesb);
		b1.setText(""+settings.getInt("b", -6));
		b1.setTag(settings.getInt("b", -6));
		b1.setOnClickListener(dialogButtonClickListener);
		
		Button b2=(Button)dialog.findViewById(R.id.ogleb);
		b2.setText(""+settings.getInt("c",7));
		b2.setTag(settings.getInt("c",7));
		b2.setOnClickListener(dialogButtonClickListener);
		
		
		// The ikindi button loads its number from "d" or "e" depending on the stored "isshafi"
		// flag.
		if(!settings.getBoolean("isshafi", false)){
			Button b3=(Button)dialog.findViewById(R.id.ikindib);
			b3.setText(""+settings.getInt("d",5));b3.setTag(settings.getInt("d",5));
			b3.setOnClickListener(dialogButtonClickListener);}
		else{
			Button b3=(Button)dialog.findViewById(R.id.ikindib);
			b3.setText(""+settings.getInt("e",5));b3.setTag(settings.getInt("e",5));
			b3.setOnClickListener(dialogButtonClickListener);}
		
		Button b3=(Button)dialog.findViewById(R.id.aksamb);
		b3.setText(""+settings.getInt("f",9));b3.setTag(settings.getInt("f",9));
		b3.setOnClickListener(dialogButtonClickListener);
		
		Button b4=(Button)dialog.findViewById(R.id.yatsib);
		b4.setText(""+settings.getInt("g",2));b4.setTag(settings.getInt("g",2));
		b4.setOnClickListener(dialogButtonClickListener);
		
		
		Button tmm = (Button) dialog.findViewById(R.id.button2);
		tmm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("isshafi", rb1.isChecked());
				edit.putInt("calculationmethod", sp.getSelectedItemPosition());
				edit.putInt("a", Integer.parseInt(((Button)dialog.findViewById(R.id.sabahb)).getTag().toString()));
				edit.putInt("b", Integer.parseInt(((Button)dialog.findViewById(R.id.gunesb)).getTag().toString()));
				edit.putInt("c", Integer.parseInt(((Button)dialog.findViewById(R.id.ogleb)).getTag().toString()));
				
				Button b = ((Button)dialog.findViewById(R.id.ikindib));
				// On OK, the ikindi value is written under "d" or "e" depending on whether rb0 is
				// checked.
				if(!rb0.isChecked()) edit.putInt("d", Integer.parseInt(b.getTag().toString())); else edit.putInt("e", Integer.parseInt(b.getTag().toString()));
				edit.putInt("f", Integer.parseInt(((Button)dialog.findViewById(R.id.aksamb)).getTag().toString()));
				edit.putInt("g", Integer.parseInt(((Button)dialog.findViewById(R.id.yatsib)).getTag().toString()));
				edit.commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
    
    /**
     * Shared by the six offset buttons; each opens a stepper that cannot go below -15.
     */
    private OnClickListener dialogButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sadeStepperDialogAc(v, -15);
		}
	};
	
	
    /**
     * Sound picker for one preference key. It shows a wait row at once, builds the list on a
     * worker thread, and writes the choice only on OK.
     */
    private void dialogAc(int vakit,final String keyadi, int defaultSes){
        this.dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
        dialog.setContentView(R.layout.sessec);
        SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
        TextView bildiri = (TextView)dialog.findViewById(R.id.textView1);
        lv = (ListView)dialog.findViewById(R.id.listView1); 
        bildiri.setText(bildirigetir(vakit));              
        // A number of sesSayisi or more (for example 22) means a user file, so the file path is
        // read from keyadi+"path"; below that, the path stays empty.
        final int v = settings.getInt(keyadi, defaultSes);
        String pathc="";
        if(v > sesSayisi-1 ){
        	pathc = settings.getString(keyadi+"path", "");
        }
        final String path = pathc;
        // The picker starts on the stored choice, so pressing OK without tapping a row writes the
        // same value back.
        seciliSesPath = path; seciliSes = v;
     
        // A one-row placeholder list is shown until listeGeldi swaps in the real adapter.
        ArrayList<String> wait = new ArrayList<String>();
	    wait.add(new String("wait"));
	    
        dialog.show();
        lv.setAdapter(new WaitAdapter(this, R.layout.listview_wait_cell, wait));
		
		// Listing files happens off the main thread. Bundled entries, including silence at -99,
		// are marked by number; file entries are marked by path, because their numbers change on
		// each load.
		new Thread() {
			public void run() {
				sesleriYukle();
				for(int i=0;i<sesler.size();i++){
					if(sesler.get(i).getDegeri() < sesSayisi){
						if(sesler.get(i).getDegeri() == v)
							sesler.get(i).setSecili(true);
					}
					else{
						if(sesler.get(i).getPath().equals(path))
							sesler.get(i).setSecili(true);
					}
				}
				listeGeldi.sendEmptyMessage(0);
			}
		}.start();
		
        // Attached while the placeholder is still shown; taps are looked up in sesler by position.
        lv.setOnItemClickListener(mlistener);
        
        Button vazgec = (Button) dialog.findViewById(R.id.btndialogCancel);
        vazgec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel stops any preview and writes nothing.
				try{
					if (mp!=null)
		        		mp.stop();
				}
				catch(Exception e){}
		    	dialog.dismiss();
			}
        });
        
        Button tmm = (Button) dialog.findViewById(R.id.btnDialogTamam);
        tmm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if (mp!=null)
						mp.stop();
					SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
			        SharedPreferences.Editor editor = settings.edit();
			        // The number is always written, and the path only for file numbers. For
			        // bundled numbers an older path may remain in preferences, but the readers in
			        // this class use it only for numbers of sesSayisi or more.
			        editor.putInt(keyadi, seciliSes);
			        if(seciliSes > sesSayisi-1) editor.putString(keyadi+"path", seciliSesPath);
			        editor.commit();
				}
				catch(Exception e){}
		    	dialog.dismiss();
			}
        });
    }
    
    /**
     * Receives the worker's message on the main thread, replaces the placeholder with the sound
     * list and keeps the adapter for later redraws.
     */
    private Handler listeGeldi = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0: 
				 lv.setAdapter(new SesAdapter(AyarlarActivity.this, R.layout.ses_sec_cell, sesler));
				 adapter = (SesAdapter) lv.getAdapter();
			break;
			}
		}
    };
	
	/**
	 * One picker row: a sound number, an optional file path, a display name and a selected flag.
	 */
	public class Ses{
		/**
		 * -99 for silence, 0–19 for an index into seslere, 20 or more for a file whose path is
		 * set.
		 */
		int degeri;
		String path;
		String ismi; boolean isSecili;
		/**
		 * true only for entries from the external mp3 folder; SesAdapter draws their names in red.
		 */
		boolean isSistem = false;
		
		public boolean isSistem() {
			return isSistem;
		}
		public void setSistem(boolean isSistem) {
			this.isSistem = isSistem;
		}
		public int getDegeri() {
			return degeri;
		}
		public void setDegeri(int degeri) {
			this.degeri = degeri;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public String getIsmi() {
			return ismi;
		}
		public void setIsmi(String ismi) {
			this.ismi = ismi;
		}
		public boolean isSecili() {
			return isSecili;
		}
		public void setSecili(boolean isSecili) {
			this.isSecili = isSecili;
		}
	}
	
    /**
     * Single selection: clears every mark, marks the tapped row, records its number and path as
     * the pending choice, and plays it at once as a preview.
     */
    private OnItemClickListener mlistener = new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
	    		try{
	        		alayiniKapat();
	                sesler.get(position).setSecili(true);
	                seciliSes = sesler.get(position).getDegeri();
	                seciliSesPath = sesler.get(position).getPath();
	                adapter.notifyDataSetChanged();
	                sesCal(sesler.get(position).getDegeri(), sesler.get(position).getPath());
    		}
    		catch(Exception e){}
	    }
    };
    
    /**
     * Clears the selected flag on every row and redraws; the catch covers the case where adapter
     * is not yet set.
     */
    private void alayiniKapat(){
    	try{
	    	for (int z = 0; z < sesler.size(); z++) {
				sesler.get(z).setSecili(false);
	    	}
	    	adapter.notifyDataSetChanged();
    	}
    	catch(Exception e){}
    }
    
    /**
     * Builds the picker title from the vakit index: 0–5 pair a prayer label with the warning-sound
     * suffix, and 6–10 pair a prayer-call label with the sound suffix. Any other index gives an
     * empty title.
     */
    private String bildirigetir(int vakit){
    	String key="";
    	switch(vakit){
    	case 0: key=getString(R.string.lblimsak)+" "+getString(R.string.uyarisesi); break;
    	case 1: key=getString(R.string.lblgunes)+" "+getString(R.string.uyarisesi);  break;
		case 2: key=getString(R.string.lblogle)+" "+getString(R.string.uyarisesi); break;
		case 3: key=getString(R.string.lblikindi)+" "+getString(R.string.uyarisesi);  break;
		case 4: key=getString(R.string.lblaksam)+" "+getString(R.string.uyarisesi);  break;
		case 5: key=getString(R.string.lblyatsi)+" "+getString(R.string.uyarisesi); break;
    	case 6: key=getString(R.string.lblayarlarsabahezani)+" "+getString(R.string.sesi); break;
		case 7: key=getString(R.string.lblayarlarogleezani)+" "+getString(R.string.sesi); break;
		case 8: key=getString(R.string.lblayarlarikindiezani)+" "+getString(R.string.sesi); break;
		case 9: key=getString(R.string.lblayarlaraksamezani)+" "+getString(R.string.sesi); break;
		case 10: key=getString(R.string.lblayarlaryatsiezani)+" "+getString(R.string.sesi); break;
    	}
    	return key;
    }
    
    /**
     * Rebuilds the list in a fixed order: silence, the bundled sounds 0–19, then user files.
     */
    private void sesleriYukle(){
    	sesler = new ArrayList<Ses>();
    	dahiliSesleriYukle();
    	kullaniciSesleriniYukle();
    }
    
    private void dahiliSesleriYukle() {
    	String [] sesisimleri ={getString(R.string.uyaritonu1),
    			getString(R.string.uyaritonu2),
    			getString(R.string.uyaritonu3),
    			getString(R.string.uyandirma1),
    			getString(R.string.uyandirma2),
    			getString(R.string.uyandirma3),
    			getString(R.string.ezan1),
    			getString(R.string.ezan2),
    			getString(R.string.ezan3),
    			getString(R.string.ezan4),
    			getString(R.string.bulbul),
    			getString(R.string.dingdong),
    			getString(R.string.sabahses),
    			getString(R.string.ogleses),
    			getString(R.string.ikindises),
    			getString(R.string.aksamses),
    			getString(R.string.yatsises),
    			getString(R.string.davul),
    			getString(R.string.saata),
    			getString(R.string.sela)
    	};
    	// Silence is always the first row and uses -99, which matches neither a resource index nor
    	// a file number.
    	Ses s = new Ses(); s.setIsmi("Sessiz/No Voice"); s.setSistem(false);
    	s.setDegeri(-99);
    	sesler.add(s);
    	
    	// Row i gets number i, so sesisimleri[i] labels the resource at seslere[i].
    	for(int i=0;i<sesSayisi;i++){
    		Ses ses = new Ses();
    		ses.setIsmi(sesisimleri[i]);
    		ses.setSistem(false);
    		ses.setDegeri(i);
    		sesler.add(ses);
    	}
    }
    
    /**
     * Adds every mp3 file from the app's folder on external storage, only when that storage is
     * mounted.
     */
    private void kullaniciSesleriniYukle(){
    	try{
	    	String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// The folder is created when missing, so a fresh install lists an empty directory.
				String path = Environment.getExternalStorageDirectory().getPath() + "/EzanVakti/sesler/";
				File fl = new File(path);
				if(!fl.exists())
					fl.mkdirs();
				File f = new File(path);
				// If listing fails and returns null, the loop throws and the catch ends this step,
				// leaving the bundled rows in place.
				File[] files = f.listFiles();
				for (File file : files) {
					// The text after the last dot is the extension: "ezan.final.mp3" gives "mp3",
					// and a name with no dot yields the whole name, which does not match.
					String[] filenameArray = file.getName().split("\\.");
					String extension = filenameArray[filenameArray.length - 1];
					if(extension.equals("mp3")|| extension.equals("MP3")){
						Ses ses = new Ses();
						ses.setIsmi(file.getName());
						ses.setPath(file.getPath());
						ses.setSistem(true);
						// Each accepted file takes the current deger and advances it, so files get
						// consecutive numbers in listing order.
						ses.setDegeri(deger);deger++;
			    		sesler.add(ses);
					}
				}
			}
    	}
    	catch(Exception e){}
    }
    
    /**
     * Draws a picker row: the name, in red for user files, and a speaker icon that is visible only
     * on the selected row.
     */
    private class SesAdapter extends ArrayAdapter<Ses> {
		 public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            // Recycled row views are reused; a new one is inflated only when none is passed
	            // in.
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.ses_sec_cell, null);
	            }
	            Ses o = items.get(position);
	            if (o != null) {
	                    TextView isim = (TextView) v.findViewById(R.id.textView1);
	                    ImageView iv = (ImageView)v.findViewById(R.id.htmimageview);
	                    if(o.isSistem()) isim.setTextColor(Color.RED);
	                    else isim.setTextColor(getResources().getColor(R.color.koyukahve));
	                    
	                    if(o.isSecili()) {iv.setImageResource(R.drawable.hoparlor); iv.setVisibility(View.VISIBLE);}
	                    else iv.setVisibility(View.GONE);
	                    
	                    isim.setText(o.getIsmi());
	            }
	            return v;
		 }
		 private ArrayList<Ses> items;
		 public SesAdapter(Context context, int textViewResourceId, ArrayList<Ses> items) {
			 super(context, textViewResourceId, items);
			 this.items = items;
		 }
    }
    
    /**
     * Plays one sound for preview and stops anything playing before.
     */
    private void sesCal(int sesId, String path){
    	try{
    		// Stops and releases the previous player first, so at most one preview plays at a
    		// time.
    		if (mp != null && mp.isPlaying())
				mp.stop();
    		if (mp != null)
    			mp.release();
	    	mp = new MediaPlayer();
	    	// Numbers below sesSayisi are resource indexes, and create makes and prepares its own
	    	// player, so the one above is released; file paths need reset, setDataSource and prepare.
	    	if(sesId < sesSayisi) {
	    		mp.release();
	    		// create builds and prepares a player for the resource. The silence number -99
	    		// also reaches this branch; indexing seslere with it throws, the catch ends the
	    		// method, and no sound starts.
	    		mp = MediaPlayer.create(AyarlarActivity.this, seslere[sesId]);
				mp.setVolume(1, 1);
				mp.start();
			}
			else{
				// reset puts the fresh player in its idle state before setDataSource, and prepare
				// runs synchronously before start.
				mp.reset();
				mp.setDataSource(path);
				mp.prepare();
				mp.setLooping(false);
				mp.setVolume(1, 1);
				mp.start();
			}
    	}
    	catch(Exception e){}
    }
    /**
     * Copies the state of every panel and toggle into "AYARLAR" in one commit, then finishes the
     * activity.
     */
    public void ayarlariKaydet(){
    	SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
        SharedPreferences.Editor editor = settings.edit();
        try{
	        editor.putString("sapmasuresi", ((LinearLayout)findViewById(R.id.sapmaTabela)).getTag().toString());
	        editor.putString("imsakuyarisuresi", ((LinearLayout)findViewById(R.id.voimsakTabelaL)).getTag().toString());
	        editor.putString("ogleuyarisuresi", ((LinearLayout)findViewById(R.id.voogleTabelaL)).getTag().toString());
	        editor.putString("gunesuyarisuresi", ((LinearLayout)findViewById(R.id.vogunesTabelaL)).getTag().toString());
	        editor.putString("ikindiuyarisuresi", ((LinearLayout)findViewById(R.id.voikindiTabelaL)).getTag().toString());
	        editor.putString("aksamuyarisuresi", ((LinearLayout)findViewById(R.id.voaksamTabelaL)).getTag().toString());
	        editor.putString("yatsiuyarisuresi", ((LinearLayout)findViewById(R.id.voyatsiTabelaL)).getTag().toString());
	        editor.putString("hicriduzeltme", ((LinearLayout)findViewById(R.id.hicriTabela)).getTag().toString());
	        
	        // The three toggles are checked in order, so a later checked toggle wins; if none is
	        // checked, 0 remains.
	        int secenek=0;
	        ToggleButton tb= (ToggleButton)findViewById(R.id.vsSessizKalOnOff);
	        if(tb.isChecked()) secenek=0;
	        tb= (ToggleButton)findViewById(R.id.vsTitreOnOff);
	        if(tb.isChecked()) secenek=1;
	        tb= (ToggleButton)findViewById(R.id.vsSesCalOnOff);
	        if(tb.isChecked()) secenek=2;
	        editor.putInt("sessizdeneyap", secenek);
	        
	        editor.putBoolean("isimsakvaktinde", ((ToggleButton)findViewById(R.id.imsakVaktiOnOff)).isChecked());
	        // dil is 0 unless a language was picked during this visit; then the stored one stays.
	        editor.putInt("local", dil>0 ? dil : settings.getInt("local", 0));
	        
	        editor.putBoolean("adjustringtone", ((ToggleButton)findViewById(R.id.ringVolumeOnOff)).isChecked());
	        
	        
	        // The dst toggles are checked the same way, in the order dst0, dst1, dst2.
	        ToggleButton tb1 = (ToggleButton)findViewById(R.id.dst0);
	        if(tb1.isChecked()) secenek=0;
	        tb1 = (ToggleButton)findViewById(R.id.dst1);
	        if(tb1.isChecked()) secenek=1;
	        tb1 = (ToggleButton)findViewById(R.id.dst2);
	        if(tb1.isChecked()) secenek=2;
	        editor.putInt("dst", secenek);
	        editor.putBoolean("vakitsessiz", ((ToggleButton)findViewById(R.id.vakitSessizOnOff)).isChecked());
	        editor.putBoolean("cumatakip", ((ToggleButton)findViewById(R.id.cumaSessizOnOff)).isChecked());
	        
	        
	        editor.putBoolean("imsakuyarionoff", ((ToggleButton)findViewById(R.id.voimsakOnOFF)).isChecked());
	        editor.putBoolean("gunesuyarionoff", ((ToggleButton)findViewById(R.id.vogunesOnOff)).isChecked());
	        editor.putBoolean("ogleuyarionoff", ((ToggleButton)findViewById(R.id.voogleOnOff)).isChecked());
	        editor.putBoolean("ikindiuyarionoff", ((ToggleButton)findViewById(R.id.voikindiOnOff)).isChecked());
	        editor.putBoolean("aksamuyarionoff", ((ToggleButton)findViewById(R.id.voaksamOnOff)).isChecked());
	        editor.putBoolean("yatsiuyarionoff", ((ToggleButton)findViewById(R.id.voyatsiOnOff)).isChecked());
	        
	        editor.putBoolean("sabahezanonoff", ((ToggleButton)findViewById(R.id.vimsakOnOff)).isChecked());
	        editor.putBoolean("ogleezanonoff", ((ToggleButton)findViewById(R.id.vogleOnOff)).isChecked());
	        editor.putBoolean("ikindiezanonoff", ((ToggleButton)findViewById(R.id.vikindiOnOff)).isChecked());
	        editor.putBoolean("aksamezanonoff", ((ToggleButton)findViewById(R.id.vaksamOnOff)).isChecked());
	        editor.putBoolean("yatsiezanonoff", ((ToggleButton)findViewById(R.id.vYatsiOnOff)).isChecked());
	        
	        // One commit covers all values, so no partial set is written unless an exception
	        // stopped the puts before this line.
	        editor.commit();
        }
        catch(Exception e){}
        // finish runs even when saving failed. Because this method is called from onPause, any
        // pause ends the activity, including the one caused by starting another screen.
        finish();
    }
    @Override
 	public void onPause() {
 		super.onPause();
 		ayarlariKaydet();
 	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Frees the preview player that was left over when the screen closes.
    	if (mp != null)
    		mp.release();
    }
    
    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }
    
    /**
     * Stepper for a two-digit panel: the value starts from the panel's tag, plus and minus change
     * it, and OK stores it back into the tag and redraws the digits.
     */
    private void stepperDialogAc(final LinearLayout tabela, final int minD){
    	final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
		dialog.setContentView(R.layout.stepper_dialog);
		final TextView tv = (TextView) dialog.findViewById(R.id.stbT);

		Button arti = (Button) dialog.findViewById(R.id.button1);
		arti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current text is parsed on each tap; plus has no upper limit.
				int d = Integer.parseInt(tv.getText().toString());
				d++;
				tv.setText("" + d);
				tv.invalidate();
			}
		});
		
		Button eksi = (Button) dialog.findViewById(R.id.button2);
		eksi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int d = Integer.parseInt(tv.getText().toString());
				d--;
				// Minus stops at minD: at -9, a further tap keeps -9.
				if (d < minD)
					d = minD;
				tv.setText("" + d);
				tv.invalidate();
			}
		});

		Button tmm = (Button) dialog.findViewById(R.id.button3);
		tmm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the tag changes here; the value reaches preferences when ayarlariKaydet
				// runs on pause.
				tabela.setTag(tv.getText().toString());
				tabelaAyarla(tabela);
				dialog.dismiss();
			}
		});
		
		// The dialog is shown only when both the text view and the panel exist.
		if( tv != null && tabela!=null)
			{tv.setText(""+tabela.getTag().toString());
			tv.invalidate();
			dialog.show();
		}
    }
    
    /**
     * Same stepper for a single button, used by the offset dialog: OK writes the number both into
     * the button's tag and its text, and the offset dialog's OK reads the tag.
     */
    private void sadeStepperDialogAc(final View tabela, final int minD) {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
		dialog.setContentView(R.layout.stepper_dialog);
		final TextView tv = (TextView) dialog.findViewById(R.id.stbT);
		
		Button arti = (Button) dialog.findViewById(R.id.button1);
		arti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int d = Integer.parseInt(tv.getText().toString());
				d++;
				tv.setText("" + d);
				tv.invalidate();
			}
		});
		
		Button eksi = (Button) dialog.findViewById(R.id.button2);
		eksi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int d = Integer.parseInt(tv.getText().toString());
				d--;
				if (d < minD)
					d = minD;
				tv.setText("" + d);
				tv.invalidate();
			}
		});

		Button tmm = (Button) dialog.findViewById(R.id.button3);
		tmm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabela.setTag(tv.getText().toString());
				((TextView)tabela).setText(tv.getText().toString());
				dialog.dismiss();
			}
		});
		
			tv.setText(""+tabela.getTag().toString());
			tv.invalidate();
			dialog.show();
	}
    
    /**
     * Splits the panel's tag number across its two digit views: tens go in onlukHane and units in
     * birlikHane.
     */
    private void tabelaAyarla(LinearLayout tabela){
    	int sayi=Integer.parseInt(tabela.getTag().toString());
    	if(sayi < 0) {
    		// negatif sayı ise
    		TextView tvb = (TextView)tabela.findViewById(R.id.birlikHane);
			// -5 shows "5" in the units digit and "-" in the tens digit.
			tvb.setText(""+sayi*-1);
			 tvb = (TextView)tabela.findViewById(R.id.onlukHane);
			tvb.setText("-");
    	}
    	else if(sayi < 10){
    		// birlik
    		TextView tvb = (TextView)tabela.findViewById(R.id.birlikHane);
			tvb.setText(""+sayi);
			 tvb = (TextView)tabela.findViewById(R.id.onlukHane);
			// Single-digit values get a leading zero: 7 shows as "0" and "7".
			tvb.setText("0");
    	}
    	else {
    		// onluk
    		int onlar = sayi / 10;
    		int birler = sayi - (onlar * 10);
    		TextView tvb = (TextView)tabela.findViewById(R.id.birlikHane);
			tvb.setText(""+birler);
    		TextView tvb1 = (TextView)tabela.findViewById(R.id.onlukHane);
			tvb1.setText(""+onlar);
    	}
    }
}
