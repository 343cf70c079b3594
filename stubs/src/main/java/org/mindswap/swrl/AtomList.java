/*
 * Stand-in for the OWL-S API's org.mindswap.swrl.AtomList: a Jena RDF list (rdf:first/rdf:rest)
 * of SWRL atoms.
 */
package org.mindswap.swrl;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * A list of atoms, walked as head and tail.
 */
public class AtomList {

	private final Resource list;

	/**
	 * @param list the RDF list resource.
	 */
	public AtomList(Resource list) {
		this.list = list;
	}

	/**
	 * @return whether the list is rdf:nil (or has no head).
	 */
	public boolean isEmpty() {
		return this.list.equals(RDF.nil) || !this.list.hasProperty(RDF.first);
	}

	/**
	 * @return the first atom.
	 */
	public Atom getFirst() {
		return new SWRLAtom(this.list.getProperty(RDF.first).getResource());
	}

	/**
	 * @return the list after the first atom.
	 */
	public AtomList getRest() {
		return new AtomList(this.list.getProperty(RDF.rest).getResource());
	}
}
