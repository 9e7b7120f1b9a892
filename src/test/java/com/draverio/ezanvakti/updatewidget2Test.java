/*
 * Checks the small widget provider. At 13:xx it names ikindi as next and shows the minutes left as
 * "dd:dd" in white. After the clock is moved past midnight, its repeating minute alarm redraws it
 * to name sabah. A tap opens the main screen. A second test checks which layout each width gets
 * and that the background bitmap follows that width.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Color;

import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
public class updatewidget2Test extends WidgetEkrani {

	/** At 13:xx the next is ikindi; after midnight the minute alarm shows sabah. */
	@Test
	public void sonrakiVaktinAdiVeKalanSureGosterilirDakikadaBirYenilenir() {
		saatVeYer(13, false);
		int id = yerlestir(updatewidget2.class, 51);
		// The update broadcast draws the widget and schedules the minute alarm. dakikaAlarmi fails
		// later if that alarm is missing.
		guncelle(updatewidget2.class, id);
		assertEquals(ctx().getString(R.string.ikindiye), yazi(id, R.id.wvakitadi).getText().toString());
		String kalan = yazi(id, R.id.wkalansure).getText().toString();
		assertTrue(kalan, kalan.matches("\\d\\d:\\d\\d"));
		kalanDogru(kalan);
		assertEquals(Color.WHITE, yazi(id, R.id.wkalansure).getCurrentTextColor());

		// Only the zone moves, so the clock now reads 00:xx. The alarm's broadcast must pick up
		// the new next time without another update.
		saatVeYer(0, false);
		dakikaAlarmi(updatewidget2.EZAN_WIDGET_UPDATE);
		assertEquals(ctx().getString(R.string.sabaha), yazi(id, R.id.wvakitadi).getText().toString());
		kalanDogru(yazi(id, R.id.wkalansure).getText().toString());
		dokun(id, R.id.wLayout2);
	}

	/** Up to 110 dp wide the 1x1 layout, wider the 2x2 one; the background takes the size. */
	@Test
	public void eneGoreYerlesimSecilir() {
		saatVeYer(13, false);
		int id = yerlestir(updatewidget2.class, 52);
		// Each row is width dp, height dp and expected layout. 180 wide gets 2x2, exactly 110
		// still gets 1x1, and so does 40. The background is Math.round(width × density) pixels
		// wide, e.g. 180 px at density 1.
		int[][] olcu = { { 180, 110, R.layout.kwidget2x2 }, { 110, 110, R.layout.kwidget1x1 }, { 40, 40, R.layout.kwidget1x1 } };
		float d = ctx().getResources().getDisplayMetrics().density;
		for (int[] o : olcu) {
			boyutla(updatewidget2.class, id, o[0], o[1]);
			assertEquals(o[2], yerlesim(id));
			assertEquals(Math.round(o[0] * d), arkaPlan(id).getWidth());
		}
	}
}
