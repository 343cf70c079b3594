/*
 * Builds an XQuery text that ranks the WSDL documents of a services collection by how well they
 * match one query WSDL. It uses three scores: element names across any schema namespace, input
 * model references and output model references. No service-name comparison happens here. getName
 * returns the label, and getStrategy returns the query text, which still carries the services and
 * query location tokens.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class M5P_ele_ioStrategy extends AbstractStrategy {

	@Override
	public String getName() {
		return "M5P_ele_ioStrategy";
	}

	@Override
	public String getStrategy() {
		// Uses the m5p_3 class with ele-in-out_sampling.arff, passing element, input and output in
		// that order. Each services document yields one node holding its document URI and score.
		return prolog
				+ NL
				+ "declare namespace m5p=\"java:ch.uzh.ifi.ixquery.apf.weka.m5p_3\";" + NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticJaccardNonAlignment\";" + NL
				+ "declare namespace simele=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschema\";" + NL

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
				+ "$resultele:=simele:similarity($se,$re)," + NL
				+ "$result:=m5p:similarity(\"ele-in-out_sampling.arff\",$resultele,$resultinput,$resultoutput)" + NL

				+ "order by $result descending" + NL
				+ "return <node>{document-uri(root($s)),$result}</node>"
				;
	}

}
