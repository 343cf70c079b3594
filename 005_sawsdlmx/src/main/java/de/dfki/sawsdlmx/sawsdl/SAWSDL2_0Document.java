package de.dfki.sawsdlmx.sawsdl;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.woden.WSDLException;
import org.apache.woden.WSDLFactory;
import org.apache.woden.WSDLReader;
import org.apache.woden.wsdl20.Description;
import org.apache.woden.wsdl20.ElementDeclaration;
import org.apache.woden.wsdl20.Interface;
import org.apache.woden.wsdl20.InterfaceMessageReference;
import org.apache.woden.wsdl20.InterfaceOperation;
import org.apache.woden.wsdl20.Service;
import org.apache.woden.wsdl20.enumeration.Direction;
import org.apache.woden.wsdl20.extensions.AttributeExtensible;
import org.apache.woden.xml.XMLAttr;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.constants.Constants;
import org.w3c.dom.Attr;

/**
 * A WSDL 2.0 description with SAWSDL annotations, read with Woden: each
 * service has its interface; each interface operation has the element
 * declarations of its input and output messages as parameters. The model
 * references of a parameter are those of the schema element, then those of
 * its type.
 */
public class SAWSDL2_0Document extends SAWSDLDocument
{

	/**
	 * Reads the description.
	 * 
	 * @param source location of the description.
	 * @throws WSDLException if it cannot be read, is no WSDL 2.0 description, has a service
	 *             without interface, a message whose element is not declared or a model
	 *             reference that is no URI.
	 */
	public SAWSDL2_0Document(URI source) throws WSDLException
	{
		super(source);
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		// Woden takes no relative path: it is resolved against the working directory
		Description description = reader.readWSDL(new File("").getAbsoluteFile().toURI().resolve(source).toString());
		Map<QName, SAWSDLInterface> interfaces = new HashMap<QName, SAWSDLInterface>();
		for (Service service : description.getServices())
		{
			Interface serviceInterface = service.getInterface();
			if (serviceInterface == null)
				throw invalid("Service " + service.getName() + " refers to an undefined interface.");
			SAWSDLInterface sawsdlInterface = interfaces.get(serviceInterface.getName());
			if (sawsdlInterface == null)
			{
				sawsdlInterface = readInterface(serviceInterface);
				interfaces.put(serviceInterface.getName(), sawsdlInterface);
			}
			this.services.add(new SAWSDLService(service.getName(), source, sawsdlInterface));
		}
	}

	private SAWSDLInterface readInterface(Interface serviceInterface) throws WSDLException
	{
		SAWSDLInterface sawsdlInterface = new SAWSDLInterface(serviceInterface.getName());
		addModelReferences(sawsdlInterface.getModelReferences(), serviceInterface.toElement());
		for (InterfaceOperation operation : serviceInterface.getAllInterfaceOperations())
		{
			SAWSDLOperation sawsdlOperation = new SAWSDLOperation(operation.getName());
			addModelReferences(sawsdlOperation.getModelReferences(), operation.toElement());
			for (InterfaceMessageReference message : operation.getInterfaceMessageReferences())
			{
				SAWSDLParameter parameter = readParameter(message, operation);
				if (Direction.IN.equals(message.getDirection()))
					sawsdlOperation.addInput(parameter);
				else
					sawsdlOperation.addOutput(parameter);
			}
			sawsdlInterface.addOperation(sawsdlOperation);
		}
		return sawsdlInterface;
	}

	private SAWSDLParameter readParameter(InterfaceMessageReference message, InterfaceOperation operation)
			throws WSDLException
	{
		ElementDeclaration declaration = message.getElementDeclaration();
		if (declaration == null)
		{
			if ("#element".equals(message.getMessageContentModel()))
				throw invalid("A message of operation " + operation.getName() + " refers to an undeclared element.");
			return new SAWSDLParameter(new QName(operation.getName().getNamespaceURI(), message.getMessageLabel()
					.toString()));
		}
		SAWSDLParameter parameter = new SAWSDLParameter(declaration.getName());
		if (declaration.getContent() instanceof XmlSchemaElement)
		{
			XmlSchemaElement element = (XmlSchemaElement) declaration.getContent();
			addModelReferences(parameter.getModelReferences(), element);
			if (element.getSchemaType() != null)
				addModelReferences(parameter.getModelReferences(), element.getSchemaType());
		}
		return parameter;
	}

	/**
	 * Adds the model references of a sawsdl:modelReference attribute of a WSDL element.
	 */
	private void addModelReferences(Set<URI> modelReferences, AttributeExtensible annotated) throws WSDLException
	{
		XMLAttr attribute = annotated.getExtensionAttribute(SAWSDL1_1Document.MODEL_REFERENCE);
		if (attribute != null)
			addModelReferences(modelReferences, attribute.toExternalForm());
	}

	/**
	 * Adds the model references of a sawsdl:modelReference attribute of a schema component.
	 */
	private void addModelReferences(Set<URI> modelReferences, XmlSchemaObject annotated) throws WSDLException
	{
		if (annotated.getMetaInfoMap() == null)
			return;
		Object attributes = annotated.getMetaInfoMap().get(Constants.MetaDataConstants.EXTERNAL_ATTRIBUTES);
		if (attributes instanceof Map)
		{
			Object attribute = ((Map<?, ?>) attributes).get(SAWSDL1_1Document.MODEL_REFERENCE);
			if (attribute instanceof Attr)
				addModelReferences(modelReferences, ((Attr) attribute).getValue());
		}
	}

	/**
	 * Adds the URIs of a list separated by white space.
	 */
	private void addModelReferences(Set<URI> modelReferences, String references) throws WSDLException
	{
		try
		{
			parseModelReferences(modelReferences, references);
		}
		catch (URISyntaxException e)
		{
			throw new WSDLException(WSDLException.INVALID_WSDL, noURI(e), e);
		}
	}

	private WSDLException invalid(String message)
	{
		return new WSDLException(WSDLException.INVALID_WSDL, message + " (" + this.source + ")");
	}
}
