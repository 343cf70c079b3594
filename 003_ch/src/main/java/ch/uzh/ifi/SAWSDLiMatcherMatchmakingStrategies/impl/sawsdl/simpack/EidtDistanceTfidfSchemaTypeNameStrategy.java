/*
 * Builds an XQuery that pairs each services-collection WSDL with the query document and scores
 * them with the editdistancetfidfschemaTypename class. Name extraction is delegated to the
 * imported function.xq module.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * Ranks by b:NamesinSchema similarity.
 */
public class EidtDistanceTfidfSchemaTypeNameStrategy extends AbstractStrategy {

	/**
	 * $x and $y are document nodes here, so document-uri($x) needs no root() call.
	 */
	@Override
	public String getStrategy() {
		return prolog
				+ NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschemaTypename\";"
				+ NL
				+ "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"
				+ NL + "for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"
				+ NL + "$y in doc(\"<<<queryURL>>>\")"
				+ NL + "let $s:=sim:similarity(b:NamesinSchema($x),b:NamesinSchema($y))"
				+ NL + "order by $s descending" + NL
				+ "return <pair>{document-uri($x),$s}</pair>";

	}

	@Override
	public String getName() {
		return "EidtDistanceTfidfSchemaTypeNameStrategy";
	}

}
