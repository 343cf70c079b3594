/*
 * Integration tests that build each matcher from ISeMFactorySAWSDL, register every offer of the
 * SAWSDL test collection in its registry, match one query file and check the head and tail of the
 * ranking. rank() turns results into strings of file name and value: the category for a category
 * ranking, otherwise the first feature's value to two decimals. The collection is parsed and the
 * local web server started once for the class. The SVM test trains on the collection's relevance
 * sets and writes its model to a temporary folder.
 */
package de.dfki.isem.s3.sawsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.dfki.isem.ISeM;
import de.dfki.s2m2de.MatchingResult;
import de.dfki.s2m2de.expression.svm.Sample;
import de.dfki.s2m2de.expression.svm.TrainingSet;
import de.dfki.s2m2de.ranking.RankByCategory;
import de.dfki.sme2.LocalWebServer;
import de.dfki.sme2.TestCollection;

/**
 * The matchers of the factory on the test collection, as the example joins
 * them: the offers registered, a query matched.
 */
public class ISeMMatchersTest {

	/**
	 * Each test gets a fresh folder, deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by all tests and set once in serveTheCollection before any of them runs.
	 */
	private static TestCollection collection;

	@BeforeClass
	public static void serveTheCollection() throws Exception {
		LocalWebServer.start();
		collection = TestCollection.parse("testcollections/sawsdl-tc1/sawsdl-tc.xml");
	}

	private static URL query(String name) throws Exception {
		return new File("testcollections/sawsdl-tc1/queries/sawsdl/" + name).toURI().toURL();
	}

	/** The offers' file names, best first, each with its value or degree. */
	private static List<String> rank(ISeM matcher, String query) throws Exception {
		// Registers every offer into this matcher's own registry; each test creates new matchers,
		// so no registry is filled twice.
		for (URL offer : collection.getServiceOffers())
			matcher.getServiceRegistry().registerServices(offer);
		List<String> ranking = new ArrayList<String>();
		for (MatchingResult result : matcher.match(query(query))) {
			String name = new File(result.getOfferSource().getPath()).getName();
			Object order = matcher.getMatchingSetup().getRankingOrder();
			// A matcher ranked by category shows its category; any other shows its first feature's
			// value formatted to two decimals.
			ranking.add(name + " " + (order instanceof RankByCategory ? ((RankByCategory) order).category(result)
					: String.format("%.2f", result.getValue(matcher.getMatchingSetup().getFeatureSpace().iterator().next()))));
		}
		return ranking;
	}

	@Test
	public void theLogicBasedMatcherRanksByTheDegreeOfMatch() throws Exception {
		List<String> ranking = rank(ISeMFactorySAWSDL.createLogicBasedMatcher(), "book_price_service.wsdl");
		// exact (0), plug-in (1), subsumed-by (3), then the fails (4); ties come in the collection's order
		List<String> best = new ArrayList<String>(ranking.subList(0, 4));
		// Sorts only positions 1 and 2, the two plug-in ties, by name, since their order follows
		// the collection; positions 0 and 3 stay in place.
		Collections.sort(best.subList(1, 3));
		assertEquals("[book_price_service.wsdl 0, book_recommendedprice_service.wsdl 1, publication_price_service.wsdl 1, "
				+ "book_monetaryvalue_service.wsdl 3]", best.toString());
		// Only the fifth result is checked to be a fail.
		assertTrue(ranking.get(4), ranking.get(4).endsWith(" 4"));
		assertEquals(collection.getNumberOfServiceOffers(), ranking.size());
	}

	@Test
	public void theStructureMatcherRanksByTheTaxonomySimilarity() throws Exception {
		List<String> ranking = rank(ISeMFactorySAWSDL.createStructureMatcher(), "book_price_service.wsdl");
		assertEquals("book_price_service.wsdl 1.00", ranking.get(0));
		// Novel below Book: 2*2/(2+3) for the input, the same price: (0.8 + 1) / 2
		assertTrue(ranking.contains("novel_price_service.wsdl 0.90"));
		// Hotel, sharing no concept with the query, scores 0.00 and must come after novel.
		assertTrue(ranking.indexOf("novel_price_service.wsdl 0.90") < ranking.indexOf("hotel_city_service.wsdl 0.00"));
	}

	@Test
	public void theApproximateMatcherGradesTheSubsumption() throws Exception {
		List<String> ranking = rank(ISeMFactorySAWSDL.createApproxLogicBasedMatcher(), "book_price_service.wsdl");
		assertTrue(ranking.subList(0, 4).contains("publication_price_service.wsdl 1.00"));
		String novel = ranking.get(4);
		// Both strings have the same prefix and two decimals, so comparing them as text compares
		// the values: only scores above 0.50 pass.
		assertTrue(novel, novel.startsWith("novel_price_service.wsdl 0.") && novel.compareTo("novel_price_service.wsdl 0.50") > 0);
		assertTrue(ranking.get(ranking.size() - 1).endsWith(" 0.00"));
	}

	@Test
	public void anSVMMatcherTrainsWritesItsModelAndRanksFromTheFile() throws Exception {
		TrainingSet<URL> trainingSet = new TrainingSet<URL>();
		// One sample for every query and offer pair, labelled with the collection's binary
		// relevance.
		for (URL query : collection.getQueries())
			for (URL offer : collection.getServiceOffers())
				trainingSet.addTrainingSample(new Sample<URL>(query, offer,
						collection.getRelevanceSet(query).isBinaryRelevant(offer)));
		File model = new File(this.tmp.getRoot(), "svm.model");
		// Training writes the model file, which the next assertion checks is not empty.
		ISeM trained = ISeMFactorySAWSDL.createHybridInclApproxLBSVMMatcher(trainingSet, model);
		assertTrue(model.length() > 0);
		// For the camera query, the camera offer must be among the first two.
		assertTrue(rank(trained, "shoppingmall_cameraprice_service.wsdl").subList(0, 2).toString().contains("camera_price_service.wsdl"));

		// A matcher built only from the saved model file.
		List<String> ranking = rank(ISeMFactorySAWSDL.createHybridInclApproxLBSVMMatcher(model), "book_price_service.wsdl");
		assertEquals(collection.getNumberOfServiceOffers(), ranking.size());
		for (String relevant : new String[] { "book_price_service.wsdl", "book_recommendedprice_service.wsdl",
				"publication_price_service.wsdl" })
			assertTrue(ranking.subList(0, 3).toString(), ranking.subList(0, 3).toString().contains(relevant + " "));
		// The fourth value is negative, below the three relevant offers.
		assertTrue(ranking.get(3).contains(" -"));
		// A model file that does not exist gives null rather than an exception.
		assertNull(ISeMFactorySAWSDL.createHybridInclApproxLBSVMMatcher(new File(this.tmp.getRoot(), "missing.model")));
	}
}
