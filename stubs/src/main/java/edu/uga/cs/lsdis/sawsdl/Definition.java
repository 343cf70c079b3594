/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl;

import javax.xml.namespace.QName;

/**
 * A WSDL 1.1 definition whose port types, operations, messages and parts carry their
 * model references.
 */
public interface Definition extends javax.wsdl.Definition {

	/**
	 * @param name the port type's name.
	 * @return the port type of that name, or null.
	 */
	PortType getSemanticPortType(QName name);
}
