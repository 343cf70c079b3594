/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.impl.extensions.schema;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import edu.uga.cs.lsdis.sawsdl.Definition;
import edu.uga.cs.lsdis.sawsdl.ModelReference;
import edu.uga.cs.lsdis.sawsdl.WSDLSException;
import edu.uga.cs.lsdis.sawsdl.extensions.schema.Schema;
import edu.uga.cs.lsdis.sawsdl.impl.util.ModelReferences;

/**
 * A schema of a WSDL document's types, read through its DOM element with javax.xml.xpath.
 */
public class SchemaImpl implements Schema {

	private final Element element;

	/**
	 * @param element the xsd:schema element.
	 */
	public SchemaImpl(Element element) {
		this.element = element;
	}

	/** {@inheritDoc} */
	public Element getElement() {
		return element;
	}

	/** {@inheritDoc} */
	public Set<ModelReference> getModelReferences(Element context, String xpath, final Definition definition)
			throws WSDLSException, URISyntaxException {
		NodeList nodes;
		try {
			javax.xml.xpath.XPath evaluator = XPathFactory.newInstance().newXPath();
			evaluator.setNamespaceContext(new NamespaceContext() {
				public String getNamespaceURI(String prefix) {
					if ("xsd".equals(prefix))
						return XMLConstants.W3C_XML_SCHEMA_NS_URI;
					if ("sawsdl".equals(prefix))
						return ModelReference.SAWSDL_NS;
					if ("wsdl".equals(prefix))
						return "http://schemas.xmlsoap.org/wsdl/";
					String namespace = definition == null ? null : definition.getNamespace(prefix);
					return namespace == null ? XMLConstants.NULL_NS_URI : namespace;
				}

				public String getPrefix(String namespaceURI) {
					return null;
				}

				public Iterator<String> getPrefixes(String namespaceURI) {
					return Collections.<String>emptyList().iterator();
				}
			});
			nodes = (NodeList) evaluator.evaluate(xpath, context, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new WSDLSException("can't evaluate " + xpath, e);
		}
		if (nodes.getLength() == 0)
			return null;
		Set<ModelReference> references = new LinkedHashSet<ModelReference>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element)
				ModelReferences.parse(((Element) node).getAttributeNS(ModelReference.SAWSDL_NS, "modelReference"), references);
		}
		return references;
	}
}
