package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArabicUtilitiesTest {

	/** السلام: alef alone, lam initial, seen medial, lam-alef final, meem alone. */
	@Test
	public void lamElifliKelime() {
		assertEquals("\uFE8D\uFEDF\uFEB4\uFEFC\uFEE1", ArabicUtilities.reshape("\u0627\u0644\u0633\u0644\u0627\u0645"));
		// Null input gives an empty string, not an exception.
		assertEquals("", ArabicUtilities.reshape(null));
	}
}
