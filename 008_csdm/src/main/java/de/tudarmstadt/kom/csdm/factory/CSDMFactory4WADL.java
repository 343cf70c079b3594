/*
 * Parses a WADL document with JDOM into a CSDMService. The application's doc text becomes the
 * service description. Each resource under each resources element becomes an interface, and each
 * method under it becomes an operation. That operation gets one input message from its request and
 * one output message per response. Method and representation elements with an href are replaced by
 * the top-level definition with that id, found through the static root that create stores before
 * parsing starts. Lookups match only direct children in the WADL namespace.
 */
package de.tudarmstadt.kom.csdm.factory;

import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class CSDMFactory4WADL
{
	private static final String WADL_RESOURCE = "resource";
	private static final String WADL_RESOURCES = "resources";
	private static final String WADL_DOC = "doc";
	private static final String WADL_PARAM = "param";
	private static final String WADL_REPRESENTATION = "representation";
	
	private static final String HREF = "href";
	
	/**
	 * Every element lookup goes through this namespace, so WADL elements declared under any other
	 * namespace URI are not found.
	 */
	private static final Namespace WADL_NS = Namespace.getNamespace("http://wadl.dev.java.net/2009/02");
	
	/**
	 * Root of the document being parsed, read by findElementById to resolve href references;
	 * create is synchronized so one parse cannot replace the root that another is still resolving
	 * against.
	 */
	private static Element m_root;
	
	/**
	 * Builds the document straight from the URL string and propagates any parse or I/O exception
	 * to the caller instead of returning null.
	 */
	public static synchronized CSDMService create(String serviceURL)
			throws Exception
	{
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities of the parsed document
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Parameter entities are switched off as well, so neither kind of external entity is
		// expanded into the tree.
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(serviceURL);
        
        // Must be assigned before parsing, because resolving href attributes during the walk
        // searches this root's children.
        m_root = document.getRootElement();
        
        return parseApplicatoinElement(m_root);
	}
	
	/**
	 * The root is treated as the application element without checking its name; a document with no
	 * resources children yields a service with only a description.
	 */
	private static CSDMService parseApplicatoinElement(
			Element applicationElement)
	{
		CSDMService service = new CSDMService();
	
		// set doc
		service.setTextualDescription(parseDocElement(applicationElement));
	
		// grep resources
		List<Element> resources = getChildren(WADL_RESOURCES, applicationElement);
		
		if (resources.size() > 0)
		{
			for (Object resourcesElement : resources)
			{
				parseResourcesElement(service, (Element) resourcesElement);	
			}
		}
		
		return service;
	}
	
	private static void parseResourcesElement(CSDMService atsmService,
			Element resourcesElement)
	{
		// A missing base is passed on as null, which the QName constructor turns into the empty
		// namespace URI.
		String base = resourcesElement.getAttributeValue("base");

		List<Element> resources = getChildren(WADL_RESOURCE, resourcesElement);

		if (resources.size() > 0)
		{
			for (Element aResource : resources)
			{
				CSDMInterface atsmIfc = new CSDMInterface();
				String resPath = aResource.getAttributeValue("path");
				
				// A resource without a path still becomes an interface and is added, just without
				// a qualified name.
				if (resPath != null && resPath.length() > 0)
				{
					// The base becomes the namespace URI and the path the local part; they are not
					// joined into one address, e.g. path "users" keeps local part "users".
					atsmIfc.setQname(new QName(base, resPath));
				}
				
				parseResourceElement(atsmIfc, aResource);

				atsmService.addInterface(atsmIfc);
			}
		}
	}
	
	private static void parseResourceElement(CSDMInterface atsmIfc,
			Element aResource)
	{
		atsmIfc.setTextualDescription(parseDocElement(aResource));

		List<Element> methodElements = getChildren("method", aResource);

		if (methodElements.size() > 0)
		{
			for (Element aMethod : methodElements)
			{
				atsmIfc.addOperation(parseMethodElement(aMethod));
			}
		}
	}
	
	/**
	 * If the href resolves, the referenced top-level method is parsed in its place (recursively,
	 * so chained references are followed) and the referencing element's own children are ignored.
	 * Otherwise the id names the operation and the name attribute, the HTTP method in WADL, is
	 * stored as the method.
	 */
	private static CSDMOperation parseMethodElement(
			Element aMethod)
	{
		String hRef = aMethod.getAttributeValue(HREF);
		Element definition = findElementById("method", hRef);
		if (definition != null)
		{
			return parseMethodElement(definition);
		}
		
		String id = aMethod.getAttributeValue("id");
		String name = aMethod.getAttributeValue("name");
		
		CSDMOperation atsmOp = new CSDMOperation();
		
		atsmOp.setQname(constructQName(id));
				

		atsmOp.setTextualDescription(parseDocElement(aMethod));

		atsmOp.setMethod(name);

		// getChild takes only the first request child; any further requests are not read.
		Element request = aMethod.getChild("request", WADL_NS);

		// The input message is added even when there is no request, so every operation ends up
		// with exactly one input, possibly empty.
		CSDMMessageReference inputMsg = new CSDMMessageReference();
		

		if (request != null)
		{
			parseResponseOrRequestElement(inputMsg, request);
		}

		atsmOp.addInput(inputMsg);

		// Each response gets its own output message; a method without responses has no outputs.
		List<Element> responses = getChildren("response", aMethod);

		for (Element response : responses)
		{
			CSDMMessageReference outputMsg = new CSDMMessageReference();
		
			parseResponseOrRequestElement(outputMsg, response);

			atsmOp.addOutput(outputMsg);
		}
		return atsmOp;
	}
	
	/**
	 * Null or empty references give null. A leading '#' is stripped, so "#getUser" matches id
	 * "getUser". Only direct children of the root with the given name are searched, and the first
	 * match wins. Anything else is compared as a whole string against the ids.
	 */
	private static Element findElementById(String nodeName, String hRef)
	{
		if (hRef == null || hRef.length() <=0)
			return null;
			
			
		if (hRef.startsWith("#"))
		{
			hRef = hRef.substring(1);
		}
		List<Element> appMethods = m_root.getChildren(nodeName, WADL_NS);
		for (Object method : appMethods)
		{
			Element methodElement = (Element) method;
			
			if (methodElement.getAttributeValue("id").equals(hRef))
				return methodElement;
		}
		return null;
	}

	
	/**
	 * Doc text, representations and finally the params placed directly on the request or response
	 * all go into the same message object.
	 */
	private static void parseResponseOrRequestElement(
			CSDMMessageReference msg, Element aResponseOrRequest)
	{
		msg.setTextualDescription(parseDocElement(aResponseOrRequest));

		List<Element> representations = getChildren(WADL_REPRESENTATION, aResponseOrRequest);
	
		if (!representations.isEmpty())
		{
			for (Element reprElement : representations)
			{
				parseRepresentationElement(msg, reprElement);
			}
		}

		extractParameters(msg, aResponseOrRequest);
	}
	
	/**
	 * A resolvable href delegates to the referenced top-level representation. Otherwise the
	 * message name comes from the id, or failing that from the element attribute. This is done per
	 * representation, so with several representations the message's setters are called again for
	 * each one, after the request or response doc was set.
	 */
	private static void parseRepresentationElement(
			CSDMMessageReference msg,
			Element reprElement)
	{
		
		Element definition = findElementById(WADL_REPRESENTATION, reprElement.getAttributeValue("href"));
		if (definition != null)
		{
			parseRepresentationElement(msg, definition);
		}
		else
		{				
			String id = reprElement.getAttributeValue("id");
			QName qNameFromId = constructQName(id);
			if (qNameFromId== null){
				String element = reprElement.getAttributeValue("element");
				if (element != null && element.length()>0) {
					// A prefixed value such as "xs:User" is split at the first colon, and the
					// prefix is resolved through the namespace declarations in scope on the
					// representation element, giving local part "User" under that URI.
					if (element.contains(":")){
						String ns = element.substring(0, element.indexOf(":"));
						String localPart = element.substring(element.indexOf(":")+1);
						ns = reprElement.getNamespace(ns).getURI();
						msg.setQname(new QName(ns, localPart));
					}
					else msg.setQname(constructQName(element));
				}
			}
			else {
				msg.setQname(constructQName(id));
			}
				
			msg.setTextualDescription(parseDocElement(reprElement));
			extractParameters(msg, reprElement);
		}
	}
	
	/**
	 * Maps null or empty text to null so callers can pass optional attributes through unchanged;
	 * any other text becomes a QName with no namespace.
	 */
	private static QName constructQName(String localPart)
	{
		if (localPart == null || localPart.length()<=0)
			return null;
		else
			return new QName(localPart);
	}
	
	private static void extractParameters(CSDMMessageReference msg,
			Element parent)
	{
		List<Element> params = getChildren(WADL_PARAM, parent);
		if (!params.isEmpty())
		{
			for (Element param : params)
			{
				msg.addParameter(parseParamElement(param));
			}
		}
	}
	
	/**
	 * Name and type both become namespace-less QNames, so a prefixed type such as "xsd:string"
	 * keeps the whole string, prefix included, as its local part.
	 */
	private static CSDMParameter parseParamElement(Element paramElement)
	{
		CSDMParameter atsmParam = new CSDMParameter();
		String paramName = paramElement.getAttributeValue("name");
		atsmParam.setQname(constructQName(paramName));
		
		String type = paramElement.getAttributeValue("type");
		atsmParam.setSyntacticType(constructQName(type));
		
		return atsmParam;
	}
	

	
	/**
	 * Takes each doc's title if present, else its trimmed text, each followed by a newline. Two
	 * docs, one titled "Users" and one holding " List all ", give "Users\nList all\n"; with no doc
	 * children the result is empty, not null.
	 */
	private static String parseDocElement(Element parent)
	{
		StringBuilder sb = new StringBuilder();
		List<Element> docElements = getChildren(WADL_DOC, parent);
		if (docElements.size() > 0)
		{
			for (Element doc : docElements)
			{
				String title = doc.getAttributeValue("title");
				sb.append((title != null ? title : doc.getTextTrim()) + "\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Returns only direct children, never deeper descendants.
	 */
	private static List<Element> getChildren(String name, Element parent)
	{
		return parent.getChildren(name, WADL_NS);

	}

}
