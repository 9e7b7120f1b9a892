/*
 * Shows a reminder screen and plays its sound as soon as the activity is created. It first applies
 * the saved language and holds a partial wake lock briefly. It then reads the kind from the tip
 * extra and the sound choice from the HATIRLATICILAR preferences. PP_ORUC_HATIRLATMA gets a layout
 * with a confirm button, while the other kinds share one layout whose text depends on the kind.
 * The single player mp is replaced before playback and released in onDestroy.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draverio.ezanvakti.util.BaseActivity;
import com.draverio.ezanvakti.util.ReminderHelper;
import com.turkuazsoftware.ezanalarm.R;

import java.io.IOException;
import java.util.Locale;

/**
 * Full-screen reminder that plays a tone; extra tip picks the kind, one of the ReminderHelper constants.
 */
public class HatirlatanActivity extends BaseActivity {

	MediaPlayer mp = new MediaPlayer();
	
	private int[] sesler = {R.raw.uyaritonu, R.raw.uyari2, R.raw.uyari3,R.raw.wakeup, R.raw.alarm,R.raw.yuksekfrekans, R.raw.ezan1,R.raw.ezan2,R.raw.ezan3,
			R.raw.sabah, R.raw.bulbul, R.raw.dingdong, R.raw.sabahsaba, R.raw.ogle, R.raw.ikindi, R.raw.aksam, R.raw.yatsi, R.raw.davul, R.raw.saat, R.raw.sela };
	
	int durum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		SharedPreferences settings = getSharedPreferences("AYARLAR", 0);	
		int bolge = settings.getInt("local", 0);
		// A local value of 1 selects Turkish, 2 selects English, any other positive value keeps
		// the Turkish default, and 0 leaves the system language unchanged.
		if (bolge>0) {
			
			Locale myLocale = new Locale("tr");
			
			switch (bolge) {
			case 1:
				myLocale = new Locale("tr");
				break;
			case 2:
				myLocale = new Locale("en");
				break;
			}
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"Uyari Vakti");
		// The timed acquire releases the lock by itself after 5 seconds, so no release call
		// follows.
		wl.acquire(5000);

		Intent sender = getIntent();
		// getExtras() must not be null here, and a missing tip key reads as 0.
		durum = sender.getExtras().getInt("tip");

		// PP_ORUC_HATIRLATMA keeps the empty key because its sound is fixed below.
		String key = "";
		if(durum==ReminderHelper.TEHECCUT){
			key = "tses";
		}
		if(durum==ReminderHelper.PP_ORUC){
			key = "pses";
		}
		if(durum==ReminderHelper.CUMA){
			key = "cses";
		}
		
		SharedPreferences ayar = getSharedPreferences("HATIRLATICILAR", 0);					
		// The defaults index into sesler: 18 is R.raw.saat, 19 is R.raw.sela and 17 is
		// R.raw.davul; a kind that matches none of these constants keeps 0.
		int ses = 0;
		if(durum==ReminderHelper.TEHECCUT){
			ses = ayar.getInt(key, 18);// teheccut 18 nolu sesler dizisine göre
		}
		if(durum==ReminderHelper.CUMA){
			ses = ayar.getInt(key, 19);// cuma 19 nolu sesler dizisine göre
		}
		if(durum==ReminderHelper.PP_ORUC){
			ses = ayar.getInt(key, 17);// sahur 17 nolu sesler dizisine göre
		}
		if(durum==ReminderHelper.PP_ORUC_HATIRLATMA){
			ses = 0; // oruc 0 nolu sesler dizisine göre
		}
		
		String sesPath = "";
		if(ses>11){
			sesPath = ayar.getString(key+"path", ""); 
		}
		
		if(durum==ReminderHelper.PP_ORUC_HATIRLATMA){
			
			setContentView(R.layout.hatirlatan_uyari);
			
			Button evet = (Button) findViewById(R.id.button2);

			evet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming calls orucKur on a fresh ReminderHelper before stopping the
					// sound, whereas cancelling below only stops it.
					ReminderHelper rh = new ReminderHelper(HatirlatanActivity.this);
					rh.orucKur();
					try {
						if(mp.isPlaying()){
							mp.stop();
						}
					} catch (Exception e) {
					}
					finish();
				}
			});
			
		}
		else{
			setContentView(R.layout.hatirlatan);
			TextView tv = (TextView) findViewById(R.id.textView1);
			if(durum==ReminderHelper.CUMA){
				tv.setText(getString(R.string.cumauyari));
			}
			if(durum==ReminderHelper.TEHECCUT){
				tv.setText(getString(R.string.teheccuduyari));
			}
			if(durum==ReminderHelper.PP_ORUC){
				tv.setText(getString(R.string.sahuruyari));
			}
		}

		// Both layouts must contain button1, which stops playback and closes the screen.
		Button iptal = (Button) findViewById(R.id.button1);

		iptal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any error from the player is ignored so that the screen still closes.
				try {
					if(mp.isPlaying()){
						mp.stop();
					}						
				} catch (Exception e) {
				}

				finish();
			}
		});

		// Indices 0 to 19 play a bundled sound; 20 and up play the stored file path. Indices above
		// 19 only reach the file branch, so a bad path just logs and leaves an unprepared player.
		// The player made at field init is released; one for the sound replaces it.
		mp.release();
		if(ses<20){
		// For example, the Cuma default 19 plays R.raw.sela, the last entry of sesler.
		mp = MediaPlayer.create(this, sesler[ses]);
		}
		else{
			 mp = new MediaPlayer();
			 mp.reset();
		     try {
		 		mp.setDataSource(sesPath);
		 		mp.prepare();
		 	} catch (IllegalArgumentException e) {
		 		e.printStackTrace();
		 	} catch (SecurityException e) {
		 		e.printStackTrace();
		 	} catch (IllegalStateException e) {
		 		e.printStackTrace();
		 	} catch (IOException e) {
		 		e.printStackTrace();
		 	}
		    mp.setLooping(false);
		}
	
		
		// Plays at 80% volume on both channels.
		mp.setVolume(0.8f, 0.8f);
		mp.start();
		
		
		
		String admobid = this.getString(R.string.admobid);
		if (!admobid.equals("")) {
				
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mp!=null)
			mp.release();
	}
}
