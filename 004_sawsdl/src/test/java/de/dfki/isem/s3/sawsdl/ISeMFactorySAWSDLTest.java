/*
 * Tests ISeMFactorySAWSDL and what it wires together: the XML its main prints, a Lucene index kept
 * in step with the registry through its registration and deregistration event handlers, concept
 * unfolding that does not depend on what an extractor read before, the structured text similarity
 * over inputs and outputs, and descending ranking. The registry tests start the local web server
 * before they register the collection's descriptions. Text similarities are traced against the
 * loss-of-information measure on views built by hand.
 */
package de.dfki.isem.s3.sawsdl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import de.dfki.isem.AddToIndexEventHandler;
import de.dfki.isem.RemoveFromIndexEventHandler;
import de.dfki.s2m2de.MatchingResult;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.FixedValue;
import de.dfki.s2m2de.ranking.RankDescending;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.textsim.LossOfInformation;
import de.dfki.s2m2de.textsim.lucene.LuceneMemoryIndex;
import de.dfki.sme2.LocalWebServer;

/**
 * The factory's main and the rules the text matchers rest on.
 */
public class ISeMFactorySAWSDLTest {

	/**
	 * A relative path, so the tests must run from the directory that holds testcollections.
	 */
	private static final String SERVICES = "testcollections/sawsdl-tc1/services/sawsdl/";

	@Test
	public void mainPrintsTheHybridFilterWithItsNineFeatures() throws Exception {
		// The real stream is kept and put back in finally, so that a failing main does not leave
		// later output captured.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush and UTF-8 make every byte main prints available for parsing once it returns.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ISeMFactorySAWSDL.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		Element filter = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(printed.toByteArray())).getDocumentElement();
		// Only the first SVMAggregation is checked; the instanceof test in the loop skips the
		// whitespace text nodes between its features.
		Element svm = (Element) filter.getElementsByTagName("SVMAggregation").item(0);
		StringBuilder features = new StringBuilder();
		for (Node feature = svm.getFirstChild(); feature != null; feature = feature.getNextSibling())
			if (feature instanceof Element)
				features.append(feature.getNodeName()).append(' ');
		// Five BooleanAsDouble, three ServiceLevelLiteralsEvaluation and one Average: the nine
		// features the test name counts, in the printed order.
		assertEquals("BooleanAsDouble BooleanAsDouble BooleanAsDouble BooleanAsDouble BooleanAsDouble "
				+ "ServiceLevelLiteralsEvaluation ServiceLevelLiteralsEvaluation ServiceLevelLiteralsEvaluation Average ",
				features.toString());
		// getElementsByTagName searches all descendants, so ConceptRelation elements nested at any
		// depth count.
		assertEquals(8, svm.getElementsByTagName("ConceptRelation").getLength());
	}

	@Test
	public void aDeregisteredServiceLeavesTheIndex() throws Exception {
		LocalWebServer.start();
		ServiceRegistry registry = new SAWSDLRegistry();
		LuceneMemoryIndex index = new LuceneMemoryIndex();
		// Each registered service's inputDef text becomes a document; the removal handler takes it
		// out again on deregistration.
		registry.addEventHandler("addDoc_input", new AddToIndexEventHandler(registry, index,
				ISeMFactorySAWSDL.getViewExtractor(), "inputDef"), ServiceRegistry.Event.REGISTRATION);
		registry.addEventHandler("removeDoc_input", new RemoveFromIndexEventHandler(index),
				ServiceRegistry.Event.DEREGISTRATION);
		registry.registerServices(new java.io.File(SERVICES + "book_price_service.wsdl").toURI().toURL());
		URI novel = registry.registerServices(
				new java.io.File(SERVICES + "novel_price_service.wsdl").toURI().toURL()).iterator().next();
		assertEquals(2, index.numDocs());
		assertEquals(2, index.docFreq("book"));
		assertEquals(1, index.docFreq("novel"));
		// Both counts drop only because LuceneMemoryIndex leaves deleted documents out of numDocs
		// and docFreq.
		registry.deregisterService(novel);
		assertEquals(1, index.numDocs());
		assertEquals(1, index.docFreq("book"));
		assertEquals(0, index.docFreq("novel"));
	}

	@Test
	public void aConceptUnfoldsTheSameAfterAnotherOntology() throws Exception {
		LocalWebServer.start();
		ServiceRegistry registry = new SAWSDLRegistry();
		URI book = registry.registerServices(new java.io.File(SERVICES + "book_price_service.wsdl").toURI().toURL()).iterator().next();
		URI car = registry.registerServices(new java.io.File(SERVICES + "car_price_service.wsdl").toURI().toURL()).iterator().next();
		// Reading the car service first leaves its ontology behind in afterCar; the book outputs
		// it gives must equal those from a fresh extractor.
		SAWSDLExtractor afterCar = new SAWSDLExtractor();
		registry.getViewOnService(car, afterCar);
		assertEquals(registry.getViewOnService(book, new SAWSDLExtractor()).getLiterals("outputDef"),
				registry.getViewOnService(book, afterCar).getLiterals("outputDef"));
	}

	/**
	 * One input and one output literal; the URI is made from both, so views with different texts
	 * get different URIs.
	 */
	private static ServiceView view(String input, String output) {
		Map<String, List<String>> literals = new HashMap<String, List<String>>();
		literals.put("inputDef", Arrays.asList(input));
		literals.put("outputDef", Arrays.asList(output));
		return new ServiceView(URI.create("urn:" + input + output), null,
				Collections.<String, Set<URI>> emptyMap(), literals);
	}

	@Test
	public void theStructuredSimilarityAveragesInputsAndOutputs() throws Exception {
		// One measure compares the inputs and the other the outputs; the filter averages the two.
		Expression<ServiceView, Double> filter = ISeMFactorySAWSDL.createStructuredTextSimilarityFilter(
				new LossOfInformation(), new LossOfInformation());
		// Equal inputs give 1 and outputs Price and Author share no term, so (1 + 0) / 2 = 0.5; in
		// the second case and([Price,Price]) counts price once, as terms form sets.
		assertEquals(0.5, filter.evaluate(view("and([Book,Publication])", "Price"),
				view("and([Book,Publication])", "Author")), 1e-9);
		// input: 1 - 1/7 of the terms lost, output: 1 - 1/3
		assertEquals((6.0 / 7 + 2.0 / 3) / 2, filter.evaluate(view("and([Book,Publication])", "Price"),
				view("and([Novel,Book,Publication])", "and([Price,Price])")), 1e-9);
	}

	@Test
	public void theRankingSortsByTheValueAndKeepsTiesInOrder() {
		// Serves as the key under which each result's value is stored.
		Expression<Object, Double> feature = new FixedValue<Double>(0.0);
		Vector<MatchingResult> results = new Vector<MatchingResult>();
		double[] values = { 0.2, 0.9, 0.2, 0.5 };
		for (int i = 0; i < values.length; i++) {
			Map<Expression<?, ?>, Object> value = new HashMap<Expression<?, ?>, Object>();
			value.put(feature, values[i]);
			results.add(new MatchingResult(null, value));
		}
		List<MatchingResult> made = new ArrayList<MatchingResult>(results);
		// Sorted: 0.9 (1), 0.5 (3), 0.2 (0), 0.2 (2); the two 0.2 results keep their creation
		// order because Collections.sort is stable.
		Collections.sort(results, new RankDescending(feature));
		StringBuilder order = new StringBuilder();
		for (MatchingResult result : results)
			order.append(made.indexOf(result)).append(' ');
		assertEquals("1 3 0 2 ", order.toString());
	}
}
