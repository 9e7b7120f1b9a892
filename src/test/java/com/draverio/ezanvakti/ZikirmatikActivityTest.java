/*
 * Drives the dhikr counter screen through its buttons and dialogs, checking the counter text and
 * the rows in ZikirVT's database. tablo() reads the zikir and gecmis tables directly, and the
 * tests call ayril() before reading them, since the counts written so far are what they check.
 * Sound resources get media info before each test so the shadow MediaPlayer can play them.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.ZikirVT;
import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
public class ZikirmatikActivityTest {

	/**
	 * The app context shared with the activity, so the preferences and database read here are the
	 * ones the screen writes.
	 */
	private Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Controller of the most recent activity from ac(). ayril() closes that one, so every ayril()
	 * must follow an ac().
	 */
	private ActivityController<ZikirmatikActivity> kontrol;

	@Before
	public void sesler() {
		// Each raw sound gets a 200 ms duration and no preparation delay, so the counter's players
		// can start at once under Robolectric.
		for (int ses : new int[] { R.raw.zikirclick, R.raw.zikirperiod, R.raw.click })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + ses),
					new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	private ZikirmatikActivity ac() {
		kontrol = Robolectric.buildActivity(ZikirmatikActivity.class).setup();
		return kontrol.get();
	}

	/**
	 * One click on button1 counts once, so kez clicks add kez to the counter.
	 */
	private void bas(ZikirmatikActivity a, int kez) {
		for (int i = 0; i < kez; i++)
			a.findViewById(R.id.button1).performClick();
	}

	private void ayril() {
		// Runs the activity through pause, stop and destroy. The checks after each call expect the
		// counts in the tables by then.
		kontrol.pause().stop().destroy();
	}

	private Dialog pencere() {
		// Clicks post their dialogs through the main looper, so it is run until idle before taking
		// the latest dialog.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** Chooses the dhikr at that place of the list in the choose dialog, then its OK. */
	private void sec(ZikirmatikActivity a, int sira) {
		a.findViewById(R.id.button4).performClick();
		Dialog d = pencere();
		((Spinner) d.findViewById(R.id.spinner1)).setSelection(sira);
		// Lets the spinner's selection reach the dialog before OK is pressed.
		ShadowLooper.idleMainLooper();
		d.findViewById(R.id.button1).performClick();
	}

	private String sayac(ZikirmatikActivity a) {
		return ((TextView) a.findViewById(R.id.textView1)).getText().toString();
	}

	/** Per active dhikr "name global current" and the sayi of its gecmis rows of today. */
	private String tablo() {
		SQLiteDatabase db = new ZikirVT(ctx).getReadableDatabase();
		StringBuilder sb = new StringBuilder();
		// Today's date in the app's own format, so it matches the tarih column.
		String bugun = new ParseUtil().parseHatimDateToString(new java.util.Date());
		// Only active dhikrs, by id. Each becomes "ad global current", then each of today's gecmis
		// sayi values, then ';'. So "Salavat 3 3 3;" is global 3, current 3 and one row of 3
		// today. "Salavat 0 0;" has no row for today.
		Cursor c = db.rawQuery("SELECT id, ad, globalcounter, currentcounter FROM zikir WHERE aktif=1 ORDER BY id", null);
		while (c.moveToNext()) {
			sb.append(c.getString(1)).append(' ').append(c.getInt(2)).append(' ').append(c.getInt(3));
			Cursor g = db.rawQuery("SELECT sayi FROM gecmis WHERE zid=? AND tarih=?", new String[] { c.getString(0), bugun });
			while (g.moveToNext())
				sb.append(' ').append(g.getInt(0));
			g.close();
			sb.append(';');
		}
		c.close();
		db.close();
		return sb.toString();
	}

	@Test
	public void zikirSayilirBugunkuSatiraEklenirSifirlanir() {
		ZikirmatikActivity a = ac();
		assertEquals("Salavat", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
		bas(a, 3);
		assertEquals("3", sayac(a));
		ayril();
		assertEquals("Salavat 3 3 3;", tablo());

		a = ac();
		assertEquals("3", sayac(a));
		bas(a, 2);
		ayril();
		assertEquals("Salavat 5 5 5;", tablo());

		a = ac();
		a.findViewById(R.id.button4).performClick();
		pencere().findViewById(R.id.button9).performClick();
		assertEquals("0", sayac(a));
		ayril();
		assertEquals("Salavat 5 0 5;", tablo());
		assertEquals("0", sayac(ac()));
	}

	@Test
	public void donemVeTurNoktalari() {
		ZikirmatikActivity a = ac();
		a.findViewById(R.id.button4).performClick();
		Dialog d = pencere();
		((CheckBox) d.findViewById(R.id.checkBox2)).setChecked(true);
		d.findViewById(R.id.button1).performClick();
		assertTrue(ctx.getSharedPreferences("zikirmatik", 0).getBoolean("isvibrate", false));

		Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		bas(a, 32);
		assertEquals(30, shadowOf(v).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mp).getState());
		assertFalse(shadowOf(a.mp2).getState() == ShadowMediaPlayer.State.STARTED);
		bas(a, 1);
		assertEquals(25, shadowOf(v).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mp2).getState());
		bas(a, 66);
		assertEquals(25, shadowOf(v).getMilliseconds());
		bas(a, 1);
		assertEquals("100", sayac(a));
		assertEquals(100, shadowOf(v).getMilliseconds());
	}

	@Test
	public void zikirEklenirSecilirSilinir() {
		ZikirmatikActivity a = ac();
		a.findViewById(R.id.button3).performClick();
		Dialog ekle = pencere();
		ekle.findViewById(R.id.button1).performClick();
		assertEquals("Lutfen bir isim giriniz", ShadowToast.getTextOfLatestToast());
		((EditText) ekle.findViewById(R.id.editText1)).setText("Subhanallah");
		((EditText) ekle.findViewById(R.id.editText3)).setText("");
		ekle.findViewById(R.id.button1).performClick();
		assertEquals("Lutfen sayilari giriniz", ShadowToast.getTextOfLatestToast());
		((EditText) ekle.findViewById(R.id.editText3)).setText("33");
		((EditText) ekle.findViewById(R.id.editText2)).setText("99");
		ekle.findViewById(R.id.button1).performClick();
		Dialog ayar = pencere();
		((CheckBox) ayar.findViewById(R.id.checkBox1)).setChecked(false);
		ayar.findViewById(R.id.button1).performClick();
		assertFalse(ctx.getSharedPreferences("zikirmatik", 0).getBoolean("isses", true));
		assertEquals("Subhanallah", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
		bas(a, 4);

		sec(a, 0);
		assertEquals("Salavat", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
		bas(a, 1);
		// Subhanallah's four presses were stored when Salavat was chosen. Salavat's one press
		// since then is not in the table yet.
		assertEquals("Salavat 0 0;Subhanallah 4 4 4;", tablo());

		// the first-listed one deleted: the next one is chosen, also after reopening
		a.findViewById(R.id.button4).performClick();
		pencere().findViewById(R.id.button2).performClick();
		AlertDialog onay = ShadowAlertDialog.getLatestAlertDialog();
		onay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Deleting after confirmation drops Salavat from the active list and makes Subhanallah
		// current. Its 4 4 4 stays unchanged after leaving.
		assertEquals("Subhanallah", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
		ayril();
		assertEquals("Subhanallah 4 4 4;", tablo());

		a = ac();
		assertEquals("Subhanallah", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
		bas(a, 1);
		ayril();
		assertEquals("Subhanallah 5 5 5;", tablo());

		a = ac();
		a.findViewById(R.id.button4).performClick();
		pencere().findViewById(R.id.button2).performClick();
		// With one dhikr left, delete only shows this toast and keeps it current, without asking
		// for confirmation.
		assertEquals("En az bir zikir olmalı", ShadowToast.getTextOfLatestToast());
		assertEquals("Subhanallah", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
	}
}
