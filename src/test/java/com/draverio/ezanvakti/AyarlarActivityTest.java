/*
 * Drives the settings screen through Robolectric and checks that what it stores on pause is what
 * other code reads back: stepper panels, on/off toggles, the silence dialog, the sound picker, the
 * language picker and the prayer-times refresh. Each test builds the activity with setup(), acts
 * on views and on the dialog returned by ShadowDialog.getLatestDialog(), then pauses or leaves the
 * screen and reads the result through a new VakitHelper or the AYARLAR preferences. The default
 * locale is captured per test instance and restored after each test, so a language picked in one
 * test does not carry into the next.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.ezanvakti.util.VakitHelper;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class AyarlarActivityTest extends SunucuTabani {

	private Context c = RuntimeEnvironment.getApplication();
	/**
	 * Mode 0 is Context.MODE_PRIVATE; tests read keys such as hicriduzeltme and local here
	 * directly, from the same store the activity writes.
	 */
	private SharedPreferences ayar = c.getSharedPreferences("AYARLAR", 0);
	/**
	 * Captured when the test instance is built, before any test body runs, so diliGeriAl restores
	 * the locale the test started with.
	 */
	private Locale dil = Locale.getDefault();

	@After
	public void diliGeriAl() {
		Locale.setDefault(dil);
	}

	/** Opens a two-digit panel's stepper, steps it (+ or -) and keeps the value. */
	private void adimla(Activity a, int panel, int adim) {
		// The panel's click opens its stepper dialog and getLatestDialog picks it up, so no other
		// dialog may be opened between the click and the taps.
		a.findViewById(panel).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The sign picks the button and the magnitude the count: 2 taps button1 twice, -2 taps
		// button2 twice, 0 taps nothing and only keeps.
		for (int i = 0; i < Math.abs(adim); i++)
			d.findViewById(adim > 0 ? R.id.button1 : R.id.button2).performClick();
		d.findViewById(R.id.button3).performClick();
	}

	@Test
	public void ayarlarCikistaKaydedilipKullanildigiYerdeOkunur() {
		// Only v[2] is used, as the base of the noon time asserted below.
		long[] v = Alarmlar.dakikalarla(c, 60, 120, 420, 600, 720, 800);
		ActivityController<AyarlarActivity> k = Robolectric.buildActivity(AyarlarActivity.class).setup();
		AyarlarActivity a = k.get();

		// Noon warning panel up two, offset panel down two, hijri correction up one; these come
		// back below as 47, the 2-minute shift and "1".
		adimla(a, R.id.voogleTabelaL, 2);
		adimla(a, R.id.sapmaTabela, -2);
		adimla(a, R.id.hicriTabela, 1);
		// A negative offset shows its minus sign in the tens digit, so -2 puts "-" there.
		assertEquals("-", ((TextView) a.findViewById(R.id.sapmaTabela).findViewById(R.id.onlukHane)).getText().toString());
		a.findViewById(R.id.voikindiOnOff).performClick();
		assertFalse(a.findViewById(R.id.IkindiO).isEnabled());
		a.findViewById(R.id.vogleOnOff).performClick();
		a.findViewById(R.id.vsTitreOnOff).performClick();
		// Contributes the 60 minutes in the 58-minute shift asserted below: 60 minus the two steps
		// taken on sapmaTabela.
		a.findViewById(R.id.dst1).performClick();
		a.findViewById(R.id.cumaSessizOnOff).performClick();
		a.findViewById(R.id.vakitSessizOnOff).performClick();
		// The silence toggle opens a dialog; spinner position 2 confirmed with button1 is what
		// isVakitSessiz(3) reads back as 10.
		Dialog sessiz = ShadowDialog.getLatestDialog();
		((Spinner) sessiz.findViewById(R.id.spinner2)).setSelection(2);
		sessiz.findViewById(R.id.button1).performClick();
		// Pausing is what saves; isFinishing shows the screen also closes itself then.
		k.pause();
		assertTrue(a.isFinishing());

		// A fresh helper reads only the stored preferences, so every value below proves it was
		// committed, not just held by the activity.
		VakitHelper vh = new VakitHelper(c);
		assertEquals(47, vh.ayarOgleUyariSuresi);
		// two minutes earlier, plus the summer hour
		assertEquals(v[2] + 58 * Alarmlar.DK, vh.getBugun().getOgle().getTime());
		assertEquals("1", ayar.getString("hicriduzeltme", ""));
		assertFalse(vh.uyariVerilsinMi(4));
		assertFalse(vh.ezanOkunsunMu(3));
		assertEquals(1, vh.getSessizdeNeYap());
		assertEquals(10, vh.isVakitSessiz(3));
		assertFalse(vh.isCumaTakip());
	}

	/**
	 * Rows are AyarlarActivity.Ses items, indexed from the top; row 0 is the silent choice.
	 */
	private AyarlarActivity.Ses satir(ListView lv, int i) {
		return (AyarlarActivity.Ses) lv.getAdapter().getItem(i);
	}

	@Test
	public void sesListedenDinlenipSecilir() throws Exception {
		Alarmlar.dakikalarla(c, 60, 120, 420, 600, 720, 800);
		// With storage mounted, files under EzanVakti/sesler are listed; the empty kus.mp3 made
		// here becomes the last row.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File mp3 = new File(Environment.getExternalStorageDirectory(), "EzanVakti/sesler/kus.mp3");
		mp3.getParentFile().mkdirs();
		mp3.createNewFile();
		// Taken before the screen opens so players created while it runs can be checked
		// afterwards.
		ArrayList<ShadowMediaPlayer> oynaticilar = Alarmlar.oynaticilar();
		ActivityController<AyarlarActivity> k = Robolectric.buildActivity(AyarlarActivity.class).setup();
		AyarlarActivity a = k.get();

		a.findViewById(R.id.GunesS).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		final ListView lv = (ListView) d.findViewById(R.id.listView1);
		// The list fills after setup, so the test waits on the looper; 22 rows are the 21 built-in
		// entries (0 to 20) plus the one file.
		Ekran.bekle(() -> lv.getAdapter().getCount() == 22);
		assertEquals("Sessiz/No Voice", satir(lv, 0).getIsmi());
		assertEquals(c.getString(R.string.sela), satir(lv, 20).getIsmi());
		assertEquals("kus.mp3", satir(lv, 21).getIsmi());
		// the sound that plays now (alarm) is the one marked
		assertTrue(satir(lv, 5).isSecili());
		// Row 1 starts a preview, then row 21 previews kus.mp3, so the first player must be
		// released when the second starts.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		lv.performItemClick(lv.getChildAt(21), 21, 21);
		ShadowMediaPlayer calan = Alarmlar.calan(oynaticilar);
		assertEquals(DataSource.toDataSource(mp3.getPath()), calan.getDataSource());
		// the players of the earlier preview are released, the last one when the screen goes
		for (ShadowMediaPlayer o : oynaticilar)
			assertEquals(o != calan, o.getState() == ShadowMediaPlayer.State.END);
		d.findViewById(R.id.btnDialogTamam).performClick();
		k.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, calan.getState());

		VakitHelper vh = new VakitHelper(c);
		// The file choice is stored as sound 20 with its path kept separately under
		// getUyariPath(2).
		assertEquals(20, vh.getUyariSesi(2));
		assertEquals(mp3.getPath(), vh.getUyariPath(2));
	}

	@Test
	public void secilenDilEkraniYenilerVeCikistaKalir() {
		// Language 1 is stored first; a pause with no pick must leave it as it was.
		ayar.edit().putInt("local", 1).commit();
		Robolectric.buildActivity(AyarlarActivity.class).setup().pause();
		assertEquals(1, ayar.getInt("local", 0));

		ActivityController<AyarlarActivity> k = Robolectric.buildActivity(AyarlarActivity.class).setup();
		AyarlarActivity a = k.get();
		// The old view reference proves the layout is inflated again after a language pick.
		Object eski = a.findViewById(R.id.dilSecL);
		a.findViewById(R.id.dilSecL).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.udil2).performClick();
		assertNotSame(eski, a.findViewById(R.id.dilSecL));
		assertEquals("en", a.getResources().getConfiguration().locale.getLanguage());
		// the re-inflated screen keeps its info dialog
		a.findViewById(R.id.bilgibutton).performClick();
		// The dialog's content root holds the layout, whose first child is the TextView with the
		// warning text.
		ViewGroup bilgi = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(c.getString(R.string.sesayaruyari), ((TextView) bilgi.getChildAt(0)).getText().toString());
		k.pause();
		assertEquals(2, ayar.getInt("local", 0));
	}

	@Test
	public void vakitlerIkiSehirIcinYenidenIndirilirSehirDegistirmeyeGidilir() throws Exception {
		// Registers a connected mobile network and a Wi-Fi network so the refresh can download.
		Ekran.ag(true);
		// Two cities are stored, one under each key pair, so both tables are fetched.
		c.getSharedPreferences("ULKE", 0).edit().putString("ulke", "TURKIYE").putString("sehir", "ANKARA")
				.putString("ulke2", "TURKIYE").putString("sehir2", "IZMIR").commit();
		AyarlarActivity a = Robolectric.buildActivity(AyarlarActivity.class).setup().get();

		a.findViewById(R.id.vakitleriGuncelleL).performClick();
		// The refresh shows this dialog; waiting until it stops showing waits for the downloads to
		// end.
		final Dialog pd = ShadowDialog.getLatestDialog();
		Ekran.bekle(() -> !pd.isShowing());
		// Each day takes 7 keys in these stores, so 30 days are 210 keys in each.
		assertEquals(30, c.getSharedPreferences("VAKITLER", 0).getAll().size() / 7);
		assertEquals(30, c.getSharedPreferences("VAKITLER2", 0).getAll().size() / 7);
		a.findViewById(R.id.sehriDegisL).performClick();
		assertEquals(SehirEditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
