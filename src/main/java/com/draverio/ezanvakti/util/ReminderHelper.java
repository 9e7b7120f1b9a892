/*
 * Schedules one-shot alarms that open HatirlatanActivity with an int extra named tip, which says
 * which reminder fired. The constructor copies the toggles and minute offsets from the
 * HATIRLATICILAR preferences once, so later changes need a new instance. Alarm times are
 * tomorrow's imsak or today's ogle from VakitHelper, minus the stored minutes.
 */
package com.draverio.ezanvakti.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draverio.ezanvakti.HatirlatanActivity;

import java.util.Calendar;
import java.util.Date;

public class ReminderHelper {

	private boolean isTeheccut;
	private boolean isPP;
	private boolean isCuma;
	private boolean isUyar;
	private int tSure;
	private int cSure;
	private int ppSure;
	private VakitHelper vh;
	private Context c;
	public static final int TEHECCUT = 0;
	public static final int PP_ORUC = 1;
	public static final int PP_ORUC_HATIRLATMA = 2; 
	public static final int CUMA = 3;
	public ReminderHelper(Context ctx){
		SharedPreferences settings =ctx.getSharedPreferences("HATIRLATICILAR", 0);
	        
	    isTeheccut = settings.getBoolean("isteheccut", false);
	    isPP =settings.getBoolean("ispp", false);
	    isCuma =settings.getBoolean("iscuma", false);
	    isUyar = settings.getBoolean("isuyar", false);
	    
	    // The offsets are in minutes and are multiplied by 60,000 in int arithmetic below, so
	    // values above 35,791 would overflow.
	    tSure =  settings.getInt("tsure", 120);
	    cSure =  settings.getInt("csure", 30);
	    ppSure = settings.getInt("ppsure", 60);
	    
	    vh = new VakitHelper(ctx);
	    
	    this.c = ctx;
	}
	
	/**
	 * Each reminder is set only when its toggle is on and its time has not passed. Each kind has
	 * its own request code (2222, 2223, 2224, and 2225 in orucKur), so setting the same kind again
	 * replaces its earlier alarm.
	 */
	public void GunlukUyarilariKur(){
		Date d = new Date();
		
		if(isTeheccut){
			Calendar cal = Calendar.getInstance(); 
			if(cal.getTime().getTime()<vh.getYarinImsak().getTime()){
				// With the default tSure of 120, the alarm fires 7,200,000 ms, two hours, before
				// tomorrow's imsak.
				cal.setTimeInMillis(vh.getYarinImsak().getTime() - tSure*1000*60); 
	    		
				Intent intent = new Intent(c, HatirlatanActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("tip", TEHECCUT);
				if(cal.getTimeInMillis()>=new Date().getTime()){
				PendingIntent pendingIntent = PendingIntent.getActivity(c, 2222, intent, Intent.FLAG_ACTIVITY_NEW_TASK); 
	    		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE); 
	    		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
				}
	    	}
		}
		
    	// Runs only when getDay is 3 or 0. This isUyar branch sets a fixed 17:30 alarm of type
    	// PP_ORUC_HATIRLATMA, and the branch below uses tomorrow's imsak minus ppSure with type
    	// PP_ORUC. Both use request code 2223, so each replaces the other.
    	if(isPP && (d.getDay()==3 || d.getDay()==0) && isUyar){
    		Calendar cal = Calendar.getInstance();
    		
    		cal.set(Calendar.HOUR_OF_DAY, 17);    		
    		cal.set(Calendar.MINUTE, 30);
    		cal.set(Calendar.SECOND, 00);
    		
    		
    		Intent intent = new Intent(c, HatirlatanActivity.class); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tip", PP_ORUC_HATIRLATMA);
			
			// Returning here ends the whole method, but nothing is skipped: on day 3 or 0 the
			// Friday block below cannot run.
			if(cal.getTimeInMillis()<new Date().getTime())
				return;
			
			PendingIntent pendingIntent2 = PendingIntent.getActivity(c, 2223, intent, Intent.FLAG_ACTIVITY_NEW_TASK); 
    		AlarmManager am2 = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE); 
    		am2.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent2);
    	}else if(isPP && !isUyar && (d.getDay()==3||d.getDay()==0)){
    		Calendar cal = Calendar.getInstance();
    		cal.setTimeInMillis(vh.getYarinImsak().getTime() - ppSure*1000*60);
    		
    		Intent intent = new Intent(c, HatirlatanActivity.class); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tip", PP_ORUC);
			
			if(cal.getTimeInMillis()<new Date().getTime())
				return;
			
			PendingIntent pendingIntent2 = PendingIntent.getActivity(c, 2223, intent, Intent.FLAG_ACTIVITY_NEW_TASK); 
    		AlarmManager am2 = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE); 
    		am2.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent2);
    	}
    	
		// Date.getDay(): 5 is Friday
		if(isCuma && d.getDay() == 5){
			Calendar cal = Calendar.getInstance();
    		// The alarm is set only before today's ogle; with the default cSure of 30 it fires
    		// half an hour before ogle, and it is skipped if that moment has already passed.
    		if(cal.getTime().getTime()<vh.getBugun().getOgle().getTime()){
	    		cal.setTimeInMillis(vh.getBugun().getOgle().getTime() - cSure*1000*60);
	    		
	    		Intent intent = new Intent(c, HatirlatanActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("tip", CUMA);
				if(cal.getTimeInMillis()<new Date().getTime())
					return;
				
				PendingIntent pendingIntent2 = PendingIntent.getActivity(c, 2224, intent, Intent.FLAG_ACTIVITY_NEW_TASK); 
	    		AlarmManager am2 = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE); 
	    		am2.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent2);
    		}
	    }
	}
	
	/**
	 * Sets the PP_ORUC alarm without checking any toggle or the weekday. Its request code 2225
	 * differs from the daily one, so both alarms can be pending at once.
	 */
	public void orucKur(){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(vh.getYarinImsak().getTime() - ppSure*1000*60);
		
		Intent intent = new Intent(c, HatirlatanActivity.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tip", PP_ORUC);
		
		if(cal.getTimeInMillis()<new Date().getTime())
			return;
		
		PendingIntent pendingIntent2 = PendingIntent.getActivity(c, 2225, intent, Intent.FLAG_ACTIVITY_NEW_TASK); 
		AlarmManager am2 = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE); 
		am2.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent2);
	}
}
