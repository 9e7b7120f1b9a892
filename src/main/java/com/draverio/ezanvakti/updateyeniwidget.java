/*
 * Keeps home-screen widgets showing the time left until the next prayer time and, on larger sizes,
 * the day's six times with the next one's row highlighted. onEnabled starts a repeating one-minute
 * alarm that broadcasts EZAN_WIDGET_UPDATE, onReceive turns that broadcast into onUpdate for every
 * widget of this provider, and onDisabled cancels the alarm. onAppWidgetOptionsChanged saves each
 * widget's size in the "AYARLAR" preferences, and updateViews reads it back to pick a layout. Both
 * update paths load today's times from VakitHelper into bugun before calling updateViews, which
 * reads that field.
 */
package com.draverio.ezanvakti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.turkuazsoftware.ezanalarm.R;

import java.util.Calendar;
import java.util.Date;

public class updateyeniwidget extends AppWidgetProvider {
	
	public static String EZAN_WIDGET_UPDATE = "com.draverio.ezanvakti.updatewidget.DKEZAN_YENI_WIDGET_UPDATE";
	/**
	 * Today's times; onUpdate and onAppWidgetOptionsChanged both reassign it from VakitHelper
	 * before each updateViews call, which reads it.
	 */
	private Gun bugun = new Gun();
	private ParseUtil pu = new ParseUtil();
	int fark = 0;

	
	@Override
	public void onEnabled(Context context) {
			super.onEnabled(context);
			Intent intents = new Intent(EZAN_WIDGET_UPDATE);
		    // onDisabled builds the PendingIntent from the same action, request code 0 and flag,
		    // so both resolve to the same PendingIntent and the cancel there matches this alarm.
		    final PendingIntent pending = PendingIntent.getBroadcast(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
		    
		    AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		    // Cancelling first drops any earlier schedule for this PendingIntent before the new
		    // one is set.
		    alarm.cancel(pending);
		    
		    long interval = 60000L;
		    // Fires at once and then every 60 seconds of elapsed time; ELAPSED_REALTIME does not
		    // wake a sleeping device, so a tick due during sleep is delivered once it wakes.
		    alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, pending);
		
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		Bundle b = appWidgetManager.getAppWidgetOptions(appWidgetId);
		
		
		int minWidth = b.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int minHeight = b.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		
		// Sizes are stored per widget id, e.g. keys yeniwidgeth7 and yeniwidgetw7 for widget 7;
		// commit writes synchronously, so the updateViews call below already reads the new values.
		SharedPreferences.Editor e = context.getSharedPreferences("AYARLAR", 0).edit();
		e.putInt("yeniwidgeth" + appWidgetId, minHeight);
		e.putInt("yeniwidgetw" + appWidgetId, minWidth);
		e.commit();
		
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
		
	    VakitHelper vh = new VakitHelper(context);
	    bugun = vh.getBugun();

		 updateViews(appWidgetId, vh, context, appWidgetManager);
		
	}
	
	/**
	 * Converts a size in dp to a cell count: the loop finds the smallest n of at least 2 with
	 * 70n-30 not below size and returns n-1. For 320, the values 110, 180 and 250 are below it and
	 * 320 is not, so n stops at 5 and 4 is returned; any size up to 110 gives 1.
	 */
	private static int getCellsForSize(int size) {
	    int n = 2;
	    while (70 * n - 30 < size) {
	        ++n;
	    }
	    return n - 1;
	}
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// The last widget is gone: the minute alarm set in onEnabled is cancelled.
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent
				.getBroadcast(context, 0, new Intent(EZAN_WIDGET_UPDATE), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		// Only the alarm's action triggers a refresh; every other broadcast is left to the base
		// class call above.
		if (EZAN_WIDGET_UPDATE.equals(intent.getAction())) {
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Collects every widget id of this provider, so one alarm tick refreshes all of them.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            onUpdate(context, appWidgetManager, appWidgetIds);
		}
		
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
        final int N = appWidgetIds.length;

        VakitHelper vh = new VakitHelper(context);
        this.bugun = vh.getBugun();
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            updateViews(appWidgetId, vh, context, appWidgetManager);
        }
        
	}
		
	
	private void updateViews(int appWidgetId, VakitHelper vh, Context context, AppWidgetManager appWidgetManager) {
		
		SharedPreferences ayar = context.getSharedPreferences("AYARLAR", 0);
		
		// A widget whose size was never saved falls back to 320, which getCellsForSize maps to 4
		// cells, so it gets the 4x4 layout.
		int width = ayar.getInt("yeniwidgetw" + appWidgetId, 320);
		int height = ayar.getInt("yeniwidgeth" + appWidgetId, 320);

		int en=getCellsForSize(width);
		int boy=getCellsForSize(height);
		
		Intent in = new Intent(context, AnaSayfaActivity.class);
    	in.removeExtra("hazineid");
    	// Tapping the root view opens AnaSayfaActivity with widgetten set to true.
    	in.putExtra("widgetten", true);
    	
    	PendingIntent pi = PendingIntent.getActivity(context, 0, in, 0);
		
		
		RemoteViews views = null;
		// s records the chosen layout: 4 for 4x4, 2 for 2x4, 1 for 2x2; only layouts with s above
		// 1 get the six times and the row highlight.
		int s = 4;
		
		// Both larger layouts need at least 4 cells of width; a widget 4 wide but only 1 high, or
		// narrower than 4, gets the 2x2 layout.
		if (en > 3 && boy > 3) 
		{   //4x4
		    views = new RemoteViews(context.getPackageName(), R.layout.yeni_widget_4x4);
			s = 4;
		}
		else if (boy > 1 && en > 3)
		{   //2x4
		    views = new RemoteViews(context.getPackageName(), R.layout.yeni_widget_2x4);
			s = 2;
		}
		else 
		{    //2x2
		    views = new RemoteViews(context.getPackageName(), R.layout.yeni_widget_2x2);
  			s = 1;
		}
		
		
    	views.setOnClickPendingIntent(R.id.kokL, pi);
		
		
		Calendar takvim = Calendar.getInstance();
		
        views.setTextViewText(R.id.textView3, getVakitadi(context, vh.getSonrakiVakit().getVakitSirasi()));
        
        if (s > 1) {
        	views.setTextViewText(R.id.textView7, pu.parseVakitToString(bugun.imsak));
		views.setTextViewText(R.id.textView8, pu.parseVakitToString(bugun.gunes));
		views.setTextViewText(R.id.textView9, pu.parseVakitToString(bugun.ogle));
		views.setTextViewText(R.id.textView10, pu.parseVakitToString(bugun.ikindi));
		views.setTextViewText(R.id.textView11, pu.parseVakitToString(bugun.aksam));
		views.setTextViewText(R.id.textView12, pu.parseVakitToString(bugun.yatsi));
        }
		
		Date d = new Date();
		
		// Minutes until the next time, with integer division dropping the seconds; e.g. 2 h 5 min
		// 40 s gives 125, then saat 2, dk 5 and the text 02:05.
		int dkfarki = (int) ((vh.getSonrakiVakit().vakitSaati.getTime() - d.getTime()) / 60000);
		
		int saat = dkfarki / 60;
		int dk = dkfarki - saat * 60;
		
		
				String ssaat = "";
				String sdk = "";

			        // Each part gets a leading zero only when it is below 10.
			        if (saat<10)
			        {
			            ssaat = "0" + saat ;
			        }
			        else
			        {
			        	ssaat = saat + "";
			        }
			        if (dk<10)
			        {
			        	sdk = "0" + dk ;
			        }
			        else
			        {
			        	sdk = "" + dk;
			        }

			        views.setTextViewText(R.id.textView4, ssaat + ":" + sdk);
		
			        if (s > 1)
			        {
		// All six rows are reset to transparent before one is highlighted, so only the row of the
		// next time shows the drawable.
		clearLayouts(views);
		setLayouts(vh.getSonrakiVakit().vakitSirasi, views);
			        }

	     
		
        appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	
	private void clearLayouts(RemoteViews views) {
		views.setInt(R.id.linearLayout2, "setBackgroundColor" , Color.TRANSPARENT);
		views.setInt(R.id.linearLayout3, "setBackgroundColor" , Color.TRANSPARENT);
		views.setInt(R.id.linearLayout4, "setBackgroundColor" , Color.TRANSPARENT);
		views.setInt(R.id.linearLayout5, "setBackgroundColor" , Color.TRANSPARENT);
		views.setInt(R.id.linearLayout6, "setBackgroundColor" , Color.TRANSPARENT); 
		views.setInt(R.id.linearLayout7, "setBackgroundColor" , Color.TRANSPARENT);
	}

	/**
	 * Maps the next time's order number to its row: 1 highlights linearLayout7 and 2 to 6
	 * highlight linearLayout2 to linearLayout6; any other value highlights nothing.
	 */
	private void setLayouts(int i, RemoteViews views) {
		
		switch (i) {
		case 1:
			views.setInt(R.id.linearLayout7, "setBackgroundResource" , R.drawable.wshape);
			break;
		case 2:
			views.setInt(R.id.linearLayout2, "setBackgroundResource" , R.drawable.wshape);
			break;
		case 3:
			views.setInt(R.id.linearLayout3, "setBackgroundResource" , R.drawable.wshape);
			break;
		case 4:
			views.setInt(R.id.linearLayout4, "setBackgroundResource" , R.drawable.wshape);
			break;
		case 5:
			views.setInt(R.id.linearLayout5, "setBackgroundResource" , R.drawable.wshape);
			break;
		case 6:
			views.setInt(R.id.linearLayout6, "setBackgroundResource" , R.drawable.wshape);
			break;

		default:
			break;
		}
		
		
	}

	/**
	 * Returns the label for order numbers 1 to 6 from string resources; any other number leaves
	 * the label text empty.
	 */
	private String getVakitadi(Context c, int i)
	{
		String s = ""; 
		switch (i) {
		case 1:
			s = c.getString(R.string.sabaha);
			break;
		case 2:
			s = c.getString(R.string.gunese);
			break;
		case 3:
			s = c.getString(R.string.ogleye);
			break;
		case 4:
			s = c.getString(R.string.ikindiye);
			break;
		case 5:
			s = c.getString(R.string.aksama);
			break;
		case 6:
			s = c.getString(R.string.yatsiya);
			break;
		default:
			break;
		}
		
		return s;
	}
	

}
