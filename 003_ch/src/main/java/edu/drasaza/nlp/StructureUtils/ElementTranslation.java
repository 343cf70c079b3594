/*
 * Flattens the parts of a WSDL message into leaf elements by walking Castor schema objects built
 * from the service's types section. Each part is resolved to a built-in type, a top-level element
 * or a named type. The translate methods then recurse until they reach simple types or untyped
 * declarations, each of which becomes one LeafElement. complexTypeList acts as a stack of the
 * complex types being expanded: it stops recursive types and supplies each leaf's parents.
 * Annotations are the sawsdl modelReference attributes of the JDOM elements held by the
 * SchemaParser.
 */
package edu.drasaza.nlp.StructureUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Order;
import org.exolab.castor.xml.schema.Particle;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.Structure;
import org.exolab.castor.xml.schema.XMLType;
import org.jdom.Element;
import org.jdom.Namespace;

public class ElementTranslation {
	
	private HashMap<String,HashMap<String,Element>>sComplexTypes=new HashMap<String,HashMap<String,Element>>();
	/**
	 * Complex types currently being expanded, outermost first; translateComplexType pushes and
	 * pops entries, and leaves built while it is non-empty take its contents as parents.
	 */
	private ArrayList<ComplexType> complexTypeList=new ArrayList<ComplexType>();
	/**
	 * Built once from the definition; its element and type maps feed every annotation lookup.
	 */
	private SchemaParser par=null;
	private Definition def=null;
	
	public ElementTranslation(Definition definition){
		this.def=definition;
		this.par=new SchemaParser(def);
	}
	
	/**
	 * Only a service with exactly one schema is translated; with none or several a message is
	 * printed and the empty set returned. LeafElement keeps identity equality, so leaves with
	 * equal names from different parts stay separate.
	 */
	public HashSet<LeafElement> translateAll(Set<PartInfo> parts,URI service){
		HashSet<LeafElement> results=new HashSet<LeafElement>();
		Vector<Schema> schemas=null;
		try {
			schemas = par.createSchemasFromTypes(service.toURL());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		if(schemas.size()>1){
			System.out.println(service.toString()+" has more than 2 schemas");
			return results;
		}else if(schemas.size()<1){
			System.out.println(service.toString()+" has no schema definition");
			return results;	
		}else if(schemas.size()==1){
			for(PartInfo part:parts){				
				results.addAll(translatePartElement(part, schemas));
			}
			return results;
		}else{
			return results;
		}
	}
	
	/**
	 * A part with both an element and a type name is resolved by its element. XSD names become one
	 * leaf with the part's name, the built-in local name and the part's annotation. Other names
	 * are looked up by local part only, element declarations before types, and the first schema
	 * that resolves the name ends the loop.
	 */
	public HashSet<LeafElement> translatePartElement(PartInfo partelement,Vector<Schema> schemas){
		QName elename=null;
		HashSet<LeafElement> results=new HashSet<LeafElement>();
		
		if(partelement.getPartElement()!=null)
			elename=partelement.getPartElement();
		else if(partelement.getPartType()!=null)
			elename=partelement.getPartType();
		
		String namespace=elename.getNamespaceURI();
		String elementname=elename.getLocalPart();
		
		Iterator<Schema> it=schemas.iterator();
		while(it.hasNext()){
			Schema schema=it.next();
			ElementDecl element=null;
			XMLType type=null;
			
			if(namespace.equals("http://www.w3.org/2001/XMLSchema")){ //this part has an xsd built-in type
				LeafElement leafElement=new LeafElement();
				leafElement.setElement(partelement.getPartName());
				leafElement.setType(elementname);
				if(partelement.getPartAnnotation()!=null)
					leafElement.setEleAnnotation(partelement.getPartAnnotation());
				results.add(leafElement);
				break;				
			}else if((element=schema.getElementDecl(elename.getLocalPart()))!=null){ //this part uses element			
				results.addAll(translateElement(element));
				break;
			}else if((type=schema.getType(elename.getLocalPart()))!=null){ //this part uses type
				
				results.addAll(translateXMLType(type));
				break;
			}else
				continue;
		}
		return results;
	}
		
	public Set<LeafElement> translateElement(ElementDecl eleDecl){
		HashSet<LeafElement> eleSet=new HashSet<LeafElement>();
		
		XMLType xmlType=eleDecl.getType();

		if(xmlType!=null){
			if (xmlType.isSimpleType()) {
				SimpleType stype=(SimpleType) xmlType;
				if(stype.isBuiltInType()){
					LeafElement leafElement = new LeafElement();	
					
					leafElement.setElement(eleDecl.getName());
					leafElement.setType(xmlType.getName());
					leafElement.setEleAnnotation(getElementAnnotation(eleDecl));	
					
					// Each complex type still open becomes a parent, outermost first: an
					// xsd:string element zip inside type Address, reached from type Person, gets
					// parents Person then Address, each with name and annotation but no type.
					if(complexTypeList.size()!=0){
						Iterator<ComplexType> iterator=complexTypeList.iterator();
						while(iterator.hasNext()){
							LeafElement leaf=new LeafElement();			
							ComplexType ct=iterator.next();
							leaf.setElement(ct.getName());
							leaf.setEleAnnotation(getComplexTypeAnnotation(ct));						
							leafElement.setParents(leaf);
						}
					}			
					eleSet.add(leafElement);
				}else{
					// A derived simple type yields a leaf named after the type, not after this
					// element, and without this element's annotation.
					eleSet.add(translateSimpleType(stype));
				}
					
			} else{//complex type:there are two situations:one is element has complex type;another is simple complex type;
				eleSet.addAll(translateComplexType((ComplexType)xmlType));
			}
		}else{
			// Untyped declaration: the leaf keeps name and annotation, but its type stays null and
			// no parents are attached.
			LeafElement leafElement = new LeafElement();
			leafElement.setElement(eleDecl.getName());
			leafElement.setEleAnnotation(getElementAnnotation(eleDecl));
			eleSet.add(leafElement);
		}			
		return eleSet;
	}
	
	
	public Set<LeafElement>translateXMLType(XMLType type){
		HashSet<LeafElement> results=new HashSet<LeafElement>();
		
		if(type.isComplexType()){
			ComplexType cType=(ComplexType) type;
			results.addAll(translateComplexType(cType));
		}else if(type.isSimpleType()){
			SimpleType simpletype=(SimpleType) type;
			results.add(translateSimpleType(simpletype));
		}
		return results;
	}

	
	/**
	 * Parents follow the same rule as for built-in elements; the type is the nearest built-in
	 * ancestor found by getSimpleTypeBaseType.
	 */
	public LeafElement translateSimpleType(SimpleType type){	
		LeafElement leafElement = new LeafElement();
		leafElement.setElement(type.getName());
		leafElement.setType(getSimpleTypeBaseType(type));
		leafElement.setEleAnnotation(getSimpleTypeAnnotation(type));	
		
		if(complexTypeList.size()!=0){
			Iterator<ComplexType> iterator=complexTypeList.iterator();
			while(iterator.hasNext()){
				LeafElement leaf=new LeafElement();			
				ComplexType ct=iterator.next();
				leaf.setElement(ct.getName());
				leaf.setEleAnnotation(getComplexTypeAnnotation(ct));				
				leafElement.setParents(leaf);
			}
			return leafElement;	
		}else{
			return leafElement;
		}			
	}
	
	/**
	 * Follows the base chain until the next base is built-in: for A restricting B restricting
	 * xsd:string, A's base B is not built-in, so the call recurses on B and returns B's base name,
	 * string.
	 */
	public String getSimpleTypeBaseType(SimpleType simpletype){
		String result=null;
		SimpleType type=(SimpleType)simpletype.getBaseType();
		if(type.isBuiltInType()){
			return simpletype.getBaseTypeName();
		}else{
			result=getSimpleTypeBaseType(type);
		}
		return result;
	}
	
	
	public Set<LeafElement> translateComplexType(ComplexType cType){
		HashSet<LeafElement> results=new HashSet<LeafElement>();
		// Returning empty when cType is already open stops self-referencing types from recursing
		// without end; this path does not push, so nothing is popped.
		if(complexTypeList.contains(cType)){
			return results;
		}else{
			complexTypeList.add(cType);
		}
		
		Enumeration particleEnum = null;
		if (cType.getContentType() != null) {
			particleEnum = cType.enumerate();
		}
		
		Group group=null;
		
		// Only the first Group particle is expanded; later particles are ignored.
		while (particleEnum.hasMoreElements()) {			
			Particle particle=(Particle)particleEnum.nextElement();
			
			if(particle instanceof Group){	
				group=(Group)particle;
				break;
			}
		}
		
		if(group!=null){
			if(group.getOrder().equals(Order.valueOf("sequence"))){
				Enumeration groupEnum = group.enumerate();
				
				// In a sequence every element declaration is translated and merged; other items,
				// such as nested groups, are skipped.
				while(groupEnum.hasMoreElements()){
					Structure item=(Structure) groupEnum.nextElement();
					
					// structure type 8: element declaration
					if (item.getStructureType()==Structure.ELEMENT) {	
						ElementDecl elementDecl=(ElementDecl)item;

						results.addAll(translateElement(elementDecl));
						
					}					
				}
			}else if(group.getOrder().equals(Order.valueOf("choice"))){
				Enumeration groupEnum = group.enumerate();
				
				// In a choice only the first element declaration is taken, standing for the whole
				// choice.
				while(groupEnum.hasMoreElements()){
					Structure item=(Structure) groupEnum.nextElement();
					
					if (item.getStructureType()==Structure.ELEMENT) {	
						ElementDecl elementDecl=(ElementDecl)item;
						
						results.addAll(translateElement(elementDecl));
						break;
					}					
				}
			}else if(group.getOrder().equals(Order.valueOf("all"))){
				System.out.println("did not handle the all group");
			}			
		}
		// Pop before returning so elements translated later do not list this type as a parent.
		complexTypeList.remove(cType);
		return results;
	}


	/**
	 * Searches each inner map of the parser's element declarations by local name and stops at the
	 * first hit in iteration order, so equal names in two maps resolve to whichever comes first;
	 * null when nothing matches or the attribute is absent.
	 */
	public String getElementAnnotation(ElementDecl eleDecl){
		String annotation=null;
		Element element=null;
	
		Set<Map.Entry<String, HashMap<String, Element>>> entrySet=par.elementDecls.entrySet();
		
		for(Iterator iterator=entrySet.iterator();iterator.hasNext();){
			Map.Entry<String,  HashMap<String, Element>> en=(Map.Entry<String,  HashMap<String, Element>>) iterator.next();
			Map<String,Element> map=en.getValue();
			
			if(map.containsKey(eleDecl.getName())){
				element=map.get(eleDecl.getName());
				break;
			}
		}
		if(element!=null){
			Namespace ns=Namespace.getNamespace("sawsdl","http://www.w3.org/ns/sawsdl");
			annotation=element.getAttributeValue("modelReference", ns);
			
		}
		return annotation;
	}

	/**
	 * Same lookup as getElementAnnotation, run over the parser's complex type elements by type
	 * name.
	 */
	public String getComplexTypeAnnotation(ComplexType type){
		String annotation=null;
		
		Element element=null;
		Set<Map.Entry<String,  HashMap<String, Element>>> entrySet=par.sComplexTypes.entrySet();
		for(Iterator iterator=entrySet.iterator();iterator.hasNext();){
			Map.Entry<String,  HashMap<String, Element>> en=(Map.Entry<String,  HashMap<String, Element>>) iterator.next();
			Map<String,Element> map=en.getValue();
			if(map.containsKey(type.getName())){
				element=map.get(type.getName());
				break;
			}
		}
		if(element!=null){
			Namespace ns=Namespace.getNamespace("sawsdl","http://www.w3.org/ns/sawsdl");
			annotation=element.getAttributeValue("modelReference", ns);
		}
		return annotation;
	}

	/**
	 * Recurses down the base chain and looks up only the type whose base is built-in: for A
	 * restricting B restricting xsd:string the result is B's annotation, not A's.
	 */
	public String getSimpleTypeAnnotation(SimpleType type){
		String annotation=null;
		
		Element element=null;
		SimpleType simpletype=(SimpleType)type.getBaseType();
		if(simpletype.isBuiltInType()){
			Set<Map.Entry<String,  HashMap<String, Element>>> entrySet=par.sSimpleTypes.entrySet();
			for(Iterator iterator=entrySet.iterator();iterator.hasNext();){
				Map.Entry<String,  HashMap<String, Element>> en=(Map.Entry<String,  HashMap<String, Element>>) iterator.next();			
				Map<String,Element> map=en.getValue();
				if(map.containsKey(type.getName())){
					element=map.get(type.getName());
					break;
				}
			}
			if(element!=null){
				Namespace ns=Namespace.getNamespace("sawsdl","http://www.w3.org/ns/sawsdl");
				annotation=element.getAttributeValue("modelReference", ns);
			}
			return annotation;
		}else{
			annotation=getSimpleTypeAnnotation(simpletype);			
			return annotation;
		}			
	}

	
	/**
	 * Demo run on one test-collection service under the working directory; it prints each
	 * operation's raw parts and the leaves translated from its input and output parts.
	 */
	public static void main(String[] args) throws URISyntaxException{
		HashSet<String> set=new HashSet<String>();
		set.add("string");
		String filename=System.getProperty("user.dir")+"/testcollections/sawsdl-tc1/services/sawsdl/employee_postal-address_service.wsdl";	
		URL url=null;
		try {
			url = new URL("file://"+filename);
			ProcessingService processor=new ProcessingService();
			Map<String,OperationInfo> opers=processor.processingService(url);
			
			// Built from the definition the processor just parsed, so it must follow
			// processingService.
			ElementTranslation translate=new ElementTranslation(processor.def);
			
			for(OperationInfo oper:opers.values()){
				Set<PartInfo> inputParts=oper.getInputParts();
				Set<PartInfo> outputParts=oper.getOutputParts();
				for(PartInfo par:inputParts)
					System.out.println("----"+par.getPartName()+"  "+par.getPartElement()+"   "+par.getPartType());
				for(PartInfo par:outputParts)
					System.out.println("----"+par.getPartName()+"  "+par.getPartElement()+"   "+par.getPartType());
				
				Set<LeafElement> inputElements=translate.translateAll(inputParts, url.toURI());
				Set<LeafElement> outputElements=translate.translateAll(outputParts, url.toURI());
				System.out.println("--"+oper.getOperName()+" has following input elements");
				for(LeafElement leafele:inputElements)
					System.out.println("+++++"+leafele.getElementName()+"    "+leafele.getType()+"    "+leafele.getEleAnnotation());
				
				System.out.println("--"+oper.getOperName()+" has following output elements");
				for(LeafElement leafele:outputElements)
					System.out.println("+++++"+leafele.getElementName()+"    "+leafele.getType()+"    "+leafele.getEleAnnotation());
			}
			
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	
	}
	


}
