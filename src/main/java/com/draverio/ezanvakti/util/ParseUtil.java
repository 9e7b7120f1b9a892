/*
 * Converts between Date and text in several fixed patterns, and each method builds a new
 * SimpleDateFormat per call so that no formatter instance is shared. Format methods return "" on
 * failure. Parse methods return null on a ParseException, except parseStringtoDateforFile.
 */
package com.draverio.ezanvakti.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ParseUtil {
	
	public String parseGunToString(Date g){
		String cevap = "";

		// Locale.ENGLISH keeps the digits and field text the same whatever the device locale is.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH); 
		
		try{
			cevap = format.format(g);
		}
		catch(Exception ex){
			Log.d("tarih", "parse Exception");
			ex.printStackTrace();
		}
		
		return cevap;
	}
	public String parseTarihforVakitToString(Date g){
		String cevap = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH); 
		
		try{
			cevap = format.format(g);
		}
		catch(Exception ex){
			Log.d("vakit", "parse Exception");
			ex.printStackTrace();
		}
		
		return cevap;
	}
	public Date parseDateforTarih(String g){
		Date d = null; 
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		try {
	        // Parsing is lenient by default, so an out-of-range part such as month 13 rolls over
	        // into January of the next year instead of failing.
	        d = format.parse(g);
	    } catch (ParseException e) {
	        Log.d("AL?rken", "parse Exception:"+g);
	    }
		
		return d;
	}
	/**
	 * Writes dd.MM.yyyy, the same pattern that parseBaseStringtoDate reads, so its output parses
	 * back to midnight of the same day.
	 */
	public String parseHatimDateToString(Date g){
		String cevap = "";

		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH); 
		
		try{
			cevap = format.format(g);
		}
		catch(Exception ex){
			Log.d("vakit", "parse Exception");
			ex.printStackTrace();
		}
		
		return cevap;
	}
	public String parseVakitToString(Date g){
		String cevap = "";

		// No locale is given here, so the device default is used; the same holds for
		// parseDtoAyinGunu.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm"); 
		
		try{
			cevap = format.format(g);
		}
		catch(Exception ex){
			Log.d("vakit", "parse Exception");
			ex.printStackTrace();
		}
		
		return cevap;
	}
	
	public Date parseTrueStringtoDate(String g){
		Date d = null;
		
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
		try {
	        d = format.parse(g);
	    } catch (ParseException e) {
	        Log.d("AL?rken", "parse Exception:"+g);
	    }
		
		
		return d;
	}
	
	public Date parseBaseStringtoDate(String g){
		Date d = null;
		
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
		try {
	        d = format.parse(g);
	    } catch (ParseException e) {
	        Log.d("AL?rken", "parse Exception:"+g);
	    }
		
		
		return d;
	}
	public Date parseStringtoDateforFile(String g){
		// Starts from the current time, so input that fails to parse yields now instead of null.
		Date d = new Date();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		try {
	        d = format.parse(g);
	    } catch (ParseException e) {
	        Log.d("AL?rken", "parse Exception:"+g);
	    }
		
		
		return d;
	}
	
	public String parseDtoAyinGunu(Date g){
		String cevap = "";

		SimpleDateFormat format = new SimpleDateFormat("dd"); 
		
		try{
			cevap = format.format(g);
		}
		catch(Exception ex){
			Log.d("vakit", "parse Exception");
			ex.printStackTrace();
		}
		
		return cevap;
	}
	
}
