package BeldeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import ch.uzh.ifi.ixquery.apf.weka.m5p;
import de.dfki.sme2.IMatchmakerPlugin;
import de.dfki.sme2.LocalWebServer;
import de.dfki.sme2.TestCollection;

/**
 * The XQuery matchers whose scores come from trained models (libsvm, Weka's M5P) applied to the
 * features their extension functions compute, joined as the plug-in host joins them.
 */
public class ModelMatchersTest {

	private static TestCollection collection;

	@BeforeClass
	public static void readCollection() throws Exception {
		LocalWebServer.start();
		collection = TestCollection.parse("testcollections/sawsdl-tc1/sawsdl-tc.xml");
	}

	/** The first three offers (file names) that a new plug-in ranks for the book price query. */
	private static List<String> top3(IMatchmakerPlugin matcher) throws Exception {
		for (URL offer : collection.getServiceOffers())
			matcher.input(offer);
		URL query = new File("testcollections/sawsdl-tc1/queries/sawsdl/book_price_service.wsdl").toURI().toURL();
		List<String> names = new ArrayList<String>();
		for (URL offer : matcher.query(query).get(query))
			names.add(offer.getPath().substring(offer.getPath().lastIndexOf('/') + 1));
		assertEquals(collection.getNumberOfServiceOffers(), names.size());
		return names.subList(0, 3);
	}

	@Test
	public void theLibsvmModelRanksTheRelevantOffersFirst() throws Exception {
		assertTrue(top3(new NameElementIOSVRStrategy()).containsAll(Arrays.asList("book_price_service.wsdl",
				"book_recommendedprice_service.wsdl", "publication_price_service.wsdl")));
	}

	@Test
	public void theM5PModelRanksTheRelevantOffersFirst() throws Exception {
		assertTrue(top3(new NameElementIOM5PMatchmaker()).containsAll(Arrays.asList("book_price_service.wsdl",
				"book_recommendedprice_service.wsdl", "publication_price_service.wsdl")));
	}

	@Test
	public void m5pGivesTheModelsPrediction() {
		double like = m5p.similarity(null, "NEIOResemOversampling.arff", 1.0, 0.5, 1.0, 1.0);
		double unlike = m5p.similarity(null, "NEIOResemOversampling.arff", 0.1, 0.0, 0.0, 0.0);
		assertTrue(like > 0.5);
		assertTrue(unlike < like);
	}
}
