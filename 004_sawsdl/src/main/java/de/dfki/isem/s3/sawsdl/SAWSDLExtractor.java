package de.dfki.isem.s3.sawsdl;

import de.dfki.s2m2de.inference.dl.pellet.PelletReasoner;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ServiceViewExtractor;
import de.dfki.s2m2de.service.ViewGenerationException;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Makes the view of a SAWSDL service from its wsdl:service (or wsdl:portType)
 * element. The scopes:
 * <ul>
 * <li>"input", "output": the sawsdl:modelReference concepts of the message
 * parts of the operations of the service's port types (where a part has none,
 * those of the schema element or type it names);</li>
 * <li>"inputDef", "outputDef": the definition of each of these concepts,
 * unfolded down to primitive concepts from its ontology, with the local names
 * of the classes and properties (e.g. and([Novel,Book,some(hasGenre,Genre)]));
 * a concept whose ontology can't be read stands as its local name;</li>
 * <li>"description": the wsdl:documentation texts of the document, the
 * service, its port types and their operations.</li>
 * </ul>
 */
public class SAWSDLExtractor implements ServiceViewExtractor {

	private static Logger logger = Logger.getLogger(SAWSDLExtractor.class);

	private static final String SAWSDL = "http://www.w3.org/ns/sawsdl";

	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The definitions of the concepts met so far. */
	private final Map<URI, String> definitions = new HashMap<URI, String>();

	public ServiceView extractView(URI service, URL source, Object description)
			throws ViewGenerationException {
		if (!(description instanceof Element)) {
			throw new ViewGenerationException("No SAWSDL description of " + service);
		}
		Element element = (Element) description;
		Element definitionsElement = element.getOwnerDocument().getDocumentElement();
		List<Element> portTypes = new LinkedList<Element>();
		List<String> documentation = new LinkedList<String>();
		documentation(definitionsElement, documentation);
		if (element.getLocalName().equals("portType")) {
			portTypes.add(element);
		} else {
			documentation(element, documentation);
			for (Element port : children(element, "port")) {
				Element binding = named(definitionsElement, SAWSDLRegistry.WSDL, "binding", port.getAttribute("binding"));
				Element portType = binding == null ? null : named(definitionsElement,
						SAWSDLRegistry.WSDL, "portType", binding.getAttribute("type"));
				if (portType != null && !portTypes.contains(portType)) {
					portTypes.add(portType);
				}
			}
		}
		Map<String, Set<URI>> concepts = new HashMap<String, Set<URI>>();
		concepts.put("input", new LinkedHashSet<URI>());
		concepts.put("output", new LinkedHashSet<URI>());
		for (Element portType : portTypes) {
			documentation(portType, documentation);
			for (Element operation : children(portType, "operation")) {
				documentation(operation, documentation);
				for (String scope : concepts.keySet()) {
					for (Element message : children(operation, scope)) {
						Element messageElement = named(definitionsElement, SAWSDLRegistry.WSDL, "message",
								message.getAttribute("message"));
						for (Element part : messageElement == null ? Collections.<Element> emptyList()
								: children(messageElement, "part")) {
							concepts.get(scope).addAll(modelReferences(part, definitionsElement));
						}
					}
				}
			}
		}
		Map<String, List<String>> literals = new HashMap<String, List<String>>();
		literals.put("description", documentation);
		literals.put("inputDef", definitions(concepts.get("input")));
		literals.put("outputDef", definitions(concepts.get("output")));
		return new ServiceView(service, source, concepts, literals);
	}

	/**
	 * @param part
	 *            a message part.
	 * @param definitions
	 *            the document's root.
	 * @return the part's concepts, or those of the schema element or type it
	 *         names.
	 */
	private static Set<URI> modelReferences(Element part, Element definitions) {
		String references = part.getAttributeNS(SAWSDL, "modelReference");
		if (references.isEmpty()) {
			Element component = named(definitions, XSD, "element", part.getAttribute("element"));
			if (component == null) {
				component = named(definitions, XSD, "complexType", part.getAttribute("type"));
			}
			if (component == null) {
				component = named(definitions, XSD, "simpleType", part.getAttribute("type"));
			}
			references = component == null ? "" : component.getAttributeNS(SAWSDL, "modelReference");
		}
		Set<URI> result = new LinkedHashSet<URI>();
		for (String reference : references.trim().split("\\s+")) {
			if (!reference.isEmpty()) {
				result.add(URI.create(reference));
			}
		}
		return result;
	}

	private synchronized List<String> definitions(Set<URI> concepts) {
		List<String> result = new LinkedList<String>();
		for (URI concept : concepts) {
			String definition = this.definitions.get(concept);
			if (definition == null) {
				// a reasoner of the concept's own ontologies, so that those of other services don't change it
				PelletReasoner reasoner = new PelletReasoner();
				reasoner.processClasses(Collections.singleton(concept));
				try {
					definition = reasoner.unfold(concept);
				} catch (NullPointerException e) {
					logger.warn("Unable to unfold concept " + concept + "; its name stands for it.");
					definition = concept.toString();
				}
				// the local names of the classes and properties
				definition = definition.replaceAll("[^\\s,()\\[\\]]*[#/]", "");
				this.definitions.put(concept, definition);
			}
			result.add(definition);
		}
		return result;
	}

	/**
	 * Adds the texts of the wsdl:documentation children of an element.
	 */
	private static void documentation(Element element, List<String> texts) {
		for (Element documentation : children(element, "documentation")) {
			texts.add(documentation.getTextContent().trim());
		}
	}

	/**
	 * @return the WSDL child elements of the given local name.
	 */
	private static List<Element> children(Element parent, String localName) {
		List<Element> result = new LinkedList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && SAWSDLRegistry.WSDL.equals(child.getNamespaceURI())
					&& localName.equals(child.getLocalName())) {
				result.add((Element) child);
			}
		}
		return result;
	}

	/**
	 * @return the element of the namespace and local name below the root
	 *         whose name is the local part of the qualified name, or null.
	 */
	private static Element named(Element root, String namespace, String localName, String qualifiedName) {
		String name = qualifiedName.substring(qualifiedName.indexOf(':') + 1);
		NodeList candidates = root.getElementsByTagNameNS(namespace, localName);
		for (int i = 0; i < candidates.getLength(); i++) {
			Element candidate = (Element) candidates.item(i);
			if (!name.isEmpty() && candidate.getAttribute("name").equals(name)) {
				return candidate;
			}
		}
		return null;
	}
}
