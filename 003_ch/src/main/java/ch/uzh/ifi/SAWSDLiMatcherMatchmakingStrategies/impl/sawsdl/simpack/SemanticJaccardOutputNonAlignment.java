/*
 * Builds an XQuery that ranks WSDL services by output alone. The sawsdl:modelReference concepts
 * behind each service's output message parts are compared with those of the query's outputs by
 * sim:similarity, and that single score orders the returned document URIs, highest first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticJaccardOutputNonAlignment extends AbstractStrategy
{

    @Override
    public String getStrategy()
    {
        StringBuilder sb = new StringBuilder();
        // The wsdl, xsd and sawsdl prefixes rely on the inherited prolog.
        sb.append(prolog);
        sb.append(NL);
        // Binds the same Java namespace as SemanticJaccardNonAlignment, so both strategies share
        // one similarity function.
        sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticJaccardNonAlignment\";");
        sb.append(NL);
        sb.append("for $s in collection(\"<<<servicesURL>>>");
        sb.append("?select=*.wsdl\")/wsdl:definitions,");
        sb.append(NL);
        sb.append("$r in doc(\"<<<queryURL>>>\")/wsdl:definitions");
        sb.append(NL);
        // Reading from position 5 onward removes a four-character prefix such as "tns:".
        sb.append("let $so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,");
        sb.append(NL);
        // Only the first three output part types are considered.
        sb.append("$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        sb.append("$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,");
        sb.append(NL);
        sb.append("$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        // There is no input term or averaging; the output score is the final score.
        sb.append("$resultoutput:=sim:similarity($roc,$soc)");
        sb.append(NL);
        sb.append("order by $resultoutput descending");
        sb.append(NL);
        sb.append("return <node>{document-uri(root($s)),$resultoutput}</node>");

        return sb.toString();
    }

    @Override
    public String getName()
    {
        return "SemanticJaccardOutputNonAlignment";
    }
}
