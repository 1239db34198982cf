// Stand-in for the ksoap2 library (not served by any registry): a text element of a SOAP answer.
package org.ksoap2.serialization;

public class SoapPrimitive {
	final Object value;

	/**
	 * ksoap2's SoapPrimitive constructor also takes a namespace and a name; this stub keeps only
	 * the value.
	 */
	public SoapPrimitive(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
