/*
 * Parses SAWSDL 1.1 files and checks the model the parser builds: services, ports, bindings, port
 * types, operations, messages and types, with their occurs, derivations and attributes. It also
 * checks that node identifiers are equal across two parses of the same file and find the matching
 * nodes of a built tree, and that input which is not WSDL is refused with an exception naming the
 * file.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.builders.TreeBuilder;
import tools.paintabletree.PaintableTreeNode;
import types.Binding;
import types.ComplexType;
import types.Element;
import types.MessageParameter;
import types.NodeIdentifier;
import types.Operation;
import types.Port;
import types.WsdlFile;

/**
 * Tests of the WSDL parser on SAWSDL 1.1 files of the collection.
 */
public class WsdlFileParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String BOOK = "testcollections/sawsdl-tc1/services/sawsdl/book_price_service.wsdl";
	static final String RETAILER = "testcollections/sawsdl-tc1/wsdl/athena/Retailer6.wsdl";

	/**
	 * `parseWsdl` must run before `getWsdlfile`, which returns the model it built.
	 */
	static WsdlFile parse(String path) {
		WsdlFileParser parser = new WsdlFileParser(path, new SimpleTypeLookupTable());
		parser.parseWsdl();
		return parser.getWsdlfile();
	}

	/**
	 * Element names in declaration order, so the assertions also check order.
	 */
	static List<String> names(ComplexType type) {
		List<String> list = new ArrayList<String>();
		for (Element e : type.getElementList()) {
			list.add(e.getName());
		}
		return list;
	}

	@Test
	public void readsServicePortBindingPortTypeOperationMessagesAndTypesOfAnRpcFile() throws Exception {
		WsdlFile wsdl = parse(BOOK);
		assertEquals("http://127.0.0.1/services/sawsdl/book_price_service.wsdl", wsdl.getTargetNameSpace());
		// The service list maps each service name to its ports by name.
		Port port = wsdl.getServicelist().get("BookPriceService").get("BookPricePort");
		assertEquals(new URL("http://127.0.0.1/services/sawsdl/book_price_service"), port.getAddress());
		// Follows port → binding → port type → operation; the operation is the same object as the
		// one in the file-wide operation list.
		Binding binding = wsdl.getBindings().get(port.getBinding());
		Operation op = wsdl.getPorttypelist().get(binding.getPortType()).getOperation("getBookPrice");
		assertSame(op, wsdl.getOperationlist().getOperation("getBookPrice"));
		assertEquals("getBookPriceRequest", op.getInput());
		assertEquals("getBookPriceResponse", op.getOutput());
		// An operation without a fault message has a null fault.
		assertNull(op.getFault());
		MessageParameter book = wsdl.getMessageList().getMessage(op.getInput()).getParameterList().get(0);
		assertEquals("book", book.getName());
		assertEquals("BookType", book.getType());
		ComplexType bookType = wsdl.getTypeList().getType("BookType");
		assertEquals(java.util.Arrays.asList("title", "isbn"), names(bookType));
		assertEquals("string", bookType.getElementList().get(0).getType());
		// Built-in types such as `string` are not entered in the type list.
		assertNull(wsdl.getTypeList().getType("string"));
	}

	@Test
	public void readsElementPartsAnonymousDerivedAndSimpleTypesWithTheirOccurs() {
		WsdlFile wsdl = parse(RETAILER);
		// an element part has the element's type; its anonymous type is registered under the element name
		MessageParameter request = wsdl.getMessageList().getMessage("quotationRequestMessage").getParameterList().get(0);
		assertEquals("quotationRequest", request.getType());
		Element line = wsdl.getTypeList().getType("quotationRequest").getElementList().get(1);
		assertEquals("OrderLine", line.getType());
		// An element without `minOccurs` gets 1, and an unbounded `maxOccurs` becomes
		// `Integer.MAX_VALUE`.
		assertEquals(1, line.getMinOccur());
		assertEquals(Integer.MAX_VALUE, line.getMaxOccur());
		// a named simple type becomes the built-in type it restricts
		assertEquals("positiveInteger", wsdl.getTypeList().getType("OrderLine").getElementList().get(1).getType());
		// an extension lists the base type's elements first
		assertEquals(java.util.Arrays.asList("book", "quantity", "price"), names(wsdl.getTypeList().getType("PricedLine")));
		ComplexType quotation = wsdl.getTypeList().getType("quotation");
		// An explicit `minOccurs` of 0 is kept.
		assertEquals(0, quotation.getElementList().get(0).getMinOccur());
		// The element's type name is the key under which its type is registered in the type list.
		ComplexType total = wsdl.getTypeList().getType(quotation.getElementList().get(1).getType());
		assertEquals(java.util.Arrays.asList("amount", "tax"), names(total));
		// Attributes are kept apart from elements, so `names` lists only amount and tax.
		assertTrue(total.hasAttributes());
		assertEquals("currency", total.attributeIterator().next().getName());
		// The element list maps a global element name to its type.
		assertEquals("quotation", wsdl.getElementlist().get("quotation").getType());
	}

	@Test
	public void givesEqualIdentifiersInTwoParsesThatFindTheNodesOfABuiltTree() {
		WsdlFile first = parse(RETAILER);
		WsdlFile second = parse(RETAILER);
		NodeIdentifier op = first.getOperationlist().getOperation("quotation").getNodeIdentifier();
		// Identifiers from two separate parses are equal by value and hash alike, so they can be
		// used as keys across parses.
		assertEquals(op, second.getOperationlist().getOperation("quotation").getNodeIdentifier());
		assertEquals(op.hashCode(), second.getOperationlist().getOperation("quotation").getNodeIdentifier().hashCode());
		assertFalse(op.equals(first.getPorttypelist().get("RetailerPortType").getNodeIdentifier()));
		NodeIdentifier book = first.getTypeList().getType("OrderLine").getElementList().get(0).getNodeIdentifier();
		// Two elements both named "book" but in different types get different identifiers.
		assertFalse(book.equals(first.getTypeList().getType("PricedLine").getElementList().get(0).getNodeIdentifier()));
		PaintableTreeNode tree = new TreeBuilder().buildWsdlTree(new File(RETAILER).toURI());
		// `getChild` with "ID" finds a node by its identifier rather than by its name.
		PaintableTreeNode node = tree.getChild("ID", op);
		assertEquals("Operation", node.getNodeType());
		assertEquals("quotation", node.getNodeName());
	}

	@Test
	public void refusesXmlThatIsNotWsdlAndFilesThatAreNotXml() throws Exception {
		// The OWL file is XML but not WSDL, and the empty file is not XML at all.
		for (String path : new String[] {"testcollections/sawsdl-tc1/ontology/books.owl", tmp.newFile("empty.wsdl").getPath()}) {
			try {
				parse(path);
				// An `AssertionError` is not an `IllegalArgumentException`, so it passes the catch
				// and fails the test.
				throw new AssertionError("parsed " + path);
			} catch (IllegalArgumentException expected) {
				// The message must name the file that was refused.
				assertTrue(expected.getMessage().contains(path));
			}
		}
	}
}
