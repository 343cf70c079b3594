/*
 * Writes an XQuery that orders the collection's WSDL services by output similarity only. It traces
 * each side's output message parts to schema entries, reads their sawsdl:modelReference concepts
 * and scores service against query with sim:similarity.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticLOIOutputNonAlignment extends AbstractStrategy
{

    @Override
    public String getStrategy()
    {
        StringBuilder sb = new StringBuilder();
        // prolog, which is inherited, must declare wsdl, xsd and sawsdl.
        sb.append(prolog);
        sb.append(NL);
        // Shares the Java namespace of SemanticLOINonAlignment.
        sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticLOINonAlignment\";");
        sb.append(NL);
        sb.append("for $s in collection(\"<<<servicesURL>>>");
        sb.append("?select=*.wsdl\")/wsdl:definitions,");
        sb.append(NL);
        sb.append("$r in doc(\"<<<queryURL>>>\")/wsdl:definitions");
        sb.append(NL);
        // Drops the first four characters of each output message reference, turning "tns:Result"
        // into "Result".
        sb.append("let $so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,");
        sb.append(NL);
        // The lookup is limited to the first three output part types.
        sb.append("$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        sb.append("$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,");
        sb.append(NL);
        sb.append("$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        // Query concepts go first, and this one score is both the ranking key and the returned
        // value.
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
        return "SemanticLOIOutputNonAlignment";
    }
}
