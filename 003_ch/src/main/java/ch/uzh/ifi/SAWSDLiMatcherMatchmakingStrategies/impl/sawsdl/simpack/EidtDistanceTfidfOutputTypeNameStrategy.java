/*
 * Builds an XQuery like the input type-name variant, but it follows wsdl:output messages. It
 * collects every @name below the referenced schema components and scores them with the
 * editdistancetfidfOutputTypename class.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class EidtDistanceTfidfOutputTypeNameStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		// <pair> holds the document URI and the score.
		return prolog
				+ NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfOutputTypename\";"
				+ NL
				+ "for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"
				+ NL
				+ "$y in doc(\"<<<queryURL>>>\")/wsdl:definitions"
				+ NL
				+ "let $xi:=(for $m in $x/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
				+ NL
				+ "$xim:= $x/wsdl:message[@name=$xi]/wsdl:part/@type,"
				+ NL
				+ "$xie:=$x/wsdl:types/xsd:schema/*[@name=substring($xim[1],5) or @name=substring($xim[2],5) or @name=substring($xim[3],5)]//*/@name,"
				+ NL
				+ "$yi:=(for $m in $y/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
				+ NL
				+ "$yim:=$y/wsdl:message[@name=$yi]/wsdl:part/@type,"
				+ NL
				+ "$yie:=$y/wsdl:types/xsd:schema/*[@name=substring($yim[1],5) or @name=substring($yim[2],5) or @name=substring($yim[3],5)]//*/@name,"
				+ NL
				+ "$s:=sim:similarity($xie,$yie)"
				+ NL
				+ "order by $s descending"
				+ NL
				+ "return <pair>{document-uri(root($x)),$s}</pair>";

	}

	@Override
	public String getName() {
		return "EidtDistanceTfidfOutputTypeNameStrategy";
	}

}
