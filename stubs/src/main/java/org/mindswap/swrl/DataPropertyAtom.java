/*
 * Stand-in for the OWL-S API's org.mindswap.swrl.DataPropertyAtom; SWRLAtom implements it on Jena.
 */
package org.mindswap.swrl;

import org.mindswap.owl.OWLIndividual;

/**
 * SWRL a data-valued property atom (swrl:DatavaluedPropertyAtom): propertyPredicate(argument1, argument2), argument2 a data value.
 */
public interface DataPropertyAtom extends Atom {

	/**
	 * @return the first argument (swrl:argument1).
	 */
	OWLIndividual getArgument1();

	/**
	 * @return the second argument (swrl:argument2).
	 */
	OWLIndividual getArgument2();
}
