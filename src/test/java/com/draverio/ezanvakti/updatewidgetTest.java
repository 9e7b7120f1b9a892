/*
 * Checks the classic widget provider. The widget is placed at 13:xx and configured with the light
 * preset. It must then list today's six times with the current row in the mavi highlight, the city
 * name at 18sp, the minutes left, and a light background sized to the widget. After the clock
 * moves past midnight with the located place active, the minute alarm redraws it with yatsi
 * highlighted and the place name at 13sp. A tap then opens the main screen.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class updatewidgetTest extends WidgetEkrani {

	/**
	 * Time views and their labels in the order of Gun's fields, imsak to yatsi, so index i of both
	 * arrays is the same prayer.
	 */
	private static final int[] SAATLER = { R.id.wimsakvakti, R.id.wgunesvakti, R.id.woglevakti, R.id.wikindivakti, R.id.waksamvakti, R.id.wyatsivakti };
	private static final int[] ETIKETLER = { R.id.wlblimsak, R.id.wlblgunes, R.id.wlblogle, R.id.wlblikindi, R.id.wlblaksam, R.id.wlblyatsi };

	/** Placed at 13:xx (next ikindi): configured light, then the minute alarm after midnight (next imsak). */
	@Test
	public void renkleriSecilenWidgetVakitleriGosterirDakikadaBirYenilenir() {
		saatVeYer(13, false);
		int id = yerlestir(updatewidget.class, 21);
		Activity a = ayarla(WidgetConfigActivity.class, id);
		// These two clicks must leave the colours the checks below expect: black text, mavi
		// highlight and an #AAffffff background.
		a.findViewById(R.id.button6).performClick();
		a.findViewById(R.id.button9).performClick();
		kaydedildi(a, id);

		int mavi = Color.parseColor(ctx().getString(R.color.mavi));
		// At 13:xx the highlighted row is index 2, ogle, while the countdown runs to ikindi.
		satirlar(id, 2, mavi, Color.BLACK);
		assertEquals("ANKARA", yazi(id, R.id.wSehirb).getText().toString());
		assertEquals(Color.BLACK, yazi(id, R.id.wSehirb).getCurrentTextColor());
		assertEquals(sp(18), yazi(id, R.id.wSehirb).getTextSize(), 0.01);
		// Two shapes are accepted: hours and minutes as "02 : 05", or minutes alone with two
		// spaces, as in "26  dakika".
		assertTrue(yazi(id, R.id.wlblKalanSure).getText().toString().matches("\\d\\d : \\d\\d|\\d\\d  dakika"));
		kalanDogru(yazi(id, R.id.wlblKalanSure).getText().toString());
		assertEquals(mavi, yazi(id, R.id.wlblKalanSure).getCurrentTextColor());
		// No size has been sent yet, and the background is 110×110 dp. After the options change it
		// must be redrawn at 250×180.
		arkaPlanDogru(id, 110, 110);
		boyutla(updatewidget.class, id, 250, 180);
		arkaPlanDogru(id, 250, 180);

		// gps true sets aktifsehir 0, so the widget shows the navsehir name. Past midnight the
		// highlighted row is index 5, yatsi.
		saatVeYer(0, true);
		dakikaAlarmi(updatewidget.EZAN_WIDGET_UPDATE);
		satirlar(id, 5, mavi, Color.BLACK);
		assertEquals("Keçiören Mahallesi", yazi(id, R.id.wSehirb).getText().toString());
		assertEquals(sp(13), yazi(id, R.id.wSehirb).getTextSize(), 0.01);
		kalanDogru(yazi(id, R.id.wlblKalanSure).getText().toString());
		dokun(id, R.id.wLayout2);
	}

	/** The six times of today, the row of the current time (index simdiki) in the highlight colour. */
	private void satirlar(int id, int simdiki, int vurgu, int renk) {
		Gun g = new VakitHelper(ctx()).getBugun();
		Date[] vakitler = { g.imsak, g.gunes, g.ogle, g.ikindi, g.aksam, g.yatsi };
		for (int i = 0; i < 6; i++) {
			// Compared with the app's own time format, so the check does not depend on a pattern
			// chosen here.
			assertEquals(new ParseUtil().parseVakitToString(vakitler[i]), yazi(id, SAATLER[i]).getText().toString());
			assertEquals(i == simdiki ? vurgu : renk, yazi(id, SAATLER[i]).getCurrentTextColor());
			assertEquals(i == simdiki ? vurgu : renk, yazi(id, ETIKETLER[i]).getCurrentTextColor());
		}
	}

	/** The light preset's #AAffffff, at the widget's size in dp. */
	private void arkaPlanDogru(int id, int en, int boy) {
		float d = ctx().getResources().getDisplayMetrics().density;
		Bitmap b = arkaPlan(id);
		assertEquals(Math.round(en * d), b.getWidth());
		assertEquals(Math.round(boy * d), b.getHeight());
		int orta = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		assertEquals(0xAA, Color.alpha(orta));
		// Alpha must be exactly 0xAA. Red and blue above 0xE0 allow for blending while still
		// requiring a near-white fill.
		assertTrue(Integer.toHexString(orta), Color.red(orta) > 0xE0 && Color.blue(orta) > 0xE0);
	}

	private float sp(int n) {
		// getTextSize returns pixels, so n sp is converted with the same display metrics before
		// comparing.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, n, ctx().getResources().getDisplayMetrics());
	}
}
