/*
 * Draws a compact countdown widget showing the label of the next prayer time and hours:minutes
 * until it, over a gradient background. It picks a 1x1 or 2x2 layout from the stored width. Like
 * the larger widget, it runs a one-minute repeating alarm while any instance exists; onReceive
 * maps that alarm's action to onUpdate for all instances, and updateViews builds each one. Colors
 * and sizes are stored per widget id in "AYARLAR" under "kucuk" keys, and
 * onAppWidgetOptionsChanged writes the sizes.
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
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.VakitHelper;
import com.turkuazsoftware.ezanalarm.R;

import java.util.Date;

public class updatewidget2 extends AppWidgetProvider {
	/**
	 * Differs from updatewidget's action, so each provider's alarm PendingIntent is distinct and
	 * cancelling one leaves the other running.
	 */
	public static String EZAN_WIDGET_UPDATE = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE2";

	int fark = 0;

	public updatewidget2() {
		super();

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		Intent intents = new Intent(EZAN_WIDGET_UPDATE);

		final PendingIntent pending = PendingIntent.getBroadcast(context, 0,
				intents, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancelling and then setting with the same request code and action keeps a single
		// repeating alarm. The interval is 60,000 ms and the first broadcast is due at once.
		alarm.cancel(pending);

		// refresh every minute
		long interval = AlarmManager.INTERVAL_HALF_HOUR / 30;
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock
				.elapsedRealtime(), interval, pending);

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

		if (EZAN_WIDGET_UPDATE.equals(intent.getAction())) {

			ComponentName comName = new ComponentName(context.getPackageName(),
					this.getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(comName);
			// Every instance of this provider is refreshed on each alarm tick.
			onUpdate(context, appWidgetManager, appWidgetIds);
		}

	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {


		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

		int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

		SharedPreferences prefs = context.getSharedPreferences("AYARLAR", 0);
		Editor prefsEditor = prefs.edit();
		// Written before updateViews below, which reads these keys back to pick the layout and
		// size the bitmap.
		prefsEditor.putInt("kucukh" + appWidgetId, minHeight);
		prefsEditor.putInt("kucukw" + appWidgetId, minWidth);

		prefsEditor.commit();

		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);

		VakitHelper vh = new VakitHelper(context);
		updateViews(appWidgetId, vh, context, appWidgetManager);
	}

	/**
	 * Same size-to-cells rule as the large widget: anything up to 110 dp, including the 40 dp
	 * default, gives 1, and 111 to 180 dp gives 2.
	 */
	private static int getCellsForSize(int sizeInDp) {
		int n = 2;
		while (70 * n - 30 < sizeInDp) {
			// n+1 happens after this check
			++n;
		}
		return n - 1;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		int N = appWidgetIds.length;
		VakitHelper vh = new VakitHelper(context);
		// One VakitHelper is shared by every widget in the loop.
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			updateViews(appWidgetId, vh, context, appWidgetManager);

		}

	}

	private void updateViews(int appWidgetId, VakitHelper vh, Context c,
			AppWidgetManager am) {

		SharedPreferences pref = c.getSharedPreferences("AYARLAR", 0);
		// Defaults are a fully transparent background, white text, and 40 dp width and height
		// until sizes are stored.
		int bg = pref.getInt("kucukbg" + appWidgetId, Color
				.parseColor("#00000000"));
		int tx = pref.getInt("kucuktx" + appWidgetId, Color.WHITE);
		int widgetw = pref.getInt("kucukw" + appWidgetId, 40);
		int widgeth = pref.getInt("kucukh" + appWidgetId, 40);

		// Computed from the stored width. A value of 1 (width up to 110 dp) selects kwidget1x1;
		// any wider size selects kwidget2x2.
		int rows = getCellsForSize(widgetw);

		Intent intent = new Intent(c, AnaSayfaActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, 0);

		RemoteViews updateViews;
		if (rows == 1) {
			updateViews = new RemoteViews(c.getPackageName(),
					R.layout.kwidget1x1);
		} else {
			updateViews = new RemoteViews(c.getPackageName(),
					R.layout.kwidget2x2);
		}

		updateViews.setOnClickPendingIntent(R.id.wLayout2, pendingIntent);

		// The label depends on the next time's order number, mapped by getVakitadi.
		updateViews.setTextViewText(R.id.wvakitadi, getVakitadi(c, vh
				.getSonrakiVakit().getVakitSirasi()));

		Date d = new Date();
		// Truncated minutes to the next time, always shown zero-padded as "HH:MM". For example,
		// 135 minutes becomes "02:15" and 45 minutes becomes "00:45".
		int dkfarki = (int) ((vh.getSonrakiVakit().vakitSaati.getTime() - d
				.getTime()) / 60000L);

		int saat = dkfarki / 60;
		int dk = dkfarki - 60 * saat;
		String ssaat, sdk;
		if (saat < 10)
			ssaat = "0" + saat;
		else
			ssaat = saat + "";
		if (dk < 10)
			sdk = "0" + dk;
		else
			sdk = dk + "";

		updateViews.setTextColor(R.id.wkalansure, tx);
		updateViews.setTextColor(R.id.wvakitadi, tx);
		Bitmap roundBitmap = null;
		try {

			int colori = bg;
			int alpha = Color.alpha(colori);
			float[] hsv = new float[3];
			Color.colorToHSV(colori, hsv);
			// Same value shift as the large widget: the ends are the stored value minus 0.10 and
			// plus 0.20, with alpha kept, so the transparent default stays transparent. Unlike the
			// large widget, no border stroke is set.
			hsv[2] -= 0.10;
			int color1 = Color.HSVToColor(alpha, hsv);

			hsv[2] += 0.30;
			int color2 = Color.HSVToColor(alpha, hsv);

			int[] colors = new int[] { color1, color2 };
			GradientDrawable gradientDrawable = new GradientDrawable(
					Orientation.LEFT_RIGHT, colors);

			gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			float[] outerRadius = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };

			gradientDrawable.setCornerRadii(outerRadius);

			float scale = c.getResources().getDisplayMetrics().density;

			// Converts dp to pixels by density. A failure here leaves roundBitmap null, and the
			// texts are still pushed.
			roundBitmap = Bitmap.createBitmap(Math.round(widgetw * scale),
					Math.round(widgeth * scale), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(roundBitmap);

			gradientDrawable.setBounds(0, 0, canvas.getWidth(),
					canvas.getHeight());
			gradientDrawable.draw(canvas);

		} catch (Exception e) {
			e.printStackTrace();
		}

		updateViews.setImageViewBitmap(R.id.imageView1, roundBitmap);

		updateViews.setTextViewText(R.id.wkalansure, ssaat + ":" + sdk);

		am.updateAppWidget(appWidgetId, updateViews);
	}

	/**
	 * Maps orders 1 to 6 to the sabaha, gunese, ogleye, ikindiye, aksama and yatsiya strings; any
	 * other value yields an empty label.
	 */
	private String getVakitadi(Context c, int i) {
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
