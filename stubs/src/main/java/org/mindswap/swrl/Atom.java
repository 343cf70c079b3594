/*
 * Stand-in for the OWL-S API's org.mindswap.swrl.Atom; SWRLAtom implements it on Jena.
 */
package org.mindswap.swrl;

import java.net.URI;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLIndividual;

/**
 * A SWRL atom.
 */
public interface Atom {

	/**
	 * @param type a class.
	 * @return whether the atom is of that rdf:type.
	 */
	boolean isType(OWLClass type);

	/**
	 * @param property a property URI (e.g. SWRL.propertyPredicate).
	 * @return the atom's value of the property, or null.
	 */
	OWLIndividual getProperty(URI property);
}
