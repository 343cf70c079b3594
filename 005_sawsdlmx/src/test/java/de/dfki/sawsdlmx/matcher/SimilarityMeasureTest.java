/*
 * Checks the four similarity measures, each on its own SimpleIndex, on unfolded concept
 * expressions. Identical texts score 1, texts without a shared term score 0, and a partial overlap
 * falls strictly between. The cosine measure then shows that a term found in more indexed
 * documents weighs less, and that reindexing an id replaces its document.
 */
package de.dfki.sawsdlmx.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dfki.sawsdlmx.util.SimpleIndex;

import org.junit.Test;

/**
 * Tests of the text similarity measures on unfolded concept expressions.
 */
public class SimilarityMeasureTest {

	@Test
	public void equalTextsScoreOneDisjointZeroOverlappingBetween() {
		ISimilarityMeasure[] measures = { new CosineSimilarity(new SimpleIndex()), new ExtendedJaccardSimilarity(new SimpleIndex()),
				new JensenShannonSimilarity(new SimpleIndex()), new LossOfInformationSimilarity(new SimpleIndex()) };
		for (ISimilarityMeasure measure : measures) {
			// The two indexed documents give the measures their term statistics before any
			// similarity is computed.
			measure.indexDocument("a", "and([o#Book,o#Publication])");
			measure.indexDocument("b", "and([o#Car,o#Vehicle])");
			String name = measure.getClass().getSimpleName();
			assertEquals(name, 1.0, measure.computeSimilarity("and([o#Book,o#Publication])", "and([o#Book,o#Publication])"), 1e-9);
			assertEquals(name, 0.0, measure.computeSimilarity("o#Book", "o#Car"), 1e-9);
			double overlap = measure.computeSimilarity("and([o#Novel,o#Book,o#Publication])", "and([o#Book,o#Publication])");
			assertTrue(name + " " + overlap, overlap > 0.0 && overlap < 1.0);
		}
	}

	@Test
	public void termsOfManyIndexedDocumentsWeighLess() {
		CosineSimilarity cosine = new CosineSimilarity(new SimpleIndex());
		cosine.indexDocument("1", "common rare");
		cosine.indexDocument("2", "common x");
		cosine.indexDocument("3", "common y");
		// 'common' occurs in all three indexed documents and 'rare' in one, so sharing only
		// 'common' must count for less.
		assertTrue(cosine.computeSimilarity("common a", "common b") < cosine.computeSimilarity("rare a", "rare b"));
		// a document indexed again under its id replaces the old one: now "rare" is the frequent term
		cosine.clearIndex();
		cosine.indexDocument("1", "common");
		cosine.indexDocument("1", "rare");
		// After the two calls only document 1 holding 'rare' remains, so 'common' occurs in no
		// indexed document and the order of the two pairs flips.
		assertTrue(cosine.computeSimilarity("common a", "common b") > cosine.computeSimilarity("rare a", "rare b"));
	}
}
