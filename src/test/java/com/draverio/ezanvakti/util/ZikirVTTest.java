package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZikirVTTest {

	@Test
	public void yeniVeritabaniSalavatIleBaslar() {
		SQLiteDatabase db = new ZikirVT(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT ad, imame, rotasyon, secili, aktif FROM zikir", null);
		assertEquals(1, c.getCount());
		assertTrue(c.moveToFirst());
		assertEquals("Salavat", c.getString(0));
		assertEquals(33, c.getInt(1));
		assertEquals(100, c.getInt(2));
		assertEquals(1, c.getInt(3));
		assertEquals(1, c.getInt(4));
		c.close();
		db.close();
	}
}
