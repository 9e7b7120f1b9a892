/*
 * Tests the dictionary screen, run with the server SunucuTabani provides. The first test starts
 * without a database, answers yes while the server is stopped, expects the question again, then
 * downloads and checks the listed words and meanings; the second copies the database into place
 * first and searches by prefix. ac starts SozlukActivity with a word and "boy" 600, and kelimeler
 * reads the listed words.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.WaitAdapter;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.Sunucu;
import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class SozlukActivityTest extends SunucuTabani {

	private Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The place the test expects the downloaded database to be; the second test puts the file
	 * there itself.
	 */
	private File lugat = new File("/data/data/" + ctx.getPackageName() + "/databases/Lugat.db");

	@Before
	public void cihaz() throws Exception {
		Cihaz.yollar(false);
	}

	@After
	public void temizle() throws Exception {
		Cihaz.yollariKaldir();
	}

	private Activity ac(String kelime) {
		Intent i = new Intent(ctx, SozlukActivity.class).putExtra("kelime", kelime).putExtra("boy", 600);
		return Robolectric.buildActivity(SozlukActivity.class, i).setup().get();
	}

	/** The words the list shows (none while it waits). */
	private static ArrayList<String> kelimeler(ListView l) {
		ArrayList<String> k = new ArrayList<String>();
		// The adapter is checked on every pass, so the result is empty when there is no adapter or
		// while the WaitAdapter is shown; getView with a null convertView builds each row.
		for (int i = 0; l.getAdapter() != null && !(l.getAdapter() instanceof WaitAdapter) && i < l.getAdapter().getCount(); i++)
			k.add(((TextView) l.getAdapter().getView(i, null, l)).getText().toString());
		return k;
	}

	@Test
	public void ilkKullanimdaIndirilirKelimeVeAnlamiGosterilir() throws Exception {
		// a fresh install: no database opened yet, so no databases folder
		assertTrue(!lugat.getParentFile().exists());
		Activity a = ac("ka");
		final AlertDialog ilk = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sözlük indirilsinmi?\nDownload dictionary?", shadowOf(ilk).getMessage().toString());
		// the server unreachable: the download fails and the question comes again
		Sunucu.durdur();
		try {
			Cihaz.evet(ilk);
			// The wait ends when the latest dialog is neither the first question nor a progress
			// dialog: the failed download is over and a new question is up.
			Ekran.bekle(() -> ShadowDialog.getLatestDialog() != ilk && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		} finally {
			// The finally block starts the server again even if a step inside fails.
			Sunucu.baslat();
		}
		AlertDialog sor = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sözlük indirilsinmi?\nDownload dictionary?", shadowOf(sor).getMessage().toString());
		Cihaz.evet(sor);
		final ListView liste = (ListView) a.findViewById(R.id.listView1);
		Ekran.bekle(() -> kelimeler(liste).size() > 0);
		// Starting with "ka" lists kader and kanaat, and the first word's meaning is shown without
		// a click.
		assertEquals(Arrays.asList("kader", "kanaat"), kelimeler(liste));
		TextView anlam = (TextView) a.findViewById(R.id.textView1);
		assertTrue(anlam.getText().toString().contains("Olacakların Allah tarafından takdir edilmesi."));
		// Clicking row 1 shows kanaat's meaning instead.
		shadowOf(liste).performItemClick(1);
		assertTrue(anlam.getText().toString().contains("Elindekiyle yetinme."));
	}

	@Test
	public void yazilanlaBaslayanKelimelerListelenir() throws Exception {
		// A fresh install has no databases folder, so it is made before the copy.
		lugat.getParentFile().mkdirs();
		Files.copy(new URL("http://www.prayer-app.example/kitap/Lugat.db").openStream(), lugat.toPath());
		Activity a = ac("e");
		final ListView liste = (ListView) a.findViewById(R.id.listView1);
		Ekran.bekle(() -> kelimeler(liste).size() > 0);
		assertEquals(Arrays.asList("ecel", "edep"), kelimeler(liste));
		((EditText) a.findViewById(R.id.editText1)).setText("i");
		// button1 searches again with the typed "i".
		a.findViewById(R.id.button1).performClick();
		Ekran.bekle(() -> kelimeler(liste).size() > 0);
		assertEquals(Arrays.asList("ibadet", "iman"), kelimeler(liste));
	}
}
