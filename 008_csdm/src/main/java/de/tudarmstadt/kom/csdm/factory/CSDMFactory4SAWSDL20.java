/*
 * Loads a WSDL 2.0 description with SAWSDL annotations through SAWSDLUtil and copies its
 * interfaces, operations and message references into a CSDMService. For each message reference,
 * resolveElement starts from the element declaration and resolveSequence walks sequence particles.
 * resolveType records one parameter per named, non-built-in type, with its model references,
 * schema mappings and hierarchy level, and recurses into complex types. All resolve methods read
 * the static description that create sets first.
 */
package de.tudarmstadt.kom.csdm.factory;

import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;
import de.tudarmstadt.kom.csdm.util.IOUtilities;

import edu.uga.cs.lsdis.wsdl20.extensions.sawsdl.ModelReference;
import edu.uga.cs.lsdis.wsdl20.extensions.sawsdl.SchemaMapping;
import edu.uga.cs.lsdis.wsdl20.util.SAWSDLUtil;

import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.woden.wsdl20.Description;
import org.apache.woden.wsdl20.ElementDeclaration;
import org.apache.woden.wsdl20.Interface;
import org.apache.woden.wsdl20.InterfaceMessageReference;
import org.apache.woden.wsdl20.InterfaceOperation;
import org.apache.woden.wsdl20.TypeDefinition;
import org.apache.woden.wsdl20.WSDLComponent;
import org.apache.woden.wsdl20.enumeration.Direction;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;

public class CSDMFactory4SAWSDL20
{	
	/**
	 * resolveType records nothing above this level; a message element's fields sit at level 1, so
	 * nesting is followed four levels below them.
	 */
	private static final int MAX_SCHEMA_RESOLVE_LEVEL = 5;
	/**
	 * Holds the description the resolve methods look things up in. It is set before each
	 * resolveElement call, and it is static, so create is synchronized to keep calls from sharing it.
	 */
	private static Description currWsdlDesc;
	
	@SuppressWarnings("unchecked")
	public static synchronized CSDMService create(URL serviceURL)
	{
		CSDMService currCSDMService = null;
		
		try
		{
			Description wsdlDesc = SAWSDLUtil.getDescription(serviceURL.toString());
			
			// A null description returns null rather than an empty service.
			if (wsdlDesc == null)
				return null;
			
			// service 
			currCSDMService = new CSDMService();
			// The service qname is the file name taken from the URL, with an empty namespace.
			currCSDMService.setQname(new QName("", IOUtilities.extractFileName(serviceURL, true)));
			currCSDMService.setTargetNamespace(wsdlDesc.toElement().getTargetNamespace());
			
			// interfaces
			for (Interface currWsdlIface : wsdlDesc.getInterfaces())
			{
				CSDMInterface currCSDMIface = new CSDMInterface();
				currCSDMIface.setQname(currWsdlIface.getName());
				currCSDMIface.addSemanticReferences(getMrefs(currWsdlIface));
				
				// operations
				for (InterfaceOperation currWsdlOp : currWsdlIface.getInterfaceOperations())
				{
					CSDMOperation currCSDMOp = new CSDMOperation();
					currCSDMOp.setQname(currWsdlOp.getName());
					currCSDMOp.setPattern(currWsdlOp.getMessageExchangePattern());
					currCSDMOp.addSemanticReferences(getMrefs(currWsdlOp));
					
					for(InterfaceMessageReference currWsdlIMR : currWsdlOp.getInterfaceMessageReferences())
					{
						CSDMMessageReference currCSDMMsgRef = new CSDMMessageReference();
						// Message references are named by the interface's namespace and the text
						// of their message label.
						currCSDMMsgRef.setQname(new QName(currWsdlIface.getName().getNamespaceURI(), currWsdlIMR.getMessageLabel().toString()));
						
						currWsdlDesc = wsdlDesc;
						// A reference without an element declaration keeps an empty parameter
						// list.
						if (currWsdlIMR.getElementDeclaration() != null)
							resolveElement(1, currWsdlIMR.getElementDeclaration().getName(), currCSDMMsgRef.getParameters());
						
						// Only the IN and OUT directions are attached, so a reference with any
						// other direction is built but not added.
						if (currWsdlIMR.getDirection() == Direction.IN)
							currCSDMOp.addInput(currCSDMMsgRef);
						
						if (currWsdlIMR.getDirection() == Direction.OUT)
							currCSDMOp.addOutput(currCSDMMsgRef);
					}
					
					currCSDMIface.addOperation(currCSDMOp);
				}
				
				currCSDMService.addInterface(currCSDMIface);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return currCSDMService;
	}
	
	/**
	 * Looks up the declaration and resolves its type only when that type is complex with a
	 * sequence particle, at the same level and with a fresh trace list. The element itself is not
	 * recorded, and any other content adds nothing.
	 */
	private static void resolveElement(int level, QName q, Vector<CSDMParameter> res)
	{
		ElementDeclaration corrElemDec = currWsdlDesc.getElementDeclaration(q);
		if (corrElemDec==null || level>MAX_SCHEMA_RESOLVE_LEVEL)
			return;
		
		XmlSchemaElement xse = (XmlSchemaElement) corrElemDec.getContent();
		
		if (xse.getSchemaType() instanceof XmlSchemaComplexType)
		{
			XmlSchemaComplexType ct = (XmlSchemaComplexType) xse.getSchemaType();
			if (ct.getParticle() instanceof XmlSchemaSequence)
				resolveSequence(level, (XmlSchemaSequence)ct.getParticle(), res, new Vector<QName>());
		}
		return;
	}
	
	/**
	 * Types from the XML Schema namespace, unknown types and levels above the limit are skipped,
	 * so a field of type xsd:string adds no parameter. A simple type defined by restriction takes
	 * its base type as its syntactic type.
	 */
	private static void resolveType(int level, QName q, Vector<CSDMParameter> res, Vector<QName> traceList)
	{
		TypeDefinition corrTypeDef = currWsdlDesc.getTypeDefinition(q);
		if (corrTypeDef==null || level>MAX_SCHEMA_RESOLVE_LEVEL || q.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema"))
			return;
		
		CSDMParameter currCSDMParam = new CSDMParameter();
		currCSDMParam.setQname(q);
		currCSDMParam.setHierarchyLevel(level);
		currCSDMParam.addSemanticReferences(getMrefs(corrTypeDef));
		currCSDMParam.addLiftingSchemaMappings(getLiftingSchemaMapping(corrTypeDef));
		currCSDMParam.addLoweringSchemaMappings(getLoweringSchemaMapping(corrTypeDef));
		
		if (corrTypeDef.getContent() instanceof XmlSchemaSimpleType)
		{
			XmlSchemaSimpleType st = (XmlSchemaSimpleType)corrTypeDef.getContent();
			if (st.getContent() instanceof XmlSchemaSimpleTypeRestriction)
			{
				XmlSchemaSimpleTypeRestriction str = (XmlSchemaSimpleTypeRestriction)st.getContent();
				
				currCSDMParam.setSyntacticType(str.getBaseTypeName());
			}
		}
		
		// The index counts earlier parameters with the same qname and level, e.g. two sibling
		// fields of one type at level 2 get indexes 0 and 1.
		int simCnt = countSimilarParameters(res, q, level);
		currCSDMParam.setParamIdx(simCnt);
		res.add(currCSDMParam);
		
		// The parameter is added before this cycle check, so a type that recurs along one chain
		// appears again there but is not expanded a second time.
		if (traceList.contains(q))
			return;
		else
			traceList.add(q);
		
		if (corrTypeDef.getContent() instanceof XmlSchemaComplexType)
		{
			XmlSchemaComplexType ct = (XmlSchemaComplexType) corrTypeDef.getContent();
			
			if (ct.getParticle() instanceof XmlSchemaSequence)
				resolveSequence(level + 1, (XmlSchemaSequence)ct.getParticle(), res, traceList);
		}
		
		return;
	}
	
	/**
	 * Resolves, at the given level, each element of the sequence whose schema type is complex or
	 * simple; other items are skipped.
	 */
	@SuppressWarnings("unchecked")
	private static void resolveSequence(int level, XmlSchemaSequence seq, Vector<CSDMParameter> res, Vector<QName> traceList)
	{
		Iterator it = seq.getItems().getIterator();
		
		while (it.hasNext())
		{
			Object currObj = it.next();
			
			if (currObj instanceof XmlSchemaElement)
			{
				XmlSchemaElement currElem = (XmlSchemaElement) currObj;
				
				if (currElem.getSchemaType() instanceof XmlSchemaComplexType || 
						currElem.getSchemaType() instanceof XmlSchemaSimpleType)
				{
					// The trace list is cloned before each item and the clone is kept afterwards,
					// so each sibling starts with only its ancestors' types, and a type used by
					// two siblings is expanded under both.
					Vector<QName> oldTraceList = (Vector<QName>) traceList.clone();
					resolveType(level, currElem.getSchemaType().getQName(), res, traceList);
					traceList = oldTraceList;
				}
			}
		}
		
		return;
	}
	
	/**
	 * Picks the SAWSDLUtil overload by runtime type, testing ElementDeclaration and TypeDefinition
	 * before the general WSDLComponent; other objects or a failing lookup give an empty list,
	 * never null.
	 */
	private static Vector<URI> getMrefs(Object o)
	{
		Vector<URI> res = new Vector<URI>();
		
		try
		{
			ModelReference mref = null;
			
			if (o instanceof ElementDeclaration)
			{
				mref = SAWSDLUtil.getModelRef((ElementDeclaration)o);
			}
			else if (o instanceof TypeDefinition)
			{
				mref = SAWSDLUtil.getModelRef((TypeDefinition)o);
			}
			else if (o instanceof WSDLComponent)
			{
				mref = SAWSDLUtil.getModelRef((WSDLComponent)o);
			}
			
			if (mref != null)
			{
				for (URI currUri : mref.getURIs())
				{
					res.add(currUri);
				}
				
				return res;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Collects the lifting mapping URIs of an element declaration or type definition; any other
	 * object or a failing lookup gives an empty list.
	 */
	private static Vector<URI> getLiftingSchemaMapping(Object o)
	{
		Vector<URI> res = new Vector<URI>();
		
		try
		{
			SchemaMapping liftSchMap = null;
			
			if (o instanceof ElementDeclaration)
			{
				liftSchMap = SAWSDLUtil.getLiftingMapping((ElementDeclaration)o);
			}
			else if (o instanceof TypeDefinition)
			{
				liftSchMap = SAWSDLUtil.getLiftingMapping((TypeDefinition)o);
			}
			
			if (liftSchMap != null)
			{
				for (URI currUri : liftSchMap.getURIs())
				{
					res.add(currUri);
				}			
			}
			
			return res;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Same as getLiftingSchemaMapping, for the lowering mapping.
	 */
	private static Vector<URI> getLoweringSchemaMapping(Object o)
	{
		Vector<URI> res = new Vector<URI>();
		
		try
		{
			SchemaMapping lowSchMap = null;
			
			if (o instanceof ElementDeclaration)
			{
				lowSchMap = SAWSDLUtil.getLoweringMapping((ElementDeclaration)o);
			}
			else if (o instanceof TypeDefinition)
			{
				lowSchMap = SAWSDLUtil.getLoweringMapping((TypeDefinition)o);
			}
			
			if (lowSchMap != null)
			{
				for (URI currUri : lowSchMap.getURIs())
				{
					res.add(currUri);
				}			
			}
			
			return res;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Scans every parameter collected so far for the current message reference.
	 */
	private static int countSimilarParameters(Vector<CSDMParameter> params, QName q, int level)
	{
		int res=0;
		
		for (CSDMParameter pe : params)
		{
			if (pe.getQname().equals(q) && pe.getHierarchyLevel()==level)
			{
				res++;
			}
		}
		
		return res;
	}
}
