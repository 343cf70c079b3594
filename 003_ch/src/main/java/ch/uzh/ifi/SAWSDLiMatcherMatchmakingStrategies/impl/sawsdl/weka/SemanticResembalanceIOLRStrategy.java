/*
 * Builds an output-only XQuery scoring text whose for clauses, let chain and score call match
 * SemanticIOLRStrategy. Here sim: is bound to the semanticResembalanceNonAlignment class, so a
 * service's rank depends only on that measure over output modelReference sets.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticResembalanceIOLRStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		// The two NL values after the for clause leave an empty line, which XQuery treats as
		// whitespace. Both directions resolve at most three part types. score:similarity gets 0
		// and 0 for input, then the output score, 0.8188 and -0.2624.
		return this.prolog
				+ this.NL
				+ "declare namespace score=\"java:ch.uzh.ifi.ixquery.apf.weka.SemanticIOLR\";"
				+ this.NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticResembalanceNonAlignment\";"
				+ this.NL
				+ "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"
				+ this.NL
				+ "$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"
				+ this.NL
				+ this.NL
				+ "let $so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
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
				+ "$resultoutput:=sim:similarity($roc,$soc),"
				+ this.NL
				+ "$result:=score:similarity(0,0,$resultoutput,0.8188,-0.2624)" + this.NL + "order by $result descending"
				+ this.NL + "return <node>{document-uri(root($s)),$result}</node>";
	}

	@Override
	public String getName() {
		return "SemanticResembalanceIOLRStrategy";
	}
}
