/*
 * Parses a WSDL 2.0 description through SAWSDLUtil into a CSDM tree of service, interfaces,
 * operations, message references and parameters, copying SAWSDL model references at each level.
 * Each message's element declaration is expanded through its complex type's sequence into
 * CSDMParameters, which carry a hierarchy level, an index among same-typed siblings, and lifting
 * and lowering mappings. The resolve methods read the description from a static field that create
 * sets first, which is why create is synchronized. Expansion depth is capped by
 * MAX_SCHEMA_RESOLVE_LEVEL, and a trace list of type names stops a type from being expanded twice
 * on one path.
 */
package de.tudarmstadt.kom.mmvisualizer.csdm.factory;

import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMService;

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

public class CSDMFactory4WSDL__Woden {

	/**
	 * The cap is checked against the level in resolveElement and resolveType. Message elements
	 * start at level 1, so their direct children become level-1 parameters. Anything nested deeper
	 * is entered at level 2, which is greater than 1, so it returns without adding anything.
	 */
	private static final int MAX_SCHEMA_RESOLVE_LEVEL = 1;
	/**
	 * Shared state that resolveElement and resolveType read. It must be assigned before either is
	 * called.
	 */
	private static Description currWsdlDesc;

	/**
	 * Returns null if the description cannot be loaded or if any exception occurs while building.
	 * In that case the partly built service is discarded rather than returned.
	 */
	public static synchronized CSDMService create(URL serviceURL) {
		CSDMService currCSDMService = null;

		try {
			Description wsdlDesc = SAWSDLUtil.getDescription(serviceURL
					.toString());
			if (wsdlDesc == null)
				return null;

			String url = serviceURL.getPath();

			currCSDMService = new CSDMService();
			wsdlDesc.toElement().getTargetNamespace();
			// The service name is the last path segment with its last extension removed. For
			// example, ".../csdm/novel_taxedprice_service.wsdl" becomes
			// "novel_taxedprice_service", while a segment with no dot is kept whole.
			String serviceName = url.substring(url.lastIndexOf("/") + 1);
			// strip the file extension, if there is one
			int extIdx = serviceName.lastIndexOf(".");
			if (extIdx >= 0)
				serviceName = serviceName.substring(0, extIdx);
			currCSDMService.setQname(new QName("", serviceName));
			currCSDMService.setTargetNamespace(wsdlDesc.toElement().getTargetNamespace());

			for (Interface currWsdlIface : wsdlDesc.getInterfaces()) {
				CSDMInterface currCSDMIface = new CSDMInterface();
				currCSDMIface.setQname(currWsdlIface.getName());
				currCSDMIface.addSemanticReferences(getMrefs(currWsdlIface));

				for (InterfaceOperation currWsdlOp : currWsdlIface
						.getInterfaceOperations()) {
					CSDMOperation currCSDMOp = new CSDMOperation();
					currCSDMOp.setQname(currWsdlOp.getName());
					currCSDMOp.setPattern(currWsdlOp.getMessageExchangePattern());
					currCSDMOp.addSemanticReferences(getMrefs(currWsdlOp));

					for (InterfaceMessageReference currWsdlIMR : currWsdlOp
							.getInterfaceMessageReferences()) {
						CSDMMessageReference currCSDMMsgRef = new CSDMMessageReference();
						// The name takes the interface's namespace and the string form of the
						// message label.
						currCSDMMsgRef.setQname(new QName(
								currWsdlIface.getName().getNamespaceURI(),
								currWsdlIMR.getMessageLabel().toString()));

						// Set here so that the resolve chain below reads this description. The
						// parameters vector is filled in place, because getParameters returns the
						// message's own list.
						currWsdlDesc = wsdlDesc;
						if (currWsdlIMR.getElementDeclaration() != null)
							CSDMFactory4WSDL__Woden.resolveElement(1,
									currWsdlIMR.getElementDeclaration().getName(),
									currCSDMMsgRef.getParameters());

						// A message whose direction is neither IN nor OUT is still resolved but is
						// attached to neither list.
						if (currWsdlIMR.getDirection() == Direction.IN) {
							currCSDMOp.addInput(currCSDMMsgRef);
						}

						if (currWsdlIMR.getDirection() == Direction.OUT) {
							currCSDMOp.addOutput(currCSDMMsgRef);
						}
					}

					currCSDMIface.addOperation(currCSDMOp);
				}
				currCSDMService.addInterface(currCSDMIface);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return currCSDMService;
	}

	private static void resolveElement(int level, QName q,
			Vector<CSDMParameter> res) {
		ElementDeclaration corrElemDec = currWsdlDesc.getElementDeclaration(q);

		// Only an element whose type is a complex type with a sequence contributes parameters.
		// Each call starts a fresh, empty trace list.
		if (corrElemDec != null && level <= MAX_SCHEMA_RESOLVE_LEVEL) {
			XmlSchemaElement xse = (XmlSchemaElement) corrElemDec.getContent();
			if (xse.getSchemaType() instanceof XmlSchemaComplexType) {
				XmlSchemaComplexType ct = (XmlSchemaComplexType) xse
						.getSchemaType();
				if (ct.getParticle() instanceof XmlSchemaSequence) {
					resolveSequence(level, (XmlSchemaSequence) ct.getParticle(),
							res, new Vector<QName>());
				}
			}
		} else
			return;
	}

	private static void resolveType(int level, QName q,
			Vector<CSDMParameter> res, Vector<QName> traceList) {
		TypeDefinition corrTypeDef = currWsdlDesc.getTypeDefinition(q);

		// Built-in XML Schema types are excluded, so a child typed as a built-in such as xs:string
		// adds no parameter. Only types defined in the description itself are recorded.
		if ((corrTypeDef != null && level <= MAX_SCHEMA_RESOLVE_LEVEL && (!q.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")))) {
			CSDMParameter currCSDMParam = new CSDMParameter();

			currCSDMParam.setQname(q);
			currCSDMParam.setHierarchyLevel(level);
			currCSDMParam.addSemanticReferences(getMrefs(corrTypeDef));
			currCSDMParam
					.addLiftingSchemaMappings(getLiftingSchemaMapping(corrTypeDef));
			currCSDMParam
					.addLoweringSchemaMappings(getLoweringSchemaMapping(corrTypeDef));

			// The syntactic type is set only for simple types defined by restriction; otherwise it
			// stays null.
			if (corrTypeDef.getContent() instanceof XmlSchemaSimpleType) {
				XmlSchemaSimpleType st = (XmlSchemaSimpleType) corrTypeDef
						.getContent();
				if (st.getContent() instanceof XmlSchemaSimpleTypeRestriction) {
					XmlSchemaSimpleTypeRestriction restriction = (XmlSchemaSimpleTypeRestriction) st
							.getContent();
					currCSDMParam.setSyntacticType(restriction.getBaseTypeName());
				}
			}

			// The index counts earlier parameters with the same type name at the same level. For
			// example, two level-1 children of type tns:Price get indexes 0 and 1.
			int simCnt = CSDMFactory4WSDL__Woden.countSimilarParameters(res, q,
					level);
			currCSDMParam.setParamIdx(simCnt);
			res.add(currCSDMParam);

			// The check comes after the parameter is added, so a repeated type on the current path
			// is still listed but its content is not expanded again.
			if (traceList.contains(q)) {
				return;
			} else {
				traceList.add(q);
			}

			if (corrTypeDef.getContent() instanceof XmlSchemaComplexType) {
				XmlSchemaComplexType ct = (XmlSchemaComplexType) corrTypeDef
						.getContent();
				if (ct.getParticle() instanceof XmlSchemaSequence) {
					CSDMFactory4WSDL__Woden.resolveSequence(level + 1,
							(XmlSchemaSequence) ct.getParticle(), res, traceList);
				}
			}
		} else
			return;
	}

	private static void resolveSequence(int level, XmlSchemaSequence seq,
			Vector<CSDMParameter> res, Vector<QName> traceList) {
		Iterator it = seq.getItems().getIterator();

		while (it.hasNext()) {
			Object currObj = it.next();
			if (currObj instanceof XmlSchemaElement) {
				XmlSchemaElement currElem = (XmlSchemaElement) currObj;
				if (currElem.getSchemaType() instanceof XmlSchemaComplexType
						|| currElem.getSchemaType() instanceof XmlSchemaSimpleType) {
					// The snapshot is restored after each child, so every sibling resolves against
					// the trace as it stood on entry to this sequence, not one extended by earlier
					// siblings.
					Vector<QName> oldTraceList = (Vector<QName>) traceList
							.clone();
					CSDMFactory4WSDL__Woden.resolveType(level, currElem
							.getSchemaType().getQName(), res, traceList);
					traceList = oldTraceList;
				}
			}
		}
	}

	/**
	 * Objects that are none of the three accepted kinds yield an empty vector. On an exception,
	 * the trace is printed and the URIs collected so far are returned.
	 */
	private static Vector<URI> getMrefs(Object o) {
		Vector<URI> res = new Vector<URI>();

		try {
			ModelReference mref = null;

			if (o instanceof ElementDeclaration) {
				mref = SAWSDLUtil.getModelRef((ElementDeclaration) o);
			} else if (o instanceof TypeDefinition) {
				mref = SAWSDLUtil.getModelRef((TypeDefinition) o);
			} else if (o instanceof WSDLComponent) {
				mref = SAWSDLUtil.getModelRef((WSDLComponent) o);
			}

			if (mref != null) {
				for (URI currUri : mref.getURIs()) {
					res.add(currUri);
				}
			} else
				return res;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Only element declarations and type definitions are looked up; any other object gives an
	 * empty vector.
	 */
	private static Vector<URI> getLiftingSchemaMapping(Object o) {
		Vector<URI> res = new Vector<URI>();

		try {
			SchemaMapping liftSchMap = null;

			if (o instanceof ElementDeclaration) {
				liftSchMap = SAWSDLUtil
						.getLiftingMapping((ElementDeclaration) o);
			} else if (o instanceof TypeDefinition) {
				liftSchMap = SAWSDLUtil.getLiftingMapping((TypeDefinition) o);
			}

			if (liftSchMap != null) {
				for (URI currUri : liftSchMap.getURIs()) {
					res.add(currUri);
				}
			} else
				return res;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	private static Vector<URI> getLoweringSchemaMapping(Object o) {
		Vector<URI> res = new Vector<URI>();

		try {
			SchemaMapping lowSchMap = null;

			if (o instanceof ElementDeclaration) {
				lowSchMap = SAWSDLUtil
						.getLoweringMapping((ElementDeclaration) o);
			} else if (o instanceof TypeDefinition) {
				lowSchMap = SAWSDLUtil.getLoweringMapping((TypeDefinition) o);
			}

			if (lowSchMap != null) {
				for (URI currUri : lowSchMap.getURIs()) {
					res.add(currUri);
				}
			} else
				return res;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Matching uses both the type name and the level, so the same type at different depths is
	 * counted separately.
	 */
	private static int countSimilarParameters(Vector<CSDMParameter> params,
			QName q, int level) {
		int res = 0;

		for (CSDMParameter pe : params) {
			if (pe.getQname().equals(q) && pe.getHierarchyLevel() == level)
				res++;
		}

		return res;
	}

}
