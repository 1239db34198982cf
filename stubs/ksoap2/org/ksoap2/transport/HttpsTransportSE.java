// Stand-in for the ksoap2 library (not served by any registry): HttpTransportSE over https://host:port/file.
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
	public HttpsTransportSE(String host, int port, String file, int timeout) {
		super("https://" + host + ":" + port + file);
		this.timeout = timeout;
	}
}
