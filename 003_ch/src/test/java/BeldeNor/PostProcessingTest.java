/*
 * Checks how PostProcessing turns strategy results into offer URLs. evaluate() compiles and runs
 * an XQuery with Saxon and returns its item list, the same form the plug-ins get. Each element's
 * text holds a document URI followed by a score; other items are skipped.
 */
package BeldeNor;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;

import org.junit.Test;

/**
 * Reading the result nodes of a strategy (document URI, then score) into offer URLs.
 */
public class PostProcessingTest {

	/** The items of an XQuery result, as the plug-ins get them from Saxon. */
	private static List evaluate(String query) throws Exception {
		Configuration configuration = new Configuration();
		return new StaticQueryContext(configuration).compileQuery(query)
				.evaluate(new DynamicQueryContext(configuration));
	}

	@Test
	public void resultNodesGiveTheirOfferURLsInOrderAndOtherItemsAreSkipped() throws Exception {
		// Three items: two elements and the plain string 'text', which yields no URL. The %20
		// stays encoded in the result, and the score in scientific notation still parses.
		List results = evaluate("(<pair>{'file:/c/a%20b.wsdl', 0.75}</pair>, 'text', <node>{'file:/c/d.wsdl', 1.0E-7}</node>)");
		assertEquals(Arrays.asList(new URL("file:/c/a%20b.wsdl"), new URL("file:/c/d.wsdl")),
				PostProcessing.transformResults(results, "/c"));
	}

	@Test
	public void theHttpFormPlacesEachOfferUnderTheCollectionsServices() throws Exception {
		// The collection path "/x/y" is stripped from the file URI, and the file name is placed
		// under the services path of the local HTTP server.
		Vector<URL> urls = PostProcessing.transformResultsHTTP(evaluate("<pair>{'file:/x/y/car.wsdl', 0.5}</pair>"), "/x/y");
		assertEquals(Arrays.asList(new URL("http://127.0.0.1/services/sawsdl/car.wsdl")), urls);
	}

	@Test
	public void aResultWithoutURLGivesNull() throws Exception {
		// A URI without a scheme gives a null entry in its place rather than being dropped, so the
		// list keeps one slot per result node.
		assertEquals(Arrays.asList((URL) null), PostProcessing.transformResults(evaluate("<pair>{'a.wsdl', 0.5}</pair>"), "/c"));
	}
}
