/*
 * Shows a full-screen prayer-time warning when started with the extras vakitAdi, vakitSirasi and
 * saat (the time the alert was due, in milliseconds). onCreate holds a short partial wake lock,
 * applies the saved language, clears the isertelendi flag and re-arms all alarms in the
 * background. It then closes at once if it is more than 20 seconds late or if the warning is off
 * for this time. Otherwise it shows the minutes left, a snooze spinner and an OK button, and plays
 * a sound, vibrates or stays quiet depending on the ringer mode and settings. A one-second handler
 * tick closes the screen after 15 minutes. Snoozing schedules this same activity again through
 * AlarmManager.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.Hazine;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.VakitHelper;
import com.turkuazsoftware.ezanalarm.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UyariVerenActivity extends Activity{
	private int vakitSirasi = -1;
	private Intent sender;
	private String okunanVakitAdi;
	Date saat;
	private Button erteleBtn,btn;
	private TextView tv;
	private Spinner sp;
	private VakitHelper vh;
	private int ses =0;
	private MediaPlayer mp;
	private Hazine hazine;
	private HazineHelper hh;
	private Date baslama;
	private Boolean isPlaying = false;
	private String path ="";
	private LinearLayout reklam,sozLayout;
	/**
	 * Sound choices below 20 index this 20-entry table of raw resources; a ses of -1 means no
	 * sound, and a value of 20 or more plays the file at path instead.
	 */
	private int[] sesler = {R.raw.uyaritonu,R.raw.uyari2,R.raw.uyari3,R.raw.wakeup,R.raw.alarm,R.raw.yuksekfrekans,
										R.raw.ezan1,R.raw.ezan2,R.raw.ezan3,R.raw.sabah,R.raw.bulbul,R.raw.dingdong,R.raw.sabahsaba,
			                R.raw.ogle,R.raw.ikindi,R.raw.aksam,R.raw.yatsi,R.raw.davul,R.raw.saat,R.raw.sela};
	private boolean isAdjustRingtone = true;
	
	/**
	 * Snooze lengths in minutes shown in the spinner; selection index 1 makes 10 minutes the
	 * default.
	 */
	private String[] dklar =  {"5","10","15"};
	SharedPreferences settings;
	  PowerManager.WakeLock wl;
	  @Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	         wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Uyari Vakti");
	           // The 5000 ms timeout releases the lock on its own if onPause never runs, so the
	           // CPU only stays awake long enough to start the alert.
	           wl.acquire(5000);
	           
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	           
			baslama = new Date();
			vh = new VakitHelper(getBaseContext());
			
			sender = getIntent();
			settings = getSharedPreferences(
					"AYARLAR", 0);
			
			int bolge = settings.getInt("local", 0);
			// Locale 0 keeps the system language. 1 selects Turkish, 2 English, and any other
			// positive value falls back to the Turkish default set before the switch.
			if (bolge > 0) {
				Locale locale = new Locale("tr");

				switch (bolge) {
				case 1:
					locale = new Locale("tr");
					break;
				case 2:
					locale = new Locale("en");
					break;
				}
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
			}



			isAdjustRingtone = settings.getBoolean("adjustringtone", true);
			// Window features must be requested before setContentView, which only runs further
			// down.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			
			SharedPreferences.Editor edit = settings.edit();
			
			// Each launch starts as not snoozed; the snooze button sets the flag back to true
			// after it schedules the next launch.
			edit.putBoolean("isertelendi", false);
		
			edit.commit();
			
			// Starts the one-second tick that enforces the 15-minute limit. onResume restarts it
			// and onDestroy removes it.
			handler.sendEmptyMessageDelayed(1, 1000);
			
			okunanVakitAdi = sender.getExtras().getString("vakitAdi");
			vakitSirasi = sender.getExtras().getInt("vakitSirasi");

			saat = new Date();
			saat.setTime(sender.getExtras().getLong("saat"));
			
			ses = vh.getUyariSesi(vakitSirasi);
			path = vh.getUyariPath(vakitSirasi);
			
			// Runs before the lateness and enabled checks, so the alarm schedule is renewed even
			// when this alert closes without showing anything.
			alarmKur();
			// Compares when the activity started with when the alert was due. For example, due at
			// 10:00:00 and started at 10:00:25 gives 25000 ms, which is over 20000, so the alert
			// is dropped without UI or sound.
			if((baslama.getTime() - saat.getTime() ) >  20000){
				onPause();
				finish();
				}else{
				

				if(!vh.uyariVerilsinMi(vakitSirasi))
				{
					onPause();
					finish();
					return;
				}
				this.setContentView(R.layout.uyaridialog);
				
				sp = (Spinner) findViewById(R.id.spinner1);
				sp.setAdapter(new ArrayAdapter(this,
						android.R.layout.simple_spinner_item, dklar));
				sp.setSelection(1);
				
				erteleBtn = (Button) findViewById(R.id.Button01);
				erteleBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// schedule this alert again after the selected number of minutes
						try {
							// The spinner holds strings, so the chosen minutes are parsed back to
							// an int. With 10 selected at 12:00, the new saat extra is 12:10,
							// which lets that launch pass the 20-second lateness check.
							int ertelenecekDk = Integer.parseInt(sp.getSelectedItem()
									.toString());
							
								Calendar cal = Calendar.getInstance();
								cal.add(Calendar.MINUTE, ertelenecekDk);
								Intent i = new Intent(getBaseContext(),
										UyariVerenActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("vakitAdi", okunanVakitAdi);
								i.putExtra("vakitSirasi", vakitSirasi);
								i.putExtra("saat", cal.getTimeInMillis());
								i.putExtra("uyarisuresi",ses);
								
								
								if(cal.getTimeInMillis() <  (new Date().getTime()))
									return;
								
								// FLAG_CANCEL_CURRENT with the fixed request code 1111 cancels any
								// earlier pending snooze for this activity, so only one snooze is
								// waiting at a time. RTC_WAKEUP wakes the device at the chosen
								// wall-clock time.
								PendingIntent pi = PendingIntent.getActivity(
										UyariVerenActivity.this, 1111, i, PendingIntent.FLAG_CANCEL_CURRENT);
								
								AlarmManager amm = (AlarmManager) getSystemService(Context.ALARM_SERVICE); 
								amm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
 
								SharedPreferences.Editor edit = settings.edit();
								edit.putBoolean("isertelendi", true);
								edit.commit();
								if(isPlaying)
									mp.stop();
								if(mp != null)
									mp.release();
								mp = null;
								onPause();
						} catch (Exception e) {
							e.printStackTrace();
							finish();
						}
						finish();
					}
				});
				
			
				tv = (TextView) findViewById(R.id.lblVakituyari);
		
					Date v = vh.getSonrakiVakit().getVakitSaati();
					
					// The long difference is cast to int and then divided, which truncates to
					// whole minutes; the increment rounds up. For example, 270000 ms (4.5 minutes)
					// gives 4, which is shown as 5.
					int kalandk = (int) (v.getTime() - new Date().getTime())/(60*1000);
					kalandk++;
				
					tv.setText(okunanVakitAdi + " " + getString(R.string.vaktine) + " "
							+ kalandk + " " + getString(R.string.dkkaldi));
				
				
				btn = (Button)  findViewById(R.id.btnUyariTamam);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							
				        	 if(isPlaying)
				        		 mp.stop();
				        	 if(mp != null)
				        		 mp.release();
				        	 mp = null;
						}catch(Exception ex){
							
						}
						onPause();
						finish();
					}
				});
				
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				String neYap = "CAL";
				// With a normal ringer the sound always plays. In silent or vibrate mode the
				// setting decides: 0 stays silent, 1 vibrates, 2 still plays, and any other value
				// keeps playing.
				if(am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL )
					{
					switch(vh.getSessizdeNeYap()){
					case 0:
						neYap = "SESSIZ";
						break;
					case 1:
						neYap = "TITRE";
						break;
					case 2:
						neYap = "CAL";
						break;
					}
				}
				// Plays only when playing was chosen, nothing is already playing and a sound is
				// configured.
				if(neYap.equals("CAL") &&  !isPlaying  && ses != -1)
				{
					try{
						 if(isAdjustRingtone)
					{
							setVolumeControlStream(AudioManager.STREAM_RING);
						  am.setStreamVolume(AudioManager.STREAM_RING,am.getStreamVolume(AudioManager.STREAM_RING), 0);
					}}catch(Exception ex){}
					 try {
						 
						 mp = new  MediaPlayer();
						  	mp.reset();
						  	
						// The stream type must be set before prepare. When the ringer is not
						// normal, the music stream is used instead of the ring stream so the
						// silent or vibrate ringer does not mute the alert.
						if(isAdjustRingtone)
						  	mp.setAudioStreamType(AudioManager.STREAM_RING);
						  	try{
						  		if(am.getRingerMode() !=  AudioManager.RINGER_MODE_NORMAL && isAdjustRingtone)
						  		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						  	}catch(Exception ex){}
						  	mp.setLooping(false); 

						  	// Raw resources live inside the APK, so they are opened as a file
						  	// descriptor with an offset and length; other choices come from a file
						  	// path.
						  	if(ses < 20)  {
						  		Resources res = getResources();
						  		AssetFileDescriptor afd = res.openRawResourceFd(sesler[ses]);
						  		 mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
						  		afd.close();
						  		mp.prepare();
						  		mp.start();
						  		}else{
						  	 mp.setDataSource(path);
						  	mp.prepare();
						  		}
						  		
						  	try{
						  	TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						  	// During an active call the alert plays at 15% volume; if the call
						  	// state cannot be read, it plays at full volume.
						  	if(tm.getCallState()  == TelephonyManager.CALL_STATE_OFFHOOK)
						  		mp.setVolume(0.15f, 0.15f);
						  	else
						  		mp.setVolume(1.0f, 1.0f);
						  	}catch(Exception ex){
						  		mp.setVolume(1.0f, 1.0f);
						  	}
						  	isPlaying = true;
						  	mp.start();
						  	// Clearing isPlaying when playback ends tells the OK and snooze
						  	// handlers that there is no need to stop the player.
						  	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer arg0) {
									try{
									isPlaying = false;
									}catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							});
					} catch (Exception e1) {
						e1.printStackTrace();
						 
					}
				}
				else{
					if(neYap.equals("TITRE"))
					 {
					 Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				        // One 1000 ms buzz; SESSIZ does nothing at all.
				        vibrator.vibrate(1000);
					 }
					 }
				
				// Full screen is only needed while the alert starts; after the UI is built the
				// status bar is shown again.
				getWindow().clearFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	  
	  private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// More than 900000 ms (15 minutes) after baslama, the screen finishes and the tick
				// is not posted again; otherwise it checks again one second later.
				Date d = new Date();

				// close the alert after 15 minutes
				if (d.getTime() - baslama.getTime() > (1000 * 60 * 15))
				{
					try {
						finish();
						
					} catch (Exception e) {
					}
				} else {
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}

		};
	  
	 private Handler rechecker = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
			}
		};
		private void threadBaslat(final String t) {
			Thread thread = new Thread() {

				@Override
				public void run() {

					if (vh.HaveNetworkConnection()) {

						hh.sunucudanGetir(t);
					}

				}

			};
			thread.start();

		}
		
		@Override
		public void onResume() {
			super.onResume();
			// The 10 ms delay checks the 15-minute limit almost at once after returning, so a
			// screen resumed long after it started closes right away.
			try {

				
				// Restarts the check with a single chain; a message already queued is dropped.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 10);

			} catch (Exception ex) {

			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				finish();

			}
			// Returning true for every key consumes them all, so Back and the volume keys do not
			// leave or affect this screen; only HOME finishes it.
			return true;
		}
		@Override
		public void onPause() {
			super.onPause();

			 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			try{
			// The lock is released only if its 5-second timeout has not already expired and the
			// SDK level is above 14. Any error is ignored so pausing can go on.
			if(wl.isHeld() && Build.VERSION.SDK_INT > 14){
				wl.release();
			}}catch(Exception ex)
			{
				
			}
			catch(Throwable tr){}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				if (reklam != null)
					reklam.removeAllViews();
				// Removing queued ticks stops the handler from posting to a destroyed activity;
				// releasing the player frees it even if no OK or snooze button was pressed.
				handler.removeMessages(1);
				if (mp != null)
					mp.release();
				mp = null;
				System.gc();

			} catch (Exception ex) {

			}
		}
		class AsyncTaskClass extends AsyncTask<String, String, String> {
		    
		    
		    @Override
		    protected void onPreExecute()
		    {   
		        
		    }   

		    @Override
		    protected String doInBackground(String... strings)
		    {
		  
		        // Runs on a background thread with the application context, so re-arming all
		        // alarms does not block the alert UI and does not depend on this activity staying
		        // alive.
		        EzanAlarmManager.alarmlariKur(getApplicationContext());
		        
		        return null;
		    }   

		    @Override
		    protected void onPostExecute(String s)
		    {   
		       
		    }   
		}
		private void alarmKur() {
			new AsyncTaskClass().execute(new String[0]);
			
		}
}
