/*
 * Builds an XQuery text that scores each WSDL in a collection against a query WSDL from output
 * annotations and service names. Unlike the sibling strategies, it reads only the first portType
 * and takes part @element as well as @type. It gathers sawsdl:modelReference both from message
 * parts and from every descendant of the matched schema declarations.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticIONameLRStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		// insert-before(seq, 1, items) puts the items in front of seq. So $som lists part @element
		// values before @type values, and $soc lists part-level modelReference values before
		// schema ones. The first three entries of $som still limit which declarations are
		// searched. Input is sent as 0 with weight 0, leaving output 0.1808, name 0.6732 and
		// constant -0.2542.
		return this.prolog
				+ this.NL
				+ "declare namespace score=\"java:ch.uzh.ifi.ixquery.apf.weka.SemanticIONameLR\";"
				+ this.NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticResembalanceNonAlignment\";"
				+ this.NL
				+ "declare namespace simname=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";"
				+ this.NL
				+ "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"
				+ this.NL
				+ "$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"
				+ this.NL
				+ this.NL
				+ "let $so:=fn:substring($s/wsdl:portType[1]/wsdl:operation/wsdl:output/@message,5),"
				+ this.NL
				+ "$som:= insert-before($s/wsdl:message[@name=$so]/wsdl:part/@type,1,$s/wsdl:message[@name=$so]/wsdl:part/@element),"
				+ this.NL
				+ "$soc:=insert-before($s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]//*/@sawsdl:modelReference,1,$s/wsdl:message[@name=$so]/wsdl:part/@sawsdl:modelReference),"
				+ this.NL
				+ "$ro:=fn:substring($r/wsdl:portType[1]/wsdl:operation/wsdl:output/@message,5),"
				+ this.NL
				+ "$rom:= insert-before($r/wsdl:message[@name=$ro]/wsdl:part/@type,1,$r/wsdl:message[@name=$ro]/wsdl:part/@element),"
				+ this.NL
				+ "$roc:= insert-before($r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]//*/@sawsdl:modelReference,1,$r/wsdl:message[@name=$ro]/wsdl:part/@sawsdl:modelReference),"
				+ this.NL
				+ "$resultoutput:=sim:similarity($roc,$soc),"
				+ this.NL
				+ "$resultname:=simname:similarity($s/wsdl:service/@name,$r/wsdl:service/@name),"
				+ this.NL
				+ "$result:=score:similarity(0,0,$resultoutput,0.1808,$resultname,0.6732,-0.2542)" + this.NL + "order by $result descending"
				+ this.NL + "return <node>{document-uri(root($s)),$result}</node>";
	}

	@Override
	public String getName() {
		return "SemanticIONameLRStrategy";
	}
}
