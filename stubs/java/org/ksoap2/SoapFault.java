// Replacement for ksoap2's SoapFault, written from this app's callers: a SOAP Fault in a reply,
// thrown by the transport with the fault's text.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	/**
	 * Only the fault text is kept; ksoap2's SoapFault also carries faultcode, faultactor and
	 * detail.
	 */
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
