/*
 * Stands in for the remote WSML-to-OWL translation web service that
 * de.dfki.sawsdlmx.ontology.WSMLDLHandler calls over SOAP (operation
 * translateWSML2OWL_RDF: a WSML-DL ontology in, its OWL RDF/XML out), which
 * cannot be reached from here. It answers that one operation on this machine:
 * it reads the WSML-DL that the handler sends (namespaces, the ontology's IRI,
 * concepts, subConceptOf and attribute definitions with ofType/impliesType,
 * cardinalities and datatypes; non-functional properties, instances, relations
 * and axioms are skipped) and hands the OWL side on to the OWL API 3, which
 * builds the ontology and writes it as RDF/XML. The HTTP side is the JDK's
 * com.sun.net.httpserver.
 */
package wsml2owl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.RDFXMLOntologyFormat;
import org.semanticweb.owlapi.io.StringDocumentTarget;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The WSML-DL to OWL translation service on this machine:
 * <code>TranslationService [port]</code> (default 8095) serves it at
 * <code>http://127.0.0.1:port/wsml2owl-translator/v0.1/services/wsml2owlTranslation</code>.
 */
public class TranslationService {

	/** The path the service answers at. */
	public static final String PATH = "/wsml2owl-translator/v0.1/services/wsml2owlTranslation";

	/** The operation it answers. */
	public static final String OPERATION = "translateWSML2OWL_RDF";

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String XSD = "http://www.w3.org/2001/XMLSchema#";

	/**
	 * Starts the service and keeps running.
	 *
	 * @param args the port (default 8095).
	 * @throws IOException if the port can't be bound.
	 */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
		System.out.println("WSML-DL to OWL translation service at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	/**
	 * Starts the service on 127.0.0.1.
	 *
	 * @param port the port, 0 for any free one.
	 * @return the running server.
	 * @throws IOException if the port can't be bound.
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String response;
				int status = 200;
				try {
					response = envelope("<" + OPERATION + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
							+ "<" + OPERATION + "Return xsi:type=\"xsd:string\">" + escape(translateWSML2OWL_RDF(readArgument(exchange.getRequestBody())))
							+ "</" + OPERATION + "Return></" + OPERATION + "Response>");
				} catch (Exception e) {
					status = 500;
					response = envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
							+ "</faultstring></soapenv:Fault>");
				}
				byte[] body = response.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * Reads the string argument of the operation from a SOAP request.
	 */
	private static String readArgument(InputStream request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(request);
		Element body = (Element) document.getElementsByTagNameNS(SOAP, "Body").item(0);
		Element operation = firstElement(body);
		if (operation == null || !OPERATION.equals(operation.getLocalName()))
			throw new IllegalArgumentException("Unknown operation; this service answers " + OPERATION + ".");
		Element argument = firstElement(operation);
		if (argument == null)
			throw new IllegalArgumentException(OPERATION + " needs the WSML-DL text.");
		return argument.getTextContent();
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				return (Element) child;
		return null;
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Translates a WSML-DL ontology to OWL: each concept becomes a class, subConceptOf a
	 * subclass axiom, an attribute of a datatype a data property and of a concept an object
	 * property, both with a universal restriction on the concept (ofType and impliesType alike)
	 * and a cardinality restriction for each bound of (min max).
	 *
	 * @param wsml the WSML-DL text.
	 * @return the OWL ontology in RDF/XML.
	 * @throws Exception if the text can't be read or the ontology not written.
	 */
	public static String translateWSML2OWL_RDF(String wsml) throws Exception {
		List<String> tokens = tokenize(wsml);
		Map<String, String> namespaces = new HashMap<String, String>();
		namespaces.put("xsd", XSD);
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		OWLDataFactory factory = manager.getOWLDataFactory();
		OWLOntology ontology = null;
		int i = 0;
		while (i < tokens.size()) {
			String token = tokens.get(i++);
			if (token.equals("wsmlVariant")) {
				i++;
			} else if (token.equals("namespace")) {
				if (!tokens.get(i).equals("{")) {
					namespaces.put("", iri(tokens.get(i++)));
					continue;
				}
				for (i++; !tokens.get(i).equals("}"); i++) {
					if (tokens.get(i).equals(","))
						continue;
					if (tokens.get(i).startsWith("_\""))
						namespaces.put("", iri(tokens.get(i)));
					else
						namespaces.put(tokens.get(i), iri(tokens.get(++i)));
				}
				i++;
			} else if (token.equals("ontology")) {
				String name = i < tokens.size() && !isKeyword(tokens.get(i)) ? tokens.get(i++) : null;
				IRI ontologyIri = name == null ? IRI.create("http://127.0.0.1/ontology/translated.owl") : IRI.create(resolve(name, namespaces));
				ontology = manager.createOntology(ontologyIri);
			} else if (token.equals("nonFunctionalProperties") || token.equals("nfp")) {
				i = skipProperties(tokens, i);
			} else if (token.equals("concept")) {
				if (ontology == null)
					ontology = manager.createOntology(IRI.create("http://127.0.0.1/ontology/translated.owl"));
				OWLClass concept = factory.getOWLClass(IRI.create(resolve(tokens.get(i++), namespaces)));
				manager.addAxiom(ontology, factory.getOWLDeclarationAxiom(concept));
				if (i < tokens.size() && tokens.get(i).equals("subConceptOf")) {
					i++;
					for (String superConcept : readSet(tokens, i))
						manager.addAxiom(ontology, factory.getOWLSubClassOfAxiom(concept,
								factory.getOWLClass(IRI.create(resolve(superConcept, namespaces)))));
					i = skipSet(tokens, i);
				}
				// attribute definitions (and the concept's own non-functional properties) until the next top-level keyword
				while (i < tokens.size() && (!isKeyword(tokens.get(i)) || tokens.get(i).equals("nonFunctionalProperties") || tokens.get(i).equals("nfp"))) {
					if (tokens.get(i).equals("nonFunctionalProperties") || tokens.get(i).equals("nfp")) {
						i = skipProperties(tokens, i + 1);
						continue;
					}
					String attribute = resolve(tokens.get(i++), namespaces);
					while (!tokens.get(i).equals("ofType") && !tokens.get(i).equals("impliesType"))
						i++; // attribute features (transitive, inverseOf(...), ...)
					i++;
					String min = null;
					String max = null;
					if (tokens.get(i).equals("(")) {
						min = tokens.get(i + 1);
						max = tokens.get(i + 2).equals(")") ? min : tokens.get(i + 2);
						while (!tokens.get(i).equals(")"))
							i++;
						i++;
					}
					for (String type : readSet(tokens, i)) {
						String typeIri = resolve(type, namespaces);
						if (typeIri.startsWith(XSD)) {
							OWLDataProperty property = factory.getOWLDataProperty(IRI.create(attribute));
							OWLDatatype datatype = factory.getOWLDatatype(IRI.create(typeIri));
							manager.addAxiom(ontology, factory.getOWLDeclarationAxiom(property));
							manager.addAxiom(ontology, factory.getOWLSubClassOfAxiom(concept, factory.getOWLDataAllValuesFrom(property, datatype)));
							if (min != null && !min.equals("0"))
								manager.addAxiom(ontology, factory.getOWLSubClassOfAxiom(concept, factory.getOWLDataMinCardinality(Integer.parseInt(min), property)));
							if (max != null && !max.equals("*"))
								manager.addAxiom(ontology, factory.getOWLSubClassOfAxiom(concept, factory.getOWLDataMaxCardinality(Integer.parseInt(max), property)));
						} else {
							OWLObjectProperty property = factory.getOWLObjectProperty(IRI.create(attribute));
							OWLClass range = factory.getOWLClass(IRI.create(typeIri));
							manager.addAxiom(ontology, factory.getOWLDeclarationAxiom(property));
							manager.addAxiom(ontology, factory.getOWLDeclarationAxiom(range));
							manager.addAxiom(ontology, factory.getOWLSubClassOfAxiom(concept, factory.getOWLObjectAllValuesFrom(property, range)));
							if (min != null && !min.equals("0"))
								manager.addAxiom(ontology, factory.getOWLSubClassOfAxiom(concept, factory.getOWLObjectMinCardinality(Integer.parseInt(min), property)));
							if (max != null && !max.equals("*"))
								manager.addAxiom(ontology, factory.getOWLSubClassOfAxiom(concept, factory.getOWLObjectMaxCardinality(Integer.parseInt(max), property)));
						}
					}
					i = skipSet(tokens, i);
				}
			} else {
				// importsOntology, usesMediator, instance, relation, axiom, ...: skipped
				while (i < tokens.size() && !isKeyword(tokens.get(i)))
					i++;
			}
		}
		if (ontology == null)
			throw new IllegalArgumentException("No WSML ontology given.");
		StringDocumentTarget target = new StringDocumentTarget();
		manager.saveOntology(ontology, new RDFXMLOntologyFormat(), target);
		return target.toString();
	}

	private static boolean isKeyword(String token) {
		return token.equals("concept") || token.equals("relation") || token.equals("instance") || token.equals("axiom")
				|| token.equals("relationInstance") || token.equals("ontology") || token.equals("namespace")
				|| token.equals("wsmlVariant") || token.equals("importsOntology") || token.equals("usesMediator")
				|| token.equals("nonFunctionalProperties") || token.equals("nfp");
	}

	private static int skipProperties(List<String> tokens, int i) {
		while (i < tokens.size() && !tokens.get(i).equals("endNonFunctionalProperties") && !tokens.get(i).equals("endnfp"))
			i++;
		return i + 1;
	}

	/** Reads an identifier or a set {a, b, ...} starting at i. */
	private static List<String> readSet(List<String> tokens, int i) {
		List<String> set = new ArrayList<String>();
		if (!tokens.get(i).equals("{")) {
			set.add(tokens.get(i));
			return set;
		}
		for (i++; !tokens.get(i).equals("}"); i++)
			if (!tokens.get(i).equals(","))
				set.add(tokens.get(i));
		return set;
	}

	private static int skipSet(List<String> tokens, int i) {
		if (!tokens.get(i).equals("{"))
			return i + 1;
		while (!tokens.get(i).equals("}"))
			i++;
		return i + 1;
	}

	/** The IRI of an identifier: _"iri", prefix#local, a built-in datatype _name or a local name. */
	private static String resolve(String identifier, Map<String, String> namespaces) {
		if (identifier.startsWith("_\""))
			return iri(identifier);
		if (identifier.startsWith("_"))
			return XSD + identifier.substring(1);
		int hash = identifier.indexOf('#');
		if (hash > 0 && namespaces.containsKey(identifier.substring(0, hash)))
			return namespaces.get(identifier.substring(0, hash)) + identifier.substring(hash + 1);
		String defaultNamespace = namespaces.get("");
		return (defaultNamespace == null ? "" : defaultNamespace) + identifier;
	}

	private static String iri(String token) {
		return token.substring(2, token.length() - 1);
	}

	/** Splits WSML into IRIs (_"..."), strings, identifiers and the marks { } ( ) , ; drops comments. */
	private static List<String> tokenize(String wsml) {
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		int n = wsml.length();
		while (i < n) {
			char c = wsml.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (wsml.startsWith("//", i)) {
				while (i < n && wsml.charAt(i) != '\n')
					i++;
			} else if (wsml.startsWith("/*", i)) {
				int end = wsml.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
			} else if (c == '"' || wsml.startsWith("_\"", i)) {
				int start = i;
				i = wsml.indexOf('"', c == '"' ? i + 1 : i + 2);
				i = i < 0 ? n : i + 1;
				tokens.add(wsml.substring(start, i));
			} else if ("{}(),".indexOf(c) >= 0) {
				tokens.add(String.valueOf(c));
				i++;
			} else {
				int start = i;
				while (i < n && !Character.isWhitespace(wsml.charAt(i)) && "{}(),\"".indexOf(wsml.charAt(i)) < 0)
					i++;
				tokens.add(wsml.substring(start, i));
			}
		}
		return tokens;
	}
}
