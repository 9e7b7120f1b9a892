// Replacement for ksoap2's SoapSerializationEnvelope, written from this app's callers: writes the
// SOAP 1.1 envelope of the request object and reads the reply; getResponse() is the single child
// of the reply's <...Response> element (SoapObject with child elements or none, SoapPrimitive for
// text).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	/** Child elements of the method element are qualified with its namespace (.NET style). */
	public boolean dotNet;
	/** No xsi:type attributes on the properties. */
	public boolean implicitTypes;

	private boolean addAdornments = true;
	private SoapObject bodyOut;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	public Object getResponse() {
		return response;
	}

	/** The request envelope as text, without the XML declaration. */
	public String write() {
		StringBuilder sb = new StringBuilder("<v:Envelope xmlns:i=\"" + XSI + "\" xmlns:d=\"" + XSD
				+ "\" xmlns:c=\"" + ENC + "\" xmlns:v=\"" + ENV + "\"><v:Body>");
		sb.append("<").append(bodyOut.getName()).append(" xmlns=\"").append(escape(bodyOut.getNamespace())).append("\"");
		if (addAdornments)
			sb.append(" id=\"o0\" c:root=\"1\"");
		sb.append(">");
		writeProperties(sb, bodyOut);
		sb.append("</").append(bodyOut.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private void writeProperties(StringBuilder sb, SoapObject o) {
		for (int i = 0; i < o.getPropertyCount(); i++) {
			Object deger = o.getProperty(i);
			String ad = o.getPropertyName(i);
			sb.append("<").append(ad);
			if (!dotNet)
				sb.append(" xmlns=\"\"");
			if (!implicitTypes && deger != null && !(deger instanceof SoapObject))
				sb.append(" i:type=\"d:").append(deger instanceof Integer ? "int" : deger instanceof Boolean ? "boolean"
						: deger instanceof Double ? "double" : "string").append("\"");
			if (deger == null)
				sb.append(" i:nil=\"true\" />");
			else {
				sb.append(">");
				if (deger instanceof SoapObject)
					writeProperties(sb, (SoapObject) deger);
				else
					sb.append(escape(deger.toString()));
				sb.append("</").append(ad).append(">");
			}
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a reply envelope; a SOAP Fault throws SoapFault. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory f = XmlPullParserFactory.newInstance();
		f.setNamespaceAware(true);
		XmlPullParser p = f.newPullParser();
		p.setInput(in, null);
		while (!(p.next() == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace())))
			if (p.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("SOAP Body yok");
		response = null;
		if (p.nextTag() == XmlPullParser.END_TAG)
			return;
		boolean fault = "Fault".equals(p.getName()) && ENV.equals(p.getNamespace());
		Object cevap = read(p);
		// The fault is thrown while parsing, so it comes out of the transport's call; ksoap2
		// stores the fault and throws it only from getResponse().
		if (fault)
			throw new SoapFault(faultString(cevap));
		// Only the first child is kept, and a Response element with no content throws
		// IndexOutOfBoundsException here; ksoap2 returns null for no child and a Vector for
		// several.
		if (cevap instanceof SoapObject)
			response = ((SoapObject) cevap).getProperty(0);
	}

	private static String faultString(Object fault) {
		if (fault instanceof SoapObject) {
			SoapObject o = (SoapObject) fault;
			for (int i = 0; i < o.getPropertyCount(); i++)
				if ("faultstring".equals(o.getPropertyName(i)))
					return o.getPropertyAsString(i);
		}
		return String.valueOf(fault);
	}

	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		String ns = p.getNamespace();
		String ad = p.getName();
		SoapObject o = null;
		StringBuilder metin = new StringBuilder();
		int olay;
		while ((olay = p.next()) != XmlPullParser.END_TAG) {
			if (olay == XmlPullParser.START_TAG) {
				if (o == null)
					o = new SoapObject(ns, ad);
				o.addProperty(p.getName(), read(p));
			} else if (olay == XmlPullParser.TEXT)
				metin.append(p.getText());
			else if (olay == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("Eksik belge: " + ad);
		}
		// an empty element (an empty list, or an empty text) is a SoapObject without properties
		if (o == null && metin.length() == 0)
			o = new SoapObject(ns, ad);
		return o != null ? o : new SoapPrimitive(ns, ad, metin.toString());
	}
}
