/*
 * Calls the sessionId SOAP operation and reduces the returned digit string to an integer key,
 * which HatimHelper sends as guvenlikKodu on its list, claim and start requests.
 */
package com.draverio.ezanvakti.util;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EzanSession {

public static int getSessionKey(){
	String NAMESPACE = "http://www.ezan-service.example/";
	String METHOD_NAME = "sessionId";
	String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	
	String key = "00";
	try
	{
	    envelope.dotNet = true;
	    envelope.setOutputSoapObject(request);
	    envelope.implicitTypes = true;
	    envelope.setAddAdornments(false);
	    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://service.ezan-service.example/ezanvaktiservice.asmx");
	    androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	    androidHttpTransport.call(SOAP_ACTION, envelope);
	   // Any exception from the call or the response is swallowed, so key keeps its initial value
	   // and is parsed below as if the server had sent it.
	   key =  envelope.getResponse().toString();	   
	}
	catch(Exception exception){}
	int s,carpilan;
	// last digit is the multiplier count, the rest is the base value
	s = Integer.parseInt(key.subSequence(key.length() - 1, key.length()).toString());
	// A one-character or non-numeric key makes parseInt throw here, outside the try, so the
	// NumberFormatException reaches the caller.
	carpilan = Integer.parseInt(key.subSequence(0, key.length()-1).toString());
	int toReturn = 0;
	s--;
	// The loop sums base times each value from count-1 down to 1: for "74" that is 7*3 + 7*2 + 7*1
	// = 42. A last digit of 0 or 1 returns 0.
	while(s > 0)
	{
		toReturn += carpilan*s;
		s--;
	}
	return toReturn;
}

}
