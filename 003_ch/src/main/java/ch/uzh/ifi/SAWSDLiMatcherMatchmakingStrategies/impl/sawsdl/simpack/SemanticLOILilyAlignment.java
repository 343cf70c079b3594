/*
 * Assembles an XQuery string for ranking services, pairing each WSDL in the collection with the
 * query WSDL. The sawsdl:modelReference concepts reachable from input and output message parts are
 * collected on both sides. The two sim:similarity results are averaged into the score that orders
 * the returned document URIs. Its text differs from SemanticLOINonAlignment only in the namespace
 * bound to sim.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticLOILilyAlignment extends AbstractStrategy
{

    @Override
    public String getStrategy()
    {
        StringBuilder sb = new StringBuilder();
        // prolog is inherited and must declare the wsdl, xsd and sawsdl prefixes, as nothing here
        // does.
        sb.append(prolog);
        sb.append(NL);
        sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticLOILilyAlignment\";");
        sb.append(NL);
        // $r binds one document, so the for clause yields one tuple per service definitions
        // element.
        sb.append("for $s in collection(\"<<<servicesURL>>>");
        sb.append("?select=*.wsdl\")/wsdl:definitions,");
        sb.append(NL);
        sb.append("$r in doc(\"<<<queryURL>>>\")/wsdl:definitions");
        sb.append(NL);
        // The message attribute is a prefixed name; starting at position 5 keeps "Pay" from
        // "tns:Pay".
        sb.append("let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,");
        sb.append(NL);
        // Only part types one to three feed the concept lookup.
        sb.append("$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        sb.append("$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type,");
        sb.append(NL);
        sb.append("$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        sb.append("$so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,");
        sb.append(NL);
        sb.append("$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        sb.append("$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,");
        sb.append(NL);
        sb.append("$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        sb.append("$resultinput:=sim:similarity($sic,$ric),");
        sb.append(NL);
        // The order is reversed compared with the inputs: request concepts are the first argument.
        sb.append("$resultoutput:=sim:similarity($roc,$soc),");
        sb.append(NL);
        // Scores of 0.5 and 0.9 average to 0.7.
        sb.append("$result:=0.5*$resultinput+0.5*$resultoutput");
        sb.append(NL);
        sb.append("order by $result descending");
        sb.append(NL);
        sb.append("return <node>{document-uri(root($s)),$result}</node>");

        return sb.toString();
    }

    @Override
    public String getName()
    {
        // Returns a fixed label equal to the class name.
        return "SemanticLOILilyAlignment";
    }
}
