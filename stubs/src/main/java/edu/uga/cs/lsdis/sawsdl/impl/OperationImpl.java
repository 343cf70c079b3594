/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.impl;

import java.net.URISyntaxException;
import java.util.Set;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import edu.uga.cs.lsdis.sawsdl.ModelReference;
import edu.uga.cs.lsdis.sawsdl.Operation;
import edu.uga.cs.lsdis.sawsdl.impl.util.ModelReferences;

/**
 * An operation with the model references of its sawsdl:modelReference attribute and of
 * its sawsdl:attrExtensions child elements.
 */
public class OperationImpl extends com.ibm.wsdl.OperationImpl implements Operation {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(OperationImpl.class);

	/** {@inheritDoc} */
	public ModelReference getModelReference() {
		Set<ModelReference> references = ModelReferences.of(this);
		for (Object o : getExtensibilityElements()) {
			ExtensibilityElement extension = (ExtensibilityElement) o;
			if (extension instanceof UnknownExtensibilityElement
					&& ModelReference.SAWSDL_NS.equals(extension.getElementType().getNamespaceURI())
					&& "attrExtensions".equals(extension.getElementType().getLocalPart())) {
				Element element = ((UnknownExtensibilityElement) extension).getElement();
				try {
					ModelReferences.parse(element.getAttributeNS(ModelReference.SAWSDL_NS, "modelReference"), references);
				} catch (URISyntaxException e) {
					logger.warn("model reference of operation " + getName() + " is no URI", e);
				}
			}
		}
		return ModelReferences.first(references);
	}
}
