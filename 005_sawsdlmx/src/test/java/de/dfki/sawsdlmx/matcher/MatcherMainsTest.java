/*
 * Runs each matcher's static main through reflection with its console output thrown away. It then
 * reads the results file the main wrote into the working directory, deletes it, and checks
 * fragments of its text. The local web server is started once before any test so the collection's
 * descriptions can be fetched.
 */
package de.dfki.sawsdlmx.matcher;

import static org.junit.Assert.assertTrue;

import de.dfki.sme2.LocalWebServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the matchers' mains, which match requests against offers of the
 * collection and write their results to a file in the working directory.
 */
public class MatcherMainsTest {

	private static final String QUERIES = "testcollections/sawsdl-tc1/queries/sawsdl/";

	@BeforeClass
	public static void serveTheCollection() throws Exception {
		LocalWebServer.start();
	}

	/** Runs a main and returns (and removes) the file it writes its results to. */
	private static String run(Class<?> matcher, String resultFile, String... args) throws Exception {
		PrintStream out = System.out;
		// Output goes to a discarded buffer; the finally block restores the saved stream even when
		// main throws.
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			// The cast to Object passes the array as the single String[] argument instead of
			// spreading it over the varargs.
			matcher.getMethod("main", String[].class).invoke(null, (Object) args);
			System.out.flush();
		} finally {
			System.out.close();
			System.setOut(out);
		}
		File results = new File(resultFile);
		String text = new String(Files.readAllBytes(results.toPath()), "UTF-8");
		// Deleted after reading, since the file name is fixed per matcher and a later run must not
		// find these results.
		results.delete();
		return text;
	}

	@Test
	public void logicBasedMatcherMatchesTheRequestsAgainstTheCoffeeAndWhiskeyOffer() throws Exception {
		// The logic matcher takes the server address before its queries; the text matchers below
		// get only the query.
		String results = run(LogicBasedMatcher.class, "LogicBasedMatcher_results.txt", "http://127.0.0.1:3490",
				QUERIES + "coffeewhiskey_price_service.wsdl", QUERIES + "book_price_service.wsdl");
		// The coffee-whiskey offer ranks first with degree plug-in for the first query, directly
		// followed by the heading of the second query's results.
		assertTrue(results, results.contains("1: {http://127.0.0.1/services/sawsdl/recommendedprice_coffeewhiskey_service.wsdl}"
				+ "RecommendedPriceCoffeeWhiskeyService(plug-in)\n\nResults for " + QUERIES + "book_price_service.wsdl:\n\n"));
		assertTrue(results, results.contains("Number of queries: 2"));
	}

	@Test
	public void textSimilarityMatchersRankTheCollectionsOffers() throws Exception {
		for (Class<?> matcher : new Class<?>[] { TextSimilarityMatcher.class, StructuredTextSimilarityMatcher.class }) {
			// Both text matchers write to the same file name.
			String results = run(matcher, "IRBasedApproximateMatcher_results.txt", QUERIES + "book_price_service.wsdl");
			assertTrue(results, results.contains("1: {http://127.0.0.1/services/sawsdl/book_price_service.wsdl}BookPriceService (1.0)"));
			assertTrue(results, !results.contains("HotelCityService"));
		}
	}
}
