/*
 * Robolectric tests for the book shelf, run with the server that SunucuTabani provides. The first
 * test fails to download a missing book while the server is stopped, downloads it on a second try,
 * then opens it first through the tips screen and, once tips are turned off, straight in the
 * reader. The second imports the user's own EPUB through the file picker and deletes the private
 * copy with a long press. kitaplar finds shelf items by title so each step can wait for the shelf
 * to fill; the @After method calls Cihaz.yollariKaldir after the tests' Cihaz.yollar.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.FilePickerActivity;
import com.turkuazsoftware.ezanalarm.R;

import sunucu.Sunucu;
import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class KutuphaneActivityTest extends SunucuTabani {

	@After
	public void temizle() throws Exception {
		Cihaz.yollariKaldir();
	}

	/** The shelf items showing this title. */
	private static ArrayList<View> kitaplar(Activity a, String baslik) {
		// Each shelf is a ViewGroup whose first child is the book item, and the item's first child
		// is its title TextView; empty shelves and other views are skipped. A title can match more
		// than once, in shelf order.
		ArrayList<View> bulunan = new ArrayList<View>();
		ViewGroup raflar = (ViewGroup) a.findViewById(R.id.kutuphaneLayout);
		for (int i = 0; i < raflar.getChildCount(); i++) {
			View raf = raflar.getChildAt(i);
			if (raf instanceof ViewGroup && ((ViewGroup) raf).getChildCount() > 0) {
				ViewGroup kitap = (ViewGroup) ((ViewGroup) raf).getChildAt(0);
				if (baslik.equals(((TextView) kitap.getChildAt(0)).getText().toString()))
					bulunan.add(kitap);
			}
		}
		return bulunan;
	}

	/** A finger held on the view for a second, then lifted. */
	private static void uzunBas(View v) {
		// Both events share down time t, and the up event is stamped t + 1000, matching the second
		// the looper is advanced, so the long-press timeout has passed before the finger is
		// lifted.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs what the release posted, such as the delete question read next.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eksikKitapIndirilirSonraOkuyucudaAcilir() throws Exception {
		Cihaz.yollar(true);
		final KutuphaneActivity a = Robolectric.buildActivity(KutuphaneActivity.class).setup().get();
		// The shelf fills asynchronously, so the test waits until exactly one "Sözler" item is
		// present.
		Ekran.bekle(() -> kitaplar(a, "Sözler").size() == 1);
		// the first start makes the book folder on the storage, where imports go
		assertTrue(new File("/sdcard/EzanAlarmi/kitap").isDirectory());
		Ekran.ag(true);
		// the server unreachable: the failed download is told
		Sunucu.durdur();
		try {
			kitaplar(a, "Sözler").get(0).performClick();
			Cihaz.evet(ShadowAlertDialog.getLatestAlertDialog());
			final ProgressDialog ilk = (ProgressDialog) ShadowDialog.getLatestDialog();
			// The progress dialog closing marks the end of the failed attempt, after which its
			// toast is read.
			Ekran.bekle(() -> !ilk.isShowing());
		} finally {
			Sunucu.baslat();
		}
		assertEquals("Kitap indirilirken bilinmeyen bir hata oluştu", ShadowToast.getTextOfLatestToast());
		kitaplar(a, "Sözler").get(0).performClick();
		AlertDialog sor = ShadowAlertDialog.getLatestAlertDialog();
		// The question holds a Turkish line and an English line joined by a newline.
		assertEquals("Sözler indirilsinmi?\nDownload book?", shadowOf(sor).getMessage().toString());
		Cihaz.evet(sor);
		final ProgressDialog ilerleme = (ProgressDialog) ShadowDialog.getLatestDialog();
		Ekran.bekle(() -> !ilerleme.isShowing());
		// Progress 100 and the file on storage show the whole book arrived.
		assertEquals(100, ilerleme.getProgress());
		assertTrue(new File("/sdcard/EzanAlarmi/kitap/sozler.epub").exists());

		kitaplar(a, "Sözler").get(0).performClick();
		// With the book present, one click starts two activities: tips first, then the reader;
		// getNextStartedActivity returns them in that order.
		Intent ipucu = shadowOf(a).getNextStartedActivity();
		assertEquals(TipsActivity.class.getName(), ipucu.getComponent().getClassName());
		Intent okuyucu = shadowOf(a).getNextStartedActivity();
		assertEquals("/sdcard/EzanAlarmi/kitap/sozler.epub", okuyucu.getStringExtra("BookPath"));
		// Starting the reader from the same intent proves the downloaded file opens, with the
		// title as its first text.
		Activity fb = Robolectric.buildActivity(FBReader.class, okuyucu).setup().get();
		assertEquals("Sözler", Ekran.yazilar(fb).get(0));

		Activity tips = Robolectric.buildActivity(TipsActivity.class, ipucu).setup().get();
		// Ticking checkBox1 and closing with button1 turns tips off, so the next click starts only
		// the reader and no second activity follows.
		tips.findViewById(R.id.checkBox1).performClick();
		tips.findViewById(R.id.button1).performClick();
		kitaplar(a, "Sözler").get(0).performClick();
		assertEquals(FBReader.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void eklenenKitapListelenirUzunBasincaSilinir() throws Exception {
		Cihaz.yollar(false);
		// the user's own EPUB: a served book under another file name; the shelf shows its title
		File epub = new File(Environment.getExternalStorageDirectory(), "lahika.epub");
		// A served book is copied under another file name, so the shelf title must come from the
		// book itself, not from the file name.
		Files.copy(new URL("http://books.example/kitap/emirdag.epub").openStream(), epub.toPath());
		final KutuphaneActivity a = Robolectric.buildActivity(KutuphaneActivity.class).setup().get();
		Ekran.bekle(() -> kitaplar(a, "Emirdağ Lahikası").size() == 1);

		a.findViewById(R.id.btnIndir).performClick();
		// button1 of the dialog opened by btnIndir starts the file picker, whose intent is read
		// next.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent secim = shadowOf(a).getNextStartedActivity();
		ListActivity secici = Robolectric.buildActivity(FilePickerActivity.class, secim).setup().get();
		ListView liste = secici.getListView();
		// The row is found by name in the adapter, so the test does not depend on the listing
		// order.
		shadowOf(liste).performItemClick(((ArrayAdapter<String>) liste.getAdapter()).getPosition("lahika.epub"));
		// Hands the picker's result back to the library as if returned by the system.
		shadowOf(a).receiveResult(secim, Activity.RESULT_OK, shadowOf(secici).getResultIntent());
		// Two items with this title: the file on external storage and the imported one.
		Ekran.bekle(() -> kitaplar(a, "Emirdağ Lahikası").size() == 2);

		// The import lands in the app's private kitap/d folder; its removal is what the delete
		// below is checked by.
		File kopya = new File("/data/data/" + a.getPackageName() + "/kitap/d/lahika.epub");
		assertTrue(kopya.exists());
		uzunBas(kitaplar(a, "Emirdağ Lahikası").get(1));
		// A long press must not open the book.
		assertNull(shadowOf(a).getNextStartedActivity());
		AlertDialog sil = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Emirdağ Lahikası cihazdan silinsin mi?\nDelete book?", shadowOf(sil).getMessage().toString());
		Cihaz.evet(sil);
		assertFalse(kopya.exists());
		// Only the private copy is removed, so one item with the title stays.
		Ekran.bekle(() -> kitaplar(a, "Emirdağ Lahikası").size() == 1);
	}
}
