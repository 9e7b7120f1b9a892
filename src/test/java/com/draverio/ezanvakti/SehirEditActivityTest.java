/*
 * Tests for the city editor, run with the server SunucuTabani provides. The first test reaches the
 * editor from settings, picks a second city through country and city spinners, confirms city 1
 * again, saves, and expects both countries stored and time tables in VAKITLER and VAKITLER2. The
 * second uses search mode (isdiyanet false), where a chosen place is stored and cleared at once
 * and no location listener stays registered. The third checks that a late answer for the earlier
 * country does not replace the cities of the newer one; YavasAg.kur picks a request by text, the
 * tests wait until it shows in bekleyen and release it with birak.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.ezanvakti.util.Sehir;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class SehirEditActivityTest extends SunucuTabani {

	private SharedPreferences ulke = RuntimeEnvironment.getApplication().getSharedPreferences("ULKE", 0);

	@After
	public void spinnerSecimi() {
		// Two tests set this property; clearing it after each keeps it from reaching tests run
		// later in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void ikinciSehirSecilipIkiTabloIndirilir() throws Exception {
		Ekran.ag(true);
		// a spinner reports a selection once, after layout, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// City 1 is set to Ankara in Turkey; city 2 starts empty.
		ulke.edit().putString("ulke", "TURKIYE").putString("sehir", "ANKARA").commit();
		Activity ayarlar = Robolectric.buildActivity(AyarlarActivity.class).setup().get();
		ayarlar.findViewById(R.id.sehriDegisL).performClick();
		// Ekran.sonraki gives the activity the settings screen started, which is the editor.
		final Activity edit = Ekran.sonraki(ayarlar);

		edit.findViewById(R.id.linearLayout3).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		final Spinner ulkeler = (Spinner) d.findViewById(R.id.spinner1), sehirler = (Spinner) d.findViewById(R.id.spinner2);
		final View pb = d.findViewById(R.id.progressBar1);
		// Waits until the city list exists and the progress bar is hidden before the country list
		// is read.
		Ekran.bekle(() -> sehirler.getAdapter() != null && pb.getVisibility() != View.VISIBLE);
		ArrayList<Object> liste = new ArrayList<Object>();
		for (int i = 0; i < ulkeler.getCount(); i++)
			liste.add(ulkeler.getItemAtPosition(i));
		assertEquals("TURKIYE", liste.get(0));
		// Turkey must head the country list and appear only once.
		assertEquals(1, Collections.frequency(liste, "TURKIYE"));
		// Choosing a country reloads the cities, so the next wait is for Berlin to head the list.
		ulkeler.setSelection(liste.indexOf("ALMANYA"));
		Ekran.bekle(() -> "BERLIN".equals(sehirler.getItemAtPosition(0)) && pb.getVisibility() != View.VISIBLE);
		// Position 1 of the German list is KOLN, as the label check below shows.
		sehirler.setSelection(1);
		d.findViewById(R.id.button1).performClick();
		TextView ikinci = (TextView) edit.findViewById(R.id.TextView01);
		assertEquals("KOLN", ikinci.getText().toString());
		assertTrue(ikinci.getTextSize() > 0);
		// city 1 through the same dialog: its label is readable too
		edit.findViewById(R.id.linearLayout2).performClick();
		final Dialog d1 = ShadowDialog.getLatestDialog();
		final Spinner sehirler1 = (Spinner) d1.findViewById(R.id.spinner2);
		Ekran.bekle(() -> sehirler1.getAdapter() != null && d1.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		d1.findViewById(R.id.button1).performClick();
		TextView birinci = (TextView) edit.findViewById(R.id.aeksi);
		// Confirming without a change keeps the spinner's selected city, which the label must then
		// show.
		assertEquals(sehirler1.getSelectedItem(), birinci.getText().toString());
		assertTrue(birinci.getTextSize() > 0);

		edit.findViewById(R.id.btnSave).performClick();
		Ekran.bekle(() -> edit.isFinishing());
		// Saving finishes the editor and starts settings again.
		assertEquals(AyarlarActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("TURKIYE", ulke.getString("ulke", ""));
		assertEquals("ALMANYA", ulke.getString("ulke2", ""));
		assertEquals("KOLN", ulke.getString("sehir2", ""));
		// Both stores must hold key "29" after saving, showing a table was downloaded for each
		// city.
		assertTrue(edit.getSharedPreferences("VAKITLER", 0).contains("29"));
		assertTrue(edit.getSharedPreferences("VAKITLER2", 0).contains("29"));
	}

	@Test
	public void aramaModundaSehirHemenSaklanirSilinir() throws Exception {
		Ekran.ag(true);
		ulke.edit().putString("ulke", "TURKIYE").putString("sehir", "ANKARA").commit();
		// With isdiyanet false the editor runs in search mode, which has no save button.
		RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", 0).edit().putBoolean("isdiyanet", false).commit();
		Activity edit = Robolectric.buildActivity(SehirEditActivity.class).setup().get();
		assertEquals(View.GONE, edit.findViewById(R.id.btnSave).getVisibility());

		edit.findViewById(R.id.linearLayout3).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		final ListView lv = (ListView) d.findViewById(R.id.listView1);
		// back to the name before a fix: no location is waited for
		LocationManager lm = (LocationManager) edit.getSystemService(Context.LOCATION_SERVICE);
		d.findViewById(R.id.linearLayout2).performClick();
		d.findViewById(R.id.linearLayout1).performClick();
		// Going back to name search before any fix leaves no location listener registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// an older search that answers after the newer one is shown
		final YavasAg ag = YavasAg.kur("query=Berl");
		((EditText) d.findViewById(R.id.editText1)).setText("Berl");
		// The test waits until the Berl request is held before typing the newer query.
		Ekran.bekle(() -> ag.bekleyen != null);
		((EditText) d.findViewById(R.id.editText1)).setText("Amst");
		// The Amst results come first; the list must hold Sehir items, not a placeholder.
		Ekran.bekle(() -> lv.getCount() > 0 && lv.getItemAtPosition(0) instanceof Sehir);
		ag.birak();
		// After release, 100 ms of looper time give the late Berl answer its chance to replace the
		// list; clicking row 0 must still choose Amsterdam.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		lv.performItemClick(null, 0, 0);
		assertFalse(d.isShowing());
		// A click stores the place at once: ulke2 joins the name and country, and glat2 and glon2
		// hold the coordinates as strings.
		assertEquals("Amsterdam, HOLLANDA", ulke.getString("ulke2", ""));
		assertEquals("Amsterdam", ulke.getString("sehir2", ""));
		assertEquals("52.3676", ulke.getString("glat2", ""));
		assertEquals("4.9041", ulke.getString("glon2", ""));
		TextView ikinci = (TextView) edit.findViewById(R.id.TextView01);
		assertEquals("Amsterdam", ikinci.getText().toString());

		// button1 clears city 2 only; city 1, Ankara, stays.
		edit.findViewById(R.id.button1).performClick();
		// The "-" default shows the keys stay present as empty strings rather than being removed.
		assertEquals("", ulke.getString("ulke2", "-"));
		assertEquals("", ulke.getString("sehir2", "-"));
		assertEquals(edit.getString(R.string.sehirsec), ikinci.getText().toString());
		assertEquals("ANKARA", ulke.getString("sehir", ""));

		// the dialog closed while a fix is awaited
		edit.findViewById(R.id.linearLayout3).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.linearLayout2).performClick();
		d.cancel();
		// idle runs the cancel handling before the listener check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eskiUlkeninSehirleriKarismaz() throws Exception {
		Ekran.ag(true);
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// No country is stored here, so the default country's cities are requested first.
		Activity edit = Robolectric.buildActivity(SehirEditActivity.class).setup().get();
		// the default country's cities answer only after another country's
		final YavasAg ag = YavasAg.kur("SehirleriGetir");
		edit.findViewById(R.id.linearLayout2).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		Spinner ulkeler = (Spinner) d.findViewById(R.id.spinner1);
		final Spinner sehirler = (Spinner) d.findViewById(R.id.spinner2);
		// Waits until the default country's request is held, then switches to Germany.
		Ekran.bekle(() -> ag.bekleyen != null);
		// The position is found by name in the adapter, not by a fixed index.
		ulkeler.setSelection(((ArrayAdapter<String>) ulkeler.getAdapter()).getPosition("ALMANYA"));
		Ekran.bekle(() -> sehirler.getAdapter() != null);
		ag.birak();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Three cities with Berlin first: only the German list remains after the held answer is
		// let through.
		assertEquals(3, sehirler.getCount());
		assertEquals("BERLIN", sehirler.getItemAtPosition(0));
	}
}
