(: The project's XQuery library module for the matchmaking strategies: it reads from a WSDL 1.1
   document the service name, the concepts (SAWSDL model references) of the operations' inputs and
   outputs, the description texts and the names in the schema. The strategies import it with
   import module namespace b = "http://127.0.0.1/library/simpack" at "function.xq";
   which Saxon resolves against the working directory (the repository root). :)
module namespace b = "http://127.0.0.1/library/simpack";

declare namespace wsdl = "http://schemas.xmlsoap.org/wsdl/";
declare namespace sawsdl = "http://www.w3.org/ns/sawsdl";

(: The name of the (first) service of the document, "" when it has none. :)
declare function b:Name($d as node()) as xs:string {
	string(($d/descendant-or-self::wsdl:definitions/wsdl:service/@name)[1])
};

(: The local part of a QName written as prefix:name. :)
declare function b:local($qname as xs:string) as xs:string {
	if (contains($qname, ':')) then substring-after($qname, ':') else $qname
};

(: The concepts of the messages named: the model references of the schema types or elements
   that the messages' parts refer to, one item per concept URI. :)
declare function b:concepts($d as node(), $messages as xs:string*) as xs:string* {
	let $def := $d/descendant-or-self::wsdl:definitions
	for $m in $messages
	for $p in $def/wsdl:message[@name = b:local($m)]/wsdl:part
	let $t := b:local(string(($p/@type, $p/@element)[1]))
	for $r in $def/wsdl:types/*:schema/*[@name = $t]/@sawsdl:modelReference
	return tokenize(normalize-space($r), ' ')
};

(: The concepts of the inputs of the document's operations. :)
declare function b:InputConcepts($d as node()) as xs:string* {
	b:concepts($d, for $i in $d/descendant-or-self::wsdl:definitions/wsdl:portType/wsdl:operation/wsdl:input/@message return string($i))
};

(: The concepts of the outputs of the document's operations. :)
declare function b:OutputConcepts($d as node()) as xs:string* {
	b:concepts($d, for $o in $d/descendant-or-self::wsdl:definitions/wsdl:portType/wsdl:operation/wsdl:output/@message return string($o))
};

(: The documentation of the operations as one text. :)
declare function b:OperationDescriptionText($d as node()) as xs:string {
	normalize-space(string-join($d/descendant-or-self::wsdl:definitions/wsdl:portType/wsdl:operation/wsdl:documentation, ' '))
};

(: All documentation of the document as one text. :)
declare function b:DescriptionTextAll($d as node()) as xs:string {
	normalize-space(string-join($d//wsdl:documentation, ' '))
};

(: The names of the components declared in the schemas of the document. :)
declare function b:NamesinSchema($d as node()) as xs:string* {
	for $n in $d/descendant-or-self::wsdl:definitions/wsdl:types/*:schema//*/@name return string($n)
};
