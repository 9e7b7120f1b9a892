/*
 * Tests how DownloadHelper fetches verse images and recitation sounds into external storage. Names
 * are generated first. The helper then reports which files are missing, downloads them, reports
 * nothing missing, and gives paths to files that are not empty. The besmele sound goes through the
 * same order of check, download and check again.
 */
package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import sunucu.SunucuTabani;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest extends SunucuTabani {

	@Test
	public void ayetResimVeSesleriIndirilir() {
		Context ctx = RuntimeEnvironment.getApplication();
		// the internal place (/data/data/<pkg>/) lies outside Robolectric's files: the external one
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("kuranyer", 1).commit();
		DownloadHelper dh = new DownloadHelper(ctx);
		String[] ihlas = dh.generateName(111, 4);
		// Here the arguments 111 and 4 give four names: 112 as the sura part and 001 to 004 as the
		// verse part.
		assertArrayEquals(new String[] { "112001", "112002", "112003", "112004" }, ihlas);
		ArrayList<String> adlar = new ArrayList<String>(Arrays.asList(ihlas));

		// All four images are missing at the start. The check accepts both the array and the list
		// form of the names.
		ArrayList<String> eksik = dh.sureAyetKontrol(ihlas);
		assertEquals(4, eksik.size());
		for (String ad : eksik)
			assertTrue(dh.downloadFile(0, ad, 1));
		assertTrue(dh.sureAyetKontrol(adlar).isEmpty());
		assertTrue(new File(dh.getImageUri(adlar).get(3)).length() > 0);
		// Downloading 115001.gif must fail here.
		assertFalse(dh.downloadFile(0, "115001.gif", 1));

		// Downloaded images do not count as sounds, so with second argument 2 all four sounds are
		// still reported as missing.
		assertEquals(4, dh.sureSesKontrol(adlar, 2).size());
		assertTrue(dh.downloadFile(1, "112001.mp3", 2));
		assertEquals(3, dh.sureSesKontrol(ihlas, 2).size());
		// A sound path is getSoundPath for the same second argument followed by the file name.
		assertEquals(dh.getSoundPath(2) + "112001.mp3", dh.getVoiceUri(adlar, 2).get(0));
		assertTrue(new File(dh.getVoiceUri(adlar, 2).get(0)).length() > 0);
		// besmeleSesKontrol gives the missing besmele file name, and an empty string once that
		// file is downloaded.
		assertEquals("1001.mp3", dh.besmeleSesKontrol());
		assertTrue(dh.downloadFile(1, "1001.mp3", 1));
		assertEquals("", dh.besmeleSesKontrol());
		assertTrue(new File(dh.getBesmeleUri()).length() > 0);
	}
}
