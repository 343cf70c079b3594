/*
 * Runs ISeMTextSimCosPlugin on the test collection as a plug-in runner drives it: every offer is
 * passed to input, then each query to query, whose map holds the ranking under the query's URL.
 * The book ranking must hold every offer, put the book service first and rank novel above car, and
 * the camera query's best offer must be relevant.
 */
package de.dfki.isem.s3.sawsdl.sme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Vector;

import org.junit.Test;

import de.dfki.sme2.LocalWebServer;
import de.dfki.sme2.TestCollection;

/**
 * The plug-in on the test collection, as PluginRunner drives it.
 */
public class ISeMTextSimCosPluginTest {

	/**
	 * Builds URLs the same way for queries and services, so they compare equal to the URLs inside
	 * a ranking.
	 */
	private static URL url(String path) throws Exception {
		return new File("testcollections/sawsdl-tc1/" + path).toURI().toURL();
	}

	@Test
	public void ranksTheOffersByTheCosineOfTheirInputAndOutputTexts() throws Exception {
		LocalWebServer.start();
		TestCollection collection = TestCollection.parse("testcollections/sawsdl-tc1/sawsdl-tc.xml");
		ISeMTextSimCosPlugin plugin = new ISeMTextSimCosPlugin();
		for (URL offer : collection.getServiceOffers())
			plugin.input(offer);
		URL book = url("queries/sawsdl/book_price_service.wsdl");
		URL camera = url("queries/sawsdl/shoppingmall_cameraprice_service.wsdl");
		// The ranking is looked up in the returned map under the query's own URL.
		Vector<URL> bookRanking = plugin.query(book).get(book);
		Vector<URL> cameraRanking = plugin.query(camera).get(camera);
		assertEquals(collection.getNumberOfServiceOffers(), bookRanking.size());
		assertEquals(url("services/sawsdl/book_price_service.wsdl"), bookRanking.get(0));
		assertTrue(bookRanking.indexOf(url("services/sawsdl/novel_price_service.wsdl"))
				< bookRanking.indexOf(url("services/sawsdl/car_price_service.wsdl")));
		assertTrue(collection.getRelevanceSet(camera).isBinaryRelevant(cameraRanking.get(0)));
		// Different queries must give different rankings, so the ranking depends on the query's
		// text.
		assertNotEquals(bookRanking, cameraRanking);
		// the queries are deregistered again: asking once more gives the same ranking
		assertEquals(bookRanking, plugin.query(book).get(book));
	}
}
