/*
 * Stand-in for SAWSDL4J's WSDL 2.0 API (edu.uga.cs.lsdis.wsdl20), which no registry
 * serves. It keeps the members the project calls and hands reading on to Woden 1.0M9
 * (the WSDL 2.0 component model) and XmlSchema 1.4.7 (the schema components).
 */
package edu.uga.cs.lsdis.wsdl20.util;

import edu.uga.cs.lsdis.wsdl20.extensions.sawsdl.ModelReference;
import edu.uga.cs.lsdis.wsdl20.extensions.sawsdl.SchemaMapping;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.woden.WSDLException;
import org.apache.woden.WSDLFactory;
import org.apache.woden.wsdl20.Description;
import org.apache.woden.wsdl20.ElementDeclaration;
import org.apache.woden.wsdl20.TypeDefinition;
import org.apache.woden.wsdl20.WSDLComponent;
import org.apache.woden.wsdl20.extensions.AttributeExtensible;
import org.apache.woden.xml.XMLAttr;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.constants.Constants;
import org.w3c.dom.Attr;

/**
 * Reads SAWSDL annotated WSDL 2.0 documents and the SAWSDL annotations
 * (modelReference, liftingSchemaMapping, loweringSchemaMapping) of their
 * components.
 */
public class SAWSDLUtil {

	/** The namespace of the SAWSDL attributes. */
	public static final String SAWSDL_NS = "http://www.w3.org/ns/sawsdl";

	/**
	 * Reads a WSDL 2.0 document.
	 * 
	 * @param url the location of the document.
	 * @return the WSDL 2.0 component model of the document.
	 * @throws WSDLException if the document cannot be read or is no WSDL 2.0 description.
	 */
	public static Description getDescription(String url) throws WSDLException {
		return WSDLFactory.newInstance().newWSDLReader().readWSDL(url);
	}

	/**
	 * @param c an interface, operation, fault or other WSDL 2.0 component.
	 * @return the model reference of the component, or null if it has none.
	 */
	public static ModelReference getModelRef(WSDLComponent c) {
		// Woden's components are also the elements they were read from, which hold
		// the attributes of foreign namespaces.
		if (!(c instanceof AttributeExtensible))
			return null;
		XMLAttr attr = ((AttributeExtensible) c).getExtensionAttribute(new QName(SAWSDL_NS, "modelReference"));
		return attr == null ? null : new ModelReference(attr.toExternalForm());
	}

	/**
	 * @param e a global element declaration of the schema.
	 * @return the model reference of the element, or null if it has none.
	 */
	public static ModelReference getModelRef(ElementDeclaration e) {
		String value = getSchemaAttribute(e.getContent(), "modelReference");
		return value == null ? null : new ModelReference(value);
	}

	/**
	 * @param t a global type definition of the schema.
	 * @return the model reference of the type, or null if it has none.
	 */
	public static ModelReference getModelRef(TypeDefinition t) {
		String value = getSchemaAttribute(t.getContent(), "modelReference");
		return value == null ? null : new ModelReference(value);
	}

	/**
	 * @param e a global element declaration of the schema.
	 * @return the lifting schema mapping of the element, or null if it has none.
	 */
	public static SchemaMapping getLiftingMapping(ElementDeclaration e) {
		return getSchemaMapping(e.getContent(), "liftingSchemaMapping");
	}

	/**
	 * @param t a global type definition of the schema.
	 * @return the lifting schema mapping of the type, or null if it has none.
	 */
	public static SchemaMapping getLiftingMapping(TypeDefinition t) {
		return getSchemaMapping(t.getContent(), "liftingSchemaMapping");
	}

	/**
	 * @param e a global element declaration of the schema.
	 * @return the lowering schema mapping of the element, or null if it has none.
	 */
	public static SchemaMapping getLoweringMapping(ElementDeclaration e) {
		return getSchemaMapping(e.getContent(), "loweringSchemaMapping");
	}

	/**
	 * @param t a global type definition of the schema.
	 * @return the lowering schema mapping of the type, or null if it has none.
	 */
	public static SchemaMapping getLoweringMapping(TypeDefinition t) {
		return getSchemaMapping(t.getContent(), "loweringSchemaMapping");
	}

	private static SchemaMapping getSchemaMapping(Object schemaComponent, String localName) {
		String value = getSchemaAttribute(schemaComponent, localName);
		return value == null ? null : new SchemaMapping(value);
	}

	/**
	 * XmlSchema keeps the attributes of foreign namespaces of a schema component in
	 * its meta information, a map from the attribute's QName to the DOM attribute.
	 */
	@SuppressWarnings("rawtypes")
	private static String getSchemaAttribute(Object schemaComponent, String localName) {
		if (!(schemaComponent instanceof XmlSchemaObject))
			return null;
		Map metaInfo = ((XmlSchemaObject) schemaComponent).getMetaInfoMap();
		if (metaInfo == null)
			return null;
		Map attributes = (Map) metaInfo.get(Constants.MetaDataConstants.EXTERNAL_ATTRIBUTES);
		if (attributes == null)
			return null;
		Attr attr = (Attr) attributes.get(new QName(SAWSDL_NS, localName));
		return attr == null ? null : attr.getValue();
	}
}
