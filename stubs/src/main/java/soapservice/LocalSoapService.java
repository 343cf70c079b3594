/*
 * Stand-in for the remote SOAP services that the sample WSDL files of the collection
 * (testcollections/sawsdl-tc1/wsdl) name as their endpoints, which can't be reached from here.
 * It serves SOAP 1.1 over HTTP at each port address of the given files that lies on 127.0.0.1
 * (or localhost), and answers a request for an operation with the operation's output message as
 * the project's transformator.SOAPMessageGenerator builds it from the WSDL, its values taken from
 * the request.
 */
package soapservice;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import matcher.NameTokens;
import matcher.StopWords;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import parser.Parser;
import parser.SimpleTypeLookupTable;
import parser.WsdlFileParser;
import transformator.SOAPMessageGenerator;
import types.Message;
import types.MessageParameter;
import types.Operation;
import types.Port;
import types.PortType;
import types.Service;
import types.WsdlFile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the SOAP ports of WSDL files: <code>LocalSoapService &lt;wsdl file&gt;...</code>.
 */
public class LocalSoapService {

	private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

	private static Logger logger = Logger.getLogger(LocalSoapService.class);

	private Hashtable<Integer, HttpServer> servers = new Hashtable<Integer, HttpServer>();

	/**
	 * Serves the ports of the WSDL files until the program is ended.
	 *
	 * @param args the WSDL files
	 * @throws IOException if a port can't be opened
	 */
	public static void main(String[] args) throws IOException {
		LocalSoapService service = new LocalSoapService();
		for (String file : args) {
			service.serve(file);
		}
	}

	/**
	 * Serves the ports of one WSDL file whose addresses lie on this machine.
	 *
	 * @param wsdlFile the path of the WSDL file
	 * @throws IOException if a port can't be opened
	 */
	public void serve(String wsdlFile) throws IOException {
		WsdlFileParser parser = new WsdlFileParser(wsdlFile, new SimpleTypeLookupTable());
		parser.parseWsdl();
		final WsdlFile wsdl = parser.getWsdlfile();
		for (Iterator<Service> services = wsdl.getServicelist().serviceIterator(); services.hasNext();) {
			for (final Port port : services.next().getPorts().values()) {
				URL address = port.getAddress();
				if (address == null || !(address.getHost().equals("127.0.0.1") || address.getHost().equals("localhost"))) {
					continue;
				}
				int number = address.getPort() < 0 ? address.getDefaultPort() : address.getPort();
				HttpServer server = servers.get(number);
				if (server == null) {
					server = HttpServer.create(new InetSocketAddress("127.0.0.1", number), 0);
					server.start();
					servers.put(number, server);
				}
				final PortType portType = wsdl.getPorttypelist().get(wsdl.getBindings().get(port.getBinding()).getPortType());
				server.createContext(address.getPath(), new HttpHandler() {
					public void handle(HttpExchange exchange) throws IOException {
						answer(exchange, wsdl, portType);
					}
				});
				logger.info("Serving " + port.getName() + " of " + wsdlFile + " at " + address);
			}
		}
	}

	/** Ends serving. */
	public void stop() {
		for (HttpServer server : servers.values()) {
			server.stop(0);
		}
		servers.clear();
	}

	/* answers one request with the output message of its operation, or with a fault */
	private void answer(HttpExchange exchange, WsdlFile wsdl, PortType portType) throws IOException {
		int status = 200;
		String reply;
		try {
			Document request = new Parser(new InputSource(exchange.getRequestBody())).getDomTree();
			Element call = firstChild((Element) request.getElementsByTagNameNS(ENVELOPE, "Body").item(0));
			Operation operation = operation(wsdl, portType, call.getLocalName());
			if (operation == null) {
				throw new IllegalArgumentException("no operation for " + call.getLocalName());
			}
			String output = new SOAPMessageGenerator(wsdl).getMessageasString(operation.getName(), true);
			Document response = new Parser(new InputSource(new StringReader(output))).getDomTree();
			Element body = (Element) response.getElementsByTagNameNS(ENVELOPE, "Body").item(0);
			Element wrapper = firstChild(body);
			Message answerMessage = wsdl.getMessageList().getMessage(operation.getOutput());
			if (!call.getLocalName().equals(operation.getName()) && answerMessage.getParameterList().size() == 1
					&& !call.getLocalName().equals(wsdl.getMessageList().getMessage(operation.getInput()).getName())) {
				// document style: the request is the element of the input part, the answer that of the output part
				Element part = response.createElementNS(wrapper.getNamespaceURI(), answerMessage.getParameterList().get(0).getType());
				while (firstChild(wrapper).getFirstChild() != null) {
					part.appendChild(firstChild(wrapper).getFirstChild());
				}
				body.replaceChild(part, wrapper);
			}
			ArrayList<Element> given = new ArrayList<Element>();
			leaves(call, given);
			ArrayList<Element> wanted = new ArrayList<Element>();
			leaves(firstChild(body), wanted);
			for (Element leaf : wanted) {
				if (leaf.getTextContent().equals("date")) {
					// a client that knows no schema reads a date as a date and time unless told
					leaf.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "xsd:date");
				}
				leaf.setTextContent(value(leaf, given, operation.getName()));
			}
			StringWriter text = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(response), new StreamResult(text));
			reply = text.toString();
			logger.info("Answered " + operation.getName() + " at " + exchange.getRequestURI() + ": " + reply);
		} catch (Exception e) {
			logger.warn("Unable to answer a request at " + exchange.getRequestURI(), e);
			status = 500;
			reply = "<soapenv:Envelope xmlns:soapenv=\"" + ENVELOPE + "\"><soapenv:Body><soapenv:Fault><faultcode>soapenv:Client</faultcode>"
					+ "<faultstring>" + String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;")
					+ "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
		}
		byte[] body = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/*
	 * the operation a request element calls: by the operation's name (RPC style), the name of its
	 * input message, or the element of an input part (document style)
	 */
	private static Operation operation(WsdlFile wsdl, PortType portType, String name) {
		for (Iterator<Operation> it = portType.operationIterator(); it.hasNext();) {
			Operation operation = it.next();
			Message input = operation.getInput() == null ? null : wsdl.getMessageList().getMessage(operation.getInput());
			if (operation.getName().equals(name) || (input != null && input.getName().equals(name))) {
				return operation;
			}
			for (MessageParameter part : input == null ? new ArrayList<MessageParameter>() : input.getParameterList()) {
				if (part.getType().equals(name)) {
					return operation;
				}
			}
		}
		return null;
	}

	/*
	 * the value of an answer's leaf: that of the request's leaf of the same name, else of the first
	 * one whose name shares a word with it, else a value of the leaf's type (the generator writes
	 * the type's name into it): 0 for numbers, false, today's date, or the operation's name
	 */
	private static String value(Element leaf, ArrayList<Element> given, String operation) {
		for (Element g : given) {
			if (g.getLocalName().equals(leaf.getLocalName())) {
				return g.getTextContent();
			}
		}
		StopWords stop = new StopWords();
		NameTokens words = new NameTokens(leaf.getLocalName(), stop);
		for (Element g : given) {
			for (Iterator<String> it = new NameTokens(g.getLocalName(), stop).iterator(); it.hasNext();) {
				if (words.contains(it.next())) {
					return g.getTextContent();
				}
			}
		}
		String type = leaf.getTextContent();
		if (type.matches("(?i).*(int|long|short|byte|decimal|float|double).*")) {
			return "0";
		}
		if (type.equals("boolean")) {
			return "false";
		}
		if (type.startsWith("date")) {
			return new java.text.SimpleDateFormat(type.equals("date") ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date());
		}
		return operation;
	}

	private static Element firstChild(Element element) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/* the elements below element that hold no elements, in document order */
	private static void leaves(Element element, ArrayList<Element> found) {
		if (firstChild(element) == null) {
			found.add(element);
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				leaves((Element) n, found);
			}
		}
	}
}
