/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl;

import java.util.Set;

/**
 * A port type with its model references.
 */
public interface PortType extends javax.wsdl.PortType {

	/**
	 * @return the model references of the port type (empty if it has none).
	 */
	Set<ModelReference> getModelReferences();

	/**
	 * @return the first model reference, or null if it has none.
	 */
	ModelReference getModelReference();
}
