package it.welletor.dei.si.urbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.dfki.sme2.TestCollection;

/**
 * The plug-in on the test collection, as PluginRunner and the plug-in's main drive it.
 */
public class UrbeMatchmakerTest {

	private static final String FAULTY = "009_urbe/src/test/resources/faulty-queries/queries/sawsdl/";

	private static TestCollection collection;
	private static UrbeMatchmaker matchmaker;

	@BeforeClass
	public static void inputTheOffers() throws Exception {
		collection = TestCollection.parse("testcollections/sawsdl-tc1/sawsdl-tc.xml");
		matchmaker = new UrbeMatchmaker();
		for (URL offer : collection.getServiceOffers())
			matchmaker.input(offer);
	}

	@AfterClass
	public static void dropTheFactorySetting() {
		System.clearProperty("javax.wsdl.factory.WSDLFactory");
	}

	private static URL url(String path) throws Exception {
		return new File(path).toURI().toURL();
	}

	/** The offer's position, -1 if it is not in the ranking. */
	private static int rank(Vector<URL> ranking, String offer) throws Exception {
		return ranking.indexOf(url("testcollections/sawsdl-tc1/services/sawsdl/" + offer));
	}

	/** The book price query: the best offer is relevant, the relevant ones rank above the other domains' offers, and offers at or below the threshold are left out. */
	@Test
	public void ranksRelevantOffersAboveIrrelevantOnes() throws Exception {
		URL query = url("testcollections/sawsdl-tc1/queries/sawsdl/book_price_service.wsdl");
		Vector<URL> ranking = matchmaker.query(query).get(query);
		assertTrue(collection.getRelevanceSet(query).isBinaryRelevant(ranking.get(0)));
		for (String relevant : new String[] { "book_price_service.wsdl", "publication_price_service.wsdl" })
			for (String other : new String[] { "camera_price_service.wsdl", "car_price_service.wsdl",
					"shoppingmall_purchaseableitemprice_service.wsdl" })
				assertTrue(relevant + " above " + other, rank(ranking, relevant) >= 0
						&& (rank(ranking, other) < 0 || rank(ranking, relevant) < rank(ranking, other)));
		assertEquals(-1, rank(ranking, "hotel_city_service.wsdl"));
	}

	/** The main's way: a directory URL ending in '/' inputs every WSDL file in it. */
	@Test
	public void inputOfADirectoryReadsEveryWsdlFile() throws Exception {
		UrbeMatchmaker fromDirectory = new UrbeMatchmaker();
		fromDirectory.input(new URL("file:testcollections/sawsdl-tc1/services/sawsdl/"));
		URL query = new URL("file:testcollections/sawsdl-tc1/queries/sawsdl/shoppingmall_cameraprice_service.wsdl");
		Vector<URL> ranking = fromDirectory.query(query).get(query);
		assertTrue(ranking.contains(new URL("file:testcollections/sawsdl-tc1/services/sawsdl/camera_price_service.wsdl")));
		assertTrue(ranking.contains(new URL("file:testcollections/sawsdl-tc1/services/sawsdl/shoppingmall_purchaseableitemprice_service.wsdl")));
	}

	/** A query without a port type scores no offer (each is skipped) and one that is no WSDL gives null. */
	@Test
	public void faultyQueriesEndAsTheCodeSays() throws Exception {
		URL noPortType = url(FAULTY + "noporttype_query.wsdl");
		Hashtable<URL, Vector<URL>> result = matchmaker.query(noPortType);
		assertEquals(1, result.size());
		assertTrue(result.get(noPortType).isEmpty());
		assertNull(matchmaker.query(url(FAULTY + "unreadable_query.wsdl")));
	}
}
