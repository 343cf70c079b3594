/*
 * Builds an XQuery that ranks service WSDLs by comparing all element names declared anywhere in
 * their schemas with those of the query document, using the editdistancetfidfschema class.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class EidtDistanceTfidfSchemaStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		// Unlike the input and output variants, this query does no message or portType lookup.
		// *:schema matches a schema element in any namespace.
		return prolog
				+ NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschema\";"
				+ NL
				+ "for $xs in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"
				+ NL
				+ "$y in doc(\"<<<queryURL>>>\")/wsdl:definitions"
				+ NL
				+ "let "
				+ NL
				+ "$x:=$xs/wsdl:definitions,"
				+ NL
				+ "$xi:= $x/wsdl:types/*:schema//*:element/@name,"
				+ NL
				+ "$yi:=$y/wsdl:types/*:schema//*:element/@name,"
				+ NL
				+ "$s:=sim:similarity($xi,$yi)"
				+ NL
				+ "order by $s descending"
				+ NL + "return <pair>{document-uri($xs),$s}</pair>";

	}

	@Override
	public String getName() {
		return "EidtDistanceTfidfSchemaStrategy";
	}

}
