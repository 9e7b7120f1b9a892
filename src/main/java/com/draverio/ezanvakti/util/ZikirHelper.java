/*
 * Calls four operations of one SOAP 1.1 web service through ksoap2 and turns each reply into Java
 * values. Every method builds a request, configures the envelope the same way, posts it to URL and
 * parses the response. The list call returns null on any failure, and the int calls return -1. The
 * pwd field is shared: zikirlerListesi and duaet overwrite it with the session key before sending
 * it as guvenlikKodu, while halakaEkle and halakaCikar send only the id.
 */
package com.draverio.ezanvakti.util;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ZikirHelper{

	private String pwd = "PLACEHOLDER_PASSWORD"; 
	private String URL ="https://service.vendor.example/ezanvaktiservice.asmx";
	private String NAMESPACE = "http://www.vendor.example/";
	
	public ArrayList<OnlineZikir> zikirlerListesi(){
		// Reloading the session key on each call means the initial pwd value is never sent by this
		// method.
		pwd = ""+EzanSession.getSessionKey();
		ArrayList<OnlineZikir> liste = new ArrayList<OnlineZikir>();
		final String SOAP_ACTION = "http://www.vendor.example/SalavatPaylasimListesi";
		final String METHOD_NAME = "SalavatPaylasimListesi";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("guvenlikKodu", pwd);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		try {
			// These settings run before the call. dotNet tells ksoap2 to serialize parameters in
			// the service namespace, implicitTypes drops xsi:type attributes, and disabling
			// adornments omits id and root attributes.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			// Prefixes the request body with an explicit UTF-8 XML declaration.
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The reply's first property holds the record collection, and each child of it is one
			// record.
			SoapObject rep = (SoapObject) ((SoapObject) envelope.getResponse()).getProperty(0);
			for (int s=0; s < rep.getPropertyCount(); s++ ) {
				OnlineZikir item = new OnlineZikir();
				SoapObject result =  (SoapObject) rep.getProperty(s);
				// Fields are read by position from 0 to 8, so a change in the server's field order
				// silently shifts values. A non-numeric value in slot 0, 5, 6, 7 or 8 throws and
				// discards the whole list.
				item.setId(Integer.parseInt(result.getProperty(0).toString()));
				item.setZikirAdi(result.getProperty(1).toString());
				item.setMealText(result.getProperty(2).toString());
				item.setArapcaText(result.getProperty(3).toString());
				item.setTurkceText(result.getProperty(4).toString());
				item.setHedefSayi(Integer.parseInt(result.getProperty(5).toString()));
				item.setSuankiSayi(Integer.parseInt(result.getProperty(6).toString()));
				item.setTurSayisi(Integer.parseInt(result.getProperty(7).toString()));
				item.setKatilanSayisi(Integer.parseInt(result.getProperty(8).toString()));
				liste.add(item);
			}
			return liste;
		} catch (Exception e) {
			// Any exception, whether from the network, a cast or parsing, yields null instead of a
			// partial list, so callers must check for null.
			liste = null;
		}
		return liste;
	}
	
	/**
	 * Sends kisiId as email, id as paylasimId and sayi as the count. It returns the reply parsed
	 * as an int. A server reply of -1 cannot be told apart from a failure.
	 */
	public int duaet(String kisiId,int id,int sayi){
		int toReturn=-1; 
		pwd = ""+EzanSession.getSessionKey();
		final String SOAP_ACTION = "http://www.vendor.example/SalavatPaylasimiOkumaEkle";
		final String METHOD_NAME = "SalavatPaylasimiOkumaEkle";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("guvenlikKodu", pwd);
		request.addProperty("email", kisiId);
		request.addProperty("paylasimId", id);
		request.addProperty("sayi", sayi);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String rep = envelope.getResponse().toString();
			// A reply that is not a plain integer string throws NumberFormatException, which the
			// catch turns into -1.
			toReturn=Integer.parseInt(rep);
		} catch (Exception e) {
			e.printStackTrace();
			toReturn=-1;
		}
		
		return toReturn;
	}
	
	/**
	 * Posts only salavatId. It returns the numeric reply, or -1 on any exception.
	 */
	public int halakaEkle(int duaId){
		int toReturn =-1;
		final String SOAP_ACTION = "http://www.vendor.example/HalakaKatilimciEkle";
		final String METHOD_NAME = "HalakaKatilimciEkle";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("salavatId", duaId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String rep = envelope.getResponse().toString();
			toReturn=Integer.parseInt(rep);
		} catch (Exception e) {
			e.printStackTrace();
			toReturn =-1;
		}
		
		return toReturn;
	}
	
	/**
	 * Mirrors halakaEkle against the HalakaKatilimciSil operation, with the same -1 failure value.
	 */
	public int halakaCikar(int duaId){
		int toReturn =-1;
		final String SOAP_ACTION = "http://www.vendor.example/HalakaKatilimciSil";
		final String METHOD_NAME = "HalakaKatilimciSil";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("salavatId", duaId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String rep = envelope.getResponse().toString();
			toReturn=Integer.parseInt(rep);
		} catch (Exception e) {
			e.printStackTrace();
			toReturn =-1;
		}
		
		return toReturn;
	}
}
