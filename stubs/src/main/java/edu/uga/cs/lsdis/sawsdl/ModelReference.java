/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl;

import java.net.URI;

/**
 * A SAWSDL model reference: the URI of a concept of a semantic model. Its toString()
 * is the URI.
 */
public interface ModelReference {

	/** The namespace of the SAWSDL attributes and elements. */
	String SAWSDL_NS = "http://www.w3.org/ns/sawsdl";

	/**
	 * @return the concept's URI.
	 */
	URI getURI();
}
