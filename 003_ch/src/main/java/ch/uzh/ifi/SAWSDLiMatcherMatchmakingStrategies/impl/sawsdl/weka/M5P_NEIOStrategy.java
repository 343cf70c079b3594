/*
 * Builds an XQuery text that scores each WSDL document of a services collection against a single
 * query WSDL and returns them highest score first. Four scores (service name, element names, input
 * and output model references) go into one extension call that also receives the file
 * NEIOResemOversampling.arff. getName gives the strategy's label, and getStrategy returns the text
 * without running it.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class M5P_NEIOStrategy extends AbstractStrategy {

	@Override
	public String getName() {
		return "M5P_NEIOStrategy";
	}

	/**
	 * Input references are compared with the candidate first and output references with the query
	 * first. fn:substring(...,5) starts at the fifth character, so tns:BookInput becomes BookInput
	 * before it is matched against message names.
	 */
	@Override
	public String getStrategy() {
		// Part types are looked up by positions 1 to 3 only. When a message has fewer parts, the
		// missing positions compare @name with an empty string, and a fourth part is never looked
		// at.
		return prolog
				+ NL
				+ "declare namespace m5p=\"java:ch.uzh.ifi.ixquery.apf.weka.m5p\";" + NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticResembalanceNonAlignment\";" + NL
				+ "declare namespace simele=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschema\";" + NL
				+ "declare namespace simname=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";" + NL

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

				+ "$resultname:=simname:similarity($s/wsdl:service/@name,$r/wsdl:service/@name)," + NL
				+ "$resultinput:=sim:similarity($sic,$ric)," + NL
				+ "$resultoutput:=sim:similarity($roc,$soc)," + NL
				+ "$resultele:=simele:similarity($se,$re)," + NL

				+ "$result:=m5p:similarity(\"NEIOResemOversampling.arff\",$resultname,$resultele,$resultinput,$resultoutput)" + NL

				+ "order by $result descending" + NL
				+ "return <node>{document-uri(root($s)),$result}</node>"
				;
	}
}
