/*
 * Tests the SOAP proxy from both ends. handler() loads the requirements and candidate WSDLs into a
 * new WSDLDatabase and builds a SoapMappingHandler for operation "order" from the candidate
 * mapping of that pair. The end-to-end test serves the candidate with a LocalSoapService, opens a
 * proxy through ProxyManager, writes a raw HTTP POST of ORDER to its socket and reads the answer
 * until the connection closes; the provider is stopped in finally even when an assertion fails.
 * Three tests call transformClientMessage directly and check the candidate message by element
 * text. The last test checks that SimpleProxy.readSocket reads a message of two full 4096-byte
 * blocks without waiting for the peer to close.
 */
package tools.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import database.WSDLDatabase;
import database.WebService;
import parser.Parser;
import soapservice.LocalSoapService;
import tools.builders.SoapMappingHandler;

/**
 * The SOAP proxy: the requirements' request, transformed by the mapping (the transformators), goes
 * to the candidate's endpoint, and its answer comes back in the requirements' form.
 */
public class SimpleProxyTest {

	/**
	 * A relative path, resolved against the working directory, so the WSDL files are found only
	 * when the tests run from the module folder.
	 */
	static final String ATHENA = "testcollections/sawsdl-tc1/wsdl/athena/";

	/** A request of Retailer5's operation order, as its client sends it. */
	static final String ORDER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soapenv:Body><order xmlns=\"http://127.0.0.1/wsdl/athena/Retailer5.wsdl\"><purchaseOrder xmlns=\"\"><products>"
			+ "<product><description>K7 CPU</description><quantity>15</quantity><price>70</price></product>"
			+ "<product><description>K7N Mainboard</description><quantity>25</quantity><price>50</price></product></products>"
			+ "<orderHeader><buyer>Example Buyer</buyer><supplier>AMD</supplier><orderNumber>42</orderNumber></orderHeader>"
			+ "</purchaseOrder></order></soapenv:Body></soapenv:Envelope>";

	/** The services and the mapping of Retailer5 (requirements) to ProviderSOAPFinal5 (candidate). */
	static SoapMappingHandler handler() {
		// Each call builds a fresh database, so no test sees services or mappings that another
		// test added.
		WSDLDatabase db = new WSDLDatabase();
		db.addNewService(db.getDatabaseRoot(), new File(ATHENA + "Retailer5.wsdl").getAbsoluteFile().toURI());
		db.addNewService(db.getDatabaseRoot(), new File(ATHENA + "ProviderSOAPFinal5.wsdl").getAbsoluteFile().toURI());
		// Services are looked up by the file name they were added under.
		WebService req = db.getService("Retailer5.wsdl");
		WebService cand = db.getService("ProviderSOAPFinal5.wsdl");
		// Only the candidateMapping side of the pair's mapping goes to the handler.
		return new SoapMappingHandler(db.getMapping(req, cand).candidateMapping, "order", req, cand, "Retailer");
	}

	@Test
	public void forwardsTheTransformedRequestToTheCandidateAndTransformsTheAnswer() throws Exception {
		LocalSoapService provider = new LocalSoapService();
		provider.serve(ATHENA + "ProviderSOAPFinal5.wsdl");
		try {
			SoapMappingHandler handler = handler();
			assertEquals("order", handler.getOperationCandidate());
			assertEquals(new URL("http://127.0.0.1:8080/provider5"), handler.getEndpointURL());
			// The returned URL gives the host and port the test connects to.
			URL proxy = new ProxyManager(8095).getNewProxy(handler);
			Socket socket = new Socket(proxy.getHost(), proxy.getPort());
			OutputStream out = socket.getOutputStream();
			// Content-Length is ORDER.length() in chars, which matches the UTF-8 byte count only
			// because ORDER is plain ASCII. HTTP/1.0 without keep-alive lets the server close the
			// connection after its answer.
			out.write(("POST /retailer5 HTTP/1.0\r\nContent-Type: text/xml; charset=utf-8\r\nHost: " + proxy.getHost() + ":" + proxy.getPort()
					+ "\r\nCache-Control: no-cache\r\nContent-Length: " + ORDER.length() + "\r\n\r\n" + ORDER).getBytes("UTF-8"));
			out.flush();
			InputStream in = socket.getInputStream();
			StringBuilder answer = new StringBuilder();
			// The loop ends only at -1, when the proxy closes the socket, so an open connection
			// would hang the test.
			for (int c = in.read(); c >= 0; c = in.read()) {
				// Each byte is cast straight to a char, which reads the answer as Latin-1; the
				// asserted parts are ASCII.
				answer.append((char) c);
			}
			socket.close();
			// the service saw buyerOrderNumber and productRecordPrice, the names of the candidate
			String body = answer.toString();
			// The status line is HTTP/1.1 even though the request was HTTP/1.0.
			assertTrue(body, body.startsWith("HTTP/1.1 200"));
			assertTrue(body, body.contains("<confirmation xmlns=\"\">"));
			// (?s) lets . match line breaks. The space after ":orderNumber" requires a prefixed
			// element that carries attributes, with 42 as its text, in the requirements' naming.
			assertTrue(body, body.matches("(?s).*:orderNumber [^>]*>42</.*"));
			assertTrue(body, body.matches("(?s).*:totalPrice [^>]*>70</.*"));
		} finally {
			provider.stop();
		}
	}

	@Test
	public void fillsTheCandidatesMessageByTheMappingAndRepeatsRepeatedElements() {
		// The transformed message is a string, so it is parsed back into a DOM before any check.
		Document message = new Parser(new InputSource(new StringReader(handler().transformClientMessage(ORDER)))).getDomTree();
		// Each of the two product elements of ORDER yields one productRecord, so repeated elements
		// are repeated in the candidate message.
		assertEquals(2, message.getElementsByTagNameNS("*", "productRecord").getLength());
		// Index 1 is the second product, which shows that values stay with their own record.
		assertEquals("K7N Mainboard", text(message, "description", 1));
		assertEquals("25", text(message, "quantity", 1));
		// Index 0 takes the first product's price, 70.
		assertEquals("70", text(message, "productRecordPrice", 0));
		assertEquals("Example Buyer", text(message, "buyerInfo", 0));
		assertEquals("42", text(message, "buyerOrderNumber", 0));
	}

	@Test
	public void leavesAnElementThatTheRequestLacksAndFillsTheOthers() {
		// Only the orderNumber element is removed. The test checks that the rest is still filled
		// and makes no claim about the missing value.
		String order = ORDER.replace("<orderNumber>42</orderNumber>", "");
		Document message = new Parser(new InputSource(new StringReader(handler().transformClientMessage(order)))).getDomTree();
		assertEquals(2, message.getElementsByTagNameNS("*", "productRecord").getLength());
		assertEquals("Example Buyer", text(message, "buyerInfo", 0));
	}

	@Test
	public void transformsARequestWhoseEnvelopeHasAnotherPrefix() {
		// replace changes every occurrence, including the xmlns declaration, so only the prefix
		// changes and the namespace stays the same.
		String order = ORDER.replace("soapenv", "soap");
		Document message = new Parser(new InputSource(new StringReader(handler().transformClientMessage(order)))).getDomTree();
		assertEquals("42", text(message, "buyerOrderNumber", 0));
	}

	/**
	 * The timeout fails the test if readSocket waits for more data instead of stopping at
	 * Content-Length.
	 */
	@Test(timeout = 3000)
	public void readsAMessageOfTwoFullBlocksWholeWhileThePeerWaitsForTheAnswer() throws Exception {
		// The head is 41 chars: 15 + 2 + 20 + 4. The body is 4054 'a' + 2 umlaut bytes + 4095 'b'
		// = 8151 bytes, so the whole message is 41 + 8151 = 8192 bytes.
		String head = "POST / HTTP/1.0\r\nContent-Length: 8151\r\n\r\n";
		// 8192 bytes in UTF-8, the two bytes of the umlaut on both sides of the first 4096
		String message = head + chars('a', 4095 - head.length()) + "\u00e4" + chars('b', 4095);
		// Port 0 lets the system pick a free port.
		ServerSocket server = new ServerSocket(0);
		Socket client = new Socket("127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();
		peer.setSoTimeout(5000);
		// The client never closes before the read, so readSocket can finish only by counting
		// Content-Length bytes.
		client.getOutputStream().write(message.getBytes("UTF-8"));
		// The SimpleProxy is built only to call readSocket. Equality with the original string
		// shows that the umlaut split across the two blocks decodes as one character.
		assertEquals(message, new SimpleProxy(0, null, null).readSocket(peer, "UTF-8"));
		client.close();
		server.close();
	}

	static String chars(char c, int n) {
		// A new char array holds n '\0' chars, which are all replaced by c.
		return new String(new char[n]).replace('\0', c);
	}

	static String text(Document message, String name, int index) {
		// The "*" wildcard matches the name in any namespace; item returns null when fewer than
		// index + 1 elements exist.
		return message.getElementsByTagNameNS("*", name).item(index).getTextContent();
	}
}
