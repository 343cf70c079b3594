/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl;

/**
 * A message whose parts carry their model references.
 */
public interface Message extends javax.wsdl.Message {

	/**
	 * @param name the part's name.
	 * @return the part of that name, or null.
	 */
	Part getSemanticPart(String name);
}
