/*
 * Stand-in for OWL API 2's org.semanticweb.owl.inference.OWLReasoner: the members the project calls;
 * OWLReasonerAdapter implements them on HermiT.
 */
package org.semanticweb.owl.inference;

import java.util.Set;

import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLOntology;

/**
 * A reasoner over a set of loaded ontologies.
 */
public interface OWLReasoner {

	/**
	 * Adds ontologies to the reasoner.
	 *
	 * @param ontologies the ontologies to add.
	 * @throws OWLReasonerException if the reasoner refuses them.
	 */
	void loadOntologies(Set<OWLOntology> ontologies) throws OWLReasonerException;

	/**
	 * Forgets all loaded ontologies.
	 *
	 * @throws OWLReasonerException if the reasoner fails.
	 */
	void clearOntologies() throws OWLReasonerException;

	/**
	 * Computes the class hierarchy of the loaded ontologies.
	 *
	 * @throws OWLReasonerException if the reasoner fails.
	 */
	void classify() throws OWLReasonerException;

	/**
	 * Computes the types of the individuals of the loaded ontologies.
	 *
	 * @throws OWLReasonerException if the reasoner fails.
	 */
	void realise() throws OWLReasonerException;

	/**
	 * @param owlClass a class.
	 * @return all its superclasses, as sets of equivalent classes.
	 * @throws OWLReasonerException if the reasoner fails.
	 */
	Set<Set<OWLClass>> getAncestorClasses(OWLClass owlClass) throws OWLReasonerException;

	/**
	 * @param owlClass a class.
	 * @return all its subclasses, as sets of equivalent classes.
	 * @throws OWLReasonerException if the reasoner fails.
	 */
	Set<Set<OWLClass>> getDescendantClasses(OWLClass owlClass) throws OWLReasonerException;
}
