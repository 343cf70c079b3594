/*
 * Builds an XQuery that compares each service's input-type annotations with the query's through
 * the semanticJaccardNonAlignment class. It resolves annotations from input message names through
 * message parts to schema types, and orders services by the resulting score.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticJaccardInputNonAlignment extends AbstractStrategy{

	@Override
	public String getStrategy() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(prolog+NL);
	    sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticJaccardNonAlignment\";"+NL);
		sb.append("for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"+NL);
		sb.append("$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"+NL);
		// Each input message reference loses its first four characters so it can be matched
		// against message names.
		sb.append("let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"+NL);
		sb.append("$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,"+NL);
		// Only the first three part types are considered; with fewer parts the missing positions
		// match nothing.
		sb.append("$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,"+NL);
		sb.append("$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"+NL);
		sb.append("$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type,"+NL);
		sb.append("$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference,"+NL);
		sb.append("$resultinput:=sim:similarity($sic,$ric)"+NL);
		sb.append("order by $resultinput descending"+NL);
		// Because $s is a definitions element, root($s) is needed to reach the document node that
		// document-uri requires.
		sb.append("return <node>{document-uri(root($s)),$resultinput}</node>");
		
		return sb.toString();
	}

	@Override
	public String getName() {
		return "SemanticJaccardInputNonAlignment";
	}

	

}
