/*
 * Parses Retailer6.wsdl with WsdlFileParser and a SimpleTypeLookupTable, generates the request and
 * the response of operation quotation with SOAPMessageGenerator, and reads each back with a
 * namespace-aware DOM. body() finds the SOAP Body, children() lists only element children, and
 * names() joins their local names, so the checks compare structure by name and namespace. Leaf
 * elements carry their XSD type name as text.
 */
package transformator;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import parser.SimpleTypeLookupTable;
import parser.WsdlFileParser;

/**
 * Tests of the SOAP messages generated for an operation of a parsed WSDL file.
 */
public class SOAPMessageGeneratorTest {

	static final String TNS = "http://127.0.0.1/wsdl/athena/Retailer6.wsdl";

	static Element body(String message) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getElementsByTagNameNS finds nothing and getLocalName
		// returns null.
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(message)));
		// The first Body element in the SOAP envelope namespace; the cast holds because the tag
		// lookup yields only elements.
		return (Element) doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
	}

	static List<Element> children(Node node) {
		List<Element> list = new ArrayList<Element>();
		// Text and whitespace nodes between elements are skipped, so get(0) is the first child
		// element.
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	static String names(Node node) {
		StringBuilder s = new StringBuilder();
		for (Element e : children(node)) {
			// The comma goes only between names, e.g. customer then line gives "customer,line".
			s.append(s.length() == 0 ? "" : ",").append(e.getLocalName());
		}
		return s.toString();
	}

	@Test
	public void buildsTheInputAndOutputMessagesOfAnOperation() throws Exception {
		WsdlFileParser parser = new WsdlFileParser("testcollections/sawsdl-tc1/wsdl/athena/Retailer6.wsdl", new SimpleTypeLookupTable());
		parser.parseWsdl();
		SOAPMessageGenerator generator = new SOAPMessageGenerator(parser.getWsdlfile());

		Element operation = children(body(generator.getMessageasString("quotation", false))).get(0);
		assertEquals("quotation", operation.getLocalName());
		assertEquals(TNS, operation.getNamespaceURI());
		Element parameters = children(operation).get(0);
		assertEquals("parameters", parameters.getLocalName());
		assertEquals("customer,line", names(parameters));
		Element line = children(parameters).get(1);
		assertEquals(TNS, line.getNamespaceURI());
		assertEquals("book,quantity", names(line));
		assertEquals("title,isbn", names(children(line).get(0)));
		// A leaf holds the name of its simple type as its text, here "positiveInteger".
		assertEquals("positiveInteger", children(line).get(1).getTextContent());

		Element response = children(body(generator.getMessageasString("quotation", true))).get(0);
		assertEquals("quotationResponseMessage", response.getLocalName());
		// The first child of the response's first child is the priced line, which adds price to
		// book and quantity.
		Element pricedLine = children(children(response).get(0)).get(0);
		assertEquals("book,quantity,price", names(pricedLine));
		assertEquals("decimal", children(pricedLine).get(2).getTextContent());
	}
}
