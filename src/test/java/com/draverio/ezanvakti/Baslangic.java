package com.draverio.ezanvakti;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import sunucu.SunucuTabani;

/**
 * The start: launches the manifest's LAUNCHER activity the way a launcher does, with the stand-in
 * servers up, follows the activities it hands on to, prints the texts of the screen it lands on
 * and writes a PNG of it to target/baslangic.png. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Baslangic extends SunucuTabani {

	@Test
	public void baslat() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Intent intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		Activity a = null;
		// Follows at most 5 hand-ons and stops at the first activity that starts nothing.
		for (int i = 0; intent != null && i < 5; i++) {
			// The activity gets the same intent it was started with, as it would from a launcher.
			a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			intent = shadowOf(a).getNextStartedActivity();
		}
		System.out.println("Ekran: " + a.getClass().getName());
		for (String s : Ekran.yazilar(a))
			System.out.println("  " + s);

		View v = a.getWindow().getDecorView();
		// Width and height come from the layout done by setup(). NATIVE graphics mode is what
		// makes draw() produce real pixels.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The path is relative to the working directory, so the run must start where target/
		// exists.
		FileOutputStream out = new FileOutputStream("target/baslangic.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Ekran görüntüsü: target/baslangic.png");
	}
}
