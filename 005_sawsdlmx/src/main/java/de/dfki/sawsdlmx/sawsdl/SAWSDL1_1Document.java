package de.dfki.sawsdlmx.sawsdl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.AttributeExtensible;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaImport;
import javax.wsdl.extensions.schema.SchemaReference;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A WSDL 1.1 description with SAWSDL annotations, read with wsdl4j: each
 * service, through its ports and bindings, has the port types it offers; each
 * operation has the parts of its input and output messages as parameters. The
 * model references of a parameter are those of the part, then those of the
 * schema element or type the part refers to (and of the element's type).
 */
public class SAWSDL1_1Document
{

	/** The SAWSDL namespace. */
	public static final String SAWSDL_NAMESPACE = "http://www.w3.org/ns/sawsdl";

	/** The XML Schema namespace. */
	public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

	/** The sawsdl:modelReference attribute. */
	public static final QName MODEL_REFERENCE = new QName(SAWSDL_NAMESPACE, "modelReference");

	private URI source = null;

	private Definition definition = null;

	private Vector<SAWSDLService> services = new Vector<SAWSDLService>();

	/** The schemas of the description's types, and those they import or include. */
	private Vector<Element> schemas = new Vector<Element>();

	/**
	 * Reads the description.
	 * 
	 * @param source location of the description.
	 * @throws WSDLException if it cannot be read, is no WSDL 1.1 description, refers to an
	 *             undefined binding, port type or message, has a service without port or a
	 *             model reference that is no URI.
	 */
	public SAWSDL1_1Document(URI source) throws WSDLException
	{
		this.source = source;
		WSDLFactory factory = WSDLFactory.newInstance();
		WSDLReader reader = factory.newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		ExtensionRegistry registry = factory.newPopulatedExtensionRegistry();
		for (Class<?> annotated : new Class<?>[] { PortType.class, Operation.class, Part.class })
			registry.registerExtensionAttributeType(annotated, MODEL_REFERENCE, AttributeExtensible.LIST_OF_STRINGS_TYPE);
		reader.setExtensionRegistry(registry);
		this.definition = reader.readWSDL(source.toString());

		if (this.definition.getTypes() != null)
			for (Object extension : this.definition.getTypes().getExtensibilityElements())
				if (extension instanceof Schema)
					addSchema((Schema) extension, new HashSet<Schema>());

		Map<QName, SAWSDLInterface> interfaces = new HashMap<QName, SAWSDLInterface>();
		for (Object serviceObject : this.definition.getServices().values())
		{
			Service service = (Service) serviceObject;
			SAWSDLService sawsdlService = new SAWSDLService(service.getQName(), source);
			if (service.getPorts().isEmpty())
				throw invalid("Service " + service.getQName() + " has no port.");
			for (Object portObject : service.getPorts().values())
			{
				Port port = (Port) portObject;
				Binding binding = port.getBinding();
				if (binding == null || binding.isUndefined())
					throw invalid("Port " + port.getName() + " refers to an undefined binding.");
				PortType portType = binding.getPortType();
				if (portType == null || portType.isUndefined())
					throw invalid("Binding " + binding.getQName() + " refers to an undefined port type.");
				SAWSDLInterface sawsdlInterface = interfaces.get(portType.getQName());
				if (sawsdlInterface == null)
				{
					sawsdlInterface = readInterface(portType);
					interfaces.put(portType.getQName(), sawsdlInterface);
				}
				sawsdlService.addInterface(sawsdlInterface);
			}
			this.services.add(sawsdlService);
		}
	}

	/**
	 * @return the services of the description.
	 */
	public Collection<SAWSDLService> getServices()
	{
		return this.services;
	}

	/**
	 * @return the location of the description.
	 */
	public URI getSource()
	{
		return this.source;
	}

	private SAWSDLInterface readInterface(PortType portType) throws WSDLException
	{
		SAWSDLInterface sawsdlInterface = new SAWSDLInterface(portType.getQName());
		addModelReferences(sawsdlInterface.getModelReferences(), portType.getExtensionAttribute(MODEL_REFERENCE));
		String namespace = portType.getQName().getNamespaceURI();
		for (Object operationObject : portType.getOperations())
		{
			Operation operation = (Operation) operationObject;
			SAWSDLOperation sawsdlOperation = new SAWSDLOperation(new QName(namespace, operation.getName()));
			addModelReferences(sawsdlOperation.getModelReferences(), operation.getExtensionAttribute(MODEL_REFERENCE));
			Input input = operation.getInput();
			if (input != null)
				for (SAWSDLParameter parameter : readParameters(input.getMessage(), operation))
					sawsdlOperation.addInput(parameter);
			Output output = operation.getOutput();
			if (output != null)
				for (SAWSDLParameter parameter : readParameters(output.getMessage(), operation))
					sawsdlOperation.addOutput(parameter);
			sawsdlInterface.addOperation(sawsdlOperation);
		}
		return sawsdlInterface;
	}

	private Vector<SAWSDLParameter> readParameters(Message message, Operation operation) throws WSDLException
	{
		if (message == null || message.isUndefined())
			throw invalid("Operation " + operation.getName() + " refers to an undefined message.");
		Vector<SAWSDLParameter> parameters = new Vector<SAWSDLParameter>();
		for (Object partObject : message.getOrderedParts(null))
		{
			Part part = (Part) partObject;
			SAWSDLParameter parameter = new SAWSDLParameter(new QName(message.getQName().getNamespaceURI(), part.getName()));
			Set<URI> modelReferences = parameter.getModelReferences();
			addModelReferences(modelReferences, part.getExtensionAttribute(MODEL_REFERENCE));
			if (part.getElementName() != null)
			{
				Element element = findSchemaComponent(part.getElementName(), "element");
				if (element != null)
				{
					addSchemaModelReferences(modelReferences, element);
					addTypeModelReferences(modelReferences, element);
				}
			}
			else if (part.getTypeName() != null)
			{
				Element type = findSchemaComponent(part.getTypeName(), "complexType");
				if (type == null)
					type = findSchemaComponent(part.getTypeName(), "simpleType");
				if (type != null)
					addSchemaModelReferences(modelReferences, type);
			}
			parameters.add(parameter);
		}
		return parameters;
	}

	/**
	 * Adds the model references of the named or anonymous type of a schema element.
	 */
	private void addTypeModelReferences(Set<URI> modelReferences, Element element) throws WSDLException
	{
		String typeName = element.getAttribute("type");
		if (typeName.length() > 0)
		{
			int colon = typeName.indexOf(':');
			String prefix = colon < 0 ? null : typeName.substring(0, colon);
			QName name = new QName(element.lookupNamespaceURI(prefix), typeName.substring(colon + 1));
			Element type = findSchemaComponent(name, "complexType");
			if (type == null)
				type = findSchemaComponent(name, "simpleType");
			if (type != null)
				addSchemaModelReferences(modelReferences, type);
			return;
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && XSD_NAMESPACE.equals(child.getNamespaceURI())
					&& ("complexType".equals(child.getLocalName()) || "simpleType".equals(child.getLocalName())))
				addSchemaModelReferences(modelReferences, (Element) child);
	}

	/**
	 * Finds the top-level schema component (element, complexType, simpleType) of the given name.
	 */
	private Element findSchemaComponent(QName name, String kind)
	{
		for (Element schema : this.schemas)
		{
			String targetNamespace = schema.getAttribute("targetNamespace");
			if (!targetNamespace.equals(name.getNamespaceURI()))
				continue;
			for (Node child = schema.getFirstChild(); child != null; child = child.getNextSibling())
				if (child instanceof Element && XSD_NAMESPACE.equals(child.getNamespaceURI())
						&& kind.equals(child.getLocalName())
						&& name.getLocalPart().equals(((Element) child).getAttribute("name")))
					return (Element) child;
		}
		return null;
	}

	private void addSchema(Schema schema, Set<Schema> visited)
	{
		if (schema == null || !visited.add(schema))
			return;
		this.schemas.add(schema.getElement());
		for (Object imports : schema.getImports().values())
			for (Object schemaImport : (List<?>) imports)
				addSchema(((SchemaImport) schemaImport).getReferencedSchema(), visited);
		for (Object include : schema.getIncludes())
			addSchema(((SchemaReference) include).getReferencedSchema(), visited);
	}

	/**
	 * Adds the model references of a sawsdl:modelReference attribute of a schema component.
	 */
	private void addSchemaModelReferences(Set<URI> modelReferences, Element annotated) throws WSDLException
	{
		if (annotated.hasAttributeNS(SAWSDL_NAMESPACE, "modelReference"))
			addModelReferences(modelReferences, annotated.getAttributeNS(SAWSDL_NAMESPACE, "modelReference"));
	}

	/**
	 * Adds the model references of an attribute value: a list of URIs (wsdl4j) or a string of
	 * URIs separated by white space.
	 */
	private void addModelReferences(Set<URI> modelReferences, Object attributeValue) throws WSDLException
	{
		if (attributeValue == null)
			return;
		if (attributeValue instanceof List)
		{
			for (Object value : (List<?>) attributeValue)
				addModelReferences(modelReferences, value);
			return;
		}
		for (String reference : attributeValue.toString().trim().split("\\s+"))
		{
			if (reference.length() == 0)
				continue;
			try
			{
				modelReferences.add(new URI(reference));
			}
			catch (URISyntaxException e)
			{
				throw new WSDLException(WSDLException.INVALID_WSDL, "The model reference " + reference + " in "
						+ this.source + " is no URI.", e);
			}
		}
	}

	private WSDLException invalid(String message)
	{
		return new WSDLException(WSDLException.INVALID_WSDL, message + " (" + this.source + ")");
	}
}
