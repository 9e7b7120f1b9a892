/*
 * Switches the phone's ringer mode according to the "action" extra it is started with, then
 * schedules the next prayer-time alarm, the next warning alarm and the daily reminders, and closes
 * itself without showing anything. A partial wake lock is held from the start until just before
 * finishing, on both exit paths. The next prayer time is looked up first, and its order number is
 * then used to look up the matching warning. Both alarms are set only for times not already past.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.draverio.ezanvakti.util.ReminderHelper;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;

import java.util.Calendar;
import java.util.Date;

public class CumaAyarActivity extends Activity
{
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		PowerManager pm=(PowerManager)this.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Cuma Vakti");
		wl.acquire();

		Intent sender = getIntent();
		// Both extras are read without checks, so the starting intent must carry extras and a
		// non-null "action".
		String action = sender.getExtras().getString("action");
		// The ringer mode saved before the change; it is used only by the final restore branch,
		// and getInt gives 0 when it is missing.
		int oncekiDurum = sender.getExtras().getInt("durum");
		if(action.equals("SESSIZ"))
		{
			AudioManager am=(AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		else if(action.equals("Namazdayim"))
		{
			SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
			// The "namazdayim" flag defaults to true when unset; if it is false the activity
			// releases the lock and leaves, skipping all the scheduling below.
			if(!settings.getBoolean("namazdayim", true))
			{
				wl.release();
				this.finish();
				return;
			}

			AudioManager am=(AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			try
			{
				// Every branch reads the same saved "namazdayimses" mode, so neyap only chooses
				// the fallback: 0 or 1 gives normal, 2 gives vibrate, anything else gives silent.
				int neyap = settings.getInt("namazdayimsonra", 0);
				if(neyap==0)
					am.setRingerMode(settings.getInt("namazdayimses", AudioManager.RINGER_MODE_NORMAL));
				else if(neyap==1)
					am.setRingerMode(settings.getInt("namazdayimses", AudioManager.RINGER_MODE_NORMAL));
				else if(neyap==2)
					am.setRingerMode(settings.getInt("namazdayimses", AudioManager.RINGER_MODE_VIBRATE));
				else
					am.setRingerMode(settings.getInt("namazdayimses", AudioManager.RINGER_MODE_SILENT));
			}
			catch(Exception hata)
			{
				hata.printStackTrace();
			}
			SharedPreferences.Editor ed = settings.edit();
			// The flag is cleared after use, so a second start with this action exits early until
			// the flag is set to true again.
			ed.putBoolean("namazdayim", false);
			ed.commit();
		}
		else
		{
			// Any other action restores the mode passed in "durum".
			AudioManager am=(AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			am.setRingerMode(oncekiDurum);
		}
		VakitHelper vh = new VakitHelper(this.getApplicationContext());
		Vakit sonrakiVakit = vh.getSonrakiVakit();
		// Only an order number above 0 leads to scheduling; otherwise no prayer-time alarm is set.
		if(sonrakiVakit.vakitSirasi>0)
		{
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(sonrakiVakit.getVakitSaati());
			Intent intent2 = new Intent(this.getApplicationContext(), EzanOkuyanActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent2.putExtra("vakitAdi", sonrakiVakit.vakitAdi);
			intent2.putExtra("vakitSirasi", sonrakiVakit.vakitSirasi);
			intent2.putExtra("saat", sonrakiVakit.vakitSaati.getTime());
			// A time already past is not armed; the warning alarm and the daily reminders below
			// still are.
			if(cal1.getTimeInMillis() >= new Date().getTime())
			{
			// Request codes 445326 and 445325 keep this alarm and the warning alarm separate, and
			// FLAG_CANCEL_CURRENT replaces an earlier alarm with the same code.
			PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 445326, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, cal1.getTimeInMillis(), pendingIntent);
			}
		}
		// The warning is looked up from the order number of the next prayer time found above.
		Vakit sonrakiUyari=vh.getSonrakiUyari(sonrakiVakit.vakitSirasi);
		if(sonrakiUyari.vakitSirasi>0)
		{
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(sonrakiUyari.getVakitSaati());
			Intent intent2 = new Intent(this.getApplicationContext(), UyariVerenActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent2.putExtra("vakitAdi", sonrakiUyari.vakitAdi);
			intent2.putExtra("vakitSirasi", sonrakiUyari.vakitSirasi);
			intent2.putExtra("saat", sonrakiUyari.vakitSaati.getTime());
			intent2.putExtra("uyarisuresi", sonrakiUyari.uyariSuresi);
			if(cal1.getTimeInMillis() >= new Date().getTime())
			{
			PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 445325, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, cal1.getTimeInMillis(), pendingIntent);
			}
		}
		// Daily reminders are set up on every run, whichever action was given.
		ReminderHelper rh = new ReminderHelper(this.getApplicationContext());
		rh.GunlukUyarilariKur();
		wl.release();
		
		this.finish();
	}
}
