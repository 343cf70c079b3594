/*
 * Builds an XQuery whose score mixes semantic annotations with schema element names. For each
 * service and the query, it resolves the input and output messages of the first portType to parts
 * and their schema components, then gathers sawsdl:modelReference values. Inputs and outputs are
 * compared with the semantic class. That semantic score is then averaged with an element-name
 * score from the editdistancetfidfschema class, and results come back as <node> elements.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class ElementSemanticStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		// Only wsdl:portType[1] is read on each side. insert-before(...,1,...) puts part @element
		// values ahead of @type values, and part-level modelReference values ahead of those found
		// below the referenced schema components. Weighting example: input 0.8 and output 0.4 give
		// a semantic score of 0.6; with an element score of 0.2, the result is 0.5*0.6+0.5*0.2 =
		// 0.4.
		return prolog
				+ NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semantic\";"
				+ NL
				+ "declare namespace simele=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschema\";"
				+ NL
				+ "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"
				+ NL
				+ "$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"
				+ NL
				+ "let $si:=fn:substring($s/wsdl:portType[1]/wsdl:operation/wsdl:input/@message,5),"
				+ NL
				+ "$sim:= insert-before($s/wsdl:message[@name=$si]/wsdl:part/@type,1,$s/wsdl:message[@name=$si]/wsdl:part/@element),"
				+ NL
				+ "$sic:=insert-before($s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]//*/@sawsdl:modelReference,1,$s/wsdl:message[@name=$si]/wsdl:part/@sawsdl:modelReference),"
				+ NL
				+ "$ri:=fn:substring($r/wsdl:portType[1]/wsdl:operation/wsdl:input/@message,5),"
				+ NL
				+ "$rim:= insert-before($r/wsdl:message[@name=$ri]/wsdl:part/@type,1,$r/wsdl:message[@name=$ri]/wsdl:part/@element),"
				+ NL
				+ "$ric:=insert-before($r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]//*/@sawsdl:modelReference,1,$r/wsdl:message[@name=$ri]/wsdl:part/@sawsdl:modelReference),"
				+ NL
				+ "$so:=fn:substring($s/wsdl:portType[1]/wsdl:operation/wsdl:output/@message,5),"
				+ NL
				+ "$som:= insert-before($s/wsdl:message[@name=$so]/wsdl:part/@type,1,$s/wsdl:message[@name=$so]/wsdl:part/@element),"
				+ NL
				+ "$soc:=insert-before($s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]//*/@sawsdl:modelReference,1,$s/wsdl:message[@name=$so]/wsdl:part/@sawsdl:modelReference),"
				+ NL
				+ "$ro:=fn:substring($r/wsdl:portType[1]/wsdl:operation/wsdl:output/@message,5),"
				+ NL
				+ "$rom:= insert-before($r/wsdl:message[@name=$ro]/wsdl:part/@type,1,$r/wsdl:message[@name=$ro]/wsdl:part/@element),"
				+ NL
				+ "$roc:=insert-before($r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]//*/@sawsdl:modelReference,1,$r/wsdl:message[@name=$ro]/wsdl:part/@sawsdl:modelReference),"
				+ NL + "$resultinput:=sim:similarity($sic,$ric),"
				+ NL + "$resultoutput:=sim:similarity($roc,$soc),"
				+ NL + "$resultsemantic:=0.5*$resultinput+0.5*$resultoutput,"
				+ NL + "$se:= $s/wsdl:types/*:schema//*:element/@name,"
				+ NL + "$re:=$r/wsdl:types/*:schema//*:element/@name,"
				+ NL + "$resultele:=simele:similarity($se,$re),"
				+ NL + "$result:= $resultsemantic*0.5+$resultele*0.5"
				+ NL + "order by $result descending" + NL
				+ "return <node>{document-uri(root($s)),$result}</node>";

	}

	@Override
	public String getName() {
		return "ElementSemanticStrategy";
	}

}
