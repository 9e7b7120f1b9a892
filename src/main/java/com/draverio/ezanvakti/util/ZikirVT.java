/*
 * Opens or creates the local zikir.db SQLite database at version 1. On first creation it builds
 * the gecmis and zikir tables and seeds one zikir row. Version changes do not alter the schema.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZikirVT extends SQLiteOpenHelper{

	public static final String DATABASE_NAME ="zikir.db";
	public static final int DATABASE_VERSION =1;
	
	public ZikirVT(Context ctx) {
		super(ctx,DATABASE_NAME,null, DATABASE_VERSION);
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		// All three statements share one try, so a failure skips the remaining statements and is
		// swallowed silently.
		try{
			db.execSQL("CREATE TABLE gecmis (id integer NOT NULL,zid integer NOT NULL,adi text NOT NULL,tarih text NOT NULL,kaynak integer NOT NULL,sayi integer NOT NULL,PRIMARY KEY(id));");
			db.execSQL("CREATE TABLE zikir (id integer NOT NULL,ad text(150,0),globalcounter integer,currentcounter integer,imame integer,rotasyon integer,secili integer NOT NULL,aktif integer NOT NULL,tip integer NOT NULL,PRIMARY KEY(id));");
			// Integer affinity stores the quoted numbers as integers. This seeds id 1 'Salavat'
			// with counters 0, imame 33, rotasyon 100, secili 1, aktif 1 and tip 0.
			db.execSQL("INSERT INTO zikir VALUES ('1', 'Salavat', '0', '0', '33', '100', '1', '1','0');");
		}catch(Exception ex){
			
		}	
	
	}
	
	/**
	 * Left empty, so raising DATABASE_VERSION keeps existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
