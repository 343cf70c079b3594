/*
 * Stand-in for SAWSDL4J's WSDL 2.0 API (edu.uga.cs.lsdis.wsdl20), which no registry
 * serves. It keeps the members the project calls; SAWSDLUtil reads the documents with
 * Woden 1.0M9 and XmlSchema 1.4.7.
 */
package edu.uga.cs.lsdis.wsdl20.extensions.sawsdl;

import java.net.URI;
import java.util.List;
import java.util.Vector;

/**
 * A sawsdl:modelReference annotation: the URIs of the concepts of semantic
 * models that the annotated component refers to.
 */
public class ModelReference {

	private final List<URI> uris = new Vector<URI>();

	/**
	 * @param value the attribute's value, a white-space separated list of URIs.
	 */
	public ModelReference(String value) {
		for (String token : value.trim().split("\\s+"))
			if (token.length() > 0)
				uris.add(URI.create(token));
	}

	/**
	 * @return the URIs of the annotation, in document order.
	 */
	public List<URI> getURIs() {
		return uris;
	}
}
