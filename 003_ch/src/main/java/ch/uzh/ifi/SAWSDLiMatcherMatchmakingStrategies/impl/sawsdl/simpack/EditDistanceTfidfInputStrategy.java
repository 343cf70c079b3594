/*
 * Builds an XQuery that ranks service WSDLs by how similar the element names under their input
 * types are to the query's. Each side goes from portType input messages to part types to matching
 * schema components. Both name lists then go to the editdistancetfidfInput similarity.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class EditDistanceTfidfInputStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		// fn:substring($m,5) drops the first four characters of each message reference before it
		// is matched against message names. Only the first three part types are looked up, so any
		// further parts add no element names.
		return prolog
				+ NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfInput\";"
				+ NL
				+ "for $xs in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"
				+ NL
				+ "$y in doc(\"<<<queryURL>>>\")/wsdl:definitions"
				+ NL
				+ "let $x:=$xs/wsdl:definitions,"
				+ NL
				+ "$xi:=(for $m in $x/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
				+ NL
				+ "$xim:= $x/wsdl:message[@name=$xi]/wsdl:part/@type,"
				+ NL
				+ "$xie:=$x/wsdl:types/xsd:schema/*[@name=substring($xim[1],5) or @name=substring($xim[2],5) or @name=substring($xim[3],5)]//*:element/@name,"
				+ NL
				+ "$yi:=(for $m in $y/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
				+ NL
				+ "$yim:=$y/wsdl:message[@name=$yi]/wsdl:part/@type,"
				+ NL
				+ "$yie:=$y/wsdl:types/xsd:schema/*[@name=substring($yim[1],5) or @name=substring($yim[2],5) or @name=substring($yim[3],5)]//*:element/@name,"
				+ NL
				+ "$s:=sim:similarity($xie,$yie)"
				+ NL
				+ "order by $s descending"
				+ NL + "return <pair>{document-uri($xs),$s}</pair>";

	}

	@Override
	public String getName() {
		return "EditDistanceTfidfInputStrategy";
	}

}
