/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLDataProperty: wraps an OWL API 3 data
 * property.
 */
package org.semanticweb.owl.model;

/**
 * A named data property.
 */
public class OWLDataProperty extends OWLProperty<org.semanticweb.owlapi.model.OWLDataProperty> {

	/**
	 * @param property the OWL API 3 property to wrap.
	 */
	public OWLDataProperty(org.semanticweb.owlapi.model.OWLDataProperty property) {
		super(property);
	}
}
