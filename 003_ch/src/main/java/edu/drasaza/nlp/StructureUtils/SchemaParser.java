package edu.drasaza.nlp.StructureUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Order;
import org.exolab.castor.xml.schema.Particle;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.Structure;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * Parses the schemas inside a WSDL's types section into Castor Schema objects. It also records the
 * top-level complexType, simpleType and element declarations as JDOM elements, per namespace and
 * keyed by their name attribute.
 */
public class SchemaParser {
	
	public HashMap<String, HashMap<String, Element>> sComplexTypes = new HashMap<String, HashMap<String, Element>>();

	public HashMap<String, HashMap<String, Element>> sSimpleTypes = new HashMap<String, HashMap<String, Element>>();

	public HashMap<String, HashMap<String, Element>> elementDecls = new HashMap<String, HashMap<String, Element>>();
	public Definition def = null;
	public SchemaParser(Definition definition){
		this.def = definition;
	}
	/************************************************************************************************
	***********search all the complexTypes
	**************************************************************************************************/
	/**
	 * This method is used to translate schema element into schema and create schema according to the definition
	 * of schema element, get all the complexTypes, simpleTypes, elements from SChema and store them in complexTypes,
	 * simplrTypes, elements and then store in  sComplexTypes, sSimpleTypes, elementDecls
	 * @param wsdlDoc
	 * @return schemas
	 */
	public Vector<Schema> createSchemasFromTypes(URL wsdlDoc) {

		Vector<Schema> schemas = new Vector<Schema>();

		Map namespaces = null;
		Document doc = null;

		// These prefix-to-URI bindings are copied onto each schema element so prefixed references
		// still resolve after the schema is detached from the WSDL.
		namespaces = this.def.getNamespaces();
		
		try {
			SAXBuilder parser = new SAXBuilder();
			try {
				doc = parser.build(wsdlDoc);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (JDOMException e) {
			e.printStackTrace();
		}

		if (doc == null)
			return schemas;
		Element rootelement = doc.getRootElement();
		
		// Only a types element in the WSDL 1.1 namespace is found. Any other case gives null, and
		// an empty vector is returned.
		Namespace ns = Namespace.getNamespace("wsdl","http://schemas.xmlsoap.org/wsdl/");//可能有些Definition没有这个命名空间
		Element typeselement = rootelement.getChild("types", ns);
		
		if(typeselement!=null){
			List<Element> schemaElements = new ArrayList<Element>(typeselement.getChildren());
	
			for (int i = 0; i < schemaElements.size(); i++) 
			{
					
				Element schemaElement = schemaElements.get(i);
				
				// Prefixes the schema declares itself are collected first so the WSDL-level
				// bindings never replace them.
				Set<String> nsPrefixes = new HashSet<String>();
				List nsList = schemaElement.getAdditionalNamespaces();
				for(int j=0;j<nsList.size();j++)
				{
					Namespace nspace = (Namespace)nsList.get(j);
					nsPrefixes.add(nspace.getPrefix());
				}
				if (namespaces != null && !namespaces.isEmpty()) 
				{
					Iterator nsIter = namespaces.keySet().iterator();
					while (nsIter.hasNext()) 
					{
						String nsPrefix = (String) nsIter.next();
						String nsURI = (String) namespaces.get(nsPrefix);
						
						// add namespace declaration into schema element
						if (nsPrefix != null && nsPrefix.length() > 0
								&& !nsPrefixes.contains(nsPrefix)) 
						{
								
							Namespace nsDecl = Namespace.getNamespace(nsPrefix,nsURI);
							schemaElement.addNamespaceDeclaration(nsDecl);
							nsPrefixes.add(nsPrefix);
						}
					}
				}
				// detach schema element from document
				schemaElement.detach();
				
				
				// This is the schema's targetNamespace attribute, the key buildComplexElement
				// looks types up by.
				String schemaNS = schemaElement.getAttributeValue("targetNamespace");
				
				HashMap<String, Element> complexTypes = new HashMap<String, Element>();
				
				HashMap<String, Element> simpleTypes = new HashMap<String, Element>();
				HashMap<String, Element> elements = new HashMap<String, Element>();
				Element ele = null;
				// Only direct children are recorded, so nested anonymous types are not in these
				// maps. An unnamed child is stored under a null key.
				List children = schemaElement.getChildren();
				Iterator it = children.iterator();
				while (it.hasNext())
				{
					ele = (Element) it.next();
					if (ele.getName().equals("complexType"))
					{
						complexTypes.put(ele.getAttributeValue("name"), ele);
					}
					
					
					else if (ele.getName().equals("simpleType")) 
					{
						simpleTypes.put(ele.getAttributeValue("name"), ele);
					} 
					else if (ele.getName().equals("element"))
					{
						elements.put(ele.getAttributeValue("name"),ele);
					}
				}

				sComplexTypes.put(schemaNS, complexTypes);
				sSimpleTypes.put(schemaNS, simpleTypes);
				
				elementDecls.put(schemaNS, elements);
				
				schemas.add(convertElementToSchema(schemaElement));
	
			}
		}
		return schemas;
	}
	
	

	
	/**
	 * This method is to create schemas from types of wsdl definition
	 * 
	 * @return schemas
	 */
	@SuppressWarnings("unchecked")
	public Vector<Schema> createSchemaFromTypes(Definition wsdlDefinition) {

		// Two passes over the schemas. The first stores every schema's serialized text by target
		// namespace. The second builds the Schema objects with a resolver over that map. The first
		// pass must finish before any schema is read so that an import of a schema appearing later
		// can be found.
		Vector<Schema> schemas = new Vector<Schema>();
		
		org.w3c.dom.Element domSchemaElement = null;

		HashMap<String, String> hm = new HashMap<String, String>();
		
		// A WSDL without types gives an empty vector.
		if(wsdlDefinition.getTypes()!=null)
		{
		Vector schemaExtElem = findExtensibilityElement(wsdlDefinition.getTypes()
				.getExtensibilityElements(), "schema");

		for (int i = 0; i < schemaExtElem.size(); i++) 
		{
			ExtensibilityElement schemaElement = (ExtensibilityElement) schemaExtElem
					.elementAt(i);
			
			// Only UnknownExtensibilityElement exposes the underlying DOM element, so other schema
			// extensions are ignored.
			if (schemaElement != null&& schemaElement instanceof UnknownExtensibilityElement) 
			{

				domSchemaElement = ((UnknownExtensibilityElement) schemaElement).getElement();
					
				Element eleNew = getNewElement(domSchemaElement,wsdlDefinition);
				
				// store the schema content (in String) by its target namespace
				
				String content = outputString(eleNew);
				
				// Two schemas with the same targetNamespace keep only the later text. A schema
				// without that attribute is stored under a null key.
				hm.put(eleNew.getAttributeValue("targetNamespace"), content);
				
			}
		}
		
		for(int i=0;i<schemaExtElem.size();i++)
		{
			ExtensibilityElement schemaElement = (ExtensibilityElement) schemaExtElem.elementAt(i);
			if (schemaElement != null&& schemaElement instanceof UnknownExtensibilityElement) 
			{

				domSchemaElement = ((UnknownExtensibilityElement) schemaElement)
						.getElement();

				// May add null to the vector when the schema cannot be read.
				Schema schema = createschemafromtype(domSchemaElement,wsdlDefinition,hm);
				schemas.add(schema);
			}
		}
		}
		System.out.println("*****************");
		return schemas;
	}
	
	
	/**
	 * This method is to return vector with elements which are extensibility elements
	 * @param List
	 * @param String
	 * @return Vector
	 */
	@SuppressWarnings("unchecked")
	private Vector findExtensibilityElement(List extensibilityElements,
			String elementType) 
	{

		@SuppressWarnings("unused")
		int i = 0;
		Vector elements = new Vector();
		if (extensibilityElements != null) {
			Iterator iter = extensibilityElements.iterator();
			while (iter.hasNext()) {
				ExtensibilityElement elment = (ExtensibilityElement) iter.next();
				// Matches on the local name only, ignoring case and namespace; for example
				// "Schema" matches "schema".
				if (elment.getElementType().getLocalPart().equalsIgnoreCase(
						elementType)) 
				{

					elements.add(elment);
				}

			}
			return elements;
		}
		return elements;

	}
	/**
	 *This method is to convert  the schema of w3c type to jdom type which is easy to handle for creating Schmea object
	 * @param Element
	 * @return Element
	 * 
	 */
	public Element getNewElement(org.w3c.dom.Element schemaElement,Definition wsdlDefinition)
	{

		if (schemaElement == null) 
		{
			System.err.println("Unable to find schema extensibility element in WSDL");
			return null;
		}

		DOMBuilder domBuilder = new DOMBuilder();
		Element jdomSchemaElement = domBuilder.build(schemaElement);
		if (jdomSchemaElement == null) 
		{
			System.err.println("Unable to read schema defined in WSDL");
			return null;
		}

		Map namespaces = wsdlDefinition.getNamespaces();
		System.out.println(wsdlDefinition.getTargetNamespace());
		// Binds the prefix pns to the WSDL's target namespace before the WSDL's own prefixes are
		// copied on.
		Namespace nsDec = Namespace.getNamespace("pns",wsdlDefinition.getTargetNamespace());
		jdomSchemaElement.addNamespaceDeclaration(nsDec);
		
		if (namespaces != null && !namespaces.isEmpty()) 
		{
			Iterator nsIter = namespaces.keySet().iterator();
			while (nsIter.hasNext()) 
			{
				String nsPrefix = (String) nsIter.next();
				String nsURI = (String) namespaces.get(nsPrefix);
				// add namespace into schema element
				if (nsPrefix != null && nsPrefix.length() > 0
						&& jdomSchemaElement.getNamespace(nsPrefix) == null) 
				{
						
					Namespace nsDecl = Namespace.getNamespace(nsPrefix,nsURI);
					jdomSchemaElement.addNamespaceDeclaration(nsDecl);
				}
			}
		}
		// detach schema element from document
		jdomSchemaElement.detach();
		return jdomSchemaElement;
	}

	/**
	 * This method is used to get the content of Schema
	 * @param element
	 * @return String
	 */
	public static String outputString(Element elem) 
	{
		XMLOutputter xmlWriter = new XMLOutputter();
		return xmlWriter.outputString(elem);
	}

	/**
	 * This method is to create Schema from xml Schema element and with type of
	 * jdom type
	 * 
	 * @param schemaElement
	 * @return Schema
	 */
	@SuppressWarnings("unchecked")
	private Schema createschemafromtype(org.w3c.dom.Element schemaElement,Definition wsdlDefinition,HashMap<String, String> hs) {
		if (schemaElement == null) {
			System.err.println("Unable to find schema extensibility element in WSDL");
			return null;
		}

		DOMBuilder domBuilder = new DOMBuilder();
		Element jdomSchemaElement = domBuilder.build(schemaElement);
		if (jdomSchemaElement == null) {
			System.err.println("Unable to read schema defined in WSDL");
			return null;
		}

		Map namespaces = wsdlDefinition.getNamespaces();
		Namespace nsDec = Namespace.getNamespace("pns",wsdlDefinition.getTargetNamespace());
		jdomSchemaElement.addNamespaceDeclaration(nsDec);
		if (namespaces != null && !namespaces.isEmpty()) 
		{
			Iterator nsIter = namespaces.keySet().iterator();
			while (nsIter.hasNext()) 
			{
				String nsPrefix = (String) nsIter.next();
				String nsURI = (String) namespaces.get(nsPrefix);
				// add namespace into schema element
				if (nsPrefix != null && nsPrefix.length() > 0
						&& jdomSchemaElement.getNamespace(nsPrefix) == null) 
				{
						
					Namespace nsDecl = Namespace.getNamespace(nsPrefix,nsURI);
					jdomSchemaElement.addNamespaceDeclaration(nsDecl);
				}
			}
		}
		// detach schema element from document
		jdomSchemaElement.detach();
		
		// Like createSchemasFromTypes, this keys by the targetNamespace attribute.
		// buildComplexElement depends on this, since it looks types up by target namespace.
		String schemaNS = jdomSchemaElement.getAttributeValue("targetNamespace");
		
		HashMap<String, Element> complexTypes = new HashMap<String, Element>();
		Element ele = null;
		List children = jdomSchemaElement.getChildren();
		Iterator it = children.iterator();
		while (it.hasNext()) {
			ele = (Element) it.next();
			if (ele.getName().equals("complexType")) {
				complexTypes.put(ele.getAttributeValue("name"), ele);
			}
		}

		// Only the complexType map is refreshed here; sSimpleTypes and elementDecls are left
		// unchanged.
		sComplexTypes.put(schemaNS, complexTypes);
		
		Schema schema = null;
		try 
		{
			// Any exception while reading is printed, and null is returned in place of a schema.
			schema = convertElementToSchema(jdomSchemaElement,hs);
		} 
		catch (Exception e) 
		{
			System.err.println(e.getMessage());
		}

		return schema;
	}
	
	/**
	 * This method convert a JDOM element to XMLSchema
	 * 
	 * @param element
	 * @return Schema
	 */
	public Schema convertElementToSchema(Element element) 
	{

		String content = outputString(element);
		if (content != null) 
		{
			return readSchema(new StringReader(content));
		}
		return null;
	}
	
	/**
	 * This method is used to create xmlschema file
	 * 
	 * @param reader
	 * @return Schema
	 */
	public Schema readSchema(Reader reader) {

		InputSource inputSource = new InputSource(reader);
		SchemaReader schemaReader = null;
		Schema schema = null;
		try 
		{
			schemaReader = new SchemaReader(inputSource);
			schemaReader.setCacheIncludedSchemas(true);
			// Validation is off, so a schema that is not fully valid can still be read.
			schemaReader.setValidation(false);
			schema = schemaReader.read();
		}
		catch (java.io.IOException e) 
		{
			e.printStackTrace();
		}
		return schema;
	}
	/**
	 * convert a JDOM element to XML Schema
	 * 
	 * @param element
	 * @return Schema
	 */
	public static Schema convertElementToSchema(Element element,HashMap<String, String> hs)throws IOException 
	{
		String content = outputString(element);
		if (content != null) 
		{
			return readSchema(new StringReader(content),hs);
		}
		return null;

	}
	
	/**
	 * read a xml Schema
	 * 
	 * @param reader
	 * @return Schema
	 */
	public static Schema readSchema(Reader reader, HashMap<String, String> hs)
			throws IOException 
	{

		InputSource inputSource = new InputSource(reader);
		SchemaReader schemaReader = new SchemaReader(inputSource);
		// The resolver is given the namespace-to-schema-text map built by createSchemaFromTypes.
		schemaReader.setURIResolver(new URIResolverImpl(hs));
		schemaReader.setCacheIncludedSchemas(true);
		schemaReader.setValidation(false);
		return schemaReader.read();
	}
	
	
	/**
	 * This method is used to extract information from an ElementDecl Object,
	 * build the leaf Elements, and return them.
	 * 
	 * @param element
	 * @return leafElements
	 */
	public Set<LeafElement> buildElement(ElementDecl element) {
		
		HashSet<LeafElement> results = new HashSet<LeafElement>();
		return results;
	}
		
	/**
	 * This method is to build a Complex Element
	 * 
	 * @param type
	 */
	public void buildComplexElement(ComplexType type) {
		Enumeration particleEnum=null;
		if(type.getContentType()!=null)
			particleEnum = type.enumerate();
		Group group=null;
		// no particles: a restricted type, read the array type from its complexContent restriction
		if(!particleEnum.hasMoreElements()&&type.isRestricted())
		{
			String schemaNS = type.getSchema().getTargetNamespace();
			// Relies on sComplexTypes being keyed by target namespace, as createschemafromtype
			// stores it.
			HashMap<String, Element> complexTypes = sComplexTypes.get(schemaNS);
			String typeName = type.getName();
			Element typeElement = complexTypes != null ? complexTypes.get(typeName) : null;
			if (typeElement == null)
				return;
			// Assumes the layout complexType, then complexContent, then restriction, then
			// attribute, each the first child of the one before.
			Element compContent = (Element) typeElement.getChildren().get(0);
			Element restriction = (Element)compContent.getChildren().get(0);
			Element attribute= (Element)restriction.getChildren().get(0);
			String EleType =null;
			List attri= attribute.getAttributes();
			Iterator it = attri.iterator();
			while(it.hasNext())
			{
				Attribute atr = (Attribute)it.next();
				if(atr.getName().equals("arrayType"))
				{
					 // Drops the last two characters of arrayType, for example "xsd:string[]"
					 // becomes "xsd:string".
					 EleType = atr.getValue().substring(0,atr.getValue().length()-2);
				}
			}
			
			return;
		}
		else
		{
		while (particleEnum.hasMoreElements()) 
		{
			Particle particle = (Particle)particleEnum.nextElement();
			// Only the first Group particle is used; any later particles are not examined.
			if(particle instanceof Group)
			{
				group = (Group)particle;
				break;
			}
		}
		if(group!=null)
		{
			Enumeration groupEnum = group.enumerate();
		
		
		while (groupEnum.hasMoreElements()) 
		{
			Structure item = (Structure) groupEnum.nextElement();
			if (item.getStructureType() == Structure.ELEMENT) 
			{
				ElementDecl decl = (ElementDecl)item;
				
			} 
		}
		if (group.getOrder().equals(Order.valueOf("sequence"))) {
			
			System.out.println("The type of group is sequence");
		} else if (group.getOrder().equals(Order.valueOf("choice"))) {
			
		} else if (group.getOrder().equals(Order.valueOf("all"))) {
			
		}
		
		}
		}
		return;
	}
		
}
