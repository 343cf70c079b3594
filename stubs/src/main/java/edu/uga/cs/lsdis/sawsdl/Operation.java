/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl;

/**
 * An operation with its model reference, given as a sawsdl:modelReference attribute or,
 * as WSDL 1.1 wants it, on a sawsdl:attrExtensions child element.
 */
public interface Operation extends javax.wsdl.Operation {

	/**
	 * @return the first model reference, or null if it has none.
	 */
	ModelReference getModelReference();
}
