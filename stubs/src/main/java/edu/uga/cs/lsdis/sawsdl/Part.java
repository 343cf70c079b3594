/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl;

import java.util.Set;

/**
 * A message part with its model references.
 */
public interface Part extends javax.wsdl.Part {

	/**
	 * @return the model references of the part (empty if it has none).
	 */
	Set<ModelReference> getModelReferences();
}
