/*
 * Runs functions of the XQuery library module function.xq on collection WSDL files. call() joins
 * the strategies' prolog, the module import under prefix b and a call of one function on doc() of
 * a file, then compiles and evaluates it with Saxon. Each test compares the returned item list, in
 * order, with the expected values.
 */
package BeldeNor;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;

import org.junit.Test;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * The library module function.xq, imported as the strategies import it, on WSDL files of the
 * collection.
 */
public class FunctionModuleTest {

	/**
	 * An absolute path from user.dir, so doc() in the query finds the file whatever the query's
	 * base location is.
	 */
	private static final String SERVICES = System.getProperty("user.dir") + "/testcollections/sawsdl-tc1/services/sawsdl/";

	private static List call(String function, String file) throws Exception {
		String query = AbstractStrategy.prolog + AbstractStrategy.NL
				+ "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + AbstractStrategy.NL
				+ "b:" + function + "(doc(\"" + SERVICES + file + "\"))";
		// One Configuration is shared by the static and the dynamic context of the same query.
		Configuration configuration = new Configuration();
		return new StaticQueryContext(configuration).compileQuery(query).evaluate(new DynamicQueryContext(configuration));
	}

	@Test
	public void nameIsTheServiceName() throws Exception {
		// Name gives a single item, the service name.
		assertEquals(Arrays.asList("HotelCityService"), call("Name", "hotel_city_service.wsdl"));
	}

	@Test
	public void conceptsComeFromTheTypesAndElementsOfTheMessageParts() throws Exception {
		// Two output concepts come back, in this order, one from each part's type or element.
		assertEquals(Arrays.asList("http://127.0.0.1/ontology/travel.owl#Hotel", "http://127.0.0.1/ontology/geographydataset.owl#LengthMeasure"),
				call("OutputConcepts", "hotel_city_service.wsdl"));
		assertEquals(Arrays.asList("http://127.0.0.1/ontology/concept.owl#Car"), call("InputConcepts", "car_price_service.wsdl"));
	}

	@Test
	public void operationDescriptionIsTheTextOfTheOperations() throws Exception {
		// The description text comes back as one string item.
		assertEquals(Arrays.asList("Returns the selling price of the given book."),
				call("OperationDescriptionText", "book_price_service.wsdl"));
	}
}
