/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.impl;

import javax.xml.namespace.QName;

import edu.uga.cs.lsdis.sawsdl.Definition;
import edu.uga.cs.lsdis.sawsdl.PortType;

/**
 * A definition whose WSDL reader creates the SAWSDL port types, operations, messages
 * and parts.
 */
public class DefinitionImpl extends com.ibm.wsdl.DefinitionImpl implements Definition {

	private static final long serialVersionUID = 1L;

	/** {@inheritDoc} */
	public PortType getSemanticPortType(QName name) {
		return (PortType) getPortType(name);
	}

	/** @return a SAWSDL port type. */
	public javax.wsdl.PortType createPortType() {
		return new PortTypeImpl();
	}

	/** @return a SAWSDL operation. */
	public javax.wsdl.Operation createOperation() {
		return new OperationImpl();
	}

	/** @return a SAWSDL message. */
	public javax.wsdl.Message createMessage() {
		return new MessageImpl();
	}

	/** @return a SAWSDL part. */
	public javax.wsdl.Part createPart() {
		return new PartImpl();
	}
}
