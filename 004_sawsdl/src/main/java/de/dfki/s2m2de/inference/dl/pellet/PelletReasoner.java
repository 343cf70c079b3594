package de.dfki.s2m2de.inference.dl.pellet;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.inference.dl.DLReasoner;

import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.mindswap.pellet.owlapi.Reasoner;
import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owl.inference.OWLReasonerException;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLOntologyCreationException;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.w3c.dom.Element;

/**
 * The reasoner on Pellet's OWL API reasoner: each instance loads the
 * ontologies of the concepts it is given (each document once, with its
 * imports) and answers the relations from the class hierarchy. Answers are
 * remembered until another ontology is loaded. A concept no loaded ontology
 * knows is related to nothing but itself.
 */
public class PelletReasoner implements DLReasoner {

	private static Logger logger = Logger.getLogger(PelletReasoner.class);

	/** The URI of owl:Thing. */
	public static final URI THING = URI.create("http://www.w3.org/2002/07/owl#Thing");

	private final OWLOntologyManager manager = OWLManager.createOWLOntologyManager();

	private final Reasoner reasoner = new Reasoner(this.manager);

	/** The ontology documents loaded or tried. */
	private final Set<URI> documents = new HashSet<URI>();

	/** The answers given since the last ontology was loaded. */
	private final Map<Object, Object> answers = new HashMap<Object, Object>();

	public synchronized void processClasses(Collection<URI> concepts) {
		for (URI concept : concepts) {
			URI document;
			try {
				document = new URI(concept.getScheme(), concept.getSchemeSpecificPart(), null);
			} catch (java.net.URISyntaxException e) {
				continue;
			}
			if (this.documents.add(document)) {
				try {
					this.reasoner.loadOntology(this.manager.loadOntologyFromPhysicalURI(document));
					this.answers.clear();
				} catch (OWLOntologyCreationException e) {
					logger.warn("Unable to load ontology " + document, e);
				}
			}
		}
	}

	public Expression<URI, Boolean> getConceptEquivalence() {
		return new ConceptRelation("equivalence");
	}

	public Expression<URI, Boolean> getConceptSubsumption() {
		return new ConceptRelation("subsumption");
	}

	public Expression<URI, Boolean> getLeastGenericConcept() {
		return new ConceptRelation("leastGenericConcept");
	}

	public Expression<URI, Boolean> getLeastSpecificConcept() {
		return new ConceptRelation("leastSpecificConcept");
	}

	/**
	 * @param relation
	 *            "equivalence", "subsumption", "leastGenericConcept" or
	 *            "leastSpecificConcept" (see {@link DLReasoner}).
	 * @param request
	 *            the request concept r.
	 * @param offer
	 *            the offer concept o.
	 * @return whether the relation holds.
	 */
	public synchronized boolean holds(String relation, URI request, URI offer) {
		if (request.equals(offer)) {
			return true;
		}
		Object key = Arrays.asList(relation, request, offer);
		Boolean answer = (Boolean) this.answers.get(key);
		if (answer == null) {
			try {
				OWLClass r = owlClass(request);
				OWLClass o = owlClass(offer);
				if (relation.equals("subsumption")) {
					answer = this.reasoner.isSubClassOf(o, r);
				} else {
					answer = this.reasoner.isEquivalentClass(r, o)
							|| relation.equals("leastGenericConcept") && superClasses(offer, true).contains(request)
							|| relation.equals("leastSpecificConcept") && superClasses(request, true).contains(offer);
				}
			} catch (OWLReasonerException e) {
				logger.warn("Unable to relate " + request + " and " + offer, e);
				answer = false;
			}
			this.answers.put(key, answer);
		}
		return answer;
	}

	/**
	 * @param concept
	 *            a concept.
	 * @param direct
	 *            whether only the direct superclasses are wanted.
	 * @return its (direct) superclasses, owl:Thing included.
	 */
	@SuppressWarnings("unchecked")
	public synchronized Set<URI> superClasses(URI concept, boolean direct) {
		Object key = Arrays.asList("superClasses", concept, direct);
		Set<URI> result = (Set<URI>) this.answers.get(key);
		if (result == null) {
			result = new HashSet<URI>();
			try {
				OWLClass c = owlClass(concept);
				for (OWLClass superClass : OWLReasonerAdapter.flattenSetOfSets(direct ? this.reasoner
						.getSuperClasses(c) : this.reasoner.getAncestorClasses(c))) {
					result.add(superClass.getURI());
				}
			} catch (OWLReasonerException e) {
				logger.warn("Unable to find the superclasses of " + concept, e);
			}
			this.answers.put(key, result);
		}
		return result;
	}

	/**
	 * @param concept
	 *            a concept.
	 * @return the concept and all its superclasses, owl:Thing included (a
	 *         set of its own, free to change).
	 */
	protected Set<URI> ancestors(URI concept) {
		Set<URI> ancestors = new HashSet<URI>(superClasses(concept, false));
		ancestors.add(concept);
		return ancestors;
	}

	/**
	 * @param concept
	 *            a concept.
	 * @return the length of the longest path from owl:Thing down to it (0 for
	 *         owl:Thing).
	 */
	public synchronized int depth(URI concept) {
		if (concept.equals(THING)) {
			return 0;
		}
		Object key = Arrays.asList("depth", concept);
		Integer depth = (Integer) this.answers.get(key);
		if (depth == null) {
			depth = 1;
			for (URI superClass : superClasses(concept, true)) {
				depth = Math.max(depth, depth(superClass) + 1);
			}
			this.answers.put(key, depth);
		}
		return depth;
	}

	/**
	 * @param concept
	 *            a concept of a loaded ontology.
	 * @return its definition unfolded down to primitive concepts, in Pellet's
	 *         term form (e.g. and([..#Novel,..#Book,some(..#hasGenre,..)])).
	 * @throws NullPointerException
	 *             if no loaded ontology knows the concept.
	 */
	public synchronized String unfold(URI concept) {
		return this.reasoner.getKB().getTBox().unfold(this.reasoner.getLoader().term(owlClass(concept))).toString();
	}

	private OWLClass owlClass(URI concept) {
		return this.manager.getOWLDataFactory().getOWLClass(concept);
	}

	/**
	 * One of the relations of the reasoner, as an expression on two concepts.
	 */
	private class ConceptRelation extends Expression<URI, Boolean> {

		private final String relation;

		ConceptRelation(String relation) {
			this.relation = relation;
		}

		@Override
		public Boolean evaluate(URI request, URI offer) {
			return holds(this.relation, request, offer);
		}

		@Override
		protected void decompileAttributes(Element element) {
			element.setAttribute("relation", this.relation);
		}
	}
}
