package parser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import types.Attribute;
import types.Binding;
import types.ComplexType;
import types.Message;
import types.MessageParameter;
import types.NodeIdentifier;
import types.Operation;
import types.Port;
import types.PortType;
import types.Service;
import types.WsdlFile;

/**
 * Reads a WSDL 1.1 file into a types.WsdlFile: services with their ports and addresses, bindings,
 * port types with their operations, messages with their parts, and the complex types and top-level
 * elements of the schemas in wsdl:types. References are kept as local names. An anonymous complex
 * type is registered in the TypeList under the name of its element (made unique if that name is
 * taken); named and anonymous simple types are replaced by the built-in type they restrict.
 */
public class WsdlFileParser extends Parser {

	private static Logger logger = Logger.getLogger(WsdlFileParser.class);

	/** Namespace of WSDL 1.1. */
	public static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	/** Namespace of XML Schema. */
	public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	/* nesting bound for group, simple type and extension chains */
	private static final int MAX_DEPTH = 20;

	private String path;
	private String fileName;
	private SimpleTypeLookupTable lookup;
	private WsdlFile wsdlfile = new WsdlFile();

	/* schema declarations by local name, in document order */
	private Map<String, Element> complexTypeDecls = new LinkedHashMap<String, Element>();
	private Map<String, Element> simpleTypeDecls = new HashMap<String, Element>();
	private Map<String, Element> elementDecls = new LinkedHashMap<String, Element>();
	private Map<String, Element> groupDecls = new HashMap<String, Element>();
	private Map<String, Element> attributeGroupDecls = new HashMap<String, Element>();
	/* type name of each top-level element read so far */
	private Map<String, String> topElementTypes = new HashMap<String, String>();

	/**
	 * Reads the file into a DOM tree; parseWsdl then reads the tree.
	 *
	 * @param path the path of the WSDL file
	 * @param lookup the built-in simple types
	 */
	public WsdlFileParser(String path, SimpleTypeLookupTable lookup) {
		super(path);
		this.path = path;
		this.fileName = new File(path).getName();
		this.lookup = lookup;
	}

	/**
	 * Fills the WsdlFile from the DOM tree.
	 *
	 * @throws IllegalArgumentException if the file cannot be read or is not a WSDL 1.1 description
	 */
	public void parseWsdl() {
		Document doc = getDomTree();
		if (doc == null) {
			throw new IllegalArgumentException("cannot read " + path);
		}
		Element root = doc.getDocumentElement();
		if (!WSDL_NS.equals(root.getNamespaceURI()) || !"definitions".equals(root.getLocalName())) {
			throw new IllegalArgumentException(path + " is not a WSDL 1.1 description");
		}
		wsdlfile = new WsdlFile();
		wsdlfile.setTargetNameSpace(root.getAttribute("targetNamespace"));
		readSchemas(root);
		readMessages(root);
		readPortTypes(root);
		readBindings(root);
		readServices(root);
	}

	/**
	 * @return the WSDL file read by parseWsdl
	 */
	public WsdlFile getWsdlfile() {
		return wsdlfile;
	}

	private void readSchemas(Element root) {
		for (Element types : children(root, WSDL_NS, "types")) {
			for (Element schema : children(types, XSD_NS, "schema")) {
				for (Element decl : children(schema, XSD_NS, null)) {
					String kind = decl.getLocalName();
					String name = decl.getAttribute("name");
					if (kind.equals("complexType")) {
						complexTypeDecls.put(name, decl);
					} else if (kind.equals("simpleType")) {
						simpleTypeDecls.put(name, decl);
					} else if (kind.equals("element")) {
						elementDecls.put(name, decl);
					} else if (kind.equals("group")) {
						groupDecls.put(name, decl);
					} else if (kind.equals("attributeGroup")) {
						attributeGroupDecls.put(name, decl);
					}
				}
			}
		}
		// top-level elements first, so their anonymous types get the element names
		for (String name : elementDecls.keySet()) {
			wsdlfile.getElementlist().put(name, new types.Element(name, topElementType(name), id("Element", name), 1, 1));
		}
		for (String name : complexTypeDecls.keySet()) {
			complexType(name, 0);
		}
	}

	/* the complex type of that name, read on first use; null if there is no such declaration */
	private ComplexType complexType(String name, int depth) {
		ComplexType type = wsdlfile.getTypeList().getType(name);
		if (type == null && complexTypeDecls.containsKey(name) && depth < MAX_DEPTH) {
			type = new ComplexType(name, id("ComplexType", name));
			wsdlfile.getTypeList().put(name, type);
			readContent(complexTypeDecls.get(name), type, depth + 1);
		}
		return type;
	}

	/* adds the elements and attributes below node to type, in document order */
	private void readContent(Element node, ComplexType type, int depth) {
		if (depth > MAX_DEPTH) {
			return;
		}
		for (Element child : children(node, XSD_NS, null)) {
			String kind = child.getLocalName();
			if (kind.equals("element")) {
				type.getElementList().add(localElement(child, type.getName(), depth));
			} else if (kind.equals("any")) {
				type.getElementList().add(new types.Element("any", "anyType", id("Element", type.getName() + "/any"), occurs(child, "minOccurs"), occurs(child, "maxOccurs")));
			} else if (kind.equals("attribute")) {
				String name = child.hasAttribute("ref") ? local(child.getAttribute("ref")) : child.getAttribute("name");
				String attType = child.hasAttribute("type") ? resolveType(local(child.getAttribute("type")), depth) : "string";
				type.addAttribute(new Attribute(name, attType, id("Attribute", type.getName() + "/" + name)));
			} else if (kind.equals("group") || kind.equals("attributeGroup")) {
				Element decl = (kind.equals("group") ? groupDecls : attributeGroupDecls).get(local(child.getAttribute("ref")));
				if (decl != null) {
					readContent(decl, type, depth + 1);
				}
			} else if (kind.equals("extension")) {
				ComplexType base = complexType(local(child.getAttribute("base")), depth + 1);
				if (base != null && base != type) {
					for (types.Element e : base.getElementList()) {
						type.getElementList().add(new types.Element(e.getName(), e.getType(), id("Element", type.getName() + "/" + e.getName()), e.getMinOccur(), e.getMaxOccur()));
					}
					for (java.util.Iterator<Attribute> it = base.attributeIterator(); it.hasNext();) {
						Attribute a = it.next();
						type.addAttribute(new Attribute(a.getName(), a.getType(), id("Attribute", type.getName() + "/" + a.getName())));
					}
				}
				readContent(child, type, depth + 1);
			} else if (kind.equals("sequence") || kind.equals("all") || kind.equals("choice")
					|| kind.equals("complexContent") || kind.equals("simpleContent") || kind.equals("restriction")) {
				readContent(child, type, depth + 1);
			}
		}
	}

	private types.Element localElement(Element decl, String owner, int depth) {
		String name;
		String type;
		if (decl.hasAttribute("ref")) {
			name = local(decl.getAttribute("ref"));
			type = topElementType(name);
		} else {
			name = decl.getAttribute("name");
			type = elementType(decl, owner, null, depth);
		}
		return new types.Element(name, type, id("Element", owner + "/" + name), occurs(decl, "minOccurs"), occurs(decl, "maxOccurs"));
	}

	/* the type name of a top-level element ("anyType" for an element the schemas don't declare) */
	private String topElementType(String name) {
		if (!topElementTypes.containsKey(name)) {
			Element decl = elementDecls.get(name);
			topElementTypes.put(name, decl == null ? "anyType" : elementType(decl, null, name, 0));
		}
		return topElementTypes.get(name);
	}

	/*
	 * The type name of an element declaration: its type attribute, the name under which its
	 * anonymous complex type is registered, or the built-in base of its anonymous simple type.
	 */
	private String elementType(Element decl, String owner, String topLevelName, int depth) {
		if (decl.hasAttribute("type")) {
			return resolveType(local(decl.getAttribute("type")), depth);
		}
		Element anonymous = firstChild(decl, "complexType");
		if (anonymous != null) {
			String name = uniqueTypeName(decl.getAttribute("name"), owner);
			if (topLevelName != null) {
				topElementTypes.put(topLevelName, name);
			}
			ComplexType type = new ComplexType(name, id("ComplexType", name));
			wsdlfile.getTypeList().put(name, type);
			readContent(anonymous, type, depth + 1);
			return name;
		}
		Element simple = firstChild(decl, "simpleType");
		if (simple != null) {
			return simpleBase(simple, depth + 1);
		}
		return "anyType";
	}

	/* a complex type keeps its name; a named simple type becomes the built-in type it restricts */
	private String resolveType(String name, int depth) {
		if (!lookup.lookupSimpleType(name) && simpleTypeDecls.containsKey(name) && depth < MAX_DEPTH) {
			return simpleBase(simpleTypeDecls.get(name), depth + 1);
		}
		return name;
	}

	private String simpleBase(Element simpleType, int depth) {
		Element restriction = firstChild(simpleType, "restriction");
		if (restriction != null) {
			if (restriction.hasAttribute("base")) {
				return resolveType(local(restriction.getAttribute("base")), depth);
			}
			Element inner = firstChild(restriction, "simpleType");
			if (inner != null && depth < MAX_DEPTH) {
				return simpleBase(inner, depth + 1);
			}
		}
		// lists and unions travel as text
		return "string";
	}

	/* the element name, or owner_name / name_n if that is taken by another complex type */
	private String uniqueTypeName(String name, String owner) {
		String candidate = name;
		if (isTypeName(candidate) && owner != null) {
			candidate = owner + "_" + name;
		}
		for (int i = 1; isTypeName(candidate); i++) {
			candidate = name + "_" + i;
		}
		return candidate;
	}

	private boolean isTypeName(String name) {
		return complexTypeDecls.containsKey(name) || wsdlfile.getTypeList().containsKey(name);
	}

	private void readMessages(Element root) {
		for (Element msg : children(root, WSDL_NS, "message")) {
			String name = msg.getAttribute("name");
			Message message = new Message(name, id("Message", name));
			for (Element part : children(msg, WSDL_NS, "part")) {
				String partName = part.getAttribute("name");
				String type = "anyType";
				if (part.hasAttribute("element")) {
					type = topElementType(local(part.getAttribute("element")));
				} else if (part.hasAttribute("type")) {
					type = resolveType(local(part.getAttribute("type")), 0);
				}
				message.getParameterList().add(new MessageParameter(partName, id("Parameter", name + "/" + partName), type));
			}
			wsdlfile.getMessageList().put(name, message);
		}
	}

	private void readPortTypes(Element root) {
		for (Element pt : children(root, WSDL_NS, "portType")) {
			String name = pt.getAttribute("name");
			PortType portType = new PortType(name, id("PortType", name));
			for (Element op : children(pt, WSDL_NS, "operation")) {
				String opName = op.getAttribute("name");
				String input = messageOf(op, "input");
				String output = messageOf(op, "output");
				Operation operation = new Operation(opName, id("Operation", name + "/" + opName),
						input, input == null ? null : id("Message", input),
						output, output == null ? null : id("Message", output),
						messageOf(op, "fault"));
				portType.getOperationlist().put(opName, operation);
				wsdlfile.getOperationlist().put(opName, operation);
			}
			wsdlfile.getPorttypelist().put(name, portType);
		}
	}

	private void readBindings(Element root) {
		for (Element b : children(root, WSDL_NS, "binding")) {
			String name = b.getAttribute("name");
			wsdlfile.getBindings().put(name, new Binding(name, id("Binding", name), local(b.getAttribute("type"))));
		}
	}

	private void readServices(Element root) {
		for (Element s : children(root, WSDL_NS, "service")) {
			String name = s.getAttribute("name");
			Service service = new Service(name, id("Service", name));
			for (Element p : children(s, WSDL_NS, "port")) {
				String portName = p.getAttribute("name");
				service.addPort(new Port(portName, id("Port", name + "/" + portName), local(p.getAttribute("binding")), address(p)));
			}
			wsdlfile.getServicelist().put(name, service);
		}
	}

	/* the location of the port's soap:address (or other address extension); the file's own URL if it has none */
	private URL address(Element port) {
		for (Element ext : children(port, null, "address")) {
			if (ext.hasAttribute("location")) {
				try {
					return new URL(ext.getAttribute("location"));
				} catch (MalformedURLException e) {
					logger.warn(fileName + ": port " + port.getAttribute("name") + " has no valid address: " + e.getMessage());
				}
			}
		}
		try {
			return new File(path).toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private String messageOf(Element operation, String kind) {
		for (Element e : children(operation, WSDL_NS, kind)) {
			if (e.hasAttribute("message")) {
				return local(e.getAttribute("message"));
			}
		}
		return null;
	}

	/* minOccurs or maxOccurs: 1 if absent, Integer.MAX_VALUE for unbounded */
	private static int occurs(Element decl, String attribute) {
		String value = decl.getAttribute(attribute);
		if (value.equals("unbounded")) {
			return Integer.MAX_VALUE;
		}
		try {
			return value.length() == 0 ? 1 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private NodeIdentifier id(String kind, String namePath) {
		return new NodeIdentifier(fileName, kind, namePath);
	}

	private static String local(String qname) {
		return qname.substring(qname.indexOf(':') + 1);
	}

	private static Element firstChild(Element parent, String localName) {
		ArrayList<Element> list = children(parent, XSD_NS, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	/* the child elements of parent with that namespace and local name (null matches any) */
	private static ArrayList<Element> children(Element parent, String ns, String localName) {
		ArrayList<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (ns == null || ns.equals(n.getNamespaceURI()))
					&& (localName == null || localName.equals(n.getLocalName()))) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
