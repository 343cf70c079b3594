/*
 * Checks the ranking plug-ins of this package against the SAWSDL-TC1 test collection, read from
 * paths relative to the working directory. HybridComparator is tested with hand-set logic degrees.
 * WAPlugin is tested on a single query. Every plug-in is tested on a non-file query, and the two
 * hybrid plug-ins on a folder of queries. A full run in a separate JVM has its printed ranking
 * checked against degrees that LogicBasedMatcher computes directly.
 */
package ValmeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.matcher.LogicBasedMatcher;
import de.dfki.sawsdlmx.matcher.LogicBasedMatchingResult;
import de.dfki.sawsdlmx.matcher.LogicBasedMatchingResult.DegreeOfMatch;
import de.dfki.sawsdlmx.ontology.OWLHandler;
import de.dfki.sme2.IMatchmakerPlugin;
import de.dfki.sme2.LocalWebServer;

/**
 * The hybrid ranking of the WSDL Analyzer plug-ins: logic-based degree of match first, then the
 * WSDL Analyzer's rank. The plug-ins match the query as itself, also beside an offer of its file name.
 */
public class HybridPluginTest {

	/**
	 * Gives each test a fresh directory that is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String SERVICES = "testcollections/sawsdl-tc1/services/sawsdl/";

	/**
	 * Builds the file URL of an offer; plug-in rankings are compared with these URLs by equality.
	 */
	static URL url(String offer) throws Exception {
		return new File(SERVICES + offer).toURI().toURL();
	}

	@Test
	public void comparatorOrdersByDegreeThenByTheAnalyzersRank() throws Exception {
		ServiceRegistry registry = new ServiceRegistry();
		Vector<MatchingResult> logic = new Vector<MatchingResult>();
		String[] offers = {"book_price_service.wsdl", "car_price_service.wsdl", "novel_price_service.wsdl"};
		// Book and novel are EXACT, car is FAIL.
		DegreeOfMatch[] degrees = {DegreeOfMatch.EXACT, DegreeOfMatch.FAIL, DegreeOfMatch.EXACT};
		for (int i = 0; i < offers.length; i++) {
			URI source = new File(SERVICES + offers[i]).toURI();
			// Only the first service registered from each file carries the degree.
			logic.add(new LogicBasedMatchingResult(registry.registerServices(source).iterator().next(), degrees[i]));
		}
		// The analyzer's rank is novel, car, book.
		Vector<URL> analyzer = new Vector<URL>(Arrays.asList(url(offers[2]), url(offers[1]), url(offers[0])));
		Vector<URL> ranking = new Vector<URL>(Arrays.asList(url(offers[0]), url(offers[1]), url(offers[2])));
		Collections.sort(ranking, new HybridComparator(analyzer, logic));
		// Degree first puts the two EXACT offers ahead of car, and the analyzer's rank then puts
		// novel before book.
		assertEquals(Arrays.asList(url(offers[2]), url(offers[0]), url(offers[1])), ranking);
	}

	@Test
	public void waPluginMatchesTheQueryItselfNotTheSameNamedOffer() throws Exception {
		WAPlugin plugin = new WAPlugin();
		plugin.input(url("book_price_service.wsdl"));
		URL query = new File("testcollections/sawsdl-tc1/queries/sawsdl/book_price_service.wsdl").toURI().toURL();
		// the query scores highest against itself, the offer of the same file name below it
		assertEquals(Arrays.asList(query, url("book_price_service.wsdl")), plugin.query(query).get(query));
	}

	/** A query that is no file URL gets no ranking instead of a NullPointerException. */
	@Test
	public void pluginsGiveNoRankingForAQueryThatIsNoFile() throws Exception {
		// An http URL, so there is no local file to read.
		URL query = new URL("http://127.0.0.1/queries/sawsdl/book_price_service.wsdl");
		assertNull(new WAPlugin().query(query));
		assertNull(new WAPluginWithOutput().query(query));
		assertNull(new WASimpleHybridPlugin().query(query));
		assertNull(new WeightedAggregationHybridPlugin().query(query));
	}

	/** A folder of queries gives each query its own ranking. */
	@Test
	public void pluginsRankEachQueryOfAFolderOnItsOwn() throws Exception {
		LocalWebServer.start();
		File folder = tmp.newFolder("queries");
		// Both queries are copied into one folder, and the folder's URL is passed as the query.
		for (String query : new String[] {"book_price_service.wsdl", "shoppingmall_cameraprice_service.wsdl"}) {
			Files.copy(new File("testcollections/sawsdl-tc1/queries/sawsdl/" + query).toPath(), new File(folder, query).toPath());
		}
		for (IMatchmakerPlugin plugin : new IMatchmakerPlugin[] {new WASimpleHybridPlugin(), new WeightedAggregationHybridPlugin()}) {
			plugin.input(url("book_price_service.wsdl"));
			plugin.input(url("camera_price_service.wsdl"));
			// The ranking keys are the file URLs of the copies, so lookups build them from the
			// folder.
			Hashtable<URL, Vector<URL>> rankings = plugin.query(folder.toURI().toURL());
			assertEquals(2, rankings.size());
			assertEquals(url("book_price_service.wsdl"), rankings.get(new File(folder, "book_price_service.wsdl").toURI().toURL()).get(0));
			assertEquals(url("camera_price_service.wsdl"),
					rankings.get(new File(folder, "shoppingmall_cameraprice_service.wsdl").toURI().toURL()).get(0));
		}
	}

	@Test
	public void simpleHybridPluginRanksByDegreeFirstInTheHostAndTheRunEnds() throws Exception {
		LocalWebServer.start();
		File out = tmp.newFile("out.txt");
		// Same class path in a child JVM; user.home points into the temporary folder, and output
		// and errors both go to out.txt.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + tmp.getRoot(), "de.dfki.sme2.PluginRunner",
				"ValmeDor.WASimpleHybridPlugin", "testcollections/sawsdl-tc1/sawsdl-tc.xml").redirectErrorStream(true)
				.redirectOutput(out).start();
		boolean ended = p.waitFor(120, TimeUnit.SECONDS);
		// Kills a process that timed out, so none is left running; on a finished process it does
		// nothing.
		p.destroyForcibly();
		assertTrue(ended);
		assertEquals(0, p.exitValue());
		String query = "queries/sawsdl/shoppingmall_cameraprice_service.wsdl";
		List<String> lines = Files.readAllLines(out.toPath());
		List<String> ranking = new ArrayList<String>();
		// the ranking lines that follow the query's line, among the log lines
		for (int i = lines.indexOf("Query " + new File("testcollections/sawsdl-tc1/" + query).toURI().toURL()) + 1; i < lines.size()
				&& !lines.get(i).startsWith("Query "); i++) {
			if (lines.get(i).matches("  \\d+\t.*")) {
				ranking.add(lines.get(i).split("\t")[1]);
			}
		}
		// An independent logic-based match over every offer, with an OWL handler registered.
		ServiceRegistry registry = new ServiceRegistry();
		registry.addOntologyHandler(new OWLHandler());
		for (File offer : new File(SERVICES).listFiles()) {
			registry.registerServices(offer.toURI());
		}
		HashMap<String, DegreeOfMatch> degree = new HashMap<String, DegreeOfMatch>();
		for (MatchingResult r : new LogicBasedMatcher(registry).matchRequest(new File("testcollections/sawsdl-tc1/" + query).toURI())) {
			// Keyed by URL string, matching the text the runner printed.
			degree.put(r.getMatchedService().getSource().toURL().toString(), ((LogicBasedMatchingResult) r).getDegreeOfMatch());
		}
		assertEquals(14, ranking.size());
		assertEquals(url("camera_price_service.wsdl").toString(), ranking.get(0));
		for (int i = 1; i < ranking.size(); i++) {
			// Enum compareTo follows declaration order, so each entry's degree must be declared no
			// earlier than the next one's; an unmatched URL gives a null and fails.
			assertTrue(degree.get(ranking.get(i - 1)).compareTo(degree.get(ranking.get(i))) >= 0);
		}
	}
}
