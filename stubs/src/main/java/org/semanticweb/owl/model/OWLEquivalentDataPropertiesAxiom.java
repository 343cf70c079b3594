/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLEquivalentDataPropertiesAxiom: wraps the
 * OWL API 3 axiom of that kind.
 */
package org.semanticweb.owl.model;

/**
 * An axiom stating that data properties are equivalent.
 */
public class OWLEquivalentDataPropertiesAxiom extends OWLAxiom {

	/**
	 * @param axiom the OWL API 3 axiom to wrap.
	 */
	public OWLEquivalentDataPropertiesAxiom(org.semanticweb.owlapi.model.OWLEquivalentDataPropertiesAxiom axiom) {
		super(axiom);
	}
}
