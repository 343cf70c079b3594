/*
 * Builds an XQuery text that scores each WSDL in a collection against a query WSDL using three
 * measures. These are semantic similarity of input annotations, semantic similarity of output
 * annotations, and a name similarity of the wsdl:service names. Annotations are found by following
 * operation messages to part types and then to schema declarations carrying sawsdl:modelReference.
 * The three scores and their weights are passed to the SemanticIONameLR class bound to score:.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class NameSemanticIOLR extends AbstractStrategy {

	@Override
	public String getStrategy() {
		// Substring from position 5 strips a four-character prefix such as "tns:", and only the
		// first three message parts are resolved. Arguments run in pairs (input 0.4892, output
		// 0.2654, name 0.6239), then the constant -0.173. Keep each weight beside its score. Each
		// service yields one node with its document URI and score, sorted descending.
		return this.prolog
				+ this.NL
				+ "declare namespace score=\"java:ch.uzh.ifi.ixquery.apf.weka.SemanticIONameLR\";"
				+ this.NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semantic\";"
				+ this.NL
				+ "declare namespace simname=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";"
				+ this.NL
				+ "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"
				+ this.NL
				+ "$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"
				+ this.NL
				+ "let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
				+ this.NL
				+ "$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,"
				+ this.NL
				+ "$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,"
				+ this.NL
				+ "$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
				+ this.NL
				+ "$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type,"
				+ this.NL
				+ "$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference,"
				+ this.NL
				+ "$so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
				+ this.NL
				+ "$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,"
				+ this.NL
				+ "$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,"
				+ this.NL
				+ "$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
				+ this.NL
				+ "$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,"
				+ this.NL
				+ "$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,"
				+ this.NL
				+ "$resultinput:=sim:similarity($sic,$ric),"
				+ this.NL
				+ "$resultoutput:=sim:similarity($roc,$soc),"
				+ this.NL
				+ "$resultname:=simname:similarity($s/wsdl:service/@name,$r/wsdl:service/@name),"
				+ this.NL
				+ "$result:=score:similarity($resultinput,0.4892,$resultoutput,0.2654,$resultname,0.6239,-0.173)" + this.NL + "order by $result descending"
				+ this.NL + "return <node>{document-uri(root($s)),$result}</node>";
	}

	@Override
	public String getName() {
		// Returns the class's simple name as the strategy's label.
		return "NameSemanticIOLR";
	}
}
