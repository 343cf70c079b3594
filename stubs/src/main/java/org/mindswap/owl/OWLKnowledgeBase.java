/*
 * Stand-in for the OWL-S API's org.mindswap.owl.OWLKnowledgeBase: hands on to Jena. Each OWL-S
 * document read becomes a Jena model (an RDFS inference model when the "RDFS" reasoner is set);
 * owl:imports are not followed.
 */
package org.mindswap.owl;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

import org.mindswap.owls.service.Service;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * The ontologies and services read so far.
 */
public class OWLKnowledgeBase {

	/** OWL-S 1.1 service ontology namespace. */
	public static final String SERVICE = "http://www.daml.org/services/owl-s/1.1/Service.owl#";

	private final Set<Model> ontologies = new LinkedHashSet<Model>();

	private final Model vocabulary = ModelFactory.createDefaultModel();

	private String reasoner = null;

	/**
	 * @param reasoner the reasoner name; "RDFS" makes the documents read from now on RDFS
	 * inference models, any other name plain models.
	 */
	public void setReasoner(String reasoner) {
		this.reasoner = reasoner;
	}

	/**
	 * Reads an OWL-S document and gives the service it describes.
	 *
	 * @param uri where the document is.
	 * @return the first service:Service of the document, or null if it describes none.
	 */
	public Service readService(URI uri) {
		Model model = ModelFactory.createDefaultModel();
		model.read(uri.toString());
		if ("RDFS".equals(this.reasoner)) {
			model = ModelFactory.createRDFSModel(model);
		}
		this.ontologies.add(model);
		ResIterator services = model.listSubjectsWithProperty(RDF.type, model.createResource(SERVICE + "Service"));
		try {
			return services.hasNext() ? new Service(services.nextResource()) : null;
		} finally {
			services.close();
		}
	}

	/**
	 * @param uri a class URI.
	 * @return the class with that URI.
	 */
	public OWLClass createClass(URI uri) {
		return new OWLClass(this.vocabulary.createResource(uri.toString()));
	}

	/**
	 * @param includeImports ignored: imports are never read.
	 * @return the live set of the ontologies read; clearing it releases them.
	 */
	public Set<Model> getOntologies(boolean includeImports) {
		return this.ontologies;
	}
}
