/*
 * Emits an XQuery that ranks WSDL services by input concepts only. For each service and for the
 * query, it maps operation input messages to part types and reads the sawsdl:modelReference of the
 * matching schema entries. It then sorts service document URIs by the sim:similarity of those two
 * concept sets.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticLOIInputNonAlignment extends AbstractStrategy
{

    @Override
    public String getStrategy()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(prolog);
        sb.append(NL);
        // The namespace points at the same Java class as SemanticLOINonAlignment.
        sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticLOINonAlignment\";");
        sb.append(NL);
        // The placeholders remain unreplaced in the text.
        sb.append("for $s in collection(\"<<<servicesURL>>>");
        sb.append("?select=*.wsdl\")/wsdl:definitions,");
        sb.append(NL);
        sb.append("$r in doc(\"<<<queryURL>>>\")/wsdl:definitions");
        sb.append(NL);
        // "tns:Req" becomes "Req" after substring from position 5, matching the message @name.
        sb.append("let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,");
        sb.append(NL);
        // Part types after the third are not looked up.
        sb.append("$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        sb.append("$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type,");
        sb.append(NL);
        sb.append("$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        // Service concepts go first here, and the single input score is returned unweighted.
        sb.append("$resultinput:=sim:similarity($sic,$ric)");
        sb.append(NL);
        sb.append("order by $resultinput descending");
        sb.append(NL);
        sb.append("return <node>{document-uri(root($s)),$resultinput}</node>");

        return sb.toString();
    }

    @Override
    public String getName()
    {
        return "SemanticLOIInputNonAlignment";
    }
}
