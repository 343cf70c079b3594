/*
 * Stand-in for the OWL-S API's org.mindswap.swrl.IndividualPropertyAtom; SWRLAtom implements it on Jena.
 */
package org.mindswap.swrl;

import org.mindswap.owl.OWLIndividual;

/**
 * SWRL an individual property atom (swrl:IndividualPropertyAtom): propertyPredicate(argument1, argument2).
 */
public interface IndividualPropertyAtom extends Atom {

	/**
	 * @return the first argument (swrl:argument1).
	 */
	OWLIndividual getArgument1();

	/**
	 * @return the second argument (swrl:argument2).
	 */
	OWLIndividual getArgument2();
}
