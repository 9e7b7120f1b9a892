/*
 * Draws a prayer-times home screen widget. Each instance shows six daily times, a city label, a
 * countdown to the next time and a gradient background, with one row highlighted. While any
 * instance exists, a repeating one-minute alarm broadcasts EZAN_WIDGET_UPDATE, and onReceive turns
 * that broadcast into onUpdate for every instance of this provider. Both onUpdate and
 * onAppWidgetOptionsChanged load the day's times into bugun and then call updateViews for each
 * widget. Per-widget colors and sizes live in the "AYARLAR" preferences under keys ending in the
 * widget id; onAppWidgetOptionsChanged writes the sizes.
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
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.turkuazsoftware.ezanalarm.R;

import java.util.Date;

public class updatewidget extends AppWidgetProvider {
	/**
	 * Action of the alarm broadcast. onEnabled, onDisabled and onReceive must all use this same
	 * string, because the alarm is cancelled by matching a PendingIntent built from it.
	 */
	public static String EZAN_WIDGET_UPDATE = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE";
	/**
	 * Day whose times updateViews prints. It must be reloaded from VakitHelper before each
	 * updateViews call, and both callers do this.
	 */
	private Gun bugun;
	private ParseUtil pu;
	int fark = 0;

	public updatewidget() {
		super();
		bugun = new Gun();
		pu = new ParseUtil();
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Intent intents = new Intent(EZAN_WIDGET_UPDATE);

		// Request code 0 and this action identify the alarm, so cancelling first and then
		// scheduling leaves a single repeating alarm even if onEnabled runs again.
		final PendingIntent pending = PendingIntent.getBroadcast(context, 0,
				intents, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pending);

		// refresh every minute
		long interval = AlarmManager.INTERVAL_HALF_HOUR / 30;
		// INTERVAL_HALF_HOUR / 30 is 1,800,000 / 30 = 60,000 ms. The first broadcast is due
		// immediately, and ELAPSED_REALTIME does not wake the device, so a tick missed while
		// asleep is delivered when it wakes.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock
				.elapsedRealtime(), interval, pending);

	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		// Sizes are read from the manager's stored options rather than from newOptions; both hold
		// dp values.
		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

		int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

		SharedPreferences prefs = context.getSharedPreferences("AYARLAR", 0);
		Editor prefsEditor = prefs.edit();
		// Saved before updateViews runs below, because updateViews reads the width and height back
		// from these same keys to size the background bitmap.
		prefsEditor.putInt("klasikwidgeth" + appWidgetId, minHeight);
		prefsEditor.putInt("klasikwidgetw" + appWidgetId, minWidth);

		prefsEditor.commit();

		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);

		VakitHelper vh = new VakitHelper(context);
		// bugun must be loaded before updateViews, since updateViews prints its times.
		bugun = vh.getBugun();
		updateViews(appWidgetId, vh, context, appWidgetManager);
	}

	private RemoteViews getRemoteViews(Context context, int width, int height) {

		// First find out rows and columns based on width provided.
		int rows = getCellsForSize(height);
		int columns = getCellsForSize(width);

		return new RemoteViews(context.getPackageName(), R.layout.widget);

	}

	/**
	 * Turns a size in dp into a cell count. The loop stops at the first n with 70n - 30 >= size
	 * and returns n - 1, so the result is at least 1. Example: 110 dp gives 1 (110 < 110 fails at
	 * once), 111 dp gives 2, 250 dp gives 3.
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
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// The last widget is gone: the minute alarm set in onEnabled is cancelled.
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent
				.getBroadcast(context, 0, new Intent(EZAN_WIDGET_UPDATE), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// Only the alarm's own action triggers a refresh; super.onReceive already dispatches the
		// standard widget broadcasts.
		if (EZAN_WIDGET_UPDATE.equals(intent.getAction())) {

			ComponentName comName = new ComponentName(context.getPackageName(),
					this.getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			// Every id of this provider class is refreshed, not just one.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(comName);

			onUpdate(context, appWidgetManager, appWidgetIds);
		}

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		int N = appWidgetIds.length;
		// One VakitHelper and one loaded day are shared by every widget in the loop.
		VakitHelper vh = new VakitHelper(context);
		bugun = vh.getBugun();

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			updateViews(appWidgetId, vh, context, appWidgetManager);

		}

	}

	private void updateViews(int appWidgetId, VakitHelper vh, Context c,
			AppWidgetManager am) {

		SharedPreferences pref = c.getSharedPreferences("AYARLAR", 0);
		// Per-widget settings have defaults: a semi-transparent black background (alpha AA), white
		// text, a highlight from the mavi color resource, and 110 dp for each side until
		// onAppWidgetOptionsChanged stores real sizes.
		int bg = pref.getInt("klasikwidgetbg" + appWidgetId, Color
				.parseColor("#AA000000"));
		int tx = pref.getInt("klasikwidgettx" + appWidgetId, Color.WHITE);
		int hv = pref.getInt("klasikwidgethv" + appWidgetId, Color.parseColor(c
				.getString(R.color.mavi)));
		int widgetw = pref.getInt("klasikwidgetw" + appWidgetId, 110);
		int widgeth = pref.getInt("klasikwidgeth" + appWidgetId, 110);
		Intent intent = new Intent(c, AnaSayfaActivity.class);
		// Tapping wLayout2 opens AnaSayfaActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, 0);

		RemoteViews updateViews = new RemoteViews(c.getPackageName(),
				R.layout.widget);
		int borderSize = 1;
		int outerColor = 0xFF000000;

		Bitmap roundBitmap = null;

		try {

			int colori = bg;
			int alpha = Color.alpha(colori);
			float[] hsv = new float[3];
			Color.colorToHSV(colori, hsv);
			// The gradient runs from the stored color with its HSV value lowered by 0.10 to that
			// value raised by 0.20, since the second step adds 0.30 to the already lowered value.
			// Both ends keep the original alpha.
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
			gradientDrawable.setStroke(borderSize, outerColor);
			float scale = c.getResources().getDisplayMetrics().density;

			// Stored dp sizes are scaled by screen density into pixels; for example, 110 dp at
			// density 2.0 gives a 220 x 220 bitmap. The drawable fills it with 5 px corners and a
			// 1 px black stroke.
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
		updateViews.setOnClickPendingIntent(R.id.wLayout2, pendingIntent);
		updateViews.setTextViewText(R.id.wimsakvakti, pu
				.parseVakitToString(bugun.imsak));
		updateViews.setTextViewText(R.id.wgunesvakti, pu
				.parseVakitToString(bugun.gunes));
		updateViews.setTextViewText(R.id.woglevakti, pu
				.parseVakitToString(bugun.ogle));
		updateViews.setTextViewText(R.id.wikindivakti, pu
				.parseVakitToString(bugun.ikindi));
		updateViews.setTextViewText(R.id.waksamvakti, pu
				.parseVakitToString(bugun.aksam));
		updateViews.setTextViewText(R.id.wyatsivakti, pu
				.parseVakitToString(bugun.yatsi));

		String sehir = vh.getSehir();
		// When the active city is 0, the label shows the navigation city name, or "lat,lon" if
		// that name is empty; otherwise it shows getSehir.
		if (vh.getActiveCity() == 0) {
			if (vh.getNavSehir().equals(""))
				sehir = vh.getLat() + "," + vh.getLon();
			else
				sehir = vh.getNavSehir();
		}
		// setTextViewTextSize needs API 16. Names longer than 10 characters get 13 sp instead of
		// 18 sp.
		if (Build.VERSION.SDK_INT >= 16) {
			if (sehir.length() > 10) {
				updateViews.setTextViewTextSize(R.id.wSehirb,
						TypedValue.COMPLEX_UNIT_SP, 13);
			} else {
				updateViews.setTextViewTextSize(R.id.wSehirb,
						TypedValue.COMPLEX_UNIT_SP, 18);
			}
		}
		updateViews.setTextViewText(R.id.wSehirb, sehir);

		Date d = new Date();
		// Whole minutes until the next time, truncated by the division. For example, 135 minutes
		// gives saat 2 and dk 15, shown as "02 : 15", while 45 minutes gives "45" followed by the
		// dakika string.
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
		if (saat > 0)
			updateViews.setTextViewText(R.id.wlblKalanSure, ssaat + " : "
					+ sdk);
		else
			updateViews.setTextViewText(R.id.wlblKalanSure, sdk + "  "
					+ c.getString(R.string.dakika));
		updateViews.setTextColor(R.id.wlblKalanSure, hv);
		// Order matters here: clearLayouts paints every label in the text color, then setLayouts
		// overrides one row with the highlight color.
		clearLayouts(updateViews, tx);
		setLayouts(vh.getSonrakiVakit().vakitSirasi, updateViews, hv);
		am.updateAppWidget(appWidgetId, updateViews);

	}

	private void clearLayouts(RemoteViews updateViews, int tx) {
		updateViews.setTextColor(R.id.wSehirb, tx);

		updateViews.setTextColor(R.id.wimsakvakti, tx);
		updateViews.setTextColor(R.id.wlblimsak, tx);

		updateViews.setTextColor(R.id.wgunesvakti, tx);
		updateViews.setTextColor(R.id.wlblgunes, tx);

		updateViews.setTextColor(R.id.woglevakti, tx);
		updateViews.setTextColor(R.id.wlblogle, tx);
		updateViews.setTextColor(R.id.wikindivakti, tx);
		updateViews.setTextColor(R.id.wlblikindi, tx);
		updateViews.setTextColor(R.id.waksamvakti, tx);
		updateViews.setTextColor(R.id.wlblaksam, tx);
		updateViews.setTextColor(R.id.wyatsivakti, tx);
		updateViews.setTextColor(R.id.wlblyatsi, tx);

	}

	// highlights the row of the prayer time given by its order number
	private void setLayouts(int i, RemoteViews updateViews, int hv) {

		// Order 1 highlights the yatsi row, 2 imsak, 3 gunes, 4 ogle, 5 ikindi and 6 aksam; any
		// other value leaves every row in the text color.
		switch (i) {
		case 1:
			updateViews.setTextColor(R.id.wyatsivakti, hv);
			updateViews.setTextColor(R.id.wlblyatsi, hv);
			break;
		case 2:
			updateViews.setTextColor(R.id.wimsakvakti, hv);
			updateViews.setTextColor(R.id.wlblimsak, hv);
			break;
		case 3:
			updateViews.setTextColor(R.id.wgunesvakti, hv);
			updateViews.setTextColor(R.id.wlblgunes, hv);
			break;
		case 4:
			updateViews.setTextColor(R.id.woglevakti, hv);
			updateViews.setTextColor(R.id.wlblogle, hv);
			break;
		case 5:
			updateViews.setTextColor(R.id.wikindivakti, hv);
			updateViews.setTextColor(R.id.wlblikindi, hv);
			break;
		case 6:
			updateViews.setTextColor(R.id.waksamvakti, hv);
			updateViews.setTextColor(R.id.wlblaksam, hv);
			break;

		default:
			break;
		}

	}

}
