/*
 * Stand-in for Pellet's org.mindswap.pellet.owlapi.PelletLoader: turns OWL API classes into the
 * ATerm concept terms the TBox stand-in unfolds.
 */
package org.mindswap.pellet.owlapi;

import org.mindswap.pellet.tbox.TBox;
import org.semanticweb.owl.model.OWLClass;

import aterm.ATermAppl;

/**
 * Translates OWL API objects to Pellet terms.
 */
public class PelletLoader {

	/**
	 * @param owlClass a class.
	 * @return its concept term: its URI as the name, or _TOP_ for owl:Thing.
	 */
	public ATermAppl term(OWLClass owlClass) {
		if (owlClass.isOWLThing()) {
			return TBox.TOP;
		}
		if (owlClass.isOWLNothing()) {
			return TBox.BOTTOM;
		}
		return new ATermAppl(owlClass.getURI().toString());
	}
}
