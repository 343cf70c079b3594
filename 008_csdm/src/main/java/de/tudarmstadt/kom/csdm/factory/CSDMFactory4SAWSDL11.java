/*
 * Reads a WSDL 1.1 document with SAWSDL annotations into a CSDMService using JDOM. create first
 * gathers every schema under types into one combined element. It then turns each message part into
 * parameters by walking that schema from the part's type or element, keeping only nodes that carry
 * a model reference. Finally it builds one interface from the first portType, whose operations get
 * the collected parameters of their input and output messages. The static helpers strip prefixes,
 * read model references and resolve qualified names against the element tree.
 */
package de.tudarmstadt.kom.csdm.factory;

import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class CSDMFactory4SAWSDL11
{	
	/**
	 * Namespace in which getSemanticReferences looks up the modelReference attribute.
	 */
	private static final Namespace NS_SAWSDL = Namespace.getNamespace("http://www.w3.org/ns/sawsdl");
	
	/**
	 * parseXmlSchema returns above this level, and recording a parameter raises the level below it
	 * by one, so only the first annotated node on each path is kept: an element recorded at level
	 * 1 has its children walked at level 2, which return at once.
	 */
	private static final int MAX_SCHEMA_RESOLVE_LEVEL = 1;
	/**
	 * Parameters with fewer semantic references than this, counting those inherited from the part,
	 * are dropped.
	 */
	private static final int MINIMUM_SEMANTIC_REFERENCES = 1;
	/**
	 * When true, every parameter goes straight into the result list; otherwise parameters nest
	 * under the first one recorded in a walk.
	 */
	private static boolean GENERATE_FLAT_STRUCTURE = true;
	/**
	 * Complex types currently being walked through an element's type reference on this thread.
	 */
	private static final ThreadLocal<HashSet<Element>> RESOLVING_TYPES = new ThreadLocal<HashSet<Element>>()
	{
		@Override
		protected HashSet<Element> initialValue()
		{
			return new HashSet<Element>();
		}
	};
	
	@SuppressWarnings("unchecked")
	public static CSDMService create(URL u)
	{
		HashMap<String, Vector<CSDMParameter>> messageParameters = new HashMap<String, Vector<CSDMParameter>>();
		CSDMService atsmService = new CSDMService();
		SAXBuilder builder = new SAXBuilder();
		// External entities and external DTDs are switched off, so the parser neither resolves
		// them nor fetches them while building the document.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		builder.setExpandEntities(false);
		
		try
		{
			Document doc = builder.build(u);
			Element elRoot = doc.getRootElement();
			
			// Any other root returns null, which makes CSDMFactory fall back to the WSDL 2.0
			// parser.
			if (!elRoot.getName().equals("definitions"))
				return null;
			
			Element elCombinedSchema = new Element("combinedSchema");
			
			// Create a virtual schema element
			Iterator<Element> itSchemas = elRoot.getChild("types", null).getChildren("schema", null).iterator();
			while (itSchemas.hasNext())
			{
				Element currSchema = itSchemas.next();
				
				// Copies of each schema's element children are moved into the combined element, so
				// findNode searches one tree whichever schema declared a type.
				Iterator<Element> itChildren = currSchema.cloneContent().iterator();
				while (itChildren.hasNext())
				{
					Object currObject = itChildren.next();
					if (currObject instanceof Element)
					{
						Element currChild = (Element) currObject;
						
						elCombinedSchema.addContent(currChild.detach());
					}
				}
			}
			elRoot.getChild("types", null).addContent(elCombinedSchema);
			
			Iterator<Element> itMessages = elRoot.getChildren("message", null).iterator();
			while (itMessages.hasNext())
			{
				Element elMessage = itMessages.next();
				
				// Parameters are keyed by the unprefixed message name, so a later message with the
				// same local name replaces the earlier list.
				String msgName = getNameWithoutPrefix(elMessage.getAttributeValue("name"));
				messageParameters.put(msgName, new Vector<CSDMParameter>());
				
				Iterator<Element> itParts = elMessage.getChildren("part", null).iterator();
				while (itParts.hasNext()) 
				{
					Element elPart = itParts.next();
					Element start = null;
					Vector<URI> partMrefs = getSemanticReferences(elPart);
					String refXsdNodeName = null;
					
					Vector<CSDMParameter> params = new Vector<CSDMParameter>();

					// parts with 'type' attribute only
					if ((refXsdNodeName = getNameWithoutPrefix(elPart.getAttributeValue("type")))!=null)
					{
						// A type attribute is looked up as a complexType first and as a simpleType
						// only when none is found; a part with both a type and an element
						// attribute gets the parameters of both.
						start = findNode(elCombinedSchema, "complexType", refXsdNodeName);
						if (start==null)
							start = findNode(elCombinedSchema, "simpleType", refXsdNodeName);
						
						// Walks start at level 1 with no parent, and the part's model references
						// are passed down so every named node below inherits them.
						parseXmlSchema(null, elCombinedSchema, start, partMrefs, 1, params);
					}
					
					// parts with 'element' attribute only
					if ((refXsdNodeName = getNameWithoutPrefix(elPart.getAttributeValue("element")))!=null)
					{
						start = findNode(elCombinedSchema, "element", refXsdNodeName);
						parseXmlSchema(null, elCombinedSchema, start, partMrefs, 1, params);
					}
					
					messageParameters.get(msgName).addAll(params);
				}
			}
			
			if (elRoot.getAttributeValue("name")!=null)
				atsmService.setQname(buildQualifiedName(elRoot));
			
			// A missing targetNamespace makes URI.create throw; the catch below then returns the
			// service without any interface.
			atsmService.setTargetNamespace(URI.create(elRoot.getAttributeValue("targetNamespace")));
			
			// Only the first portType is read, and it becomes the service's single interface.
			Element elPortType = elRoot.getChild("portType", null);
			CSDMInterface atsmIface = new CSDMInterface();
			atsmIface.setQname(buildQualifiedName(elPortType));
			
			Iterator<Element> itOp = elPortType.getChildren("operation", null).iterator();
			while (itOp.hasNext())
			{
				Element elOp = itOp.next();
				CSDMOperation atsmOp = new CSDMOperation();
				atsmOp.setQname(buildQualifiedName(elOp));
				
				Element elInput = elOp.getChild("input", null);
				if (elInput!=null)
				{
					CSDMMessageReference atsmIn = new CSDMMessageReference();
					String msgName = getNameWithoutPrefix(elInput.getAttributeValue("message"));
					// The reference's qname resolves the prefixed message attribute, while the
					// parameter lookup uses only its local part; an input and an output naming the
					// same message share the same parameter objects.
					atsmIn.setQname(buildQualifiedName(elInput, "message"));
					
					for (CSDMParameter param : messageParameters.get(msgName))
						atsmIn.addParameter(param);
					
					atsmOp.addInput(atsmIn);
				}
				
				Element elOutput = elOp.getChild("output", null);
				if (elOutput!=null)
				{
					CSDMMessageReference atsmOut = new CSDMMessageReference();
					String msgName = getNameWithoutPrefix(elOutput.getAttributeValue("message"));
					atsmOut.setQname(buildQualifiedName(elOutput, "message"));
					
					for (CSDMParameter param : messageParameters.get(msgName))
						atsmOut.addParameter(param);
					
					atsmOp.addOutput(atsmOut);
				}
				
				atsmIface.addOperation(atsmOp);
			}
			atsmService.addInterface(atsmIface);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// After an exception the partly filled service is returned, not null.
		return atsmService;
	}
	
	/**
	 * A named element, simpleType or complexType with enough model references becomes a parameter.
	 * Every element child is then walked as itself and, when its type names a complexType in the
	 * combined schema, through that type as well. Nodes such as sequence, and nodes that are not
	 * recorded, leave the level unchanged.
	 */
	private static void parseXmlSchema(CSDMParameter parentParam, Element schema, Element start, Vector<URI> partMrefs, int level, Vector<CSDMParameter> res)
	{
		if (level>MAX_SCHEMA_RESOLVE_LEVEL)
			return;
		
		if (start == null)
			return;
		
		int levelInc = 0;
		
		String startName = start.getName();
		
        if (startName.equals("element") || 
        		startName.equals("simpleType") ||
        		startName.equals("complexType"))
        {
        	CSDMParameter p = createParameter(start, level, partMrefs);
        	
        	if (p!=null && p.getSemanticReferences().size()>=MINIMUM_SEMANTIC_REFERENCES)
        	{
        		if (GENERATE_FLAT_STRUCTURE)
        		{
        			res.add(p);
        		}
        		else
        		{
    	        	if (parentParam!=null)
    	        	{
    	        		parentParam.getChildren().add(p);
    	        	}
    	        	else
    	        	{
    	        		// With no parent yet, the first recorded parameter becomes the parent of
    	        		// the nodes walked below it in this call.
    	        		parentParam = p;
    	            	res.add(p);
    	        	}
        		}
        		
        		levelInc = 1;
        	}
        }

        Iterator<Element> it = start.getChildren().iterator();
		while (it.hasNext())
		{
			Element el = it.next();
			
			String elName = el.getName();
			
			if (elName.equals("element"))
			{
				String type = getNameWithoutPrefix(el.getAttributeValue("type"));
				Element newStart = findNode(schema, "complexType", type);
				
				// A type is marked before it is entered and unmarked afterwards, so a type reached
				// again along the same chain is skipped, while sibling elements of the same type
				// are each resolved.
				HashSet<Element> resolving = RESOLVING_TYPES.get();
				if (newStart != null && resolving.add(newStart))
				{
					try
					{
						parseXmlSchema(parentParam, schema, newStart, partMrefs, level + levelInc, res);
					}
					finally
					{
						resolving.remove(newStart);
					}
				}
			}
			
			parseXmlSchema(parentParam, schema, el, partMrefs, level + levelInc, res);
		}
	}
	
	/**
	 * Builds a parameter from the node's unprefixed name and type, e.g. name="tns:price"
	 * type="xsd:float" gives qname price and syntactic type float; the node's own model reference
	 * comes before the part's. A node with no name attribute gives null.
	 */
	public static CSDMParameter createParameter(Element el, int level, Vector<URI> partMrefs)
	{
		String name = getNameWithoutPrefix(el.getAttributeValue("name"));
		
		if (name!=null)
		{
			CSDMParameter res = new CSDMParameter();
			res.setQname(new QName(name));
			res.setHierarchyLevel(level);
			
			String type = getNameWithoutPrefix(el.getAttributeValue("type"));
			if (type!=null)
				res.setSyntacticType(new QName(type));
			
			Vector<URI> mrefs = getSemanticReferences(el);
			mrefs.addAll(partMrefs);
			
			for (URI u : mrefs)
				res.addSemanticReference(u);
			
			return res;
		}
		
		return null;
	}
	
	/**
	 * Compares each child of start by element name and unprefixed name attribute and returns the
	 * first match; a null nameAttrValue never matches, and null means no match.
	 */
	public static Element findNode(Element start, String nodeName, String nameAttrValue)
	{
		Iterator<Element> it = start.getChildren().iterator();
		
		while (it.hasNext())
		{
			Element el = it.next();
			
			String name = getNameWithoutPrefix(el.getAttributeValue("name"));
			if (name!=null && el.getName().equals(nodeName) && name.equals(nameAttrValue))
				return el;
			
			findNode(el, nodeName, nameAttrValue);
		}
		
		return null;
	}
	
	/**
	 * Drops everything up to the first colon, e.g. xsd:string becomes string; a colon at position
	 * 0 is kept, so :x stays :x, and null stays null.
	 */
	public static String getNameWithoutPrefix(String name)
	{
		if (name==null)
			return name;
		
		int pos = -1;
		if ((pos=name.indexOf(":")) > 0)
			return name.substring(pos + 1);
		
		return name;
	}
	
	/**
	 * Returns a new, possibly empty list holding only the first space-separated token of
	 * modelReference, e.g. "a b" gives [a]; it must be new because createParameter appends to it.
	 */
	public static Vector<URI> getSemanticReferences(Element el)
	{
		Vector<URI> res = new Vector<URI>();
		
		String mref = el.getAttributeValue("modelReference", NS_SAWSDL);
		if (mref!=null)
		{
			StringTokenizer st = new StringTokenizer(mref, " ");
			
			if (st.hasMoreTokens())
			{
				res.add(URI.create(st.nextToken()));
			}
		}
		
		return res;
	}
	
	public static String lookupNamespaceByPrefix(Element el, String prefix)
	{
		if (el == null)
			return null;
		
		Iterator<Namespace> itNamespaces = el.getAdditionalNamespaces().iterator();
		while (itNamespaces.hasNext())
		{
			Namespace currNS = itNamespaces.next();
			
			if (currNS.getPrefix().equals(prefix))
				return currNS.getURI().toString();
		}
		
		return lookupNamespaceByPrefix(el.getParentElement(), prefix);
	}
	
	public static String getTargetNamespace(Element el)
	{
		if (el==null)
			return null;
		
		String targetNamespace = el.getAttributeValue("targetNamespace");
		if (targetNamespace!=null)
			return targetNamespace;
		
		return getTargetNamespace(el.getParentElement());
	}
	
	public static QName buildQualifiedName(Element el)
	{
		return buildQualifiedName(el, "name");
	}
	
	/**
	 * A prefixed value is split, and the prefix is looked up in the namespace declarations of the
	 * element and then its ancestors; an unprefixed value takes the nearest targetNamespace. For
	 * example, message="tns:GetPriceRequest" gives GetPriceRequest in the namespace declared for
	 * tns. A null element or a missing attribute gives null.
	 */
	public static QName buildQualifiedName(Element el, String nameAttrID)
	{
		if (el==null)
			return null;
		
		String name = el.getAttributeValue(nameAttrID);
		if (name==null)
			return null;
		
		int sepPos = name.indexOf(":");
		
		String nsPrefix = "";
		String localPart = "";
		String namespace = "";
		
		// qname contains a prefix in its string representation
		if (sepPos > 0)
		{
			nsPrefix = name.substring(0, sepPos);
			localPart = name.substring(sepPos + 1);		
			namespace = lookupNamespaceByPrefix(el, nsPrefix);
		}
		// no prefix specified - use default namespace
		else
		{
			namespace = getTargetNamespace(el);
			localPart = name;
		}
		
		return new QName(namespace, localPart);
	}
}
