/*
 * Runs the machine-learning matchers as the plug-in host does. rank() parses a collection file,
 * passes each offer to input, picks the query whose path ends with the given name, asks for its
 * ranking and returns the offers' file names, asserting that every offer is ranked. Most tests
 * then require the three known relevant offers in the top three. Other tests cover a query folder
 * that cannot be listed, a collection reached through a path with a space, a matcher that must
 * restart the static Domains state, and the SVMRank reader checked against its own prediction
 * file.
 */
package BeldeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import ch.uzh.ifi.Domains.Domains;
import ch.uzh.ifi.MachineLearning.svmRankDataGeneration;
import de.dfki.sme2.IMatchmakerPlugin;
import de.dfki.sme2.TestCollection;

/**
 * The machine-learning matchers, joined as the plug-in host joins them: every offer of a test
 * collection goes to input, then one query is asked. Their classifiers learn from the score files
 * of the other queries and their relevance.
 */
public class MachineLearningMatchersTest {

	/**
	 * The relevant offers of the book price query; a test passes when these three fill the top
	 * three places in any order.
	 */
	private static final List<String> BOOK_PRICE_RELEVANT = Arrays.asList("book_price_service.wsdl",
			"book_recommendedprice_service.wsdl", "publication_price_service.wsdl");

	/** The ranking (offer file names, best first) that the plug-in gives for the query. */
	private static List<String> rank(IMatchmakerPlugin matcher, String collectionFile, String query) throws Exception {
		// The collection file's relative offer and query paths yield the URLs that input and query
		// receive.
		TestCollection collection = TestCollection.parse(collectionFile);
		for (URL offer : collection.getServiceOffers())
			matcher.input(offer);
		URL url = null;
		// The slash keeps the match to the whole file name: "/book_price_service.wsdl" does not
		// match "x_book_price_service.wsdl". The last matching query is kept.
		for (URL q : collection.getQueries())
			if (q.getPath().endsWith("/" + query))
				url = q;
		List<String> names = new ArrayList<String>();
		// The ranking is keyed by the same URL that was asked.
		for (URL offer : matcher.query(url).get(url))
			names.add(offer.getPath().substring(offer.getPath().lastIndexOf('/') + 1));
		// A ranking must hold every offer of the collection, not only those that scored.
		assertEquals(collection.getNumberOfServiceOffers(), names.size());
		return names;
	}

	@Test
	public void aDomainLearningMatcherLearnsFromTheQueriesOfItsDomain() throws Exception {
		List<String> r = rank(new BeldeNor.DomainLearning.LogisticRegression(), "testcollections/sawsdl-tc1/sawsdl-tc.xml",
				"book_price_service.wsdl");
		// subList(0, 3) holding all three relevant offers means they take exactly the top three
		// places, in any order.
		assertTrue(r.subList(0, 3).containsAll(BOOK_PRICE_RELEVANT));
	}

	@Test
	public void theCostSensitiveEpsilonSVRRanksTheRelevantOffersFirst() throws Exception {
		// Two classes with the same simple name from two packages, so both are named in full.
		for (IMatchmakerPlugin matcher : new IMatchmakerPlugin[] { new BeldeNor.DomainLearning.epsilonSVRCostSensitive(),
				new BeldeNor.SVMRank.epsilonSVRCostSensitive() })
			assertTrue(rank(matcher, "testcollections/sawsdl-tc1/sawsdl-tc.xml", "book_price_service.wsdl").subList(0, 3)
					.containsAll(BOOK_PRICE_RELEVANT));
	}

	@Test
	public void aQueryFolderThatCannotBeListedGetsNoRanking() throws Exception {
		// The folder does not exist, so the matcher cannot list its query files.
		URL missing = new File("testcollections/sawsdl-tc1/queries/missing/").toURI().toURL();
		for (IMatchmakerPlugin matcher : new IMatchmakerPlugin[] { new BeldeNor.DomainLearning.LogisticRegression(),
				new BeldeNor.DomainLearning.AdaBoostJ48(), new BeldeNor.SVMRank.AdaBoostJ48(),
				new BeldeNor.SVMRank.SimpleLinearRegressionMatcher(), new BeldeNor.SVMRank.epsilonSVR(),
				new BeldeNor.SVMRank.LogisticRegressionCostSensitive() })
			assertTrue(matcher.query(missing).isEmpty());
	}

	@Test
	public void anSVMRankPackageMatcherLearnsFromTheOtherQueriesOfJGD50() throws Exception {
		List<String> r = rank(new BeldeNor.SVMRank.LogisticRegression(), "testcollections/JGD50-SAWSDL/JGD50SAWSDL.xml",
				"21_21_book_price_service.wsdl");
		assertTrue(r.subList(0, 3).containsAll(Arrays.asList("1_1_book_price_service.wsdl",
				"2_2_book_recommendedprice_service.wsdl", "3_3_publication_price_service.wsdl")));
	}

	@Test
	public void anSVMRankPackageMatcherLearnsFromTheScoresOfItsOwnCollection() throws Exception {
		List<String> r = rank(new BeldeNor.SVMRank.LinearRegressionMatcher(new String[] { "XingStrategy", "SemanticStrategy",
				"OverlapOutStrategy", "OverlapInStrategy", "TextPearsonVSMStrategy" }),
				"testcollections/JGD50-SAWSDL/JGD50SAWSDL.xml", "21_21_book_price_service.wsdl");
		assertTrue(r.subList(0, 3).containsAll(Arrays.asList("1_1_book_price_service.wsdl",
				"2_2_book_recommendedprice_service.wsdl", "3_3_publication_price_service.wsdl")));
	}

	@Test
	public void aCollectionInAFolderWithASpaceIsRanked() throws Exception {
		// The "a b" folder sits under a new temp folder, so its space is part of every path built
		// from it.
		File dir = new File(Files.createTempDirectory("ml").toFile(), "a b");
		dir.mkdir();
		// A symbolic link reaches the real collection without copying it; the file system must
		// support symbolic links.
		File link = Files.createSymbolicLink(new File(dir, "sawsdl-tc1").toPath(),
				new File("testcollections/sawsdl-tc1").getAbsoluteFile().toPath()).toFile();
		try {
			List<String> r = rank(new BeldeNor.SVMRank.SimpleLinearRegressionMatcher(), link + "/sawsdl-tc.xml",
					"book_price_service.wsdl");
			assertTrue(r.subList(0, 3).containsAll(BOOK_PRICE_RELEVANT));
		} finally {
			// Order matters: deleting the link removes only the link, and each folder can be
			// deleted only once it is empty.
			link.delete();
			dir.delete();
			dir.getParentFile().delete();
		}
	}

	@Test
	public void theArrayConstructorOfADomainLearningMatcherStartsTheDomains() throws Exception {
		// Clearing both static fields means the ranking works only if the array constructor fills
		// them again.
		Domains.queryDomain = null;
		Domains.domainQueries = null;
		IMatchmakerPlugin matcher = new BeldeNor.DomainLearning.Weka(
				new String[] { "XingStrategy", "SemanticStrategy", "IOEuclideanStrategy" });
		// The offers folder goes to input as one file: URL built from its absolute path.
		matcher.input(new URL("file:" + new File("testcollections/sawsdl-tc1/services/sawsdl").getAbsolutePath()));
		URL query = new File("testcollections/sawsdl-tc1/queries/sawsdl/book_price_service.wsdl").toURI().toURL();
		Vector<URL> ranking = matcher.query(query).get(query);
		assertEquals(14, ranking.size());
		// The best-ranked URL names an existing file, so the ranking points at real offers.
		assertTrue(new File(ranking.get(0).toURI()).isFile());
	}

	@Test
	public void theSVMRankReaderRanksEachOfferByItsOwnPrediction() throws Exception {
		// main writes the data files the SVMRank matcher reads, so it runs before the matcher is
		// asked.
		svmRankDataGeneration.main(new String[0]);
		List<String> r = rank(new BeldeNor.SVMRank.SVMRank(), "testcollections/sawsdl-tc1/sawsdl-tc.xml",
				"book_price_service.wsdl");
		assertTrue(r.subList(0, 3).containsAll(BOOK_PRICE_RELEVANT));
		// the best line of the prediction file names the first offer: line n is the offer of ID n
		BufferedReader predictions = new BufferedReader(new FileReader(
				"data/modeldata/svmRank/predication_book_price_service.wsdl"));
		int best = 0;
		double max = Double.NEGATIVE_INFINITY;
		String line;
		// n counts lines from 1, matching the IDs. Only a strictly greater value replaces the
		// best, so the first of equal scores wins.
		for (int n = 1; (line = predictions.readLine()) != null; n++)
			if (Double.parseDouble(line) > max) {
				max = Double.parseDouble(line);
				best = n;
			}
		predictions.close();
		svmRankDataGeneration ids = new svmRankDataGeneration("NESemanticIO", "test1");
		// IDtoService turns the best line number into an offer name, which must be the top of the
		// ranking.
		assertEquals(ids.IDtoService.get(best), r.get(0));
		// A JGD50 query gives a table with one entry whose ranking is empty.
		Hashtable<URL, Vector<URL>> none = new BeldeNor.SVMRank.SVMRank().query(
				new File("testcollections/JGD50-SAWSDL/queries/services/21_21_book_price_service.wsdl").toURI().toURL());
		assertEquals(0, none.values().iterator().next().size());
	}
}
