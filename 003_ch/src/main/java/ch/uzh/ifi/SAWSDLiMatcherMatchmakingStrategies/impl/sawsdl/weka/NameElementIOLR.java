/*
 * Builds an XQuery text that ranks every WSDL in a service collection against one query WSDL. For
 * each service it resolves input and output part types to their schema declarations and reads
 * their sawsdl:modelReference values. It also gathers every element @name under any schema and
 * compares the wsdl:service names. The four scores go to lr:similarity, each followed by a fixed
 * weight, with a final constant. The query returns one node per service holding its document URI
 * and score, highest first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class NameElementIOLR extends AbstractStrategy {
	@Override
	public String getStrategy() {
		// The concatenation is the whole query; it starts with the inherited prolog and NL, and
		// the <<<servicesURL>>> and <<<queryURL>>> tokens stay in the text unreplaced by this
		// method. References follow message name to part @type to the schema child with that name.
		// Substring from 5 drops a four-character prefix, so "tns:Req" becomes "Req". Only $sim[1]
		// to $sim[3] are looked up, so a fourth part contributes nothing. Each weight sits right
		// after its score: name 0.6939, element -0.0958, input 0.4886, output 0.2655, then the
		// constant -0.1796.
		return this.prolog + this.NL
				+ "declare namespace lr=\"java:ch.uzh.ifi.ixquery.apf.weka.LinearScore4\";"
				+ this.NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semantic\";"
				+ this.NL
				+ "declare namespace simele=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschema\";"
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
				+ "$se:=$s/wsdl:types/*:schema//*:element/@name,"
				+ this.NL
				+ "$re:= $r/wsdl:types/*:schema//*:element/@name,"
				+ this.NL
				+ "$resultname:=simname:similarity($s/wsdl:service/@name,$r/wsdl:service/@name),"
				+ this.NL
				+ "$resultinput:=sim:similarity($sic,$ric),"
				+ this.NL
				+ "$resultoutput:=sim:similarity($roc,$soc),"
				+ this.NL
				+ "$resultele:=simele:similarity($se,$re),"
				+ this.NL
				+ "$result:=lr:similarity($resultname,0.6939,$resultele,-0.0958,$resultinput,0.4886,$resultoutput,0.2655,-0.1796)"
				+ "order by $result descending" + this.NL
				+ "return <node>{document-uri(root($s)),$result}</node>";
	}

	@Override
	public String getName() {
		return "NameElementIOLR";
	}
}
