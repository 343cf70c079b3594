/*
 * Builds an XQuery text that scores every WSDL document in a services collection against one query
 * WSDL and lists them best first. getStrategy adds the query to the inherited prolog and NL and
 * leaves the services and query location tokens in the string as literal placeholders. The query
 * combines three scores (element names, input model references and output model references) in one
 * extension call. getName returns the label for this strategy.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class LR_NameElementIOStrategy extends AbstractStrategy {

	@Override
	public String getName() {
		return "LR_NameElementIOStrategy";
	}
	
	/**
	 * The input similarity takes the candidate's references first, while the output call takes the
	 * query's references first. fn:substring(...,5) starts at the fifth character, so a message
	 * attribute such as tns:OrderRequest matches a message named OrderRequest. Only the first
	 * three part types on each side are looked up.
	 */
	@Override
	public String getStrategy() {
		// The score:similarity arguments are positional, so the three scores must stay at the
		// fourth, sixth and eighth places among the literal constants.
		return prolog
				+ NL
				+ "declare namespace score=\"java:ch.uzh.ifi.ixquery.apf.weka.LinearScore4\";" + NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticJaccardNonAlignment\";" + NL
				
				+ "declare namespace simname=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschema\";" + NL
				
				+ "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions," + NL
				+ "$r in doc(\"<<<queryURL>>>\")/wsdl:definitions" + NL 
				
				+ "let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5))," + NL
				+ "$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type," + NL 

				+ "$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) "
				+ "or @name=substring($sim[2],5) "
				+ "or @name=substring($sim[3],5)]/@sawsdl:modelReference," + NL 

				+ "$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5))," + NL
				+ "$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type," + NL 

				+ "$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) "
				+ "or @name=substring($rim[2],5) "
				+ "or @name=substring($rim[3],5)]/@sawsdl:modelReference," + NL 

				
				+ "$so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5))," + NL
				+ "$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type," + NL 

				+ "$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) "
				+ "or @name=substring($som[2],5) "
				+ "or @name=substring($som[3],5)]/@sawsdl:modelReference," + NL 

				+ "$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5))," + NL
				+ "$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type," + NL 

				+ "$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) "
				+ "or @name=substring($rom[2],5) "
				+ "or @name=substring($rom[3],5)]/@sawsdl:modelReference," + NL 

				
				+ "$se:=$s/wsdl:types/*:schema//*:element/@name," + NL
				+ "$re:= $r/wsdl:types/*:schema//*:element/@name," + NL
				
				+ "$resultinput:=sim:similarity($sic,$ric)," + NL
				+ "$resultoutput:=sim:similarity($roc,$soc)," + NL
				+ "$resultele:=simname:similarity($se,$re)," + NL
	           
				// weighted linear combination of the element, input and output similarities
				+ "$result:=score:similarity( 0,0,0.0898,$resultele,0.6717,$resultinput,0.093,$resultoutput,-0.2554)" + NL
				+ "order by $result descending" + NL
				+ "return <node>{document-uri(root($s)),$result}</node>"; 
	} 
}
