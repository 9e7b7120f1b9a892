/*
 * Starts the main page with no city stored and expects it to open language selection and finish
 * itself.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.draverio.ezanvakti.wizard.DilSecActivity;

@RunWith(RobolectricTestRunner.class)
public class IlkAcilisTest {

	@Test
	public void sehirSecilmemisseDilSecimineGider() {
		Activity a = Robolectric.buildActivity(AnaSayfaActivity.class).setup().get();
		assertEquals(DilSecActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Finishing takes the main page off the back stack, so going back from the language screen
		// does not return to it.
		assertTrue(a.isFinishing());
	}
}
