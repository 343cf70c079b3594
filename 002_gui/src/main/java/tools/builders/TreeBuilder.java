/*
 * Turns three kinds of source into PaintableTreeNode trees for display: the category hierarchy of
 * a WSDLDatabase, a parsed WSDL file, and a SOAP message given as a JDOM document or as a string.
 * The WSDL path runs from buildService down through port, binding, port type, operation, message
 * and parameter. At each step it resolves the next reference by name in the shared WsdlFile, then
 * expands complex types and their elements recursively. The WSDL and SOAP builders attach each new
 * node by passing its parent to the three-argument constructor. Complex-type expansion stops at a
 * nesting cap or when an ancestor check meets the same type again.
 */
package tools.builders;

import database.DatabaseCategory;
import database.WSDLDatabase;
import database.WebService;

import java.awt.Color;
import java.io.StringReader;
import java.net.URI;
import java.util.Enumeration;
import java.util.Iterator;

import matcher.ElementTypeTuple;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

import parser.SimpleTypeLookupTable;
import parser.WsdlFileParser;

import tools.paintabletree.PaintableTreeNode;

import types.Attribute;
import types.Binding;
import types.ComplexType;
import types.Message;
import types.MessageParameter;
import types.Operation;
import types.Port;
import types.PortType;
import types.Service;
import types.WsdlFile;

public class TreeBuilder {

	/**
	 * Build a tree of the whole database, starting at its root category
	 * @param db
	 */
	public static PaintableTreeNode buildDatabaseTree(WSDLDatabase db){
		return buildDatabaseNode(db.getDatabaseRoot());
	}

	/**
	 * Recursively builds a black category node that holds its DatabaseCategory under "category".
	 * Subcategory nodes come first, then one blue leaf per service holding its WebService under
	 * "service". The one-argument constructor does not attach nodes to a parent, so every child is
	 * added explicitly here.
	 */
	private static PaintableTreeNode buildDatabaseNode(DatabaseCategory cat){
		PaintableTreeNode new_node = new PaintableTreeNode(cat.getCategoryName());
		new_node.setNodeColorFG(Color.BLACK);
		new_node.addParameter("category", cat);
		
		Enumeration<DatabaseCategory> en = cat.getSubCategory().elements();		
		while(en.hasMoreElements()){
			new_node.add(buildDatabaseNode(en.nextElement()));
		}
		Enumeration<WebService> ws = cat.getServices().elements();
		while(ws.hasMoreElements()){
			WebService service = ws.nextElement();
			PaintableTreeNode new_service = new PaintableTreeNode(service.getServiceName());
			new_service.setNodeColorFG(Color.BLUE);
			new_service.addParameter("service", service);
			new_node.add(new_service);
		}
		
		return new_node;
	}

	/**
	 * Build a tree of the services in the wsdl file at the given location
	 * @param source
	 */
	public PaintableTreeNode buildWsdlTree(URI source){
		// The root starts with an empty name and is renamed below; the null parent keeps it
		// unattached.
		PaintableTreeNode document_node = new PaintableTreeNode("", "Document", null);
		
		String filename = source.getPath();
		// Keeps the file name without directory or extension, e.g. "/wsdl/weather.wsdl" gives
		// "weather". The path needs a '.' after its last '/', or substring throws.
		document_node.setNodeName(filename.substring(filename.lastIndexOf("/")+1, filename.lastIndexOf(".")));
		
		WsdlFileParser parser = new WsdlFileParser(filename, new SimpleTypeLookupTable());
		// parseWsdl runs before getWsdlfile is read, and every service is then built with the same
		// parsed file for its lookups.
		parser.parseWsdl();
		Iterator<Service> it = parser.getWsdlfile().getServicelist().serviceIterator();

		while(it.hasNext()){
			buildService(it.next(), document_node, parser.getWsdlfile());
		}
		
		return document_node;
	}
	
	/**
	 * Build a swing tree structure from a JDom document
	 * @param d
	 */
	public static PaintableTreeNode buildSoapTree(Document d) { 
	   
			// A null document yields a placeholder root named "not set" rather than null.
			if(d!=null){
				PaintableTreeNode root_node = new PaintableTreeNode("SoapMessage","",null);
				buildNodeFromElement(d.getRootElement(), root_node );
				return root_node;
			}
			return new PaintableTreeNode("not set","",null);
		
    }
	
	/**
	 * Mirrors the JDOM element as an "Element" node and keeps the element itself under
	 * "xml_element". Elements with children recurse. A childless element gets one "Value" child
	 * holding its text, which the constructor attaches, so the unused local still ends up in the
	 * tree.
	 */
	public static PaintableTreeNode buildNodeFromElement(Element e, PaintableTreeNode parent ){
		PaintableTreeNode new_node = new PaintableTreeNode(e.getName(),"Element",parent);
		new_node.addParameter("xml_element", e);
		
		if(e.getChildren().size()!=0){
			Iterator<Element> it = e.getChildren().iterator();
			while(it.hasNext()){
				Element elem = it.next();
				buildNodeFromElement(elem, new_node);
			}
		}
		else{
			@SuppressWarnings("unused")
			PaintableTreeNode new_value = new PaintableTreeNode(e.getValue(),"Value",new_node);
		}
		
		return new_node;
	}
	
	/**
	 * Build swing tree structure from the soap message as a string.
	 * @param soap_msg
	 */
	public static PaintableTreeNode buildSoapTreeFromString(String soap_msg) {
		 @SuppressWarnings("unused")
		Namespace ean = Namespace.getNamespace("http://www.ean.nl/");
	     @SuppressWarnings("unused")
		Namespace soap = Namespace.getNamespace("soap", "http://schemas.xmlsoap.org/soap/envelope/");

	     Document doc = null;
		 SAXBuilder builder = new SAXBuilder();  
		 // SOAP messages carry no DTD; refuse them so no external entities get resolved
		 builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			try{  
		        
		       doc = builder.build(new StringReader(soap_msg));  
		       return buildSoapTree(doc);
		    }   
		    catch(Exception e){  
		        e.printStackTrace();
		    }
		// Reached only when parsing or tree building throws. The stack trace is printed and the
		// caller gets null, unlike the placeholder that buildSoapTree returns.
		return null;
	}

	/**
	 * Adds a "Service" node under node, then one port subtree for each entry in the service's port
	 * map, in the map's iteration order.
	 */
	public void buildService(Service service, PaintableTreeNode node, WsdlFile file) {
		PaintableTreeNode service_node = new PaintableTreeNode(service.getName(), "Service", node);
		service_node.addParameter("ID", service.getNodeIdentifier());
		Iterator<Port> it = service.getPorts().values().iterator();
		while(it.hasNext()){
			buildPort(it.next(),service_node, file);
		}
	}

	private void buildPort(Port port, PaintableTreeNode node, WsdlFile file) {
		PaintableTreeNode port_node = new PaintableTreeNode(port.getName(), "Port", node);
		port_node.addParameter("ID", port.getNodeIdentifier());		
		port_node.addParameter("Address", port.getAddress());
		// The port names its binding as a key into the file's bindings. buildBinding resolves the
		// binding's port type the same way, from the port type list.
		buildBinding(file.getBindings().get(port.getBinding()), port_node, file);
	}

	private void buildBinding(Binding binding, PaintableTreeNode node, WsdlFile file) {
		PaintableTreeNode binding_node = new PaintableTreeNode(binding.getName(),"Binding",node);
		binding_node.addParameter("ID", binding.getNodeIdentifier());
		
		buildPortType(file.getPorttypelist().get(binding.getPortType()),binding_node, file);
	}

	private void buildPortType(PortType porttype, PaintableTreeNode node, WsdlFile file) {
		PaintableTreeNode porttype_node = new PaintableTreeNode(porttype.getName(),"PortType",node);
		porttype_node.addParameter("ID", porttype.getNodeIdentifier());
		Iterator<Operation> it = porttype.operationIterator();
		while(it.hasNext()){
			buildOperation(it.next(),porttype_node, file);
		}
		
	}

	private void buildOperation(Operation operation, PaintableTreeNode node, WsdlFile file) {
		PaintableTreeNode operation_node = new PaintableTreeNode(operation.getName(),"Operation",node);
		operation_node.addParameter("ID", operation.getNodeIdentifier());
		
		// Input, output and fault are each optional. A present one is looked up by name and
		// labelled with its role in "message_type", so an operation gets zero to three Message
		// children.
		if(operation.getInput()!=null)
			buildMessage(file.getMessageList().getMessage(operation.getInput()),operation_node, "input", file);
		if(operation.getOutput()!=null)
			buildMessage(file.getMessageList().getMessage(operation.getOutput()),operation_node, "output", file);
		if(operation.getFault()!=null)
			buildMessage(file.getMessageList().getMessage(operation.getFault()),operation_node, "fault", file);
	}

	private void buildMessage(Message message, PaintableTreeNode node, String message_type, WsdlFile file) {
		PaintableTreeNode message_node = new PaintableTreeNode(message.getName(),"Message",node);
		message_node.addParameter("ID", message.getNodeIdentifier());
		message_node.addParameter("message_type",message_type);
		Iterator<MessageParameter> it = message.getParameterList().iterator();
		while(it.hasNext()){
			buildMessageParameter(it.next(),message_node, file);
		}
	
		
	}

	private void buildMessageParameter(MessageParameter m_p, PaintableTreeNode node, WsdlFile file) {
		PaintableTreeNode mp_node = new PaintableTreeNode(m_p.getName(),"Parameter",node);
		mp_node.addParameter("ID", m_p.getNodeIdentifier());
		mp_node.addParameter("ParameterType", m_p.getType());
		
		
		// A type name found in the type list is expanded as a complex type at depth 0, with -1 for
		// both occurrence bounds. Any other name is recorded as a simple type.
		ComplexType cp = file.getTypeList().getType(m_p.getType());
		
		if(cp!=null)
			buildComplexType(cp,mp_node, file, -1, -1, 0);
		else{
			
			mp_node.setNodeName(mp_node.getNodeName());					
			mp_node.addParameter("SimpleType",m_p.getType());
		}		
	}

	/**
	 * cyclus counts the nesting depth and caps expansion at 5 levels of complex types.
	 */
	private void buildComplexType(ComplexType complextype, PaintableTreeNode node, WsdlFile file, int min_occ, int max_occ, int cyclus) {
		// Depth 0 is the type under a parameter, and each element step adds one, so types at
		// depths 0 to 4 are built. At 5 the call returns before creating any node, which leaves
		// the element above it without a type child.
		if(cyclus>=5)
			return;
		
		PaintableTreeNode ct_node = new PaintableTreeNode(complextype.getName(),"ComplexType",node);
		ct_node.addParameter("ID", complextype.getNodeIdentifier());
		ct_node.addParameter("minoccur", min_occ);
		ct_node.addParameter("maxoccur", max_occ);
		
		Iterator<types.Element> it = complextype.getElementList().iterator();
		while(it.hasNext()){
			
			types.Element element = it.next();
			
			// The check starts from the new ComplexType node, so the search covers its whole chain
			// of ancestors.
			ElementTypeTuple reftuple = new ElementTypeTuple(element.getName(),element.getType());
			// Elements that would cause a cyclus are skipped
			if(!checkParent4CyclusTuple(ct_node, reftuple,file )){
				buildElement(element, ct_node, file, cyclus);
			}
		}
		
	}
	
	/**
	 * Walks up from node's parent and returns true at the first ancestor that matches reftuple. An
	 * Element parent is compared through a tuple of its name and node's name; a ComplexType parent
	 * is matched when its name equals reftuple's type. A Message parent ends the walk with false,
	 * and other node types, such as Parameter, are passed through.
	 */
	private boolean checkParent4CyclusTuple(PaintableTreeNode node, ElementTypeTuple reftuple, WsdlFile file) {

		boolean FOUND = false;
		
		PaintableTreeNode parent = node.getParent();
		if(parent.nodeType.equals("Message"))
			return false;
		
		
		if(parent.nodeType.equals("Element")){
			ElementTypeTuple tuple = new ElementTypeTuple(parent.nodeName, node.nodeName);
			if(tuple.getType().equals(reftuple.getType())){
				return true;				
			}
		}else if(parent.nodeType.equals("ComplexType")){
			
			  if(reftuple.getType().equals(parent.nodeName)){
				  return true;
			  }
		}
		FOUND =checkParent4CyclusTuple(parent, reftuple,file);
		
		return FOUND;
	}

	@SuppressWarnings("unused")
	private boolean checkParents4Type(PaintableTreeNode node, String typeString, String elemName) {

		boolean FOUND = false;
		
		PaintableTreeNode parent = node.getParent();
		if(parent.nodeType.equals("Message"))
			return false;
		
		if(parent.nodeName.equals(typeString)){
			return true;
			
		}
		FOUND = checkParents4Type(parent, typeString, elemName);
		return FOUND;
	}

	private void buildElement(types.Element element, PaintableTreeNode node, WsdlFile file, int cyclus) {
		
	
		// Only elements whose type is in the file's type list get a nested ComplexType; all others
		// take the simple-type branch.
		ComplexType ct = file.getTypeList().getType(element.getType());
		
		if(ct!=null){
			
			PaintableTreeNode elem_node = new PaintableTreeNode(element.getName(),"Element",node);			
			elem_node.addParameter("minoccur", element.getMinOccur());
			elem_node.addParameter("maxoccur", element.getMaxOccur());
			
			ElementTypeTuple reftuple = new ElementTypeTuple(element.getName(),element.getType());			
			boolean CYCLUS=false;
			// Catches direct self-reference: for example, an element "next" of type Item directly
			// inside the ComplexType node Item is not expanded.
			if(element.getType().equals(node.nodeName))
				CYCLUS=true;
			
			// Otherwise the ancestor walk starts at the containing ComplexType node.
			if(!CYCLUS)
				CYCLUS = checkParent4CyclusTuple(elem_node.getParent(), reftuple, file);
			
			if(!CYCLUS){
				// The pre-increment hands depth + 1 to the nested type.
				buildComplexType(ct,elem_node,file, -1, -1, ++cyclus );
			}
			
			// Set whether or not the type was expanded, so an element whose expansion was cut off
			// still names its complex type.
			elem_node.addParameter("ComplexType", element.getType());
		}else{
			
			// A simple-type element carries its own ID and occurrence bounds. A complex element
			// carries its bounds too and takes its ID from the ComplexType child.
			PaintableTreeNode element_node = new PaintableTreeNode(element.getName(),"Element",node);
			element_node.addParameter("SimpleType", element.getType());
			element_node.addParameter("ID", element.getNodeIdentifier());
			element_node.addParameter("minoccur", element.getMinOccur());
			element_node.addParameter("maxoccur", element.getMaxOccur());
		}
		
	}

	private void buildAttribute(Attribute attribute, PaintableTreeNode node, WsdlFile file) {
		PaintableTreeNode att_node = new PaintableTreeNode(attribute.getName(),"Attribute",node);
		att_node.addParameter("ID", attribute.getId());
		
		
		ComplexType ct = file.getTypeList().getType(att_node.getNodeName());
		if(ct!=null)
			buildComplexType(ct,att_node, file,-1,-1, 0);	
		else
			att_node.addParameter("SimpleType",attribute.getType());		
	}
	
	
	
}
