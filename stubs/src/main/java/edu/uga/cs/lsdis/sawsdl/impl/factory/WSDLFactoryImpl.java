/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.impl.factory;

import edu.uga.cs.lsdis.sawsdl.impl.DefinitionImpl;

/**
 * The WSDL factory of SAWSDL definitions: named in the system property
 * javax.wsdl.factory.WSDLFactory (or given to WSDLFactory.newInstance(String)), it and
 * its readers create edu.uga.cs.lsdis.sawsdl.Definition objects.
 */
public class WSDLFactoryImpl extends com.ibm.wsdl.factory.WSDLFactoryImpl {

	/** @return a SAWSDL definition with wsdl4j's populated extension registry. */
	public javax.wsdl.Definition newDefinition() {
		DefinitionImpl definition = new DefinitionImpl();
		definition.setExtensionRegistry(newPopulatedExtensionRegistry());
		return definition;
	}

	/** @return a WSDL reader whose definitions are SAWSDL definitions of this factory. */
	public javax.wsdl.xml.WSDLReader newWSDLReader() {
		javax.wsdl.xml.WSDLReader reader = super.newWSDLReader();
		reader.setFactoryImplName(WSDLFactoryImpl.class.getName());
		return reader;
	}
}
