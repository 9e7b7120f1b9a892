/*
 * Keeps a local SQLite store of Hazine rows fed from a SOAP service and hands rows out one at a
 * time. sunucudanGetir downloads a list, Kaydet appends it and stamps the tarih table, getTarih
 * reads that stamp back, and VakitGetir picks the least-shown row and raises its gosterim count.
 * Each method opens its own HazineVT and database.
 */
package com.draverio.ezanvakti.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HazineHelper{
	private Context ctx = null;
	
	public HazineHelper(Context c){
		ctx = c;
	}
	/**
	 * Returns true only if every insert and both updates finish; any exception, including one from
	 * a null list, is caught and yields false. The inserts are not wrapped in a transaction, so
	 * rows added before a failure stay.
	 */
	public boolean Kaydet(ArrayList<Hazine> hazineler){
		boolean kaydedildi=false;
		HazineVT vt = new HazineVT(ctx);
		SQLiteDatabase db = vt.getWritableDatabase();
		try{
			for(int i=0; i<hazineler.size();i++){
				Hazine h = hazineler.get(i);
				ContentValues insertValues = new ContentValues();
				insertValues.put("tur",h.getTur());
				insertValues.put("vakit",h.getVakit());
				// New rows start unshown, whatever gosterim the Hazine carries.
				insertValues.put("gosterim",0);
				insertValues.put("haftaGun",h.getHaftaGun());
				insertValues.put("mesaj", h.getMessage());
				insertValues.put("kaynak", h.getKaynak());
				insertValues.put("kaynak2", h.getKaynak2());
				db.insert("hazine",null,insertValues);
			}
			ContentValues v = new ContentValues();
			ParseUtil p= new ParseUtil();
			Date d = new Date();
			// The stamp uses dd.MM.yyyy, the pattern that parseBaseStringtoDate reads.
			v.put("tarih", p.parseHatimDateToString(d));
			db.update("tarih", v, "id=1", null);
			
			ContentValues v1 = new ContentValues();
			v1.put("gosterim",0);
			// Resets every shown row, old and new, to 0, so the gosterim ordering in VakitGetir
			// starts over across the whole table.
			db.update("hazine", v1, "gosterim>0", null);
			
			db.close();
			kaydedildi=true;
		}
		catch(Exception ex){
			db.close();
			
		}
		return kaydedildi;
	}
	/**
	 * Looks up one row by primary key; because id is unique, the ordering and limit cannot change
	 * the result. Returns null when no row matches or a column cannot be read.
	 */
	public Hazine hazineGetir(int hazineid){
		HazineVT vt = new HazineVT(ctx);
		Hazine h = new Hazine();
		SQLiteDatabase db = vt.getWritableDatabase();
		
		Cursor c = db.rawQuery("SELECT * FROM hazine WHERE id = "+hazineid+" order by gosterim asc limit 1", null);
		if(c.getCount()<1)
			h=null;
		else if(c.getCount()>0){
			c.moveToFirst();
			try{
				// The column indexes follow the create statement in HazineVT: id, tur, vakit,
				// gosterim, haftaGun, mesaj, kaynak, kaynak2.
				h.setId(c.getInt(0));
				h.setTur(c.getInt(1));
				h.setVakit(c.getInt(2));
				h.setGosterim(c.getInt(3));
				h.setHaftaGun(c.getInt(4));
				h.setMessage(c.getString(5));
				h.setKaynak(c.getString(6));
				h.setKaynak2(c.getString(7));
			}catch(Exception ex){
				h = null;
				return h;
			}
			db.close();
		}
		else {
			db.close();
			h=null;
		}
		return h;
	}
	/**
	 * Looks for a tur 1 row with this vakit and the exact haftaGun, and falls back to rows with
	 * haftaGun 0 when there are none. Because of gosterim asc, rows with counts 0, 0 and 1 yield
	 * one of the 0 rows, which then rises to 1, so repeated calls cycle through the rows.
	 */
	public Hazine VakitGetir(int vakit, int haftaGun){
		HazineVT vt = new HazineVT(ctx);
		Hazine h = new Hazine();
		SQLiteDatabase db = vt.getWritableDatabase();
		
		Cursor c = db.rawQuery("SELECT * FROM hazine WHERE tur = 1 and vakit = "+vakit+" and haftaGun="+haftaGun+" order by gosterim asc limit 1", null);
		if(c.getCount()<1)
			c = db.rawQuery("SELECT * FROM hazine WHERE tur = 1 and vakit = "+vakit+" and haftaGun= 0 order by gosterim asc limit 1", null);
		
		if(c.getCount()>0){
			c.moveToFirst();
			try{
				h.setId(c.getInt(0));
				h.setTur(c.getInt(1));
				h.setVakit(c.getInt(2));
				h.setGosterim(c.getInt(3));
				h.setHaftaGun(c.getInt(4));
				h.setMessage(c.getString(5));
				h.setKaynak(c.getString(6));
				h.setKaynak2(c.getString(7));
			}catch(Exception ex){
				h = null;
				return h;
			}
			try{
				ContentValues args = new ContentValues();
				// The increment uses the count that was just read, so the returned Hazine still
				// holds the old value.
				args.put("gosterim", h.getGosterim()+1);
				db.update("hazine", args, "id="+h.getId(),null);
				db.close();
			}
			catch(Exception ex){
				db.close();
			}
		}
		else{
			db.close();
			h=null;
			
		}
		return h;
	}
	/**
	 * Sends the session key and tarih to the Hazine SOAP method, turns each child of the response
	 * into a Hazine and saves the list with Kaydet. Any network, cast or number parse failure
	 * returns false before the database is touched.
	 */
	public boolean sunucudanGetir(String tarih){
		String pwd = ""+ EzanSession.getSessionKey();
		String URL = "https://service.vendor.example/ezanvaktiservice.asmx";
        String NAMESPACE = "http://www.vendor.example/";

        ArrayList<Hazine> liste = new ArrayList<Hazine>();
        
        String SOAP_ACTION = NAMESPACE+"Hazine";
        
        String METHOD_NAME = "Hazine";
        
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
       
        request.addProperty("guvenlikKodu", pwd);
        request.addProperty("Tarih", tarih);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		boolean yuklendi = false;
		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
	        envelope.implicitTypes = true;
	        envelope.setAddAdornments(false);
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	        androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			SoapObject response = (SoapObject) envelope.getResponse();

			for(int s = 0; s<response.getPropertyCount();s++){
				Hazine item = new Hazine();
				// Each child is read by position: 2 is the message, 3 and 4 are the kaynak values,
				// 5 is haftaGun, 7 is tur and 8 is vakit.
				SoapObject result = (SoapObject)response.getProperty(s); 
				item.setMessage(result.getProperty(2).toString());
				item.setHaftaGun(Integer.parseInt(result.getProperty(5).toString()));
				item.setTur(Integer.parseInt(result.getProperty(7).toString()));
				item.setVakit(Integer.parseInt(result.getProperty(8).toString()));
				item.setKaynak(result.getProperty(3).toString());
				item.setKaynak2(result.getProperty(4).toString());
				liste.add(item);
			}
		} catch (Exception e) {return yuklendi;}
		yuklendi=Kaydet(liste);
		return yuklendi;
	}
	/**
	 * Returns column 1 of the tarih row with id 1, which HazineVT seeds on creation and Kaydet
	 * overwrites after each save.
	 */
	public String getTarih(){
		HazineVT vt = new HazineVT(ctx);
		SQLiteDatabase db = vt.getWritableDatabase();
		
		Cursor c = db.rawQuery("SELECT * FROM tarih WHERE id=1", null);
		
		c.moveToFirst();
		db.close();
		return c.getString(1);
	}
}
