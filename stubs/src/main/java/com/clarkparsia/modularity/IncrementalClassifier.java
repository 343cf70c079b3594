/*
 * Stand-in for Pellet's com.clarkparsia.modularity.IncrementalClassifier (OWL API 2 binding): the
 * shared reasoning engine of OWLReasonerAdapter (HermiT over OWL API 3); its Pellet reasoner view
 * shares the same loaded ontologies.
 */
package com.clarkparsia.modularity;

import java.util.Collections;

import org.mindswap.pellet.owlapi.Reasoner;
import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyManager;

/**
 * A classifier that keeps the class hierarchy of the ontologies loaded into it.
 */
public class IncrementalClassifier extends OWLReasonerAdapter {

	private final Reasoner reasoner;

	/**
	 * @param manager the manager that holds the ontologies this classifier will be given.
	 */
	public IncrementalClassifier(OWLOntologyManager manager) {
		super(manager);
		this.reasoner = new Reasoner(this);
	}

	/**
	 * Adds one ontology to the classifier.
	 *
	 * @param ontology the ontology.
	 */
	public void loadOntology(OWLOntology ontology) {
		load(Collections.singleton(ontology));
	}

	/**
	 * @return the Pellet reasoner on the same ontologies.
	 */
	public Reasoner getReasoner() {
		return this.reasoner;
	}
}
