// Stand-in for the ksoap2 library (not served by any registry): writes a SOAP 1.1 request of string
// properties and reads the answer into SoapObjects (elements with children, or empty) and SoapPrimitives (text).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	public boolean implicitTypes;
	SoapObject bodyOut;
	Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** Adornments are multi-ref ids; this writer writes none, so there is nothing to leave out. */
	public void setAddAdornments(boolean addAdornments) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The XxxResult inside the XxxResponse element of the answer. */
	public Object getResponse() {
		// This stub always takes property 0 and throws on an empty response; ksoap2 returns null
		// when there are no properties, the property itself when there is one, and a Vector when
		// there are several.
		return ((SoapObject) bodyIn).getProperty(0);
	}

	public void write(OutputStream out) throws IOException {
		String tag = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV
				+ "\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Body><");
		b.append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
		for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
			String name = bodyOut.names.get(i);
			b.append('<').append(name).append(implicitTypes ? "" : " i:type=\"d:string\"").append('>')
					.append(escape(String.valueOf(bodyOut.getProperty(i)))).append("</").append(name).append('>');
		}
		out.write(b.append("</").append(tag).append("></v:Body></v:Envelope>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Reads an answer; a SOAP fault throws its faultstring. */
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		SoapObject content = (SoapObject) read(body);
		// This stub throws the fault right here; ksoap2's parse instead stores a SoapFault in
		// bodyIn, and getResponse throws it later.
		if (content.names.get(0).equals("Fault"))
			throw new IOException(((SoapObject) content.getProperty(0)).getPropertyAsString("faultstring"));
		bodyIn = content.getProperty(0);
	}

	static Object read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) object.addProperty(n.getLocalName(), read((Element) n));
		String text = element.getTextContent();
		if (object.getPropertyCount() == 0 && !text.isEmpty()) return new SoapPrimitive(text);
		return object;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
