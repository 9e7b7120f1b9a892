// Replacement for ksoap2's SoapObject, written from this app's callers: a request (method name in
// its namespace with named properties, in order) or an element of a reply with child elements
// (each property a SoapObject or a SoapPrimitive); an empty element is one without properties.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	private String namespace;
	private String name;
	private ArrayList<String> adlar = new ArrayList<String>();
	private ArrayList<Object> degerler = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		adlar.add(name);
		degerler.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return degerler.get(index);
	}

	public String getPropertyName(int index) {
		return adlar.get(index);
	}

	public int getPropertyCount() {
		return degerler.size();
	}

	public String getPropertyAsString(int index) {
		Object o = degerler.get(index);
		return o == null ? null : o.toString();
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	/**
	 * ksoap2's SoapObject prints an object without properties as name{}, not as an empty string.
	 */
	public String toString() {
		// an empty element's text: callers read an empty field with toString()
		if (degerler.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder(name).append("{");
		for (int i = 0; i < degerler.size(); i++)
			sb.append(adlar.get(i)).append("=").append(degerler.get(i)).append("; ");
		return sb.append("}").toString();
	}
}
