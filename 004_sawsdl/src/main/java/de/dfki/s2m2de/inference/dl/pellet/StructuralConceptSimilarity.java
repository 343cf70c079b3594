package de.dfki.s2m2de.inference.dl.pellet;

import de.dfki.s2m2de.expression.Expression;

import java.net.URI;
import java.util.Set;

/**
 * The taxonomic similarity of two concepts (Wu and Palmer): 2 depth(c) /
 * (depth(a) + depth(b)), where c is the deepest class that subsumes both;
 * equivalent concepts have similarity 1.
 */
public class StructuralConceptSimilarity extends Expression<URI, Double> {

	private final PelletReasoner reasoner;

	/**
	 * @param reasoner
	 *            the reasoner that knows the class hierarchy.
	 */
	public StructuralConceptSimilarity(PelletReasoner reasoner) {
		this.reasoner = reasoner;
	}

	@Override
	public Double evaluate(URI request, URI offer) {
		if (this.reasoner.holds("equivalence", request, offer)) {
			return 1.0;
		}
		Set<URI> common = this.reasoner.ancestors(request);
		common.retainAll(this.reasoner.ancestors(offer));
		int deepest = 0;
		for (URI concept : common) {
			deepest = Math.max(deepest, this.reasoner.depth(concept));
		}
		return 2.0 * deepest / (this.reasoner.depth(request) + this.reasoner.depth(offer));
	}
}
