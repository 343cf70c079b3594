/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLAxiomChange: a change of one axiom in one
 * ontology, handed on to OWL API 3 as the matching OWL API 3 change.
 */
package org.semanticweb.owl.model;

/**
 * A change that adds or removes one axiom of one ontology.
 */
public abstract class OWLAxiomChange {

	/** The ontology the change applies to. */
	protected final OWLOntology ontology;

	/** The axiom added or removed. */
	protected final OWLAxiom axiom;

	/**
	 * @param ontology the ontology the change applies to.
	 * @param axiom the axiom added or removed.
	 */
	protected OWLAxiomChange(OWLOntology ontology, OWLAxiom axiom) {
		this.ontology = ontology;
		this.axiom = axiom;
	}

	/**
	 * @return the ontology the change applies to.
	 */
	public OWLOntology getOntology() {
		return this.ontology;
	}

	/**
	 * @return the axiom added or removed.
	 */
	public OWLAxiom getAxiom() {
		return this.axiom;
	}

	/**
	 * @return the same change in OWL API 3.
	 */
	public abstract org.semanticweb.owlapi.model.OWLOntologyChange toOWLAPI3Change();
}
