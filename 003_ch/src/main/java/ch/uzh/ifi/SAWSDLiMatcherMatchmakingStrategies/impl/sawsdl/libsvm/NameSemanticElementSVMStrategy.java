/*
 * Produces an XQuery string that scores every WSDL service in a collection against a single query
 * WSDL and sorts the services by that score. Name, element and semantic similarities are computed
 * per service pair, then combined by the libsvm-backed sim:similarity function. The only change
 * from the sibling strategies is the model file passed to that function. getName gives the label
 * this variant is known by.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.libsvm;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * This is a strategy that includes Name, Semantic, and Element similarity
 * 
 */
public class NameSemanticElementSVMStrategy extends AbstractStrategy
	{

	/**
	 * Builds the same ranking query as the other name, semantic and element strategies, but scores
	 * with the "c-svm-rg.model" file. Each result node holds a document URI and its score.
	 */
	public String getStrategy()
		{
		// Because $r binds one document, the two for clauses yield one row per service file. Input
		// concepts come from message parts whose type, minus its first four characters, names a
		// schema child carrying sawsdl:modelReference. For example, "xsd:Price" selects the schema
		// child named "Price". Only $sim[1] to $sim[3] are checked, so messages with more parts
		// lose the rest. The input and output scores are averaged 0.5 each before reaching the
		// model.
		return prolog

		+ NL + "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.libsvm.NameSemanticElement\";"
		+ NL + "declare namespace simname=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";"
		+ NL + "declare namespace simelement=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschema\";"
		+ NL + "declare namespace simsemantic=\"java:ch.uzh.ifi.ixquery.apf.simpack.semantic\";"
		+ NL + "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"
		+ NL + "$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"
		+ NL + "let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
		+ NL + "$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,"
		+ NL + "$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,"
		+ NL + "$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
		+ NL + "$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type,"
		+ NL + "$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference,"
		+ NL + "$so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
		+ NL + "$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,"
		+ NL + "$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,"
		+ NL + "$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
		+ NL + "$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,"
		+ NL + "$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,"
		+ NL + "$resultinput:=simsemantic:similarity($sic,$ric),"
		+ NL + "$resultoutput:=simsemantic:similarity($roc,$soc),"
		+ NL + "$xi:=$s/wsdl:types/*:schema//*:element/@name,"
		+ NL + "$yi:=$r/wsdl:types/*:schema//*:element/@name,"
		+ NL + "$resultElements:=simelement:similarity($xi,$yi),"
		+ NL + "$resultsemantic:=0.5*$resultinput+0.5*$resultoutput,"
		+ NL + "$resultname:=simname:similarity($s/wsdl:service/@name,$r/wsdl:service/@name),"
		+ NL + "$result:= sim:similarity(\"c-svm-rg.model\",$resultname,$resultElements,$resultsemantic)"
		+ NL + "order by $result descending"
		+ NL + "return <node>{document-uri(root($s)),$result}</node>";

		}

	/**
	 * Returns the constant label for this variant; it must stay distinct from the sibling names.
	 */
	public String getName()
		{
		return "NameSemanticElementSVMStrategy";
		}

	}
