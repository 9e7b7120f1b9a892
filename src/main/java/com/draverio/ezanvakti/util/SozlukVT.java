package com.draverio.ezanvakti.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the downloaded dictionary Lugat.db (table lugat: kelime, anlam). The file comes whole
 * from the download, so this helper never creates, changes or drops its table.
 */
public class SozlukVT extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "Lugat.db";
	/**
	 * Raising this runs onUpgrade, which does nothing. SQLiteOpenHelper then records the new
	 * version without touching the file.
	 */
	public static final int DATABASE_VERSION = 1;

	public SozlukVT(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
