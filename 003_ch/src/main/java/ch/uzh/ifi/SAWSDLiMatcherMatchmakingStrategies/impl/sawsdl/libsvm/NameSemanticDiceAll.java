/*
 * Builds an XQuery that ranks every WSDL file of the services collection against one query WSDL
 * using two scores: service-name similarity and an equal-weight average of Dice-based input and
 * output concept similarity. These two numbers and the model file name are the only arguments of
 * the combining function. The query's service name itself is not passed. Each result node pairs a
 * service document URI with its score, highest first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.libsvm;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * see {@link IStrategy}
 */
public class NameSemanticDiceAll extends AbstractStrategy{

	@Override
	public String getStrategy() {
		// With input similarity 1.0 and output 0.0, the semantic score is 0.5*1.0+0.5*0.0 = 0.5.
		// An empty sequence from either similarity call leaves the average empty, because XQuery
		// arithmetic on an empty operand gives an empty result.
		return prolog + NL
				+"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.libsvm.NameSemanticDiceAll\";" + NL
				+ "declare namespace simname=\"java:ch.uzh.ifi.ixquery.apf.simpack.averagestring\";" + NL
				+ "declare namespace simsemantic=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticDiceNonAlignment\";" + NL
				+ "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions," + NL
				+ "$r in doc(\"<<<queryURL>>>\")/wsdl:definitions" + NL
				+ "let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"+ NL
				+ "$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,"+ NL
				+ "$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,"+ NL
				+ "$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"+ NL
				+ "$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type,"+ NL
				+ "$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference,"+ NL
				+ "$so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"+ NL
				+ "$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,"+ NL
				+ "$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,"+ NL
				+ "$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"+ NL
				+ "$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,"+ NL
				+ "$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,"+ NL
				+ "$resultinput:=simsemantic:similarity($sic,$ric)," + NL
				+ "$resultoutput:=simsemantic:similarity($roc,$soc)," + NL
				+ "$resultsemantic:=0.5*$resultinput+0.5*$resultoutput," + NL
				+ "$resultname:=simname:similarity($s/wsdl:service/@name,$r/wsdl:service/@name)," + NL
				+ "$result:= sim:similarity(\"train1_svm-all.model\",$resultname,$resultsemantic)" + NL
				+ "order by $result descending" + NL
				+ "return <node>{document-uri(root($s)),$result}</node>";
	}

	/**
	 * Returns a literal equal to the simple class name in place of the inherited fully qualified
	 * name.
	 */
	@Override
	public String getName() {
		return "NameSemanticDiceAll";
	}

}
