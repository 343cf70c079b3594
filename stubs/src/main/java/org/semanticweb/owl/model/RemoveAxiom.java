/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.RemoveAxiom: handed on to OWL API 3's
 * RemoveAxiom.
 */
package org.semanticweb.owl.model;

import org.semanticweb.owlapi.model.OWLOntologyChange;

/**
 * Removes one axiom from one ontology when the manager applies it.
 */
public class RemoveAxiom extends OWLAxiomChange {

	/**
	 * @param ontology the ontology to remove the axiom from.
	 * @param axiom the axiom to remove.
	 */
	public RemoveAxiom(OWLOntology ontology, OWLAxiom axiom) {
		super(ontology, axiom);
	}

	@Override
	public OWLOntologyChange toOWLAPI3Change() {
		return new org.semanticweb.owlapi.model.RemoveAxiom(this.ontology.getOWLAPI3Ontology(), this.axiom.getOWLAPI3Axiom());
	}
}
