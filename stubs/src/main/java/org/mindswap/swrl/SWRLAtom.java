/*
 * Implementation of the OWL-S API's SWRL atom types (stand-ins) on a Jena resource: one class for
 * every kind, which the atom's rdf:type tells apart.
 */
package org.mindswap.swrl;

import java.net.URI;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.vocabulary.SWRL;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * A SWRL atom of any kind.
 */
public class SWRLAtom implements ClassAtom, IndividualPropertyAtom, DataPropertyAtom, SameIndividualAtom, DifferentIndividualsAtom {

	private final Resource atom;

	/**
	 * @param atom the atom resource.
	 */
	public SWRLAtom(Resource atom) {
		this.atom = atom;
	}

	public boolean isType(OWLClass type) {
		return this.atom.hasProperty(RDF.type, type.getResource());
	}

	public OWLIndividual getProperty(URI property) {
		Statement value = this.atom.getProperty(this.atom.getModel().createProperty(property.toString()));
		return value == null ? null : new OWLIndividual(value.getObject());
	}

	public OWLIndividual getArgument1() {
		return getProperty(SWRL.argument1);
	}

	public OWLIndividual getArgument2() {
		return getProperty(SWRL.argument2);
	}
}
