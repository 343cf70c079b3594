/*
 * Builds the text of an XQuery program that ranks each WSDL file in a service collection against
 * one query WSDL. Input and output messages on both sides are traced to the sawsdl:modelReference
 * concepts of their schema types. These are scored separately by an external sim:similarity
 * function and averaged, and one node per service with its document URI and score is returned,
 * best first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticJaccardLilyAlignment extends AbstractStrategy
{

    @Override
    public String getStrategy()
    {
        StringBuilder sb = new StringBuilder();
        // prolog and NL are inherited; the wsdl, xsd and sawsdl prefixes below are not declared
        // here, so prolog must supply them.
        sb.append(prolog);
        sb.append(NL);
        sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticJaccardLilyAlignment\";");
        sb.append(NL);
        // The <<<servicesURL>>> and <<<queryURL>>> markers are left in the text unreplaced.
        sb.append("for $s in collection(\"<<<servicesURL>>>");
        sb.append("?select=*.wsdl\")/wsdl:definitions,");
        sb.append(NL);
        sb.append("$r in doc(\"<<<queryURL>>>\")/wsdl:definitions");
        sb.append(NL);
        // Starting at position 5 drops a four-character prefix, so "tns:GetPrice" becomes
        // "GetPrice", the form compared with message @name.
        sb.append("let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,");
        sb.append(NL);
        // Only the first three part types are matched; further parts are ignored.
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
        // Outputs pass request concepts first, while inputs pass service concepts first.
        sb.append("$resultoutput:=sim:similarity($roc,$soc),");
        sb.append(NL);
        // Input 0.8 and output 0.4 score 0.6.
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
        return "SemanticJaccardLilyAlignment";
    }
}
