/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLObjectProperty: wraps an OWL API 3
 * object property.
 */
package org.semanticweb.owl.model;

/**
 * A named object property.
 */
public class OWLObjectProperty extends OWLProperty<org.semanticweb.owlapi.model.OWLObjectProperty> {

	/**
	 * @param property the OWL API 3 property to wrap.
	 */
	public OWLObjectProperty(org.semanticweb.owlapi.model.OWLObjectProperty property) {
		super(property);
	}
}
