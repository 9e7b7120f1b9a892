/*
 * Follows a reader from the Cevsen chapter list into the reading screen: the list of 100 chapters,
 * the list's wake lock held only while resumed, the chapter page rendered from its asset file, the
 * font size buttons and paging. The intent the list starts is passed straight into the reader, so
 * the chosen chapter travels as it would on a device.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ArabicUtilities;
import com.turkuazsoftware.ezanalarm.R;

@RunWith(RobolectricTestRunner.class)
public class CevsenOkuyanActivityTest {

	@Test
	public void secilenBabOkunurSayfalarVeYaziBoyuDegisir() throws Exception {
		ActivityController<CevsenListActivity> k = Robolectric.buildActivity(CevsenListActivity.class).setup();
		Activity liste = k.get();
		// the list's wake lock is let go while the screen is paused, taken again on resume
		k.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		k.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		ListView babs = (ListView) liste.findViewById(R.id.listView1);
		// Item 99 reads "100. Bab", so labels are one-based while positions are zero-based;
		// clicking position 2 therefore opens chapter 3.
		assertEquals(100, babs.getAdapter().getCount());
		assertEquals("100. Bab", babs.getAdapter().getItem(99));
		shadowOf(babs).performItemClick(2);
		assertTrue(liste.isFinishing());

		Activity a = Robolectric.buildActivity(CevsenOkuyanActivity.class, shadowOf(liste).getNextStartedActivity()).setup().get();
		TextView belirtec = (TextView) a.findViewById(R.id.txtbelirtec);
		assertEquals("Bab: 3", belirtec.getText().toString());
		// The page TextView carries the id 1002 set in code, not one from R.
		TextView sayfa = (TextView) a.findViewById(1002);
		InputStream in = a.getAssets().open("kitaplar/cevsen/3.txt");
		String metin = new String(in.readAllBytes(), "UTF-8");
		in.close();
		// The expected text is built from the raw asset, reshaped by ArabicUtilities and parsed as
		// HTML, then compared as plain strings.
		assertEquals(Html.fromHtml(ArabicUtilities.reshape(metin)).toString(), sayfa.getText().toString());
		assertEquals("suat.ttf", shadowOf(sayfa.getTypeface()).getFontDescription().getFamilyName());

		a.findViewById(R.id.aArti).performClick();
		a.findViewById(R.id.aArti).performClick();
		a.findViewById(R.id.aEksi).performClick();
		// Two increases and one decrease leave one net step up; the page size must equal 36sp
		// converted through the display metrics, within 0.01 px.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, a.getResources().getDisplayMetrics()), sayfa.getTextSize(), 0.01);

		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3);
		// Pager index 3 shows chapter 4: the label is the page index plus one.
		assertEquals("Bab: 4", belirtec.getText().toString());
	}
}
