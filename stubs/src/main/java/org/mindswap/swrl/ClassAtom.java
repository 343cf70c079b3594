/*
 * Stand-in for the OWL-S API's org.mindswap.swrl.ClassAtom; SWRLAtom implements it on Jena.
 */
package org.mindswap.swrl;

import org.mindswap.owl.OWLIndividual;

/**
 * SWRL a class atom (swrl:ClassAtom): classPredicate(argument1).
 */
public interface ClassAtom extends Atom {

	/**
	 * @return the first argument (swrl:argument1).
	 */
	OWLIndividual getArgument1();
}
