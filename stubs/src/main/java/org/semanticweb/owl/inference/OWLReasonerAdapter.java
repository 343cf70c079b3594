/*
 * Stand-in for OWL API 2's org.semanticweb.owl.inference.OWLReasonerAdapter, and the one reasoning
 * engine behind every reasoner stand-in of this project (the DIG 1.1 client, Pellet's OWL API
 * reasoner, Pellet's IncrementalClassifier, the Pellet reasoner factory): it hands the reasoning on
 * to HermiT over OWL API 3, in process. The axioms of the loaded ontologies (with their imports)
 * are copied into one OWL API 3 ontology, and HermiT is built on it again after each change.
 */
package org.semanticweb.owl.inference;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.HermiT.Configuration;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.reasoner.InferenceType;
import org.semanticweb.owlapi.reasoner.Node;
import org.semanticweb.owlapi.reasoner.NodeSet;

/**
 * Reasoner over the ontologies loaded into it; class queries give sets of equivalent classes.
 */
public abstract class OWLReasonerAdapter implements OWLReasoner {

	/** The manager that holds the ontologies this reasoner is given. */
	protected final OWLOntologyManager manager;

	private final Engine engine;

	/**
	 * @param manager the manager that holds the ontologies this reasoner will be given.
	 */
	protected OWLReasonerAdapter(OWLOntologyManager manager) {
		this.manager = manager;
		this.engine = new Engine();
	}

	/**
	 * A second view on the same loaded ontologies and the same HermiT reasoner.
	 *
	 * @param shared the reasoner whose state this one shares.
	 */
	protected OWLReasonerAdapter(OWLReasonerAdapter shared) {
		this.manager = shared.manager;
		this.engine = shared.engine;
	}

	/**
	 * @param setOfSets sets of elements.
	 * @return a new set of all their elements.
	 */
	public static <E> Set<E> flattenSetOfSets(Set<Set<E>> setOfSets) {
		Set<E> result = new HashSet<E>();
		for (Set<E> set : setOfSets) {
			result.addAll(set);
		}
		return result;
	}

	/**
	 * @return the ontologies loaded into this reasoner.
	 */
	public Set<OWLOntology> getLoadedOntologies() {
		return new LinkedHashSet<OWLOntology>(this.engine.ontologies);
	}

	public void loadOntologies(Set<OWLOntology> ontologies) throws OWLReasonerException {
		load(ontologies);
	}

	/**
	 * Adds ontologies to the reasoner (for the stand-ins whose load methods throw nothing).
	 *
	 * @param ontologies the ontologies to add.
	 */
	protected void load(Set<OWLOntology> ontologies) {
		this.engine.add(ontologies);
	}

	/**
	 * Forgets some of the loaded ontologies.
	 *
	 * @param ontologies the ontologies to forget.
	 * @throws OWLReasonerException if the reasoner fails.
	 */
	public void unloadOntologies(Set<OWLOntology> ontologies) throws OWLReasonerException {
		this.engine.remove(ontologies);
	}

	public void clearOntologies() throws OWLReasonerException {
		clear();
	}

	/**
	 * Forgets all loaded ontologies (for the stand-ins whose clear method throws nothing).
	 */
	protected void clear() {
		this.engine.clear();
	}

	public void classify() throws OWLReasonerException {
		hermit().precomputeInferences(InferenceType.CLASS_HIERARCHY);
	}

	public void realise() throws OWLReasonerException {
		hermit().precomputeInferences(InferenceType.CLASS_HIERARCHY, InferenceType.CLASS_ASSERTIONS);
	}

	/**
	 * @param owlClass a class.
	 * @return its direct subclasses.
	 * @throws OWLReasonerException if the reasoner can't be built.
	 */
	public Set<Set<OWLClass>> getSubClasses(OWLClass owlClass) throws OWLReasonerException {
		return toSets(hermit().getSubClasses(owlClass.getOWLAPI3Class(), true));
	}

	/**
	 * @param owlClass a class.
	 * @return its direct superclasses.
	 * @throws OWLReasonerException if the reasoner can't be built.
	 */
	public Set<Set<OWLClass>> getSuperClasses(OWLClass owlClass) throws OWLReasonerException {
		return toSets(hermit().getSuperClasses(owlClass.getOWLAPI3Class(), true));
	}

	public Set<Set<OWLClass>> getAncestorClasses(OWLClass owlClass) throws OWLReasonerException {
		return toSets(hermit().getSuperClasses(owlClass.getOWLAPI3Class(), false));
	}

	public Set<Set<OWLClass>> getDescendantClasses(OWLClass owlClass) throws OWLReasonerException {
		return toSets(hermit().getSubClasses(owlClass.getOWLAPI3Class(), false));
	}

	/**
	 * @param owlClass a class.
	 * @return the classes equivalent to it, itself included.
	 * @throws OWLReasonerException if the reasoner can't be built.
	 */
	public Set<OWLClass> getEquivalentClasses(OWLClass owlClass) throws OWLReasonerException {
		return toSet(hermit().getEquivalentClasses(owlClass.getOWLAPI3Class()));
	}

	/**
	 * @param subClass a class.
	 * @param superClass another class.
	 * @return whether the first is a subclass of (or equivalent to) the second.
	 * @throws OWLReasonerException if the reasoner can't be built.
	 */
	public boolean isSubClassOf(OWLClass subClass, OWLClass superClass) throws OWLReasonerException {
		org.semanticweb.owlapi.reasoner.OWLReasoner hermit = hermit();
		return hermit.isEntailed(hermit.getRootOntology().getOWLOntologyManager().getOWLDataFactory()
				.getOWLSubClassOfAxiom(subClass.getOWLAPI3Class(), superClass.getOWLAPI3Class()));
	}

	/**
	 * @param first a class.
	 * @param second another class.
	 * @return whether both are equivalent.
	 * @throws OWLReasonerException if the reasoner can't be built.
	 */
	public boolean isEquivalentClass(OWLClass first, OWLClass second) throws OWLReasonerException {
		return hermit().getEquivalentClasses(first.getOWLAPI3Class()).contains(second.getOWLAPI3Class());
	}

	/**
	 * @return HermiT on the axioms of the loaded ontologies, built again if they changed.
	 * @throws OWLReasonerException if the merged ontology can't be created.
	 */
	protected org.semanticweb.owlapi.reasoner.OWLReasoner hermit() throws OWLReasonerException {
		try {
			return this.engine.reasoner();
		} catch (org.semanticweb.owlapi.model.OWLOntologyCreationException ex) {
			throw new OWLReasonerException("Unable to hand the loaded ontologies to HermiT.", ex);
		}
	}

	/**
	 * @param nodes OWL API 3 nodes of equivalent classes.
	 * @return the same as sets of wrapped classes.
	 */
	protected static Set<Set<OWLClass>> toSets(NodeSet<org.semanticweb.owlapi.model.OWLClass> nodes) {
		Set<Set<OWLClass>> result = new HashSet<Set<OWLClass>>();
		for (Node<org.semanticweb.owlapi.model.OWLClass> node : nodes) {
			result.add(toSet(node));
		}
		return result;
	}

	/**
	 * @param node an OWL API 3 node of equivalent classes.
	 * @return the same as a set of wrapped classes.
	 */
	protected static Set<OWLClass> toSet(Node<org.semanticweb.owlapi.model.OWLClass> node) {
		Set<OWLClass> result = new HashSet<OWLClass>();
		for (org.semanticweb.owlapi.model.OWLClass owlClass : node.getEntities()) {
			result.add(new OWLClass(owlClass));
		}
		return result;
	}

	/**
	 * The loaded ontologies and the HermiT reasoner on them; shared by a reasoner and its views.
	 */
	private static class Engine {

		private final Set<OWLOntology> ontologies = new LinkedHashSet<OWLOntology>();

		private final org.semanticweb.owlapi.model.OWLOntologyManager merger =
				org.semanticweb.owlapi.apibinding.OWLManager.createOWLOntologyManager();

		private org.semanticweb.owlapi.reasoner.OWLReasoner reasoner = null;

		private boolean changed = true;

		void add(Set<OWLOntology> added) {
			this.changed |= this.ontologies.addAll(added);
		}

		void remove(Set<OWLOntology> removed) {
			this.changed |= this.ontologies.removeAll(removed);
		}

		void clear() {
			this.changed |= !this.ontologies.isEmpty();
			this.ontologies.clear();
		}

		org.semanticweb.owlapi.reasoner.OWLReasoner reasoner() throws org.semanticweb.owlapi.model.OWLOntologyCreationException {
			if (this.reasoner == null || this.changed) {
				Set<OWLAxiom> axioms = new HashSet<OWLAxiom>();
				for (OWLOntology ontology : this.ontologies) {
					org.semanticweb.owlapi.model.OWLOntology owlapi3 = ontology.getOWLAPI3Ontology();
					for (org.semanticweb.owlapi.model.OWLOntology member : owlapi3.getImportsClosure()) {
						axioms.addAll(member.getAxioms());
					}
				}
				if (this.reasoner != null) {
					this.merger.removeOntology(this.reasoner.getRootOntology());
					this.reasoner.dispose();
					this.reasoner = null;
				}
				Configuration configuration = new Configuration();
				configuration.ignoreUnsupportedDatatypes = true;
				this.reasoner = new org.semanticweb.HermiT.Reasoner.ReasonerFactory().createReasoner(
						this.merger.createOntology(axioms), configuration);
				this.changed = false;
			}
			return this.reasoner;
		}
	}
}
