/*
 * When the broadcast arrives, it stops if no city is set. Otherwise it reschedules prayer alarms
 * on a background task unless the stored times are out of date, clears the "namazdayim" flag and
 * schedules the message screen at a random time today.
 */
package com.draverio.ezanvakti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;

import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.VakitHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class EzanVaktiBootupReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
	   VakitHelper vh = new VakitHelper(context);
	   try
	   {
	   // A null or empty city means nothing is configured. An exception thrown by the check is
	   // swallowed and processing continues.
	   if(vh.getSehir()==null)
	   {return;}
	   if(vh.getSehir().equals(""))
	   {return;}
	   }catch(Exception ex){}
	 
	   
	   if(vh.isOutOfDate()==false)
	   {
		   AsyncTaskClass at = new AsyncTaskClass();
			at.execute(context);
	   }
	   SharedPreferences set = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
	   Editor ed= set.edit();
	   ed.putBoolean("namazdayim", false);
	   ed.commit();
	   mesajKur(context);
	   
   }
	// Schedules the message screen at a random time between 10:00 and 19:58 today
	private void mesajKur(Context c)
	{
		Calendar cal = Calendar.getInstance();
		Date d= new Date();
		Random random = new Random();
		// nextInt(10) gives 0 to 9, so hours 10 to 19, and nextInt(59) gives minutes 0 to 58. For
		// example, 3 and 15 give 13:15, while seconds keep their current value.
		int saat=random.nextInt(10);
		int dk=random.nextInt(59);
		 d.setHours(saat+10);
		 d.setMinutes(dk);
    	cal.setTime(d);
    	// A time already past today is only logged, with nothing scheduled.
    	if(new Date().getTime() >cal.getTimeInMillis())
    	{
    		Log.v("Ezan Vakitleri Pro","Kurulan alarm vakiti geçtiği için kurulamadı");
    	}else
    	{
		Intent intent = new Intent(c,MessengerActivity.class);		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 445319, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    	 AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
    	 am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),pendingIntent);
    	}
	}
	
	/**
	 * Runs alarm scheduling off the main thread, using the receiver's context passed to execute.
	 */
	class AsyncTaskClass extends AsyncTask<Context, String, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Context... context) {
			EzanAlarmManager.alarmlariKur(context[0]);
			return null;

		}

		@Override
		protected void onPostExecute(String s) {

		}

	}

}
