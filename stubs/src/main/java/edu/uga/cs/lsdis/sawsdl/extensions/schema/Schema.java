/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.extensions.schema;

import java.net.URISyntaxException;
import java.util.Set;

import org.w3c.dom.Element;

import edu.uga.cs.lsdis.sawsdl.Definition;
import edu.uga.cs.lsdis.sawsdl.ModelReference;
import edu.uga.cs.lsdis.sawsdl.WSDLSException;

/**
 * An XML schema of a WSDL document's types, with the model references of its
 * components.
 */
public interface Schema {

	/**
	 * @return the schema's xsd:schema element.
	 */
	Element getElement();

	/**
	 * The model references of the schema components an XPath selects. The prefix xsd
	 * stands for XML Schema, sawsdl and wsdl for theirs, and the definition's prefixes
	 * for their namespaces.
	 *
	 * @param context the node the XPath starts from.
	 * @param xpath selects schema components, e.g. //xsd:schema/xsd:complexType[@name="T"].
	 * @param definition the definition whose namespace prefixes the XPath may use.
	 * @return the model references of the selected components, or null if the XPath
	 *         selects nothing.
	 * @throws WSDLSException if the XPath can't be evaluated.
	 * @throws URISyntaxException if a model reference is no URI.
	 */
	Set<ModelReference> getModelReferences(Element context, String xpath, Definition definition)
			throws WSDLSException, URISyntaxException;
}
