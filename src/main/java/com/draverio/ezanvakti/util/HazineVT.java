/*
 * Opens or creates the Hazine.db SQLite file. On first creation it builds the hazine table and a
 * one-row tarih table, which HazineHelper uses as its last-save stamp.
 */
package com.draverio.ezanvakti.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HazineVT extends SQLiteOpenHelper {
		public static final int DATABASE_VERSION = 1;
		public static final String DATABASE_NAME = "Hazine.db";
		
		public HazineVT(Context ctx){
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		}
		/**
		 * Every column is not null, so SQLite rejects an insert that has a null mesaj, kaynak or
		 * kaynak2.
		 */
		private static final String DATABASE_CREATE = "create table hazine( "+
													    "id integer primary key autoincrement, "+
													    "tur integer not null,"+
													    "vakit integer not null,"+
													    "gosterim integer not null,"+
													    "haftaGun integer not null,"+
													    "mesaj text not null,"+
													    "kaynak text not null,"+
													    "kaynak2 text not null"+
													")";

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			
			db.execSQL("create table tarih (" +
							"id integer primary key autoincrement, " +
							"tarih text not null);");
			// This first insert gets id 1, which is the row that Kaydet updates and getTarih
			// reads.
			ContentValues insertValues = new ContentValues();
			insertValues.put("tarih", "01.01.2012");
			db.insert("tarih",null,insertValues);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
}
