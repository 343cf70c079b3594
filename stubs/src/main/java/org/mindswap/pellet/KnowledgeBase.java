/*
 * Stand-in for Pellet's org.mindswap.pellet.KnowledgeBase: a view on the Pellet reasoner stand-in
 * that gives its TBox (unfolding from the told axioms) and prints the class tree HermiT inferred.
 */
package org.mindswap.pellet;

import java.util.Set;
import java.util.TreeSet;

import org.mindswap.pellet.tbox.TBox;
import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owl.inference.OWLReasonerException;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataFactory;

/**
 * The knowledge base of a Pellet reasoner.
 */
public class KnowledgeBase {

	private final OWLReasonerAdapter reasoner;

	private final OWLDataFactory factory;

	/**
	 * @param reasoner the reasoner whose knowledge base this is.
	 * @param factory the data factory of its ontology manager.
	 */
	public KnowledgeBase(OWLReasonerAdapter reasoner, OWLDataFactory factory) {
		this.reasoner = reasoner;
		this.factory = factory;
	}

	/**
	 * @return the terminology of the loaded ontologies.
	 */
	public TBox getTBox() {
		return new TBox(this.reasoner);
	}

	/**
	 * Prints the inferred class hierarchy to System.out, one class per line, indented by depth;
	 * equivalent classes share a line.
	 */
	public void printClassTree() {
		try {
			printSubTree(this.factory.getOWLThing(), "");
		} catch (OWLReasonerException ex) {
			throw new IllegalStateException("Unable to print the class tree.", ex);
		}
	}

	private void printSubTree(OWLClass owlClass, String indent) throws OWLReasonerException {
		Set<String> names = new TreeSet<String>();
		for (OWLClass equivalent : this.reasoner.getEquivalentClasses(owlClass)) {
			names.add(equivalent.toString());
		}
		System.out.println(indent + String.join(" = ", names));
		for (Set<OWLClass> children : this.reasoner.getSubClasses(owlClass)) {
			OWLClass child = children.iterator().next();
			if (!child.isOWLNothing()) {
				printSubTree(child, indent + "   ");
			}
		}
	}
}
