/*
 * Wraps the hatim operations of one SOAP web service: lists of hatims and cevsen hatims, a hatim's
 * part status, a person's claimed parts, and starting, claiming, marking read or dropping parts.
 * Each method builds its own request, configures a SOAP 1.1 envelope in the same way, posts it to
 * URL and maps the response into Hatim, HatimGorevi, an int array, a boolean or an int. The only
 * shared state is pwd, which some methods overwrite with a fresh EzanSession key before sending,
 * and pu, which parses date strings. Exceptions raised inside each try are caught and turned into
 * null, false or 0 rather than thrown.
 */
package com.draverio.ezanvakti.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HatimHelper {
	/**
	 * Holds the latest session key as a decimal string. It is reassigned at the start of
	 * hatimlerListesi, cevsenlerListesi, hatimGorevAl, hatimBaslat and cevsenBaslat and sent as
	 * guvenlikKodu; hatimDurumu, hatimOkundu, hatimIptal and getGorevlerim do not send it.
	 */
	private String pwd;
	private String URL;
	private String NAMESPACE;
	
	/**
	 * Converts the service's date strings to Date: the two list methods call
	 * parseTrueStringtoDate, while getGorevlerim calls parseBaseStringtoDate.
	 */
	private ParseUtil pu;
	
	/**
	 * NAMESPACE plus the operation name forms every SOAPAction and request element, so both fields
	 * set here must match what the service declares.
	 */
	public HatimHelper(){
		pwd = "";
		URL  = "https://service.ezan-service.example/ezanvaktiservice.asmx";
		NAMESPACE = "http://www.ezan-service.example/";		
		pu = new ParseUtil();		
	}
	
	/**
	 * Returns one Hatim per row of the HatimListesi result, or null if the call, a cast or a
	 * number parse fails. A row container with no rows gives an empty list, but a response with no
	 * first property throws and gives null.
	 */
	public ArrayList<Hatim> hatimlerListesi(){ 
		pwd = ""+ EzanSession.getSessionKey();
		ArrayList<Hatim> liste = new ArrayList<Hatim>();
			    String METHOD_NAME = "HatimListesi";
			    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			    request.addProperty("guvenlikKodu", pwd);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
				try
				{
				    // dotNet selects the .NET style encoding an asmx service expects;
				    // implicitTypes and setAddAdornments(false) keep type and id attributes out of
				    // the posted XML. The same four settings are repeated in every method.
				    envelope.dotNet = true;
				    envelope.setOutputSoapObject(request);
				    envelope.implicitTypes = true;
				    envelope.setAddAdornments(false);
				    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				    // Prepends a UTF-8 XML declaration to the posted body.
				    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				    androidHttpTransport.call(SOAP_ACTION, envelope);
				    SoapObject resSoap =(SoapObject)envelope.getResponse();
				    // The rows sit one level down, inside the first property of the response.
				    SoapObject rep=(SoapObject)resSoap.getProperty(0);
				   for(int s=0;s<rep.getPropertyCount();s++){
				    	SoapObject result=(SoapObject) rep.getProperty(s);
				    	 Hatim item = new Hatim();
				    	 // Columns are read by position 0 to 8, so any change in the server's
				    	 // field order shifts values between setters or breaks the Double parses
				    	 // below.
				    	 item.setId(result.getProperty(0).toString());
				    	 item.setNo(result.getProperty(1).toString());
				    	 item.setBaslamaTarihi(pu.parseTrueStringtoDate(result.getProperty(2).toString()));
				    	 // Double.parseDouble ignores the device locale and expects a dot decimal
				    	 // separator; a comma-formatted value throws, and the whole list becomes
				    	 // null.
				    	 item.setPaylasilmaOrani(Double.parseDouble(result.getProperty(3).toString()));
				    	 item.setOkunmaOrani(Double.parseDouble(result.getProperty(4).toString()));
				    	 item.setAciklama(result.getProperty(5).toString());
				    	 item.setDiger(result.getProperty(6).toString());
				    	 item.setIdentifier(result.getProperty(7).toString());
				    	 item.setOturum(result.getProperty(8).toString());
				    	 liste.add(item);	
				    }
				    
				}
				catch(Exception exception){
					liste = null;
				}
				return liste;
	}
	
	/**
	 * Identical to hatimlerListesi except for the CevsenHatimListesi operation. Rows are mapped by
	 * the same positions into the same Hatim type, so a change to the row layout must be made in
	 * both methods.
	 */
	public ArrayList<Hatim> cevsenlerListesi(){ 
		pwd = ""+ EzanSession.getSessionKey();
		ArrayList<Hatim> liste = new ArrayList<Hatim>();
			    String METHOD_NAME = "CevsenHatimListesi";
			    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			    request.addProperty("guvenlikKodu", pwd);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
				try
				{
				    envelope.dotNet = true;
				    envelope.setOutputSoapObject(request);
				    envelope.implicitTypes = true;
				    envelope.setAddAdornments(false);
				    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				    androidHttpTransport.call(SOAP_ACTION, envelope);
				    SoapObject resSoap =(SoapObject)envelope.getResponse();
				    SoapObject rep=(SoapObject)resSoap.getProperty(0);
				   for(int s=0;s<rep.getPropertyCount();s++){
				    	SoapObject result=(SoapObject) rep.getProperty(s);
				    	 Hatim item = new Hatim();
				    	 item.setId(result.getProperty(0).toString());
				    	 item.setNo(result.getProperty(1).toString());
				    	 item.setBaslamaTarihi(pu.parseTrueStringtoDate(result.getProperty(2).toString()));
				    	 item.setPaylasilmaOrani(Double.parseDouble(result.getProperty(3).toString()));
				    	 item.setOkunmaOrani(Double.parseDouble(result.getProperty(4).toString()));
				    	 item.setAciklama(result.getProperty(5).toString());
				    	 item.setDiger(result.getProperty(6).toString());
				    	 item.setIdentifier(result.getProperty(7).toString());
				    	 item.setOturum(result.getProperty(8).toString());
				    	 liste.add(item);	
				    }
				    
				}
				catch(Exception exception){
					liste = null;
				}
				return liste;
	}
	
	/**
	 * Returns the integers in the HatimDurumu response for one hatim and part type, one per
	 * response property, in order. Returns null when hatimId is null or the text "null", or when
	 * the call or any parse fails.
	 */
	public int[] hatimDurumu(String hatimId,String kisiId,String tip){ 
		int[] liste = null;
			    String METHOD_NAME = "HatimDurumu";
			    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			    if(kisiId!=null)
			    	if(kisiId.equals(new String("null")))
			    		kisiId=null;
			    
			    
			    if(hatimId==null || hatimId.equals(new String("null")))
			    	return null;
			    request.addProperty("HatimId", hatimId);
			    request.addProperty("BolumTuru", tip);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
				try
				{
				    envelope.dotNet = true;
				    envelope.setOutputSoapObject(request);
				    envelope.implicitTypes = true;
				    envelope.setAddAdornments(false);
				    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				    androidHttpTransport.call(SOAP_ACTION, envelope);
				    SoapObject response =(SoapObject)envelope.getResponse();
				    // The array length equals the number of response properties, so a response
				    // with no properties gives an empty array rather than null.
				    liste = new int[response.getPropertyCount()];
				    for(int s = 0; s < response.getPropertyCount();s++){
				    	liste[s] = Integer.parseInt(response.getProperty(s).toString());				    	
				    }
				}
				catch(Exception exception){
					liste = null;
				}
				return liste;
	}
	
	/**
	 * Claims part number tipId of type tip in hatim hatimId for kisiId. Returns true only when the
	 * server replies with a positive integer; zero, a negative number, non-numeric text or a
	 * caught exception gives false. getSessionKey runs before the try, so an exception from it is
	 * not caught here.
	 */
	public boolean hatimGorevAl(String hatimId,String kisiId,String tip,int tipId,String sifre){
		boolean isOk = false;
		pwd = ""+ EzanSession.getSessionKey();
	    String METHOD_NAME = "HatimGorevAl";
	    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	    // A null or "null" sifre is sent as an empty Oturum value.
	    String s = (sifre==null || sifre.equals(new String("null")))?"":sifre;	
	    request.addProperty("HatimId", hatimId);
	    request.addProperty("identifier", kisiId);
	    request.addProperty("BolumTuru", tip);
	    request.addProperty("BolumNo", tipId);
	    request.addProperty("Oturum", s);
	    request.addProperty("guvenlikKodu",pwd);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
		try
		{
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    envelope.implicitTypes = true;
		    envelope.setAddAdornments(false);
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		    androidHttpTransport.call(SOAP_ACTION, envelope);
		    // s is reused: it held the Oturum value, which is already in the request, and now
		    // holds the server reply.
		    s =envelope.getResponse().toString();
		    int i = Integer.parseInt(s);
		    if(i > 0){isOk = true;}
		}
		catch(Exception exception){
			exception.printStackTrace();
			isOk = false;
			}	
		return isOk;
	}
	
	/**
	 * Marks the given part as read through HatimOkundu. It uses the same positive-integer rule as
	 * hatimGorevAl, but sends no session key or Oturum and drops exceptions without logging.
	 */
	public boolean hatimOkundu(String hatimId,String kisiId,String tip,int tipId){
		boolean isOk = false;
	    String METHOD_NAME = "HatimOkundu";
	    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);	
	    request.addProperty("HatimId", hatimId);
	    request.addProperty("identifier", kisiId);
	    request.addProperty("BolumTuru", tip);
	    request.addProperty("BolumNo", tipId);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
		try
		{
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    envelope.implicitTypes = true;
		    envelope.setAddAdornments(false);
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		    androidHttpTransport.call(SOAP_ACTION, envelope);
		    String s =envelope.getResponse().toString();
		    int i = Integer.parseInt(s);
		    if(i > 0){isOk = true;}
		}
		catch(Exception exception){}	
		return isOk;
	}

	
	/**
	 * Starts a new hatim for kisiId with empty Aciklama and Diger. Returns -1 when the reply is
	 * the literal text Max, the parsed integer for any other reply, and 0 when the call or the
	 * parse fails. A failure therefore cannot be told apart from a server reply of 0.
	 */
	public int hatimBaslat(String kisiId,String sifre){
		pwd = ""+ EzanSession.getSessionKey();
		String s = sifre;
		 // Only null and the exact spellings "NULL" and "null" become an empty oturum; other
		 // values are sent unchanged.
		 if(sifre==null || sifre.equals("NULL") || sifre.equals("null"))
			 s = "";
	    String METHOD_NAME = "HatimBaslat";
	    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);	
	    request.addProperty("guvenlikKodu", pwd);
	    request.addProperty("Aciklama", "");
	    request.addProperty("Diger", "");
	    request.addProperty("identifier", kisiId);
	    request.addProperty("oturum", s);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
		int isOk;
		try
		{
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    envelope.implicitTypes = true;
		    envelope.setAddAdornments(false);
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		    androidHttpTransport.call(SOAP_ACTION, envelope);
		     s =envelope.getResponse().toString();
		    // The Max check has to come before parseInt, which would throw on that text and turn
		    // the reply into 0.
		    if(s.equals(new String("Max")))
		    	return -1;
		    isOk = Integer.parseInt(s);;		   
		}
		catch(Exception exception){
			Log.v("S", exception.toString());
			isOk = 0;
		}	
		return isOk;
	}
	
	/**
	 * Same as hatimBaslat, but calls CevsenHatimBaslat; the -1, parsed value and 0 result rules
	 * are identical.
	 */
	public int cevsenBaslat(String kisiId,String sifre){
		pwd = ""+ EzanSession.getSessionKey();
		String s = sifre;
		 if(sifre==null || sifre.equals("NULL") || sifre.equals("null"))
			 s = "";
	    String METHOD_NAME = "CevsenHatimBaslat";
	    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);	
	    request.addProperty("guvenlikKodu", pwd);
	    request.addProperty("Aciklama", "");
	    request.addProperty("Diger", "");
	    request.addProperty("identifier", kisiId);
	    request.addProperty("oturum", s);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
		int isOk;
		try
		{
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    envelope.implicitTypes = true;
		    envelope.setAddAdornments(false);
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		    androidHttpTransport.call(SOAP_ACTION, envelope);
		    s =envelope.getResponse().toString();
		    if(s.equals(new String("Max")))
		    	return -1;
		    isOk = Integer.parseInt(s);;		   
		}
		catch(Exception exception){
			Log.v("S", exception.toString());
			isOk = 0;
		}	
		return isOk;
	}
	
	/**
	 * Drops a claimed part through the HatimVazgec operation, with the same request fields and the
	 * same positive-integer-means-true rule as hatimOkundu.
	 */
	public boolean hatimIptal(String hatimId,String kisiId,String tip,int tipId){
		boolean isOk = false;
	    String METHOD_NAME = "HatimVazgec";
	    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);	
	    request.addProperty("HatimId", hatimId);
	    request.addProperty("identifier", kisiId);
	    request.addProperty("BolumTuru", tip);
	    request.addProperty("BolumNo", tipId);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
		try
		{
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    envelope.implicitTypes = true;
		    envelope.setAddAdornments(false);
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		    androidHttpTransport.call(SOAP_ACTION, envelope);
		    String s =envelope.getResponse().toString();
		    int i = Integer.parseInt(s);
		    if(i > 0){isOk = true;}
		}
		catch(Exception exception){}	
		return isOk;
	}
	
	/**
	 * Lists the parts claimed by kisiId, or returns null on any failure. The response is unwrapped
	 * one level deeper than the hatim lists: the first property of the first property holds the
	 * rows. Each row's positions 0 to 4 map to type, value, date, hatim id and number, and the two
	 * integer columns must parse or the whole list is null.
	 */
	public ArrayList<HatimGorevi> getGorevlerim(String kisiId){
		ArrayList<HatimGorevi> liste = new ArrayList<HatimGorevi>();
	    String METHOD_NAME = "HatimGorevlerim";
	    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);	
	    request.addProperty("identifier", kisiId);	    
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);			
		try
		{
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    envelope.implicitTypes = true;
		    envelope.setAddAdornments(false);
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		    androidHttpTransport.call(SOAP_ACTION, envelope);
		    SoapObject resSoap =(SoapObject)envelope.getResponse();
		    SoapObject rep=(SoapObject)resSoap.getProperty(0);
		    rep=(SoapObject)rep.getProperty(0);
		   for(int s=0;s<rep.getPropertyCount();s++){
		    	SoapObject result=(SoapObject) rep.getProperty(s);
		    	HatimGorevi item = new HatimGorevi();
		    	 item.setTuru(result.getProperty(0).toString());
		    	 item.setDegeri(Integer.parseInt(result.getProperty(1).toString()));
		    	 item.setAlimTarihi(pu.parseBaseStringtoDate(result.getProperty(2).toString()));
		    	 item.setHatimId(result.getPropertyAsString(3));
		    	 item.setNo(Integer.parseInt(result.getProperty(4).toString()));
		    	 liste.add(item);	
		    }
		    
		}
		catch(Exception exception){
			liste = null;
			
		}	
		return liste;
	}
	
	 /**
	  * Holds one claimed part as filled by getGorevlerim. As a non-static inner class, an instance
	  * can only be created through a HatimHelper instance.
	  */
	 public class HatimGorevi{
		private int no;
		 private String turu;
		 private String hatimId;
		 private int degeri;
		 private Date alimTarihi;
		 public int getNo() {
			return no;
		}
		public void setNo(int no) {
			this.no = no;
		}
		public String getTuru() {
			return turu;
		}
		public void setTuru(String turu) {
			this.turu = turu;
		}
		public String getHatimId() {
			return hatimId;
		}
		public void setHatimId(String hatimId) {
			this.hatimId = hatimId;
		}
		public int getDegeri() {
			return degeri;
		}
		public void setDegeri(int degeri) {
			this.degeri = degeri;
		}
		public Date getAlimTarihi() {
			return alimTarihi;
		}
		public void setAlimTarihi(Date alimTarihi) {
			this.alimTarihi = alimTarihi;
		} 
	 }
	
	 /**
	  * Holds one row of HatimListesi or CevsenHatimListesi, filled by position in the two list
	  * methods. Like HatimGorevi, it is an inner class tied to a HatimHelper instance. Its no is
	  * kept as a String, while HatimGorevi.no is parsed to int.
	  */
	 public class Hatim{
		private String id;
		private String Oturum;
		private String no;
		private Date baslamaTarihi;
		private double paylasilmaOrani;
		private double okunmaOrani;
		private String aciklama;
		private String diger;
		private String identifier;
		public String getOturum() {
			return Oturum;
		}
		/**
		 * The parameter differs from the field Oturum only in case, so the assignment needs no
		 * this prefix.
		 */
		public void setOturum(String oturum) {
			Oturum = oturum;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getNo() {
			return no;
		}
		public void setNo(String no) {
			this.no = no;
		}
		public Date getBaslamaTarihi() {
			return baslamaTarihi;
		}
		public void setBaslamaTarihi(Date baslamaTarihi) {
			this.baslamaTarihi = baslamaTarihi;
		}
		public double getPaylasilmaOrani() {
			return paylasilmaOrani;
		}
		public void setPaylasilmaOrani(double paylasilmaOrani) {
			this.paylasilmaOrani = paylasilmaOrani;
		}
		public double getOkunmaOrani() {
			return okunmaOrani;
		}
		public void setOkunmaOrani(double okunmaOrani) {
			this.okunmaOrani = okunmaOrani;
		}
		public String getAciklama() {
			return aciklama;
		}
		public void setAciklama(String aciklama) {
			this.aciklama = aciklama;
		}
		public String getDiger() {
			return diger;
		}
		public void setDiger(String diger) {
			this.diger = diger;
		}
		public String getIdentifier() {
			return identifier;
		}
		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}	 
	 }
}
