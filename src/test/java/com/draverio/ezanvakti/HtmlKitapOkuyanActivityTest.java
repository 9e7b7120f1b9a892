package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
public class HtmlKitapOkuyanActivityTest {

	@Test
	public void yoluVerilenHtmlDosyasiAcilir() throws Exception {
		File kitap = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kitap.htm");
		// The file is written before the activity is built, because the loaded URL is checked
		// right after setup.
		Files.write(kitap.toPath(), "<html><body><h1>Deneme</h1></body></html>".getBytes("UTF-8"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HtmlKitapOkuyanActivity.class).putExtra("path", kitap.getPath());
		Activity a = Robolectric.buildActivity(HtmlKitapOkuyanActivity.class, i).setup().get();
		assertEquals("file://" + kitap.getPath(), shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
