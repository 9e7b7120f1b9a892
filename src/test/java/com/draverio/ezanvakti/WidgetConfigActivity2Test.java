/*
 * Checks the small widget's configure screen. After two preset clicks and a text colour picked in
 * the dialog, the preview takes the colour at once. Saving stores background and text colour under
 * keys ending in the widget id and redraws the 1x1 widget with them.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetConfigActivity2Test extends WidgetEkrani {

	/** Dark preset and a text colour from the picker: saved, and the small widget drawn with them at once. */
	@Test
	public void kaydedilenRenklerleKucukWidgetHemenCizilir() {
		// Puts the clock at 13:xx in computed mode, so the widget has times to draw when it is
		// saved.
		saatVeYer(13, false);
		int id = yerlestir(updatewidget2.class, 41);
		Activity a = ayarla(WidgetConfigActivity2.class, id);
		a.findViewById(R.id.button5).performClick();
		a.findViewById(R.id.button10).performClick();
		// renkSec drags the four ARGB sliders to these values and returns Color.argb of them, here
		// 0xFFF1C40F.
		int yazi = renkSec(a, R.id.button2, 0xFF, 0xF1, 0xC4, 0x0F);
		assertEquals(yazi, ((TextView) a.findViewById(R.id.wkalansure)).getCurrentTextColor());
		a.findViewById(R.id.button4).performClick();
		kaydedildi(a, id);

		SharedPreferences p = ctx().getSharedPreferences("AYARLAR", 0);
		// Keys end with the id, e.g. "kucukbg41". The default 0 would mean nothing was saved.
		int arka = p.getInt("kucukbg" + id, 0);
		assertEquals(0xAA000000, arka);
		assertEquals(yazi, p.getInt("kucuktx" + id, 0));
		// No size was ever sent for this id, and the widget is still drawn from the 1x1 layout.
		assertEquals(R.layout.kwidget1x1, yerlesim(id));
		assertEquals(yazi, yazi(id, R.id.wvakitadi).getCurrentTextColor());
		assertEquals(yazi, yazi(id, R.id.wkalansure).getCurrentTextColor());
		Bitmap b = arkaPlan(id);
		int orta = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// The centre pixel must keep the saved alpha 0xAA. Red and blue only need to stay below
		// 0x34, which allows for blending while still requiring a dark fill.
		assertEquals(Color.alpha(arka), Color.alpha(orta));
		assertTrue(Integer.toHexString(orta), Color.red(orta) < 0x34 && Color.blue(orta) < 0x34);
	}
}
