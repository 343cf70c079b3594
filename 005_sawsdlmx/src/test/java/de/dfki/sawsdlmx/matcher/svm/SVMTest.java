/*
 * Tests the SVM layer the hybrid plug-ins rely on. A ManualSVMMatcher with four basic matchers
 * turns a request–offer Sample into a feature vector. LibSVM is trained on tiny hand-made sets to
 * check the sign of its decision value, and on seeded random data to check that cross validation
 * and the grid search repeat exactly. ExpIncreasingDimension is checked for its value counts, and
 * a missing model file for the errors it causes.
 */
package de.dfki.sawsdlmx.matcher.svm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.matcher.ExtendedJaccardSimilarity;
import de.dfki.sawsdlmx.matcher.LogicBasedMatcher;
import de.dfki.sawsdlmx.matcher.StructuredTextSimilarityMatcher;
import de.dfki.sawsdlmx.matcher.svm.util.ManualSVMMatcher;
import de.dfki.sawsdlmx.matcher.wsdlanalyzer.WSDLAnalyzerMatcher;
import de.dfki.sawsdlmx.ontology.OWLHandler;
import de.dfki.sawsdlmx.util.SimpleIndex;
import de.dfki.sme2.LocalWebServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the SVM plug-ins rest on: the features of a pair, the orientation of
 * the decision value, the seeded cross validation, the search grid and the
 * missing model.
 */
public class SVMTest {

	private static final File TC = new File("testcollections/sawsdl-tc1");

	/**
	 * A fresh temporary folder per test holds the redirected home directory and the missing model
	 * file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Sample sample(boolean relevant, double... features) {
		Sample sample = new Sample(URI.create("urn:request"), URI.create("urn:offer"), relevant);
		for (double feature : features)
			sample.getFeatures().add(feature);
		return sample;
	}

	@Test
	public void featuresAreTheLogicDegreeOneHotThenTheTextAndAnalyzerScoresZerosWhereAnOfferIsMissing() throws Exception {
		LocalWebServer.start();
		String home = System.getProperty("user.home");
		// Points user.home at the temporary folder for the test; the finally block puts the old
		// value back so later tests see the real home.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			ServiceRegistry registry = new ServiceRegistry();
			registry.addOntologyHandler(new OWLHandler());
			URI request = new File(TC, "queries/sawsdl/book_price_service.wsdl").toURI();
			URI offer = new File(TC, "services/sawsdl/book_price_service.wsdl").toURI();
			StructuredTextSimilarityMatcher text = new StructuredTextSimilarityMatcher(registry,
					new ExtendedJaccardSimilarity(new SimpleIndex()), new ExtendedJaccardSimilarity(new SimpleIndex()));
			// An engine that never returns a result, standing for a basic matcher that has no
			// entry for the offer.
			AbstractMatchingEngine none = new AbstractMatchingEngine(registry) {
				public Vector<MatchingResult> matchRequest(URI requestUri) { return new Vector<MatchingResult>(); }
				public IMatchingEngine clone() { return this; }
			};
			ManualSVMMatcher matcher = new ManualSVMMatcher(registry);
			// The feature layout follows this order: five one-hot logic degrees, then one score
			// each from the text matcher, the analyzer and the empty engine, 5 + 1 + 1 + 1 = 8.
			matcher.setBasicMatchers(new Vector<AbstractMatchingEngine>(Arrays.asList(new LogicBasedMatcher(registry),
					text, new WSDLAnalyzerMatcher(registry), none)));
			Sample sample = new Sample(request, offer, true);
			// the offer is registered by the features' preparation itself
			matcher.prepareFeatures(new TrainingSet(Arrays.asList(sample)));
			Vector<Double> features = sample.getFeatures();
			assertEquals(8, features.size());
			// the same service: exact
			assertEquals(Arrays.asList(1.0, 0.0, 0.0, 0.0, 0.0), features.subList(0, 5));
			// The text feature equals the similarity of the text matcher's top result for this
			// request.
			assertEquals(text.matchRequest(request).get(0).getSimilarity(), features.get(5), 1e-12);
			assertTrue(features.get(6) > 0.5 && features.get(6) <= 1.0);
			assertEquals(0.0, features.get(7), 0.0);
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void aRelevantPairGetsAPositiveDecisionValueWhicheverLabelCameFirst() throws Exception {
		LibSVM svm = new LibSVM();
		Sample irrelevant = sample(false, 0.1, 0.2);
		Sample relevant = sample(true, 0.9, 0.8);
		// The irrelevant sample comes first, so the first label seen is the negative one; the
		// relevant pair must still get a positive distance.
		svm.train(new TrainingSet(Arrays.asList(irrelevant, sample(false, 0.2, 0.1), relevant, sample(true, 0.8, 0.9))),
				LibSVMParameters.createDefault(10, 1));
		assertTrue(svm.getDistance(relevant) > 0);
		assertTrue(svm.getDistance(irrelevant) < 0);
		assertTrue(svm.predict(relevant));
		assertFalse(svm.predict(irrelevant));
	}

	@Test
	public void crossValidationWithASeedIsRepeatableAndTheSearchKeepsTheBestAccuracy() throws Exception {
		Random random = new Random(1);
		Vector<Sample> samples = new Vector<Sample>();
		for (int i = 0; i < 60; i++) {
			double x = random.nextDouble();
			// The label follows x with Gaussian noise of spread 0.3 around the 0.5 threshold; seed
			// 1 keeps the data the same on every run.
			samples.add(sample(x + 0.3 * random.nextGaussian() > 0.5, x));
		}
		TrainingSet ts = new TrainingSet(samples);
		LibSVM svm = new LibSVM();
		// The same seed 42 splits the folds the same way, so the two accuracies are compared with
		// zero tolerance.
		double accuracy = svm.nFoldCrossValidation(ts, LibSVMParameters.createDefault(), 5, 42L);
		assertEquals(accuracy, svm.nFoldCrossValidation(ts, LibSVMParameters.createDefault(), 5, 42L), 0.0);
		ModelSearchSpace space = new ModelSearchSpace(LibSVMParameters.createDefault());
		// C runs over the exponents -2 to 4 of 2 in steps of 1 (7 values) and gamma over -2, 0, 2
		// (3 values), giving 21 grid points.
		space.addDimension(new ExpIncreasingDimension(LibSVMParameters.C, "0.25", "16", 1.0));
		space.addDimension(new ExpIncreasingDimension(LibSVMParameters.GAMMA, "0.25", "4", 2.0));
		assertEquals(7 * 3, space.getPoints().size());
		AbstractSVMParameters best = svm.searchModel(ts, space, 5, 42L);
		// The best point does at least as well as the defaults, and its stored accuracy matches a
		// fresh seeded cross validation of it.
		assertTrue(best.getAccuracy() >= accuracy);
		assertEquals(best.getAccuracy(), svm.nFoldCrossValidation(ts, best, 5, 42L), 0.0);
	}

	@Test
	public void dimensionsReachTheirUpperBoundDespiteRounding() throws Exception {
		// Exponents -5 to 15 in steps of 2 give 11 values, ending at 2^15 = 32768.
		Vector<String> coarse = new ExpIncreasingDimension(LibSVMParameters.C, Double.toString(Math.pow(2, -5)),
				Double.toString(Math.pow(2, 15)), 2.0).getValues();
		assertEquals(11, coarse.size());
		assertEquals(32768.0, Double.parseDouble(coarse.lastElement()), 1e-9);
		// the fine window of ManualSVMMatcher around 2^3
		Vector<String> fine = new ExpIncreasingDimension(LibSVMParameters.C, Double.toString(Math.pow(2, 1.25)),
				Double.toString(Math.pow(2, 4.75)), 0.25).getValues();
		// Exponents 1.25 to 4.75 in steps of 0.25 give (4.75 − 1.25) / 0.25 + 1 = 15 values,
		// although both bounds pass through rounded decimal strings.
		assertEquals(15, fine.size());
	}

	@Test
	public void aMissingModelIsReportedAndLeavesTheManualMatcherUntrained() throws Exception {
		File missing = new File(tmp.getRoot(), "SVM_missing.xml");
		try {
			// The constructor fails at once with a FileNotFoundException naming the file.
			new SVMHybridMatcher(new ServiceRegistry(), new Vector<AbstractMatchingEngine>(), missing);
			fail();
		} catch (FileNotFoundException e) {
			assertTrue(e.getMessage().contains(missing.getName()));
		}
		ManualSVMMatcher matcher = new ManualSVMMatcher(new ServiceRegistry());
		try {
			matcher.loadModel(missing);
			fail();
		} catch (IOException e) {
			// reported
		}
		try {
			// The failed load left no model, so matching refuses with a 'not trained' message.
			matcher.matchRequest(new File(TC, "queries/sawsdl/book_price_service.wsdl").toURI());
			fail();
		} catch (MatchingException e) {
			assertTrue(e.getMessage().contains("not trained"));
		}
	}
}
