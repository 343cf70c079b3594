/*
 * Reads the book price query and the novel price offer through the SAWSDL reader, keeping the
 * first port type and first operation of each, and checks how SimilarityAlgorithm's thresholds and
 * weights change its port type, operation and parameter scores. A new algorithm is built for every
 * test. The properties file is loaded again after each test, so Config changes made by one test do
 * not carry into the next.
 */
package it.welletor.elet.si.urbe.similarity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import it.welletor.elet.si.urbe.similarity.interfaces.INameSimilarity;

import edu.uga.cs.lsdis.sawsdl.Definition;
import edu.uga.cs.lsdis.sawsdl.Operation;
import edu.uga.cs.lsdis.sawsdl.PortType;

/**
 * The thresholds of the port type, operation and parameter scores (book price query against
 * the novel price offer of the collection).
 */
public class SimilarityAlgorithmTest {

	private SimilarityAlgorithm algorithm;
	private Definition query, published;
	private PortType ptQuery, ptPublished;
	private Operation opQuery, opPublished;

	@Before
	public void readTheServices() throws Exception {
		Config.loadProperties("plugin/urbemm/res", "urbe.properties");
		algorithm = new SimilarityAlgorithm();
		// The SAWSDL factory is named here so that the reader yields the edu.uga definitions that
		// the casts below need.
		WSDLReader reader = WSDLFactory.newInstance("edu.uga.cs.lsdis.sawsdl.impl.factory.WSDLFactoryImpl").newWSDLReader();
		// Turns off wsdl4j's progress messages while the files are read.
		reader.setFeature("javax.wsdl.verbose", false);
		query = (Definition) reader.readWSDL("testcollections/sawsdl-tc1/queries/sawsdl/book_price_service.wsdl");
		published = (Definition) reader.readWSDL("testcollections/sawsdl-tc1/services/sawsdl/novel_price_service.wsdl");
		ptQuery = (PortType) query.getPortTypes().values().iterator().next();
		ptPublished = (PortType) published.getPortTypes().values().iterator().next();
		opQuery = (Operation) ptQuery.getOperations().get(0);
		opPublished = (Operation) ptPublished.getOperations().get(0);
	}

	@After
	public void restoreTheSettings() {
		Config.loadProperties("plugin/urbemm/res", "urbe.properties");
	}

	private double fSim() throws Exception {
		return algorithm.fSim(ptQuery, query, ptPublished, published);
	}

	private double optOpSim() throws Exception {
		// One operation per side, so the optimal assignment can only pair these two operations.
		List<Operation> q = Collections.singletonList(opQuery), p = Collections.singletonList(opPublished);
		return algorithm.optOpSim(ptQuery, q, ptPublished, p);
	}

	/** A port type score counts only above the threshold: equal to it gives 0. */
	@Test
	public void portTypeScoreAtTheThresholdIsZero() throws Exception {
		double score = fSim();
		assertTrue(score > 0.3);
		// A threshold equal to the score drops it to 0, and a threshold 0.001 lower gives it back
		// unchanged, so a score must be strictly above the threshold to count.
		algorithm.setThresholds(score, 0.3, 0.3);
		assertEquals(0.0, fSim(), 0.0);
		algorithm.setThresholds(score - 0.001, 0.3, 0.3);
		assertEquals(score, fSim(), 0.0);
	}

	/** An operation score below its threshold counts 0; parameter scores below theirs drop out of the operation score. */
	@Test
	public void operationAndParameterScoresBelowTheThresholdsCountZero() throws Exception {
		fSim();
		double operation = algorithm.opSim(ptQuery, opQuery, ptPublished, opPublished);
		// optOpSim yields the score rounded half up to four decimals, so the operation score is
		// rounded the same way before the exact comparison.
		double rounded = new BigDecimal(operation).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
		assertEquals(rounded, optOpSim(), 0.0);
		algorithm.setThresholds(0.3, rounded + 0.0001, 0.3);
		assertEquals(0.0, optOpSim(), 0.0);

		// A parameter threshold of 1.01 lets no parameter score through, which leaves 0.9 times
		// the similarity of the operation names.
		algorithm.setThresholds(0.3, 0.3, 1.01);
		double namesOnly = 0.9 * algorithm.getNameSimilarity().nameSim(opQuery.getName(), opPublished.getName());
		assertEquals(namesOnly, algorithm.opSim(ptQuery, opQuery, ptPublished, opPublished), 1e-12);
		assertTrue(namesOnly < operation);
	}

	/** The port type names are compared whole: BookPricePortType and NovelPricePortType as book price and novel price. */
	@Test
	public void portTypeNamesAreComparedWhole() throws Exception {
		algorithm.setWeights(1.0, 0.9, 0.9, 0.1);
		// A port type threshold of 0 cuts no score, so fSim can be compared directly with the name
		// similarity of the split names.
		algorithm.setThresholds(0.0, 0.3, 0.3);
		INameSimilarity names = algorithm.getNameSimilarity();
		assertEquals(names.nameSim(names.termScomposition("BookPrice"), names.termScomposition("NovelPrice")), fSim(), 1e-12);
	}
}
