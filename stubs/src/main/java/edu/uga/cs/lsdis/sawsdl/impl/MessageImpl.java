/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.impl;

import edu.uga.cs.lsdis.sawsdl.Message;
import edu.uga.cs.lsdis.sawsdl.Part;

/**
 * A message of SAWSDL parts.
 */
public class MessageImpl extends com.ibm.wsdl.MessageImpl implements Message {

	private static final long serialVersionUID = 1L;

	/** {@inheritDoc} */
	public Part getSemanticPart(String name) {
		return (Part) getPart(name);
	}
}
