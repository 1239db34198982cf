// Stand-in for the ksoap2 library (not served by any registry): only the members this app calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Only SOAP 1.1 (VER11) is written, whatever version is given. */
	public SoapEnvelope(int version) {
	}
}
