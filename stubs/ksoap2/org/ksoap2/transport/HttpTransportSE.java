// Stand-in for the ksoap2 library (not served by any registry): POSTs a SOAP 1.1 envelope with its SOAPAction
// and reads the answer into it; a SOAP fault or an HTTP error throws.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	protected final String url;
	protected int timeout = 20000;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		try (OutputStream out = connection.getOutputStream()) {
			envelope.write(out);
		}
		int code = connection.getResponseCode();
		InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
		if (in != null) {
			try (in) {
				envelope.parse(in);
			}
		}
		if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP request failed, HTTP status: " + code);
	}
}
