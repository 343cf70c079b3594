/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.impl;

import java.util.Set;

import edu.uga.cs.lsdis.sawsdl.ModelReference;
import edu.uga.cs.lsdis.sawsdl.Part;
import edu.uga.cs.lsdis.sawsdl.impl.util.ModelReferences;

/**
 * A part with the model references of its sawsdl:modelReference attribute.
 */
public class PartImpl extends com.ibm.wsdl.PartImpl implements Part {

	private static final long serialVersionUID = 1L;

	/** {@inheritDoc} */
	public Set<ModelReference> getModelReferences() {
		return ModelReferences.of(this);
	}
}
