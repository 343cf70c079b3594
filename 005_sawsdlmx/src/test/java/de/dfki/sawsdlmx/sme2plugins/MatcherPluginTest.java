/*
 * Runs the SME2 matchmaker plug-ins on the sawsdl-tc1 collection. withOffers hands every offer
 * file to a plug-in through input. query then returns a table from the query URL to its ranked
 * offer URLs, and rank picks the list for that query. The tests cover the logic ranking by degree
 * of match, text plug-ins putting relevant offers first and resisting a query dressed up as the
 * car offer, and how the integrative and compensative hybrids treat logic matches below a
 * similarity threshold. They also check what an empty plug-in and an unreadable query return.
 */
package de.dfki.sawsdlmx.sme2plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.HybridMatcher;
import de.dfki.sawsdlmx.matcher.HybridMatchingResult;
import de.dfki.sawsdlmx.matcher.ISimilarityMeasure;
import de.dfki.sawsdlmx.matcher.LogicBasedMatcher;
import de.dfki.sawsdlmx.matcher.LogicBasedMatchingResult;
import de.dfki.sme2.IMatchmakerPlugin;
import de.dfki.sme2.LocalWebServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the plug-ins on the collection (testcollections/sawsdl-tc1).
 */
public class MatcherPluginTest {

	private static final File TC = new File("testcollections/sawsdl-tc1");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void serveTheCollection() throws Exception {
		LocalWebServer.start();
	}

	private static URL offer(String name) throws Exception {
		return new File(TC, "services/sawsdl/" + name).toURI().toURL();
	}

	private static URL query(String name) throws Exception {
		return new File(TC, "queries/sawsdl/" + name).toURI().toURL();
	}

	/** Gives the plug-in every offer of the collection. */
	private static <P extends IMatchmakerPlugin> P withOffers(P plugin) throws Exception {
		// Every file of the folder, in whatever order File.listFiles gives.
		for (File offer : new File(TC, "services/sawsdl").listFiles())
			plugin.input(offer.toURI().toURL());
		return plugin;
	}

	private static Vector<URL> rank(IMatchmakerPlugin plugin, URL query) {
		// Looks the ranking up under the query URL itself; Hashtable.get gives null when the table
		// has no such key.
		return plugin.query(query).get(query);
	}

	@Test
	public void logicBasedPluginRanksByDegreeOfMatchOnTheBookHierarchy() throws Exception {
		LogicBasedMatcherPlugin plugin = withOffers(new LogicBasedMatcherPlugin());
		URL request = query("book_price_service.wsdl");
		Vector<URL> ranking = rank(plugin, request);
		// Every offer is ranked, failed matches included.
		assertEquals(new File(TC, "services/sawsdl").list().length, ranking.size());
		assertEquals(Arrays.asList(offer("book_price_service.wsdl"), offer("book_recommendedprice_service.wsdl"),
				offer("publication_price_service.wsdl"), offer("book_monetaryvalue_service.wsdl")), ranking.subList(0, 4));
		// Book and Price: the same (exact), price a subclass (plug-in), input a superclass (subsumes),
		// output the superclass MonetaryValue (subsumed-by), input Novel more specific (fail)
		List<LogicBasedMatchingResult.DegreeOfMatch> degrees = new Vector<LogicBasedMatchingResult.DegreeOfMatch>();
		// A LogicBasedMatcher over the plug-in's own registry sees the offers already input; the
		// degrees of the first five results are kept.
		for (MatchingResult result : new LogicBasedMatcher(plugin.serviceRegistry).matchRequest(request.toURI()))
			if (degrees.size() < 5)
				degrees.add(((LogicBasedMatchingResult) result).getDegreeOfMatch());
		// Reversed, the five degrees exact, plug-in, subsumes, subsumed-by, fail equal values(),
		// so the enum is declared from worst to best.
		assertEquals(Arrays.asList(LogicBasedMatchingResult.DegreeOfMatch.values()), reversed(degrees));
	}

	private static <T> List<T> reversed(List<T> list) {
		// Reverses a copy, leaving the argument untouched.
		List<T> result = new Vector<T>(list);
		java.util.Collections.reverse(result);
		return result;
	}

	@Test
	public void textPluginsRankTheRelevantCameraOffersFirst() throws Exception {
		Set<URL> relevant = new HashSet<URL>(Arrays.asList(offer("camera_price_service.wsdl"),
				offer("shoppingmall_purchaseableitemprice_service.wsdl")));
		for (IMatchmakerPlugin plugin : new IMatchmakerPlugin[] { new CosineTextSimMatcherPlugin(),
				new ExtendedJaccardStructuredTextSimMatcherPlugin() }) {
			Vector<URL> ranking = rank(withOffers(plugin), query("shoppingmall_cameraprice_service.wsdl"));
			// Compared as sets, since the order between the two relevant offers is left open.
			assertEquals(plugin.getClass().getSimpleName(), relevant, new HashSet<URL>(ranking.subList(0, 2)));
		}
	}

	/** A query whose operation bears the car offer's name keeps its own (book) concepts apart from the offer's. */
	@Test
	public void textPluginsMatchAQueryOperationNamedLikeAnOffersWithTheQuerysOwnConcepts() throws Exception {
		// The book query's service URL becomes the car offer's and its operation getPrice becomes
		// estimateCarPrice, while its concepts stay those of books.
		String wsdl = new String(Files.readAllBytes(new File(TC, "queries/sawsdl/book_price_service.wsdl").toPath()), "UTF-8")
				.replace("http://127.0.0.1/queries/sawsdl/book_price_service.wsdl", "http://127.0.0.1/services/sawsdl/car_price_service.wsdl")
				.replace("getPrice", "estimateCarPrice");
		File file = new File(tmp.getRoot(), "book_price_service.wsdl");
		Files.write(file.toPath(), wsdl.getBytes("UTF-8"));
		for (IMatchmakerPlugin plugin : new IMatchmakerPlugin[] { new CosineTextSimMatcherPlugin(),
				new ExtendedJaccardStructuredTextSimMatcherPlugin() }) {
			Vector<URL> ranking = rank(withOffers(plugin), file.toURI().toURL());
			assertEquals(plugin.getClass().getSimpleName(), offer("book_price_service.wsdl"), ranking.get(0));
			// The car offer must also stay out of the first four places.
			assertTrue(plugin.getClass().getSimpleName(), ranking.indexOf(offer("car_price_service.wsdl")) > 3);
		}
	}

	/** A measure that finds every pair equally similar. */
	private static ISimilarityMeasure constant(final double similarity) {
		// Indexing is ignored; every pair gets the fixed value.
		return new ISimilarityMeasure() {
			public void clearIndex() { }
			public void indexDocument(String id, String document) { }
			public double computeSimilarity(String document1, String document2) { return similarity; }
		};
	}

	@Test
	public void integrativeHybridDemotesLogicMatchesBelowTheThresholdCompensativeKeepsThem() throws Exception {
		CosineHybridMatcherPlugin plugin = withOffers(new CosineHybridMatcherPlugin());
		URL request = query("book_price_service.wsdl");
		assertEquals(offer("book_price_service.wsdl"), rank(plugin, request).get(0));

		// false runs the compensative hybrid, true the integrative one, each with 0.5 as
		// threshold.
		for (boolean integrative : new boolean[] { false, true }) {
			// Both measures give 0.4, below 0.5. The integrative hybrid demotes the top result to
			// FAIL, while the compensative one keeps EXACT, and in both cases the reported
			// similarity is 0.0.
			HybridMatcher dissimilar = new HybridMatcher(plugin.serviceRegistry, constant(0.4), constant(0.4), 0.5, integrative);
			HybridMatchingResult best = (HybridMatchingResult) dissimilar.matchRequest(request.toURI()).get(0);
			assertEquals(integrative ? HybridMatchingResult.DegreeOfMatch.FAIL : HybridMatchingResult.DegreeOfMatch.EXACT,
					best.getDegreeOfMatch());
			assertEquals(0.0, best.getSimilarity(), 0.0);
			// At 0.6 both hybrids keep EXACT and report 0.6 as the similarity.
			HybridMatcher similar = new HybridMatcher(plugin.serviceRegistry, constant(0.6), constant(0.6), 0.5, integrative);
			best = (HybridMatchingResult) similar.matchRequest(request.toURI()).get(0);
			assertEquals(HybridMatchingResult.DegreeOfMatch.EXACT, best.getDegreeOfMatch());
			assertEquals(0.6, best.getSimilarity(), 1e-9);
		}
	}

	@Test
	public void anUnreadableQueryGivesNoRankingAPluginWithoutOffersAnEmptyOne() throws Exception {
		IMatchmakerPlugin plugin = new LossOfInformationIntegrativeHybridMatcherPlugin();
		URL request = query("book_price_service.wsdl");
		// A plug-in with no offers answers with an empty ranking, not null.
		assertEquals(new Vector<URL>(), rank(plugin, request));
		// sawsdl-tc.xml is not a WSDL description, so the table comes back without any entry.
		Hashtable<URL, Vector<URL>> result = withOffers(plugin).query(new File(TC, "sawsdl-tc.xml").toURI().toURL());
		assertTrue(result.isEmpty());
	}
}
