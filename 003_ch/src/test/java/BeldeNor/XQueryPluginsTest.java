/*
 * Runs the XQuery-strategy plug-ins of each family as the plug-in host does. readCollection starts
 * the local web server and parses the collection once for the class. rank() creates a new plug-in
 * by class name, passes it every offer, asks each query, and returns the file-name rankings after
 * checking that each is complete. Tests that change static state (VectorSpaceModel's idf tables,
 * Utils.userDir) restore it in finally, and several build temporary folders whose paths hold a
 * space or a dollar sign.
 */
package BeldeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfInput;
import ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfOutput;
import ch.uzh.ifi.tokenizer.VectorSpaceModel;

import com.wcohen.ss.api.StringWrapper;

import de.dfki.sme2.IMatchmakerPlugin;
import de.dfki.sme2.LocalWebServer;
import de.dfki.sme2.TestCollection;

import edu.drasaza.nlp.StructureUtils.ProcessingService;

/**
 * The XQuery-strategy plug-ins of each family, joined as the plug-in host joins them: every offer
 * of the test collection goes to input, then one query is asked.
 */
public class XQueryPluginsTest {

	/**
	 * A relative folder; it is used both to build single query URLs and, in the directory tests,
	 * as a query directory.
	 */
	private static final String QUERIES = "testcollections/sawsdl-tc1/queries/sawsdl/";

	private static TestCollection collection;

	/**
	 * Runs once before all tests, so the local web server is already up when any plug-in reads an
	 * offer.
	 */
	@BeforeClass
	public static void readCollection() throws Exception {
		LocalWebServer.start();
		collection = TestCollection.parse("testcollections/sawsdl-tc1/sawsdl-tc.xml");
	}

	/** The ranking (offer file names, best first) that a new plug-in gives for each query. */
	private static List<List<String>> rank(String plugin, String... queries) throws Exception {
		// Needs a public no-argument constructor. A new instance per call keeps one test's inputs
		// out of another's ranking.
		IMatchmakerPlugin matcher = (IMatchmakerPlugin) Class.forName(plugin).newInstance();
		for (URL offer : collection.getServiceOffers())
			matcher.input(offer);
		List<List<String>> rankings = new ArrayList<List<String>>();
		for (String query : queries) {
			URL url = new File(QUERIES + query).toURI().toURL();
			Hashtable<URL, Vector<URL>> result = matcher.query(url);
			List<String> names = new ArrayList<String>();
			for (URL offer : result.get(url))
				names.add(offer.getPath().substring(offer.getPath().lastIndexOf('/') + 1));
			assertEquals(collection.getNumberOfServiceOffers(), names.size());
			rankings.add(names);
		}
		return rankings;
	}

	@Test
	public void namesRankTheOfferWithTheQuerysNameFirst() throws Exception {
		List<List<String>> r = rank("BeldeNor.Name.EditDistanceMatcher", "book_price_service.wsdl",
				"userscience-fiction-novel_price_service.wsdl");
		// The query's own name ranks first: the query file has the same name as an offer.
		assertEquals("book_price_service.wsdl", r.get(0).get(0));
		assertEquals("novel_price_service.wsdl", r.get(1).get(0));
	}

	/** The matchmaker that computes the score files reads a query in a folder whose name holds a space. */
	@Test
	public void theScoreMatchmakerReadsAQueryInAFolderWithASpace() throws Exception {
		File dir = new File(Files.createTempDirectory("scores").toFile(), "a b");
		dir.mkdir();
		File link = Files.createSymbolicLink(new File(dir, "sawsdl-tc1").toPath(),
				new File("testcollections/sawsdl-tc1").getAbsoluteFile().toPath()).toFile();
		try {
			MyS3SAWSDLMatchmaker m = new MyS3SAWSDLMatchmaker();
			m.setStrategy(new ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.XingStrategy());
			// The model is a plain path string with an unencoded space.
			m.setModel(link + "/services/sawsdl");
			// myQuery's scores are keyed by the query's file name, not by its URL.
			Vector<ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Pair> scores = m.myQuery(
					new File(link, "queries/sawsdl/book_price_service.wsdl").toURI().toURL()).get("book_price_service.wsdl");
			assertEquals(collection.getNumberOfServiceOffers(), scores.size());
		} finally {
			link.delete();
			dir.delete();
			dir.getParentFile().delete();
		}
	}

	@Test
	public void descriptionTextRanksOffersThatTellOfTheSameThings() throws Exception {
		List<List<String>> r = rank("BeldeNor.DescriptionText.CosineSimilarityMatcher",
				"shoppingmall_cameraprice_service.wsdl", "bookpersoncreditcardaccount_price_service.wsdl");
		// A lower index means a higher rank, so each check puts one offer ahead of another.
		assertTrue(r.get(0).indexOf("camera_price_service.wsdl") < r.get(0).indexOf("book_author_service.wsdl"));
		assertTrue(r.get(1).indexOf("book_price_service.wsdl") < r.get(1).indexOf("camera_price_service.wsdl"));
	}

	@Test
	public void aWordRepeatedInOneDescriptionCountsOnceInTheIdf() {
		// idfMap is copied and idf kept by reference, so both static tables can be restored
		// whatever the test does.
		HashMap<String, Integer> counts = new HashMap<String, Integer>(VectorSpaceModel.idfMap);
		Map<String, Double> idf = VectorSpaceModel.idf;
		try {
			// Cleared so that only the three documents added below count.
			VectorSpaceModel.idfMap.clear();
			VectorSpaceModel model = new VectorSpaceModel();
			// "book" appears three times in one document. Counting every occurrence would give
			// ln(3/4), a negative value; counting documents gives ln(1.5).
			model.addNewDocument(new ArrayList<String>(Arrays.asList("book", "price", "book", "book")));
			model.addNewDocument(new ArrayList<String>(Arrays.asList("car", "price")));
			model.addNewDocument(new ArrayList<String>(Arrays.asList("coffee")));
			// "book" is in one document of three: ln(3 / (1 + 1))
			assertEquals(Math.log(1.5), model.NormalizedIDF(3).get("book"), 1e-9);
		} finally {
			// The finally block empties the table before refilling it from the copy, so no test
			// words remain.
			VectorSpaceModel.idfMap.clear();
			VectorSpaceModel.idfMap.putAll(counts);
			VectorSpaceModel.idf = idf;
		}
	}

	@Test
	public void theElementCorporaTakeTheMessagesOfEveryOperation() throws Exception {
		// A folder under target acts as the working directory, with the same collection layout
		// below it.
		File home = new File("target/multi-operation");
		File services = new File(home, "testcollections/sawsdl-tc1/services/sawsdl");
		services.mkdirs();
		// a second operation whose input is the first one's output and whose output is its input
		String wsdl = new String(Files.readAllBytes(new File("testcollections/sawsdl-tc1/services/sawsdl/book_price_service.wsdl")
				.toPath()), StandardCharsets.UTF_8).replace("</wsdl:portType>", "<wsdl:operation name=\"getBook\">"
				+ "<wsdl:input message=\"tns:getBookPriceResponse\"/><wsdl:output message=\"tns:getBookPriceRequest\"/>"
				+ "</wsdl:operation></wsdl:portType>");
		Files.write(new File(services, "book_service.wsdl").toPath(), wsdl.getBytes(StandardCharsets.UTF_8));
		String userDir = Utils.userDir;
		// The corpora build their paths from Utils.userDir, so pointing it at the fake tree makes
		// book_service.wsdl the only service read. The old value comes back in finally.
		Utils.userDir = home.getAbsolutePath();
		try {
			ArrayList<StringWrapper> inputs = new ArrayList<StringWrapper>(), outputs = new ArrayList<StringWrapper>();
			editdistancetfidfInput.getCorpus(inputs);
			editdistancetfidfOutput.getCorpus(outputs);
			// Both corpora hold the same four words because each message is the input of one
			// operation and the output of the other.
			assertEquals("title isbn amount currency", inputs.get(0).unwrap());
			assertEquals("title isbn amount currency", outputs.get(0).unwrap());
		} finally {
			Utils.userDir = userDir;
		}
	}

	@Test
	public void elementsAndConceptsTogetherRankTheItemSellersFirst() throws Exception {
		List<List<String>> r = rank("BeldeNor.ElementSemanticMatchmaker", "shoppingmall_cameraprice_service.wsdl",
				"userscience-fiction-novel_price_service.wsdl");
		assertTrue(r.get(0).subList(0, 3).containsAll(
				Arrays.asList("shoppingmall_purchaseableitemprice_service.wsdl", "camera_price_service.wsdl")));
		assertEquals("book_price_service.wsdl", r.get(1).get(0));
	}

	@Test
	public void theLeafElementsRankTheOffersThatGiveTheRequestedOutputsFirst() throws Exception {
		// ProcessingService.main prepares the data the leaf-element matcher reads before the
		// ranking is asked.
		ProcessingService.main(new String[0]);
		assertEquals(Arrays.asList("book_price_service.wsdl", "book_recommendedprice_service.wsdl"),
				rank("BeldeNor.Structure.LeafElementsMatcher", "book_price_service.wsdl").get(0).subList(0, 2));
	}

	@Test
	public void conceptsRankTheMoreSpecificNovelFirst() throws Exception {
		List<List<String>> r = rank("BeldeNor.IOConcepts.IOCosineMatcher", "userscience-fiction-novel_price_service.wsdl",
				"fall_down_pill.wsdl");
		assertEquals("novel_price_service.wsdl", r.get(0).get(0));
		assertEquals("coconut_price_service.wsdl", r.get(1).get(0));
	}

	@Test
	public void theLogisticModelOfTheScoreFilesRanksTheRelevantOffersFirst() throws Exception {
		List<List<String>> r = rank("BeldeNor.IOConcepts.IOEclideanSemantic", "book_price_service.wsdl",
				"shoppingmall_cameraprice_service.wsdl");
		// The first two places must be exactly these offers, in this order.
		assertEquals(Arrays.asList("book_price_service.wsdl", "book_recommendedprice_service.wsdl"), r.get(0).subList(0, 2));
		assertTrue(r.get(1).subList(0, 2).containsAll(
				Arrays.asList("shoppingmall_purchaseableitemprice_service.wsdl", "camera_price_service.wsdl")));
	}

	@Test
	public void theLibsvmModelRanksTheRelevantOffersFirst() throws Exception {
		assertTrue(rank("BeldeNor.NameElementIOSVRStrategy", "book_price_service.wsdl").get(0).subList(0, 3).containsAll(
				Arrays.asList("book_price_service.wsdl", "book_recommendedprice_service.wsdl", "publication_price_service.wsdl")));
	}

	@Test
	public void theM5PModelRanksTheRelevantOffersFirst() throws Exception {
		assertTrue(rank("BeldeNor.NameElementIOM5PMatchmaker", "book_price_service.wsdl").get(0).subList(0, 3).containsAll(
				Arrays.asList("book_price_service.wsdl", "book_recommendedprice_service.wsdl", "publication_price_service.wsdl")));
	}

	@Test
	public void theInterfaceCacheFeedsTheEuclideanMatcher() throws Exception {
		// ExtractTools runs first to fill the interface cache that IOEuclideanMatcher reads; its
		// ranking is not checked.
		rank("BeldeNor.ExtractTools", "fall_down_pill.wsdl");
		List<List<String>> r = rank("BeldeNor.IOConcepts.IOEuclideanMatcher", "fall_down_pill.wsdl", "book_price_service.wsdl");
		assertEquals("coconut_price_service.wsdl", r.get(0).get(0));
		assertEquals("book_price_service.wsdl", r.get(1).get(0));
	}

	@Test
	public void aQueryDirectoryIsMatchedFileByFile() throws Exception {
		IMatchmakerPlugin matcher = new BeldeNor.Name.JaroMatcher();
		for (URL offer : collection.getServiceOffers())
			matcher.input(offer);
		// A directory URL gives one table entry per query file in it.
		Hashtable<URL, Vector<URL>> result = matcher.query(new File(QUERIES).toURI().toURL());
		assertEquals(collection.getQueries().size(), result.size());
		URL novel = new File(QUERIES + "userscience-fiction-novel_price_service.wsdl").toURI().toURL();
		// An entry from the directory run equals the ranking of the same file asked alone.
		assertEquals(matcher.query(novel).get(novel), result.get(novel));
	}

	@Test
	public void theManhattanTextMatcherMatchesAQueryDirectoryFileByFile() throws Exception {
		IMatchmakerPlugin matcher = new BeldeNor.DescriptionText.TextManhattanMatcher();
		for (URL offer : collection.getServiceOffers())
			matcher.input(offer);
		Hashtable<URL, Vector<URL>> result = matcher.query(new File(QUERIES).toURI().toURL());
		assertEquals(collection.getQueries().size(), result.size());
		URL book = new File(QUERIES + "book_price_service.wsdl").toURI().toURL();
		// Every directory entry still holds a ranking of all offers.
		assertEquals(collection.getNumberOfServiceOffers(), result.get(book).size());
	}

	@Test
	public void aQueryThatCannotBeReadGetsNoRankingAndTheRunGoesOn() throws Exception {
		IMatchmakerPlugin matcher = new BeldeNor.Name.JaroMatcher();
		for (URL offer : collection.getServiceOffers())
			matcher.input(offer);
		File dir = Files.createTempDirectory("queries").toFile();
		File broken = new File(dir, "broken.wsdl");
		Files.write(broken.toPath(), "no wsdl".getBytes());
		// A missing path and a file that is not a WSDL both give an empty table, and the matcher
		// can still be asked again.
		assertTrue(matcher.query(new File(dir, "missing").toURI().toURL()).isEmpty());
		assertTrue(matcher.query(broken.toURI().toURL()).isEmpty());
	}

	@Test
	public void aQueryInAFolderWithADollarSignIsMatchedAsAnyOther() throws Exception {
		IMatchmakerPlugin matcher = new BeldeNor.Name.JaroMatcher();
		for (URL offer : collection.getServiceOffers())
			matcher.input(offer);
		// The copy keeps the original file name inside a temp folder whose name holds a dollar
		// sign, so only its folder differs.
		File copy = new File(Files.createTempDirectory("q$").toFile(), "book_price_service.wsdl");
		Files.copy(new File(QUERIES + copy.getName()).toPath(), copy.toPath());
		URL url = copy.toURI().toURL(), original = new File(QUERIES + copy.getName()).toURI().toURL();
		Vector<URL> expected = matcher.query(original).get(original);
		assertEquals(collection.getNumberOfServiceOffers(), expected.size());
		// Each ranking is read under the URL it was asked with, and the copy must rank exactly as
		// the original.
		assertEquals(expected, matcher.query(url).get(url));
	}
}
