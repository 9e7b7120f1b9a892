/*
 * Checks that the prayer-time widget shows the label of the next vakit, a remaining time in hh:mm
 * form, today's six times and a marked current row, and that it picks a layout from the size it is
 * given. Each test places a widget with helpers inherited from WidgetEkrani, drives the clock or
 * the size, and then reads the widget's views. satirlar compares every row with VakitHelper's
 * today and ParseUtil's formatting, so the widget has to format times the way ParseUtil does.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
public class updateyeniwidgetTest extends WidgetEkrani {

	/**
	 * SAATLER and SATIRLAR are parallel arrays: index i in both is the i-th vakit, in the order
	 * imsak, güneş, öğle, ikindi, akşam, yatsı that satirlar builds.
	 */
	private static final int[] SAATLER = { R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10, R.id.textView11, R.id.textView12 };
	private static final int[] SATIRLAR = { R.id.linearLayout2, R.id.linearLayout3, R.id.linearLayout4, R.id.linearLayout5, R.id.linearLayout6, R.id.linearLayout7 };

	/** 4x4 at 13:xx: next ikindi, öğle row marked; after midnight the minute alarm marks yatsı. */
	@Test
	public void sonrakiVakitVeSimdikiSatirGosterilirDakikadaBirYenilenir() {
		// At 13:00 öğle has begun and ikindi is next, which is why the label is ikindiye and row
		// index 2 is marked.
		saatVeYer(13, false);
		int id = yerlestir(updateyeniwidget.class, 61);
		guncelle(updateyeniwidget.class, id);
		assertEquals(R.layout.yeni_widget_4x4, yerlesim(id));
		assertEquals(ctx().getString(R.string.ikindiye), yazi(id, R.id.textView3).getText().toString());
		String kalan = yazi(id, R.id.textView4).getText().toString();
		assertTrue(kalan, kalan.matches("\\d\\d:\\d\\d"));
		kalanDogru(kalan);
		satirlar(id, 2);

		// At hour 0 the current vakit is still the previous evening's yatsı, index 5, and the next
		// is imsak, labelled sabaha. The new clock reaches the widget through the minute alarm
		// broadcast, not through another update call.
		saatVeYer(0, false);
		dakikaAlarmi(updateyeniwidget.EZAN_WIDGET_UPDATE);
		assertEquals(ctx().getString(R.string.sabaha), yazi(id, R.id.textView3).getText().toString());
		kalanDogru(yazi(id, R.id.textView4).getText().toString());
		satirlar(id, 5);
		// A tap on the root layout must give an intent carrying the widgetten extra set to true.
		assertTrue(dokun(id, R.id.kokL).getBooleanExtra("widgetten", false));
	}

	/** Over 250 dp wide and high 4x4, lower 2x4 (from 111 dp), narrower or lower 2x2 (no day list). */
	@Test
	public void boyutaGoreYerlesimSecilir() {
		saatVeYer(13, false);
		int id = yerlestir(updateyeniwidget.class, 62);
		// Each row is width and height in dp, then the expected layout. 320x180 gives 2x4; a width
		// of 250 is not over 250, so 2x2; a height of 110 is below 111, so 2x2; 320x320 gives 4x4.
		int[][] olcu = { { 320, 180, R.layout.yeni_widget_2x4 }, { 250, 320, R.layout.yeni_widget_2x2 }, { 320, 110, R.layout.yeni_widget_2x2 }, { 320, 320, R.layout.yeni_widget_4x4 } };
		for (int[] o : olcu) {
			boyutla(updateyeniwidget.class, id, o[0], o[1]);
			assertEquals(o[2], yerlesim(id));
			// The 2x2 layout has no day list, so its first time view must be missing. The larger
			// layouts must still mark öğle, because the clock stays at 13.
			if (o[2] == R.layout.yeni_widget_2x2)
				assertNull(gorunum(id).findViewById(R.id.textView7));
			else
				satirlar(id, 2);
		}
	}

	/** The six times of today; only the row of the current time (index simdiki) has the wshape mark. */
	private void satirlar(int id, int simdiki) {
		Gun g = new VakitHelper(ctx()).getBugun();
		Date[] vakitler = { g.imsak, g.gunes, g.ogle, g.ikindi, g.aksam, g.yatsi };
		for (int i = 0; i < 6; i++) {
			// Each shown time must equal ParseUtil's text for the same Date from VakitHelper.
			assertEquals(new ParseUtil().parseVakitToString(vakitler[i]), yazi(id, SAATLER[i]).getText().toString());
			Drawable arka = gorunum(id).findViewById(SATIRLAR[i]).getBackground();
			// Only the current row has a GradientDrawable background. Every other row must have a
			// ColorDrawable, so a row with any other drawable fails on the cast rather than on the
			// colour check.
			if (i == simdiki)
				assertTrue(arka instanceof GradientDrawable);
			else
				assertEquals(Color.TRANSPARENT, ((ColorDrawable) arka).getColor());
		}
	}
}
