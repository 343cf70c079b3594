/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLAxiom: wraps an OWL API 3 axiom.
 */
package org.semanticweb.owl.model;

/**
 * An axiom of an ontology.
 */
public class OWLAxiom {

	private final org.semanticweb.owlapi.model.OWLAxiom axiom;

	/**
	 * @param axiom the OWL API 3 axiom to wrap.
	 */
	public OWLAxiom(org.semanticweb.owlapi.model.OWLAxiom axiom) {
		this.axiom = axiom;
	}

	/**
	 * @return the wrapped OWL API 3 axiom.
	 */
	public org.semanticweb.owlapi.model.OWLAxiom getOWLAPI3Axiom() {
		return this.axiom;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OWLAxiom && ((OWLAxiom) other).axiom.equals(this.axiom);
	}

	@Override
	public int hashCode() {
		return this.axiom.hashCode();
	}

	@Override
	public String toString() {
		return this.axiom.toString();
	}
}
