/*
 * Full-screen popup started at a prayer time, with the slot name, slot number and a time in its
 * intent extras. onCreate works out today's time for the slot and closes if the alarm arrived more
 * than 20 seconds late. Otherwise it reschedules alarms in the background and may silence the
 * ringer for a set number of minutes, scheduling a restore. Slots that need no ezan close at that
 * point; the rest show the text and then play, vibrate or stay quiet, depending on the ringer mode
 * read at start. A one-second handler loop and the button are the two ways the screen closes.
 */
package com.draverio.ezanvakti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.Hazine;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.turkuazsoftware.ezanalarm.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EzanOkuyanActivity extends Activity {
	
	private Button btnEvet;
	private TextView tv;
	/**
	 * baslama is the creation time, used by both the timeout loop and the lateness check.
	 * vakitSaati is the scheduled time of the slot being announced.
	 */
	private Date baslama,vakitSaati;
	private String okunanVakitAdi;
	private MediaPlayer mp;
	private VakitHelper vh;
	private HazineHelper hh;
	private Hazine hazine;
	private LinearLayout reklam,sozLayout;
	WakeLock wl;
	ParseUtil pu;
	Intent sender;
	SharedPreferences settings;
	/**
	 * vakitSirasi stays -1 until read from the intent. ses indexes sesler below; values of 20 and
	 * above mean the sound is played from path instead.
	 */
	int vakitSirasi=-1,ses=0,zilKipi;
	private Boolean isOtomatikTakip=false,isPlaying=false;
	/**
	 * Twenty built-in sounds at indices 0 to 19, which is why playback tests ses<20 to choose
	 * between a raw resource and a file path.
	 */
	private int [] sesler = { R.raw.uyaritonu,R.raw.uyari2, R.raw.uyari3, R.raw.wakeup, R.raw.alarm,R.raw.yuksekfrekans,
			R.raw.ezan1,R.raw.ezan2,R.raw.ezan3,R.raw.sabah,R.raw.bulbul,R.raw.dingdong,R.raw.sabahsaba,R.raw.ogle,R.raw.ikindi,R.raw.aksam,R.raw.yatsi,R.raw.davul,R.raw.saat,R.raw.sela};
	private String path="";
	private boolean isAdjustRingtone=true;
	// Closes the screen once it has been open for more than 15 minutes
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The loop reposts message 1 every second until the time limit passes; removeMessages(1)
		// is the only thing that stops it. 0.25 hours is 900000 ms.
		public void handleMessage(android.os.Message msg) {
			Date d = new Date();
			if (d.getTime() - baslama.getTime() > 0.25*60*60*1000) {
				handler.removeMessages(1);
				onPause();
				finish();
			} else {
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};
	private Handler rechecker=new Handler()
	{
		 @Override
         public void handleMessage(Message msg) {
              
              int what = msg.what;
         }
	};

	@Override
	public void onStop() {
		super.onStop();
		// Stopping the loop while hidden keeps finish from firing in the background; onResume
		// starts it again.
		handler.removeMessages(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.v("geldim", "ciktim");
		try {
			if (wl.isHeld()) {
				// The lock is released explicitly only above SDK 14; on older versions the 5000 ms
				// timeout from acquire ends it.
				if(Build.VERSION.SDK_INT > 14)
				{
					wl.release();
				}
				
			}
		} catch (Exception e) {
		}catch (Throwable e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			handler.sendEmptyMessageDelayed(1, 10);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes every key press, including back, so the screen closes only
		// through the button, the timeout or the early-exit paths.
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 PowerManager pm  = (PowerManager) getSystemService(Context.POWER_SERVICE);
		 // A timed partial wake lock keeps the CPU running for 5 seconds while the alarm screen
		 // starts.
		 wl  = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK ,"Ezan Vakti");
		wl.acquire(5000); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    baslama = new Date();
		    vh = new VakitHelper(getBaseContext());
		    settings = getSharedPreferences("AYARLAR", MODE_PRIVATE);
		   // A "local" value of 0 leaves the system language alone. 2 selects English, while 1 and
		   // any other value select Turkish.
		   int bolge= settings.getInt("local", 0);
	       if(bolge > 0)
	       {
	       	Locale locale = new Locale("tr"); 			
	    		switch(bolge)
	    		{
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
	    		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	       }
	       
	       isAdjustRingtone=settings.getBoolean("adjustringtone", true);
	       // The ringer mode as the user left it, before a silent period below changes it.
	       zilKipi=((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
	       	handler.sendEmptyMessageDelayed(1, 1000);	
			
			
			try {
				sender=getIntent();
				pu = new ParseUtil();
				// If the intent has no extras, this throws and the outer catch finishes the
				// activity.
				okunanVakitAdi = sender.getExtras().getString("vakitAdi");
				vakitSirasi=sender.getExtras().getInt("vakitSirasi");
				vakitSaati=new Date();
				
				// Slot 1 uses the imsak time while the helper reports being in imsak, otherwise
				// one hour (3600000 ms) before gunes. Any unlisted slot leaves vakitSaati at the
				// current time, so the lateness check passes.
				switch(vakitSirasi)
				{
				case 1:
					if(vh.isImsakVaktinde()){vakitSaati.setTime(vh.getBugun().getImsak().getTime());}else{ vakitSaati.setTime(vh.getBugun().getGunes().getTime()-3600000);} 
					break;
				case 2:vakitSaati=vh.getBugun().getGunes();
					break;
				case 3:vakitSaati=vh.getBugun().getOgle();
					break;
				case 4:vakitSaati=vh.getBugun().getIkindi();
					break;
				case 5:vakitSaati=vh.getBugun().getAksam();
					break;
				case 6:vakitSaati=vh.getBugun().getYatsi();
					break;
				}
				
				
					// Example: a slot at 12:30:00 with the screen created at 12:30:25 gives 25000
					// > 20000, so the stale alarm closes without sound.
					if(baslama.getTime()-vakitSaati.getTime()>20000)	
					{
					  	handler.removeMessages(1);
					  	onPause();
						finish();
						return;
					}
					
					// Scheduling runs before the exits below, so the next alarms are set even when
					// this screen closes straight away.
					alarmKur();
					// The helper returns the silent period in minutes; 30 puts the restore alarm
					// at now + 1800000 ms. The restore intent carries action "Don" and the prior
					// ringer mode under "durum".
					int sure = vh.isVakitSessiz(vakitSirasi);
					if(sure>0 && vakitSirasi!=2)
					{
						AudioManager am  = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
						int oncekidurum=am.getRingerMode();
						am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						Calendar cal = Calendar.getInstance();
						Date g= new Date();
						g.setTime(g.getTime()+60000*sure);
				    	cal.setTime(g);
						Intent intent = new Intent(this,CumaAyarActivity.class);		
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("action", "Don");
						intent.putExtra("durum", oncekidurum);
						PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 88888, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
				    	AlarmManager amm = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
				    	amm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),pendingIntent);				    	
					}
					
					// Slot 2 (gunes), and slots whose ezan is turned off, close here before any
					// layout or sound.
					if(vakitSirasi==2 || vh.ezanOkunsunMu(vakitSirasi)==false )
					{
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						if(vakitSirasi!=2 || vh.ezanOkunsunMu(1)==false)
						handler.removeMessages(1);
						onPause();
						finish();
						return;
					}
				
					ses= vh.getEzanSesi(vakitSirasi);
					path=vh.getEzanPath(vakitSirasi);
					isOtomatikTakip=vh.isOtomatikTakip();
				
					try
					{
						
					hh=new HazineHelper(getApplicationContext());
					Date d = new Date();
					// Slots 1 and 2 both map to 1, and the others to one less. getDay()+1 gives 1
					// for Sunday through 7 for Saturday.
					int sir= vakitSirasi>1 ? vakitSirasi-1: 1;
					// When the stored date still equals the built-in default, the data is fetched
					// from the server instead of read. In that case hazine stays null and no
					// message is shown this time.
					if(hh.getTarih().equals("01.01.2012") && vh.HaveNetworkConnection())
					{
						threadBaslat("01.01.2012");
					}else
					{
						hazine=hh.VakitGetir(sir, d.getDay()+1);
					}
					if(vh.HaveNetworkConnection())
					{
						if(vakitSirasi==3)
						{
							threadBaslat(hh.getTarih());
						}
					}
					}catch(Exception ex){}
					// The layout is inflated only after all early exits, so the closing paths
					// never build views.
					setContentView(R.layout.ezan_popup);
					btnEvet = (Button) findViewById(R.id.button1);					
					tv = (TextView) findViewById(R.id.textView1a);
					
					
					Date saat= new Date();
					saat.setTime(sender.getExtras().getLong("saat"));
					
	}
					catch(Exception ex)
					{
						ex.printStackTrace();
						finish();
						return;
					}
					
					tv.setText(okunanVakitAdi + " " + getString(R.string.ezanivakti) +"\n");
					if(hazine!=null)
						tv.append(hazine.getMessage() + (hazine.getKaynak().length()>0 ? "\n" + hazine.getKaynak() : ""));

					
							btnEvet.setText(R.string.tamam);
							// The player is stopped and released only while playing; onCompletion
							// has already released it otherwise.
							btnEvet.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									try {
										if(isPlaying==true)
										{
											mp.stop();
											mp.release();
										}
										mp=null;
									} catch (Exception ex) {
									}
									handler.removeMessages(1);
									onPause();
									finish();
								}
							});
		  try {
			    AudioManager am  = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			    
			    String neYap="CAL";
			    // Only a ringer mode the user left non-normal consults the setting: 0 is silent, 1 is
			    // vibrate, 2 plays anyway.
			    if(zilKipi!=AudioManager.RINGER_MODE_NORMAL)
			    {
			    	
			    	switch(vh.getSessizdeNeYap())
			    	{
			    	case 0: neYap="SESSIZ";break;
			    	case 1: neYap="TITRE";break;
			    	case 2: neYap="CAL";break;
			    	}
			    }
			    
			    // isPlaying guards against starting a second player if this path is reached again.
			    if (neYap.equals("CAL") && isPlaying==false ) {
			    	try
			    	{
			    		if(isAdjustRingtone)
			    		{
			    			setVolumeControlStream(AudioManager.STREAM_RING);
			    			am.setStreamVolume (AudioManager.STREAM_RING, am.getStreamVolume(AudioManager.STREAM_RING), 0);
			    		}
				    }catch(Exception ex){}
			    	
			    	mp = new MediaPlayer();
					mp.reset();
					// The ring stream is chosen when adjustment is on, then switched to the music
					// stream if the current mode is not normal. The current mode includes any
					// silencing done above, so during a silent period the sound goes to the music
					// stream.
					if(isAdjustRingtone)
					{
						mp.setAudioStreamType(AudioManager.STREAM_RING);
					}
					try
					{
						if(am.getRingerMode()!=AudioManager.RINGER_MODE_NORMAL && isAdjustRingtone==true)
						{
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						}
					}
					catch(Exception ex){}
					mp.setLooping(false);
					if(ses<20)
					{
					 
					 
					 Resources res = getResources();
					 AssetFileDescriptor afd = res.openRawResourceFd(sesler[ses]);
							mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							afd.close();
							mp.prepare();
					}else
					{
						mp.setDataSource(path);
						mp.prepare();
						
					}
					
					
					try
					{
						TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
						// During an active call the sound plays at 15% volume; if the state cannot
						// be read, it plays at full volume.
						if(telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)
						{
							mp.setVolume(0.15f, 0.15f);
						}
						else
						{
							mp.setVolume(1.0f, 1.0f);  
						}
					}catch(Exception ex){	
						mp.setVolume(1.0f, 1.0f);
					}
					
							
							isPlaying=true;
							mp.start();
							// Clearing isPlaying after release keeps the button and onDestroy from
							// releasing the same player twice.
							mp.setOnCompletionListener(new OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer arg0) {
									try {
										isPlaying=false;
										mp.release();
										
									} catch (Exception ex) {
									}
									
								}
							});
							
				} else if (neYap.equals("TITRE")) {
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// A single one-second vibration stands in for the sound.
					v.vibrate(1000);
				}
			    
				Editor edit= settings.edit();
				// The stored "isertelendi" flag is reset to false each time the popup reaches this
				// point.
				edit.putBoolean("isertelendi", false);
				edit.commit();
				
				
		  } catch (Exception ex) {
				ex.printStackTrace();
			}
	}
	private void threadBaslat(final String t)
	{
		// A plain background thread; network is checked again because the connection may change
		// before it runs.
		Thread t1 = new Thread(){
 			public void run()
 			{
 				if(vh.HaveNetworkConnection())
 				  hh.sunucudanGetir(t);
 			}
 		};
 		 t1.start(); 
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	handler.removeMessages(1);
    	try
    	{
    		// Release happens only if playback has not finished, since onCompletion releases the
    		// player itself.
    		if(isPlaying && mp!=null)
    			mp.release();
    		mp=null;
    		System.gc();
    	}catch(Exception ex){}
    	
    }
   
    /**
     * alarmlariKur runs on an AsyncTask so that alarm scheduling stays off the main thread.
     */
    private void alarmKur() {
		AsyncTaskClass at = new AsyncTaskClass();
		at.execute();
	}
	
	/**
	 * Maps each slot to the label of the prayer before it, e.g. 3 gives sabah and 1 gives yatsi.
	 * Slot 2 and unknown values give an empty string.
	 */
	private String adGetir() {
		String key = "";
		switch (vakitSirasi) {
		case 1:
			key=getString(R.string.lblyatsi);			
			break;
		case 3:
			key=getString(R.string.lblsabah);
			break;
		case 4:
			key=getString(R.string.lblogle);
			break;
		case 5:
			key=getString(R.string.lblikindi);
			break;
		case 6:
			key=getString(R.string.lblaksam);
			break;
		}
		return key;
	}
	
	
	/**
	 * Uses the same slot mapping as adGetir, but returns fixed key strings instead of localized
	 * labels.
	 */
	private String keyGetir() {
		String key = "";
		switch (vakitSirasi) {
		case 1:
			key="yatsi";			
			break;
		case 3:
			key="sabah";
			break;
		case 4:
			key="ogle";
			break;
		case 5:
			key="ikindi";
			break;
		case 6:
			key="aksam";
			break;
		}
		return key;
	}
	
	class AsyncTaskClass extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {

		}
		@Override
		protected String doInBackground(String... strings) {
			EzanAlarmManager.alarmlariKur(getApplicationContext());
			return null;

		}

		@Override
		protected void onPostExecute(String s) {

		}

	}
}
