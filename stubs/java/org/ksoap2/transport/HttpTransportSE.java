// Replacement for ksoap2's HttpTransportSE, written from this app's callers: POSTs the envelope
// as text/xml with the SOAPAction header through HttpURLConnection and reads the reply into it.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private String url;
	private String xmlVersionTag = "";

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope zarf = (SoapSerializationEnvelope) envelope;
		byte[] govde = (xmlVersionTag + zarf.write()).getBytes("UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			c.setFixedLengthStreamingMode(govde.length);
			OutputStream os = c.getOutputStream();
			os.write(govde);
			os.close();
			int kod = c.getResponseCode();
			// a SOAP Fault comes with status 500; other errors carry no envelope
			if (kod >= 400 && kod != 500)
				throw new IOException("HTTP " + kod + " " + url);
			InputStream in = kod < 400 ? c.getInputStream() : c.getErrorStream();
			try {
				zarf.parse(in);
			} finally {
				in.close();
			}
		} finally {
			c.disconnect();
		}
	}
}
