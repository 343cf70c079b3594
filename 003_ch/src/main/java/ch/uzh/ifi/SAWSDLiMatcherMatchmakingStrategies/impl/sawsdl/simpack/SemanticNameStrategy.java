/*
 * Builds an XQuery text that ranks the WSDL documents of a collection against one request WSDL by
 * averaging a concept score with a service-name score. Concepts come only from the first
 * portType's input and output messages. Both the @element and the @type values of the parts are
 * resolved to schema components, and the sawsdl:modelReference values on those components'
 * descendants are collected. Any modelReference written directly on a part is placed in front of
 * them. Input and output scores are averaged into a semantic score, which is then averaged with
 * simname:similarity of the two wsdl:service names.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticNameStrategy extends AbstractStrategy {

	public String getStrategy() {
		// Example: input 0.8 and output 0.4 give a semantic score of 0.6, and with a name score of
		// 0.2 the result is 0.5*0.6+0.5*0.2 = 0.4. insert-before(x,1,y) puts y ahead of x, so part
		// @element values take the first of the three slots $sim[1] to $sim[3] and can push @type
		// values out of the lookup. $s uses the descendant axis, so it also finds definitions
		// nested below the root, and document-uri is given $ser because that is already the
		// document node.
		return prolog
		+ NL
		+"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semantic\";"
		+ NL
		+"declare namespace simname=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";"
		+ NL
		+"for $ser in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"
		+ NL
		+"$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"
		+ NL
		+"let $s:=$ser//wsdl:definitions,"
		+ NL
		+"$si:=fn:substring($s/wsdl:portType[1]/wsdl:operation/wsdl:input/@message,5),"
		+ NL
		+"$sim:= insert-before($s/wsdl:message[@name=$si]/wsdl:part/@type,1,$s/wsdl:message[@name=$si]/wsdl:part/@element),"
		+ NL
		+"$sic:=insert-before($s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]//*/@sawsdl:modelReference,1,$s/wsdl:message[@name=$si]/wsdl:part/@sawsdl:modelReference),"
		+ NL
		+"$ri:=fn:substring($r/wsdl:portType[1]/wsdl:operation/wsdl:input/@message,5),"
		+ NL
		+"$rim:=insert-before($r/wsdl:message[@name=$ri]/wsdl:part/@type,1,$r/wsdl:message[@name=$ri]/wsdl:part/@element),"
		+ NL
		+"$ric:=insert-before($r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]//*/@sawsdl:modelReference,1,$r/wsdl:message[@name=$ri]/wsdl:part/@sawsdl:modelReference),"
		+ NL
		+"$so:=fn:substring($s/wsdl:portType[1]/wsdl:operation/wsdl:output/@message,5),"
		+ NL
		+"$som:= insert-before($s/wsdl:message[@name=$so]/wsdl:part/@type,1,$s/wsdl:message[@name=$so]/wsdl:part/@element),"
		+ NL
		+"$soc:= insert-before($s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]//*/@sawsdl:modelReference,1,$s/wsdl:message[@name=$so]/wsdl:part/@sawsdl:modelReference),"
		+ NL
		+"$ro:=fn:substring($r/wsdl:portType[1]/wsdl:operation/wsdl:output/@message,5),"
		+ NL
		+"$rom:= insert-before($r/wsdl:message[@name=$ro]/wsdl:part/@type,1,$r/wsdl:message[@name=$ro]/wsdl:part/@element),"
		+ NL
		+"$roc:=insert-before($r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]//*/@sawsdl:modelReference,1,$r/wsdl:message[@name=$ro]/wsdl:part/@sawsdl:modelReference),"
		+ NL
		+"$resultinput:=sim:similarity($sic,$ric),"
		+ NL
		+"$resultoutput:=sim:similarity($roc,$soc),"
		+ NL
		+"$resultsemantic:=0.5*$resultinput+0.5*$resultoutput,"
		+ NL
		+"$resultname:=simname:similarity($s/wsdl:service/@name,$r/wsdl:service/@name),"
		+ NL
		+"$result:=0.5*$resultsemantic+0.5*$resultname"
		+ NL
		+"order by $result descending"
		+ NL
		+"return <node>{document-uri($ser),$result}</node>";
	}

	public String getName() {
		return "SemanticNameStrategy";
	}
	
}
