/*
 * Stand-in for SAWSDL4J's WSDL 2.0 API (edu.uga.cs.lsdis.wsdl20), which no registry
 * serves. It keeps the members the project calls.
 */
package edu.uga.cs.lsdis.wsdl20.extensions.sawsdl;

/**
 * A sawsdl:liftingSchemaMapping or sawsdl:loweringSchemaMapping annotation: the
 * URIs of the mappings (e.g. XSLT documents) between the XML schema component and
 * its semantic model. Its value has the form of a model reference, a white-space
 * separated list of URIs.
 */
public class SchemaMapping extends ModelReference {

	/**
	 * @param value the attribute's value, a white-space separated list of URIs.
	 */
	public SchemaMapping(String value) {
		super(value);
	}
}
