/*
 * Rebuilds every alarm derived from the stored times. If those times are stale it refreshes them
 * or gives up, then schedules EzanOkuyanActivity for the six times imsak through yatsi today and
 * for tomorrow's times except gunes. It also schedules a separate set of UyariVerenActivity
 * warnings for all six times of both days. Each slot owns a fixed request code that is cancelled
 * first and re-armed only if that time's setting is on and the moment is still ahead, so repeated
 * calls replace alarms rather than add more. On Fridays it also schedules CumaAyarActivity twice
 * around ogle, then hands over to ReminderHelper and may refresh the stored times at the end.
 */
package com.draverio.ezanvakti.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.draverio.ezanvakti.CumaAyarActivity;
import com.draverio.ezanvakti.EzanOkuyanActivity;
import com.draverio.ezanvakti.UyariVerenActivity;
import com.turkuazsoftware.ezanalarm.R;

import java.util.Calendar;
import java.util.Date;

public class EzanAlarmManager {
	
	public static void alarmlariKur(Context c) {
		
		VakitHelper vh = new VakitHelper(c);
		
		// With stale times and no network the method returns before touching any alarm, so
		// previously set alarms stay as they were. After a load, vh is rebuilt before any time is
		// read from it.
		if (vh.isOutOfDate()){
			if (!vh.HaveNetworkConnection())
				return;
			else
				vakitleriYukle(c);
			vh = new VakitHelper(c);
		}
		
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Gun bugun  = vh.getBugun();
		Calendar d=Calendar.getInstance(); 
		// Tomorrow is taken as exactly 24 hours from now and then looked up by date.
		d.add(Calendar.HOUR, 24);
		Gun yarin=vh.getTarihtekiVakit(d.getTime());
		
			
		Intent intent  = new Intent(c, EzanOkuyanActivity.class);
		// Cancelling first matters because PendingIntent matching ignores extras. This bare
		// intent, with the same request code and target activity, matches what alarmKUR set
		// earlier, so a time whose setting was switched off loses its old alarm.
		PendingIntent pendingIntent = PendingIntent.getActivity(c,545325 ,intent , PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);
		if (vh.ezanOkunsunMu(1)){
			// When isImsakVaktinde is false, the imsak slot fires one hour (3600000 ms) before
			// gunes instead; with gunes at 06:30 it fires at 05:30.
			if (vh.isImsakVaktinde())
				alarmKUR(545325,bugun.getImsak().getTime(),1,c.getString(R.string.lblimsak),am,1,c);
			else
				alarmKUR(545325,bugun.getGunes().getTime()-3600000,1,c.getString(R.string.lblimsak),am,1,c);
		}
		pendingIntent = PendingIntent.getActivity(c,545326 ,intent , PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);
		if (vh.ezanOkunsunMu(2)){
			alarmKUR(545326,bugun.getGunes().getTime(),2,c.getString(R.string.lblgunes),am,1,c);
		}
		
		pendingIntent = PendingIntent.getActivity( c,545327,intent , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
			if (vh.ezanOkunsunMu(3)){
				alarmKUR(545327,bugun.getOgle().getTime(),3,c.getString(R.string.lblogle),am,1,c);
			}
		pendingIntent = PendingIntent.getActivity(c, 545328,intent , PendingIntent.FLAG_CANCEL_CURRENT);
	    am.cancel(pendingIntent);
			  
	    if (vh.ezanOkunsunMu(4)){
	    	alarmKUR(545328,bugun.getIkindi().getTime(),4,c.getString(R.string.lblikindi),am,1,c);
		}
	    	
	    pendingIntent = PendingIntent.getActivity( c,545329,intent , PendingIntent.FLAG_CANCEL_CURRENT);
	    am.cancel(pendingIntent);

		
		if (vh.ezanOkunsunMu(5)){
			alarmKUR(545329,bugun.getAksam().getTime(),5,c.getString(R.string.lblaksam),am,1,c);
		}
		
		pendingIntent = PendingIntent.getActivity(c,545330 ,intent , PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);
	    	 if (vh.ezanOkunsunMu(6)){
				alarmKUR(545330,bugun.getYatsi().getTime(),6,c.getString(R.string.lblyatsi),am,1,c);
	    	 }
	    	 
	    	 // yarınki imsak
	    	 pendingIntent = PendingIntent.getActivity(c,545338 ,intent , PendingIntent.FLAG_CANCEL_CURRENT);
		   		am.cancel(pendingIntent);
	    		// Tomorrow's imsak follows the same one-hour-before-gunes rule. Tomorrow's set has
	    		// no gunes slot and goes from 545338 straight to ogle at 545339.
	    		if (vh.ezanOkunsunMu(1)){
	    			if (vh.isImsakVaktinde())
	    				alarmKUR(545338,yarin.getImsak().getTime(),1,c.getString(R.string.lblimsak),am,1,c);
	    			else
	    				alarmKUR(545338,yarin.getGunes().getTime()-3600000,1,c.getString(R.string.lblimsak),am,1,c);
	    		}
	    		pendingIntent = PendingIntent.getActivity(c,545339 ,intent , PendingIntent.FLAG_CANCEL_CURRENT);
				am.cancel(pendingIntent);
				if (vh.ezanOkunsunMu(3)){
					alarmKUR(545339,yarin.getOgle().getTime(),3,c.getString(R.string.lblogle),am,1,c);
				}
				pendingIntent = PendingIntent.getActivity( c,545340,intent , PendingIntent.FLAG_CANCEL_CURRENT);
			    am.cancel(pendingIntent);
					  
			    if (vh.ezanOkunsunMu(4)){
			    	alarmKUR(545340,yarin.getIkindi().getTime(),4,c.getString(R.string.lblikindi),am,1,c);
				}
			    	
			    pendingIntent = PendingIntent.getActivity( c,545341,intent , PendingIntent.FLAG_CANCEL_CURRENT);
			    am.cancel(pendingIntent);

			    if (vh.ezanOkunsunMu(5)){
					alarmKUR(545341,yarin.getAksam().getTime(),5,c.getString(R.string.lblaksam),am,1,c);
				}
				
				pendingIntent = PendingIntent.getActivity(c,545342 ,intent , PendingIntent.FLAG_CANCEL_CURRENT);
				am.cancel(pendingIntent);
				 if (vh.ezanOkunsunMu(6)){
					alarmKUR(545342,yarin.getYatsi().getTime(),6,c.getString(R.string.lblyatsi),am,1,c);
		    	 }
				 
		 
		 // Warnings have their own request codes, 545331 to 545336 for today and 545343 to 545348
		 // for tomorrow. These never overlap the ezan codes 545325 to 545330 and 545338 to 545342,
		 // so cancelling one kind leaves the other alone.
		 Intent intent1  = new Intent(c, UyariVerenActivity.class);
		 pendingIntent = PendingIntent.getActivity(c,545331 ,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 // Each warning fires the configured number of minutes before its time; a setting of 15
		 // subtracts 15*60*1000 = 900000 ms. If that moment has already passed, alarmKUR skips it.
		 if (vh.uyariVerilsinMi(1))
			 alarmKUR(545331,bugun.getImsak().getTime() - (vh.ayarImsakUyariSuresi*60*1000),1,c.getString(R.string.lblimsak),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity(c,545332 ,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(2))
			 alarmKUR(545332,bugun.getGunes().getTime() -  (vh.ayarGunesUyariSuresi*60*1000),2,c.getString(R.string.lblgunes),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity( c,545333,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(3))
		 alarmKUR(545333,bugun.getOgle().getTime() -  (vh.ayarOgleUyariSuresi*60*1000),3,c.getString(R.string.lblogle),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity( c,545334,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(4))
			 alarmKUR(545334,bugun.getIkindi().getTime() -  (vh.ayarIkindiUyariSuresi*60*1000),4,c.getString(R.string.lblikindi),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity( c,545335,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(5))
			  alarmKUR(545335,bugun.getAksam().getTime() -  (vh.ayarAksamUyariSuresi*60*1000),5,c.getString(R.string.lblaksam),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity(c,545336 ,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(6))
			 alarmKUR(545336,bugun.getYatsi().getTime() -  (vh.ayarYatsiUyariSuresi*60*1000),6,c.getString(R.string.lblyatsi),am,2,c);
		 
		 
		 // yarın için uyarılar 
		 pendingIntent = PendingIntent.getActivity(c,545343 ,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(1))
			 alarmKUR(545343,yarin.getImsak().getTime() - (vh.ayarImsakUyariSuresi*60*1000),1,c.getString(R.string.lblimsak),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity(c,545344 ,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(2))
			 alarmKUR(545344,yarin.getGunes().getTime() -  (vh.ayarGunesUyariSuresi*60*1000),2,c.getString(R.string.lblgunes),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity( c,545345,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(3))
		 alarmKUR(545345,yarin.getOgle().getTime() -  (vh.ayarOgleUyariSuresi*60*1000),3,c.getString(R.string.lblogle),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity( c,545346,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(4))
			 alarmKUR(545346,yarin.getIkindi().getTime() -  (vh.ayarIkindiUyariSuresi*60*1000),4,c.getString(R.string.lblikindi),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity( c,545347,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(5))
			  alarmKUR(545347,yarin.getAksam().getTime() -  (vh.ayarAksamUyariSuresi*60*1000),5,c.getString(R.string.lblaksam),am,2,c);
		 
		 pendingIntent = PendingIntent.getActivity(c,545348 ,intent1 , PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(pendingIntent);
		 if (vh.uyariVerilsinMi(6))
			 alarmKUR(545348,yarin.getYatsi().getTime() -  (vh.ayarYatsiUyariSuresi*60*1000),6,c.getString(R.string.lblyatsi),am,2,c);
		 
		 Date now  = new Date();
		 // The Friday branch runs only when tracking is on, today's ogle falls on a Friday
		 // (Date.getDay returns 5), and more than 20 minutes (1200000 ms) remain before ogle.
		 if(vh.isCumaTakip() && bugun.ogle.getDay()==5 && now.getTime()<bugun.ogle.getTime()-1200000){
			Calendar cal =Calendar.getInstance();
			Date g = new  Date();
			// First step: action SESSIZ at ogle minus 20 minutes, for example 12:50 when ogle is
			// 13:10.
			g.setTime(bugun.ogle.getTime()-1200000);
			cal.setTime(g);
			Intent intent2 = new Intent(c, CumaAyarActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("action", "SESSIZ");
			intent2.putExtra("tip", "CUMA");
			pendingIntent = PendingIntent.getActivity(c ,2226 ,intent2 , Intent.FLAG_ACTIVITY_NEW_TASK);
			am.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pendingIntent);
			
			AudioManager am1 = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
			// The ringer mode is read now, at scheduling time, and carried to the later step in
			// its durum extra.
			int oncekDurum =am1.getRingerMode();
			
			// Second step: action Don at ogle plus 40 minutes, for example 13:50 for ogle at
			// 13:10. It uses request code 2227, so it does not replace the 2226 alarm.
			g.setTime(bugun.ogle.getTime()+40*60*1000);
			cal.setTime(g);
			intent2 = new Intent(c, CumaAyarActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("action", "Don");
			intent2.putExtra("durum", oncekDurum);
			pendingIntent = PendingIntent.getActivity(c ,2227 ,intent2 , Intent.FLAG_ACTIVITY_NEW_TASK);
			am.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pendingIntent);
			
		}
    	ReminderHelper rh = new ReminderHelper(c);
		rh.GunlukUyarilariKur();
    	
		// The refresh runs after all scheduling, so the alarms set above keep the times read
		// before it.
		if(vh.isRemainingOut() && vh.HaveNetworkConnection()){
			vakitleriYukle(c);
		}
		
	}
	
	/**
	 * Sets one RTC_WAKEUP alarm under request code alarmName unless dl is already in the past. tip
	 * 1 targets EzanOkuyanActivity and tip 2 targets UyariVerenActivity. The target receives
	 * vakitAdi, vakitSirasi (1 to 6 in every call here) and saat, the scheduled time in
	 * milliseconds.
	 */
	private static void alarmKUR(int alarmName,long dl,int sira,String vakitAdi,AlarmManager am,int tip,Context c){
		Date d = new Date(dl);
		if(d.getTime()>=new Date().getTime()){
			Intent intent  = new Intent();
			if (tip==1)
			    intent  = new Intent(c, EzanOkuyanActivity.class);
			else if(tip==2) 
				intent  = new Intent(c, UyariVerenActivity.class);
			  
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("vakitAdi", vakitAdi);
			intent.putExtra("vakitSirasi", sira);
			intent.putExtra("saat", d.getTime());
			PendingIntent pendingIntent = PendingIntent.getActivity(c ,alarmName ,intent , Intent.FLAG_ACTIVITY_NEW_TASK);
			am.set(AlarmManager.RTC_WAKEUP,d.getTime(),pendingIntent);
		}
		
		
	}
	/**
	 * Loads times for up to two saved locations from the ULKE preferences. Each location is
	 * fetched only when its city is non-empty, and its country is passed on as stored, even if
	 * empty.
	 */
	public static void vakitleriYukle(Context c){
    	VakitleriYukleyici vy = new VakitleriYukleyici(c);
    	SharedPreferences ayar = c.getSharedPreferences("ULKE", 0);
    	String ulke = ayar.getString("ulke", "");
		String sehir = ayar.getString("sehir", "");
		String ulke2 = ayar.getString("ulke2", "");
		String sehir2 = ayar.getString("sehir2", "");
		if(!sehir.equals("")) 
				vy.VakitleriGetir(ulke,sehir);
		if(!sehir2.equals(""))
			vy.VakitleriGetir2(ulke2,sehir2);
    }
	
}
