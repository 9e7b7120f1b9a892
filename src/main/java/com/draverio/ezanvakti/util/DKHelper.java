/*
 * Client for a SOAP web service about prayer requests. Every public method follows the same steps:
 * copy the session key from EzanSession into pwd, build a SoapObject named after the remote method
 * with guvenlikKodu and its own parameters, send it through HttpTransportSE in a SOAP 1.1 envelope
 * set up for a .NET service, then read the reply. Each call blocks the calling thread until the
 * reply or an error arrives. No error reaches the caller: list methods return an empty list,
 * Boolean methods false and kisiDuaSayisi null.
 */
package com.draverio.ezanvakti.util;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DKHelper {

	/**
	 * Every public method overwrites this from EzanSession before building its request, so
	 * requests send the session key rather than this initial value.
	 */
	private String pwd = "SERVICE_PASSWORD_PLACEHOLDER";
    private String URL = "https://service.vendor.example/ezanvaktiservice.asmx";
    private String NAMESPACE = "http://www.vendor.example/";
	
    private ParseUtil pu = new ParseUtil(); 
    
    public DKHelper()
    {
    	
    }

 
   
    
    /**
     * Calls DuaBekleyenListesi with kisiId sent as email and turns each returned record into a
     * DuaIstegi.
     */
    public ArrayList<DuaIstegi> bekleyenlerListesi(String kisiId)
    {
    	// Concatenating with an empty string converts the session key to its String form.
    	pwd = EzanSession.getSessionKey()+"";
    	ArrayList<DuaIstegi> liste = new ArrayList<DuaIstegi>();
    	
    	String SOAP_ACTION = "http://www.vendor.example/DuaBekleyenListesi";
        String METHOD_NAME = "DuaBekleyenListesi";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("guvenlikKodu", pwd);
        request.addProperty("email", kisiId);
        
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        try {
            // dotNet makes ksoap2 write parameters in the namespaced form .NET services read;
            // implicitTypes and setAddAdornments(false) leave out xsi:type and id attributes.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.implicitTypes = true;
            envelope.setAddAdornments(false);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            // The request body starts with this XML declaration.
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            androidHttpTransport.call(SOAP_ACTION,envelope);
            // The reply is nested: the result's first property wraps another whose first property,
            // rep, holds one child per record.
            SoapObject response = (SoapObject)((SoapObject) envelope.getResponse()).getProperty(0);
         
           SoapObject rep = (SoapObject) response.getProperty(0);
          
           
           for(int s=0; s< rep.getPropertyCount();s++)
			{
        	  DuaIstegi item = new DuaIstegi();
				
        	  SoapObject result = (SoapObject)rep.getProperty(s);
        	  
        	  // Fields are read by position, 0 to 7: id, email, type, record date, status, target
        	  // count, completed count and description, so the service must keep this order; a
        	  // non-numeric value in an int field throws.
        	  item.setId(Integer.parseInt(result.getProperty(0).toString()));
        	  item.setEmail(result.getProperty(1).toString());
        	  item.setTuru(Integer.parseInt(result.getProperty(2).toString()));
        	  item.setKayitTarihi(pu.parseTrueStringtoDate(result.getProperty(3).toString()));
        	  item.setDurumu(Integer.parseInt(result.getProperty(4).toString()));
        	  item.setHedefdua(Integer.parseInt(result.getProperty(5).toString()));
        	  item.setGerceklesendua(Integer.parseInt(result.getProperty(6).toString()));
        	  item.setAciklama(result.getProperty(7).toString());
        	  
        	  liste.add(item);
			}
        } catch (Exception e) {
        	 // Any failure, including a single bad record, discards the items already parsed and
        	 // returns an empty list, so callers can't tell an error from having no records.
        	 liste = new ArrayList<DuaIstegi>();
        }
		return liste;
    	
    	
    }
    
    /**
     * Same steps and record layout as bekleyenlerListesi, but calls DuaIstediklerimListesi.
     */
    public ArrayList<DuaIstegi> isteklerimListesi(String kisiId)
    {
    	pwd = EzanSession.getSessionKey()+"";
    	ArrayList<DuaIstegi> liste = new ArrayList<DuaIstegi>();
    	
    	String SOAP_ACTION = "http://www.vendor.example/DuaIstediklerimListesi";
        String METHOD_NAME = "DuaIstediklerimListesi";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("guvenlikKodu", pwd);
        request.addProperty("email", kisiId);
        
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        try {
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.implicitTypes = true;
            envelope.setAddAdornments(false);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            androidHttpTransport.call(SOAP_ACTION,envelope);
            SoapObject response = (SoapObject)((SoapObject) envelope.getResponse()).getProperty(0);
         
           SoapObject rep = (SoapObject) response.getProperty(0);
          
           
           for(int s=0; s< rep.getPropertyCount();s++)
			{
        	  DuaIstegi item = new DuaIstegi();
				
        	  SoapObject result = (SoapObject)rep.getProperty(s);
        	  
        	  item.setId(Integer.parseInt(result.getProperty(0).toString()));
        	  item.setEmail(result.getProperty(1).toString());
        	  item.setTuru(Integer.parseInt(result.getProperty(2).toString()));
        	  item.setKayitTarihi(pu.parseTrueStringtoDate(result.getProperty(3).toString()));
        	  item.setDurumu(Integer.parseInt(result.getProperty(4).toString()));
        	  item.setHedefdua(Integer.parseInt(result.getProperty(5).toString()));
        	  item.setGerceklesendua(Integer.parseInt(result.getProperty(6).toString()));
        	  item.setAciklama(result.getProperty(7).toString());
        	  
        	  liste.add(item);
			}
        } catch (Exception e) {
        	 liste = new ArrayList<DuaIstegi>();
        }
		return liste;
    	
    	
    }
    
    
    /**
     * Calls DuaOkumaEkle with kisiId as identifier and duaId as duaKardesligiId; the result is
     * true only when the reply parses to a number above 0, e.g. "1" gives true while "0",
     * non-numeric text or a network error give false.
     */
    public Boolean duaEt(String kisiId , int duaId)
    {
    	pwd = EzanSession.getSessionKey()+"";
    	
    	String SOAP_ACTION = "http://www.vendor.example/DuaOkumaEkle";
        String METHOD_NAME = "DuaOkumaEkle";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("guvenlikKodu", pwd);
        request.addProperty("identifier", kisiId);
        request.addProperty("duaKardesligiId", duaId);
        
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        try {
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.implicitTypes = true;
            envelope.setAddAdornments(false);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            androidHttpTransport.call(SOAP_ACTION,envelope);
            String s = envelope.getResponse().toString();
            int i = Integer.parseInt(s);
           if (i > 0)
               return true;
           else
        	   return false;
        } catch (Exception e) {
        	return false;
        }
        
    }
    
    /**
     * Calls DuaTalepKaldir for duaId, with the same reply rule as duaEt: true only for a positive
     * number.
     */
    public Boolean iptalEt(int duaId)
    {
    	pwd = EzanSession.getSessionKey()+"";
    	
    	String SOAP_ACTION = "http://www.vendor.example/DuaTalepKaldir";
        String METHOD_NAME = "DuaTalepKaldir";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("guvenlikKodu", pwd);
        request.addProperty("duaKardesligiId", duaId);
        
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        try {
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.implicitTypes = true;
            envelope.setAddAdornments(false);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            androidHttpTransport.call(SOAP_ACTION,envelope);
            String s = envelope.getResponse().toString();
            int i = Integer.parseInt(s);
           if (i > 0)
               return true;
           else
        	   return false;
        } catch (Exception e) {
        	return false;
        }
        
    }
    
    /**
     * Calls DuaTalepEkle with the description, type and target count; the reply rule matches
     * duaEt, and errors are also printed as a stack trace.
     */
    public Boolean yeniIste(String kisiId , String aciklama , int tur , int hedefDua)
    {
    	pwd = EzanSession.getSessionKey()+"";
    	
    	String SOAP_ACTION = "http://www.vendor.example/DuaTalepEkle";
        String METHOD_NAME = "DuaTalepEkle";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("guvenlikKodu", pwd);
        request.addProperty("identifier", kisiId);
        request.addProperty("aciklama", aciklama);
        request.addProperty("turu", tur);
        request.addProperty("hedefDuaSayisi", hedefDua);
        
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        try {
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.implicitTypes = true;
            envelope.setAddAdornments(false);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            androidHttpTransport.call(SOAP_ACTION,envelope);
            String s = envelope.getResponse().toString();
            int i = Integer.parseInt(s);
           if (i > 0)
               return true;
           else
        	   return false;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
        
    }
    
    /**
     * Calls IdentifierDuaBilgisi and reads a flat reply: property 0 as an int count and property 1
     * as a double passed to setK.
     */
    public DuaSayisi kisiDuaSayisi(String kisiId)
    {
    	pwd = EzanSession.getSessionKey()+"";

    	String SOAP_ACTION = "http://www.vendor.example/IdentifierDuaBilgisi";
        String METHOD_NAME = "IdentifierDuaBilgisi";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("guvenlikKodu", pwd);
        request.addProperty("identifier", kisiId);
        
        DuaSayisi ds = new DuaSayisi();
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        try {
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.implicitTypes = true;
            envelope.setAddAdornments(false);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            androidHttpTransport.call(SOAP_ACTION,envelope);
            SoapObject rep = (SoapObject) envelope.getResponse();
            
           // Each pass reads the same two properties, so the loop has the effect of one pass when
           // the reply has any; with none, ds is returned as constructed.
           for(int s=0; s< rep.getPropertyCount();s++)
			{
        	  
        	  ds.setDuaSayisi(Integer.parseInt(rep.getProperty(0).toString()));
        	  ds.setK(Double.parseDouble(rep.getProperty(1).toString()));
			}
            
		return ds;
    	
        } catch (Exception e) {
        	e.printStackTrace();
         	// Unlike the list methods, a failure here returns null rather than an empty object, so
         	// callers must check for it.
         	return null;
            
        }
        
    }
    
}
