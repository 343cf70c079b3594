/*
 * Stand-in for Pellet's org.mindswap.pellet.owlapi.Reasoner (its OWL API 2 binding): the shared
 * reasoning engine of OWLReasonerAdapter (HermiT over OWL API 3), with the members the project
 * calls without checked exceptions, its knowledge base view (TBox unfolding, class tree) and its
 * loader.
 */
package org.mindswap.pellet.owlapi;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.mindswap.pellet.KnowledgeBase;
import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owl.inference.OWLReasonerException;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDescription;
import org.semanticweb.owl.model.OWLObjectProperty;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLRuntimeException;
import org.semanticweb.owlapi.reasoner.Node;
import org.semanticweb.owlapi.reasoner.OWLReasoner;

/**
 * Pellet's reasoner for the OWL API.
 */
public class Reasoner extends OWLReasonerAdapter {

	private final PelletLoader loader = new PelletLoader();

	/**
	 * @param manager the manager that holds the ontologies this reasoner will be given.
	 */
	public Reasoner(OWLOntologyManager manager) {
		super(manager);
	}

	/**
	 * A view on the loaded ontologies and the engine of another reasoner.
	 *
	 * @param shared the reasoner whose state this one shares.
	 */
	public Reasoner(OWLReasonerAdapter shared) {
		super(shared);
	}

	/**
	 * Adds one ontology to the reasoner.
	 *
	 * @param ontology the ontology.
	 */
	public void loadOntology(OWLOntology ontology) {
		load(Collections.singleton(ontology));
	}

	@Override
	public void classify() {
		engine().precomputeInferences(org.semanticweb.owlapi.reasoner.InferenceType.CLASS_HIERARCHY);
	}

	@Override
	public void clearOntologies() {
		clear();
	}

	/**
	 * @param first a class.
	 * @param second another class.
	 * @return whether the classes can share no instance.
	 */
	public boolean isDisjointWith(OWLClass first, OWLClass second) {
		// no instance of both: the intersection is unsatisfiable (a disjointness axiom of a class
		// with itself would collapse to one class and always hold)
		OWLReasoner hermit = engine();
		return !hermit.isSatisfiable(hermit.getRootOntology().getOWLOntologyManager().getOWLDataFactory()
				.getOWLObjectIntersectionOf(first.getOWLAPI3Class(), second.getOWLAPI3Class()));
	}

	/**
	 * @return the object properties of the loaded ontologies.
	 */
	public Set<OWLObjectProperty> getObjectProperties() {
		Set<OWLObjectProperty> result = new HashSet<OWLObjectProperty>();
		for (org.semanticweb.owlapi.model.OWLObjectProperty property : engine().getRootOntology().getObjectPropertiesInSignature()) {
			if (!property.isOWLTopObjectProperty() && !property.isOWLBottomObjectProperty()) {
				result.add(new OWLObjectProperty(property));
			}
		}
		return result;
	}

	/**
	 * @param property an object property.
	 * @return its most specific named domains, as sets of equivalent classes.
	 */
	public Set<Set<OWLDescription>> getDomains(OWLObjectProperty property) {
		Set<Set<OWLDescription>> result = new HashSet<Set<OWLDescription>>();
		for (Node<org.semanticweb.owlapi.model.OWLClass> node : engine().getObjectPropertyDomains(property.getOWLAPI3Property(), true)) {
			result.add(descriptions(node));
		}
		return result;
	}

	/**
	 * @param property an object property.
	 * @return its most specific named ranges.
	 */
	public Set<OWLDescription> getRanges(OWLObjectProperty property) {
		Set<OWLDescription> result = new HashSet<OWLDescription>();
		for (Node<org.semanticweb.owlapi.model.OWLClass> node : engine().getObjectPropertyRanges(property.getOWLAPI3Property(), true)) {
			result.addAll(descriptions(node));
		}
		return result;
	}

	private static Set<OWLDescription> descriptions(Node<org.semanticweb.owlapi.model.OWLClass> node) {
		Set<OWLDescription> result = new HashSet<OWLDescription>();
		for (OWLClassExpression expression : node.getEntities()) {
			result.add(OWLDescription.wrap(expression));
		}
		return result;
	}

	/**
	 * @return the knowledge base of the loaded ontologies.
	 */
	public KnowledgeBase getKB() {
		return new KnowledgeBase(this, this.manager.getOWLDataFactory());
	}

	/**
	 * @return the loader that turns classes into concept terms.
	 */
	public PelletLoader getLoader() {
		return this.loader;
	}

	private OWLReasoner engine() {
		try {
			return hermit();
		} catch (OWLReasonerException ex) {
			throw new OWLRuntimeException(ex);
		}
	}
}
