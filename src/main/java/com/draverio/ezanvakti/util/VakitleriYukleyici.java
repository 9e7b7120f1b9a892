/*
 * Downloads a prayer-time table for a country and city from a SOAP web service, turns each
 * returned row into a Gun, and stores the days in one of two SharedPreferences slots.
 * VakitleriGetir and VakitleriGetir2 build the same request. They differ only in the slot number
 * they pass to vakitleriKaydet and in the preference keys where they remember the chosen location,
 * so two locations can be kept side by side. The days are saved only after every row parses and at
 * least ten days remain, and any failure along the way is returned as false rather than thrown.
 */
package com.draverio.ezanvakti.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class VakitleriYukleyici {

	/**
	 * Converts the service's date strings into Date values when parsing, and formats dates into
	 * preference keys and values when saving.
	 */
	private ParseUtil pu = new ParseUtil();
	/**
	 * Used only to open the SharedPreferences files, so it must be non-null before any fetch or
	 * save is called.
	 */
	private Context ctx;
	
	public VakitleriYukleyici(Context c)
	{
		ctx = c;
	}
	
	
	/**
	 * Returns true only when the blocking SOAP call, the parse of every row, the save into the
	 * first slot and the write of the location keys all complete without an exception.
	 */
	public  boolean VakitleriGetir(String ulke, String sehir) {
	 
	        final String SOAP_ACTION = "http://www.vendor.example/VakitleriGetir";
	        final String METHOD_NAME = "VakitleriGetir";
	        final String NAMESPACE = "http://www.vendor.example/";
	        final String URL = "https://service.vendor.example/ezanvaktiservice.asmx";
	        // Appending an empty string converts whatever getSessionKey returns to text, which is
	        // sent as the guvenlikKodu property.
	        String pwd = EzanSession.getSessionKey() + "";
	        
	        List<Gun> vakitler = new ArrayList<Gun>();

	        SoapObject request2 = null;
	        
	       
	         request2 = new SoapObject(NAMESPACE, METHOD_NAME);
	        
	         request2.addProperty("sehir", sehir);
	         request2.addProperty("ulke", ulke);
	         request2.addProperty("guvenlikKodu", pwd);
	         
	        SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
	                SoapEnvelope.VER11);
	        // dotNet mode serializes the request in the style .NET services expect, and implicit
	        // types with no adornments send the properties without type attributes.
	        envelope2.dotNet = true;
	        envelope2.setOutputSoapObject(request2);
	        envelope2.implicitTypes = true;
	        envelope2.setAddAdornments(false);
	        
	        HttpTransportSE androidHttpTransport2 = null;
	          androidHttpTransport2 = new HttpTransportSE(
	                      URL);
	        
	        androidHttpTransport2.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	        
	        try{
		        androidHttpTransport2.call(SOAP_ACTION, envelope2);
		            // Each property of the response is one day row. Its children 0 to 6 are read
		            // by position as the date, then imsak, gunes, ogle, ikindi, aksam and yatsi,
		            // so a change in the service's column order would shift the times without any
		            // error.
		            SoapObject response2 = (SoapObject) envelope2.getResponse();

		        for (int s = 0; s < response2.getPropertyCount(); s++) {
		           
		        	// A row that is not a SoapObject, or has fewer than seven properties, throws
		        	// here or below, and the whole call returns false, discarding the rows already
		        	// parsed.
		        	SoapObject nameResult = (SoapObject) response2.getProperty(s);
		        	
		        	// skip rows without a date
		        	if (!(nameResult.getProperty(0).toString().equals("") || nameResult.getProperty(0).toString().equals("NULL")))
		        	{
			            	Gun birgun = new Gun();
			        
			            	birgun.setTarih(pu.parseStringtoDateforFile(nameResult.getProperty(0).toString() ));
			            	birgun.setImsak(pu.parseStringtoDateforFile(nameResult.getProperty(1).toString()));
			            	birgun.setGunes(pu.parseStringtoDateforFile(nameResult.getProperty(2).toString()));
			            	birgun.setOgle(pu.parseStringtoDateforFile( nameResult.getProperty(3).toString()));
			            	birgun.setIkindi(pu.parseStringtoDateforFile( nameResult.getProperty(4).toString()));
			            	birgun.setAksam(pu.parseStringtoDateforFile(nameResult.getProperty(5).toString()));
			            	birgun.setYatsi(pu.parseStringtoDateforFile(nameResult.getProperty(6).toString()));
			            	
			            	vakitler.add(birgun);
		            }
		        }
	        }
	        catch (Exception e)
	        {
	        	return false;
	        	
	        }
	        
	        // Fewer than ten usable days counts as a failed download, so a short or empty reply
	        // never overwrites the stored table. For example, a reply with nine dated rows returns
	        // false before vakitleriKaydet is reached.
	        if (vakitler.size() < 10)
	        	return false;
	        
	        // The location is remembered only after the times were saved, so the ULKE keys are
	        // written only for a location whose table was stored.
	        if (vakitleriKaydet(vakitler,1))
	        {
	        	SharedPreferences settings = ctx.getSharedPreferences("ULKE",
						Activity.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = settings.edit();
	    		try {
	    			editor.putString("ulke", ulke);
	    			editor.putString("sehir", sehir);
	    			editor.commit();
	    			
	    			return true;
	    		} catch (Exception e) {
	    		}
	        }	
	        

	        return false;
	           
	    }
	
	/**
	 * Follows the same steps as VakitleriGetir, but saves into the second slot (VAKITLER2) and
	 * records the location under ulke2 and sehir2, leaving the first slot's data and keys
	 * untouched.
	 */
	public  boolean VakitleriGetir2(String ulke, String sehir) {
		 
        final String SOAP_ACTION = "http://www.vendor.example/VakitleriGetir";
        final String METHOD_NAME = "VakitleriGetir";
        final String NAMESPACE = "http://www.vendor.example/";
        final String URL = "https://service.vendor.example/ezanvaktiservice.asmx";
        String pwd = EzanSession.getSessionKey() + "";
        
        List<Gun> vakitler = new ArrayList<Gun>();

        SoapObject request2 = null;
        
       
         request2 = new SoapObject(NAMESPACE, METHOD_NAME);
        
         request2.addProperty("sehir", sehir);
         request2.addProperty("ulke", ulke);
         request2.addProperty("guvenlikKodu", pwd);
         
        SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope2.dotNet = true;
        envelope2.setOutputSoapObject(request2);
        envelope2.implicitTypes = true;
        envelope2.setAddAdornments(false);
        
        HttpTransportSE androidHttpTransport2 = null;
          androidHttpTransport2 = new HttpTransportSE(
                      URL);
        
        androidHttpTransport2.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        
        try{
	        androidHttpTransport2.call(SOAP_ACTION, envelope2);
	            SoapObject response2 = (SoapObject) envelope2.getResponse();

	        for (int s = 0; s < response2.getPropertyCount(); s++) {
	           
	        	SoapObject nameResult = (SoapObject) response2.getProperty(s);
	        	
	        	// skip rows without a date
	        	if (!(nameResult.getProperty(0).toString().equals("") || nameResult.getProperty(0).toString().equals("NULL")))
	        	{
		            	Gun birgun = new Gun();
		        
		            	birgun.setTarih(pu.parseStringtoDateforFile(nameResult.getProperty(0).toString() ));
		            	birgun.setImsak(pu.parseStringtoDateforFile(nameResult.getProperty(1).toString()));
		            	birgun.setGunes(pu.parseStringtoDateforFile(nameResult.getProperty(2).toString()));
		            	birgun.setOgle(pu.parseStringtoDateforFile( nameResult.getProperty(3).toString()));
		            	birgun.setIkindi(pu.parseStringtoDateforFile( nameResult.getProperty(4).toString()));
		            	birgun.setAksam(pu.parseStringtoDateforFile(nameResult.getProperty(5).toString()));
		            	birgun.setYatsi(pu.parseStringtoDateforFile(nameResult.getProperty(6).toString()));
		            	
		            	vakitler.add(birgun);
	            }
	        }
        }
        catch (Exception e)
        {
        	return false;
        	
        }
        
        if (vakitler.size() < 10)
        	return false;
        
        if (vakitleriKaydet(vakitler,2))
        {
        	SharedPreferences settings = ctx.getSharedPreferences("ULKE",
    				Activity.MODE_PRIVATE);
    		SharedPreferences.Editor editor = settings.edit();
    		try {
    			editor.putString("ulke2", ulke);
    			editor.putString("sehir2", sehir);
    			editor.commit();
    			
    			return true;
    		} catch (Exception e) {
    		}
        }	
        

        return false;
           
    }
	
	/**
	 * Writes into the VAKITLER file when sira is 1 and into VAKITLER2 for any other value. Returns
	 * false if formatting or writing throws.
	 */
	public Boolean vakitleriKaydet(List<Gun> gunler, int sira) {

		SharedPreferences settings = ctx.getSharedPreferences("VAKITLER",
				Activity.MODE_PRIVATE);
		if (sira == 1)
		 settings = ctx.getSharedPreferences("VAKITLER",
				Activity.MODE_PRIVATE);
		else
			settings = ctx.getSharedPreferences("VAKITLER2",
					Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
			try {
				// Clearing first in the same editor means the commit replaces the whole slot, so
				// days from an earlier location do not remain beside the new ones.
				editor.clear();
				Date ilkgun = new Date();
				
				
				
				 for (int i = 0; i < gunler.size(); i++)
				 {
					 Gun birgun = gunler.get(i);
					 // The first day's imsak time, cut to midnight after the loop, becomes the
					 // guncelleme stamp marking where the stored range begins.
					 if (i == 0)
					 ilkgun.setTime(birgun.getImsak().getTime()); 
				  // Keys "0", "1" and so on keep the order of the days. Each prayer time is keyed
				  // by its own formatted date plus a name suffix, so a time can be looked up
				  // directly from a date and a prayer name.
				  editor.putString(i+"", pu.parseTarihforVakitToString(birgun.getTarih()));
				  editor.putString(pu.parseTarihforVakitToString(birgun.getImsak()) +"-IMSAK", pu.parseGunToString(birgun.getImsak()));
				  editor.putString(pu.parseTarihforVakitToString(birgun.getGunes()) +"-GUNES", pu.parseGunToString(birgun.getGunes()));
				  editor.putString(pu.parseTarihforVakitToString(birgun.getOgle()) +"-OGLE", pu.parseGunToString(birgun.getOgle()));
				  editor.putString(pu.parseTarihforVakitToString(birgun.getIkindi()) +"-IKINDI", pu.parseGunToString(birgun.getIkindi()));
				  editor.putString(pu.parseTarihforVakitToString(birgun.getAksam()) +"-AKSAM", pu.parseGunToString(birgun.getAksam()));
				  editor.putString(pu.parseTarihforVakitToString(birgun.getYatsi()) +"-YATSI", pu.parseGunToString(birgun.getYatsi()));	
				
				}
				 // These Date setters work in the device's local time zone, so the stamp is local
				 // midnight of the first stored day.
				 ilkgun.setHours(0);
				 ilkgun.setMinutes(0);
				 ilkgun.setSeconds(0);
				 
				 editor.putString("guncelleme", pu.parseGunToString(ilkgun));	
				editor.commit();

			} catch (Exception e) {
				return false;
			}
		return true;
	}
}
