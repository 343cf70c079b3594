/*
 * Stand-in for the OWL-S API's org.mindswap.swrl.DifferentIndividualsAtom; SWRLAtom implements it on Jena.
 */
package org.mindswap.swrl;

import org.mindswap.owl.OWLIndividual;

/**
 * SWRL a different-individuals atom (swrl:DifferentIndividualsAtom).
 */
public interface DifferentIndividualsAtom extends Atom {

	/**
	 * @return the first argument (swrl:argument1).
	 */
	OWLIndividual getArgument1();

	/**
	 * @return the second argument (swrl:argument2).
	 */
	OWLIndividual getArgument2();
}
