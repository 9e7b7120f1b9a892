/*
 * Checks the classic widget's configure screen. A preset is chosen, then background and highlight
 * colours are picked in the colour dialog. The preview must show them, with the gradient flat in
 * the background colour, only the highlighted row coloured and the rest white. Saving must return
 * the id to the launcher and store all three colours under keys ending in that id.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.turkuazsoftware.ezanalarm.R;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigActivityTest extends WidgetEkrani {

	/** Transparent preset, then background and highlight from the picker: previewed, then saved for the id. */
	@Test
	public void secilenRenklerOnizlenirVeWidgetIcinSaklanir() {
		// Binds id 31 to updatewidget and sends the enable broadcast, as a launcher does before
		// opening the configure screen.
		int id = yerlestir(updatewidget.class, 31);
		Activity a = ayarla(WidgetConfigActivity.class, id);
		a.findViewById(R.id.button7).performClick();
		a.findViewById(R.id.button10).performClick();
		// After these clicks the colour swatches in linearLayout2 must be shown and linearLayout3
		// hidden. Otherwise button1 and button3 below could not be used.
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout3).getVisibility());
		// Half-transparent background 0x802060A0, then an opaque highlight 0xFFC0392B. Each call
		// confirms its dialog before the next opens.
		int arka = renkSec(a, R.id.button1, 0x80, 0x20, 0x60, 0xA0);
		int vurgu = renkSec(a, R.id.button3, 0xFF, 0xC0, 0x39, 0x2B);

		assertEquals(arka, ((ColorPickerPanelView) a.findViewById(R.id.button1)).getColor());
		assertEquals(vurgu, ((ColorPickerPanelView) a.findViewById(R.id.button3)).getColor());
		GradientDrawable onizleme = (GradientDrawable) ((ImageView) a.findViewById(R.id.imageView1)).getDrawable();
		// Both gradient stops equal the picked background, so the preview is a flat fill of it.
		assertArrayEquals(new int[] { arka, arka }, onizleme.getColors());
		// The highlight reaches wgunesvakti only. woglevakti keeps the preset's white text.
		assertEquals(vurgu, ((TextView) a.findViewById(R.id.wgunesvakti)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.woglevakti)).getCurrentTextColor());

		a.findViewById(R.id.button4).performClick();
		kaydedildi(a, id);
		SharedPreferences p = ctx().getSharedPreferences("AYARLAR", 0);
		assertEquals(arka, p.getInt("klasikwidgetbg" + id, 0));
		// The text colour was never picked, so the saved value must be the preset's white.
		assertEquals(Color.WHITE, p.getInt("klasikwidgettx" + id, 0));
		assertEquals(vurgu, p.getInt("klasikwidgethv" + id, 0));
	}
}
