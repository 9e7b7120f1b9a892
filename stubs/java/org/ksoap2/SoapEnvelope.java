// Replacement for ksoap2's SoapEnvelope, written from this app's callers: the SOAP version
// constant and the base of the serialization envelope.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
