/*
 * Generates an XQuery that scores each collection WSDL against the query WSDL by semantic
 * annotations. Input and output messages are followed to part types, then to schema entries whose
 * sawsdl:modelReference concepts are passed to sim:similarity, once for inputs and once for
 * outputs. The equal-weight mean of the two scores sorts the output, one node per service with its
 * document URI and score.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticLOINonAlignment extends AbstractStrategy
{

    @Override
    public String getStrategy()
    {
        StringBuilder sb = new StringBuilder();
        // The wsdl, xsd and sawsdl prefixes below depend on the inherited prolog.
        sb.append(prolog);
        sb.append(NL);
        sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticLOINonAlignment\";");
        sb.append(NL);
        // Both URL markers are emitted unreplaced.
        sb.append("for $s in collection(\"<<<servicesURL>>>");
        sb.append("?select=*.wsdl\")/wsdl:definitions,");
        sb.append(NL);
        sb.append("$r in doc(\"<<<queryURL>>>\")/wsdl:definitions");
        sb.append(NL);
        // fn:substring($m,5) keeps characters from the fifth on, turning "tns:Login" into "Login".
        sb.append("let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),");
        sb.append(NL);
        sb.append("$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,");
        sb.append(NL);
        // Three positional lookups cap matching at three parts, so any further parts go unscored.
        sb.append("$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,");
        sb.append(NL);
        sb.append("$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),");
        sb.append(NL);
        // The same three-step trace runs for the query document.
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
        // The output call passes request concepts before service concepts.
        sb.append("$resultoutput:=sim:similarity($roc,$soc),");
        sb.append(NL);
        // An input score of 0.3 and an output score of 1.0 yield 0.65.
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
        return "SemanticLOINonAlignment";
    }
}
