/*
 * Tests single building blocks the SAWSDL matchers use, each on small inputs built by hand with
 * the expected numbers traced out. They cover ranking by the first filter that holds, the
 * bipartite matching and its inverse over a fixed weight table, and the pruning of a training set
 * before SVM training. Results, views and samples are built directly, with no service registered,
 * so none of these tests needs the local web server or the test collection.
 */
package de.dfki.isem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

import de.dfki.isem.s3.sawsdl.ISeMFactorySAWSDL;
import de.dfki.s2m2de.MatchingResult;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.Inverse;
import de.dfki.s2m2de.expression.True;
import de.dfki.s2m2de.expression.bpg.BipartiteGraphMatching;
import de.dfki.s2m2de.expression.svm.Sample;
import de.dfki.s2m2de.expression.svm.TrainingSet;
import de.dfki.s2m2de.ranking.RankByCategory;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.textsim.LossOfInformation;

import libsvm.svm_problem;

/**
 * The rules the factory's matchers rest on: category ranking, the swap of the
 * input side, the bipartite matching, the pruning of training samples.
 */
public class ISeMRulesTest {

	@Test
	public void resultsRankByTheirFirstHoldingFilter() {
		// Three distinct filter instances, because each result stores its values keyed by filter;
		// their values come from the map and not from evaluation.
		List<True<Object>> filters = Arrays.asList(new True<Object>(), new True<Object>(), new True<Object>());
		// the filters that hold for each result
		int[][] holding = { { 2 }, { 1, 2 }, {}, { 0, 1 }, { 1 } };
		Vector<MatchingResult> results = new Vector<MatchingResult>();
		// Each result first sets every filter to false and then sets the listed ones to true.
		for (int i = 0; i < holding.length; i++) {
			Map<Expression<?, ?>, Object> values = new HashMap<Expression<?, ?>, Object>();
			for (True<Object> filter : filters)
				values.put(filter, false);
			for (int f : holding[i])
				values.put(filters.get(f), true);
			results.add(new MatchingResult(null, values));
		}
		// The copy keeps the creation order, so that indexOf gives each sorted result's original
		// position.
		List<MatchingResult> made = new ArrayList<MatchingResult>(results);
		// Result 3 holds filter 0 and comes first, results 1 and 4 first hold filter 1, result 0
		// holds only filter 2, and result 2 holds none and comes last; 1 stays before 4 because
		// Collections.sort is stable.
		Collections.sort(results, new RankByCategory(filters));
		String order = "";
		for (MatchingResult result : results)
			order += made.indexOf(result) + " ";
		assertEquals("3 1 4 0 2 ", order);
	}

	/** Edge weights between request concepts a, b, c and offer concepts x, y. */
	private static final Expression<String, Double> WEIGHTS = new Expression<String, Double>() {
		@Override
		public Double evaluate(String request, String offer) {
			// The key is the request concept followed by the offer concept; any pair not listed,
			// such as every pair with c, weighs 0.
			Double weight = new HashMap<String, Double>() {
				{
					put("ax", 0.9);
					put("ay", 0.8);
					put("bx", 0.7);
					put("by", 0.1);
				}
			}.get(request + offer);
			return weight == null ? 0.0 : weight;
		}
	};

	@Test
	public void theMatchingAveragesTheBestOneToOneAssignmentOverTheRequest() throws Exception {
		// The best one-to-one total is divided by the number of request concepts: 1.5 / 2 = 0.75;
		// with a, b, c against x alone, only a-x (0.9) is used, and 0.9 / 3 = 0.3.
		BipartiteGraphMatching<Double> matching = new BipartiteGraphMatching<Double>(WEIGHTS);
		// a-y and b-x (1.5) beat a-x and b-y (1.0)
		assertEquals(0.75, matching.evaluate(Arrays.asList("a", "b"), Arrays.asList("x", "y")), 1e-9);
		// one offer concept for three request concepts
		assertEquals(0.3, matching.evaluate(Arrays.asList("a", "b", "c"), Arrays.asList("x")), 1e-9);
		// An empty request counts as fully matched, and a request against an empty offer as not
		// matched at all.
		assertEquals(1.0, matching.evaluate(Collections.emptySet(), Arrays.asList("x")), 1e-9);
		assertEquals(0.0, matching.evaluate(Arrays.asList("a"), Collections.emptySet()), 1e-9);
	}

	@Test
	public void theInverseMatchesTheOfferSideAgainstTheRequest() throws Exception {
		// Inverse swaps the arguments, so a, b become the request and x the offer: a-x is the best
		// assignment, 0.9 / 2 = 0.45.
		Inverse<Double> inverse = new Inverse<Double>(new BipartiteGraphMatching<Double>(WEIGHTS));
		// the offer's concepts a, b are matched with the request's x
		assertEquals(0.45, inverse.evaluate(Arrays.asList("x"), Arrays.asList("a", "b")), 1e-9);
		// Unswapped, x is the request, and no weight starts with x, so the result is 0.
		assertEquals(0.0, new BipartiteGraphMatching<Double>(WEIGHTS).evaluate(Arrays.asList("x"),
				Arrays.asList("a", "b")), 1e-9);
	}

	/**
	 * The text is the view's only inputDef literal, and the URI is made from it; the other parts
	 * of the view are null or empty.
	 */
	private static ServiceView view(String text) {
		Map<String, List<String>> literals = new HashMap<String, List<String>>();
		literals.put("inputDef", Arrays.asList(text));
		return new ServiceView(URI.create("urn:" + text), null, Collections.<String, Set<URI>> emptyMap(), literals);
	}

	@Test
	public void pruningKeepsOneOfEachDuplicateAndDropsConflicts() throws Exception {
		// The single feature is the text similarity with the loss-of-information measure, so each
		// sample becomes one value.
		List<Expression<ServiceView, Double>> features = Collections.singletonList(
				ISeMFactorySAWSDL.createTextSimilarityFilter(new LossOfInformation()));
		ServiceView book = view("Book"), novel = view("and([Novel,Book])"), car = view("Car");
		TrainingSet<ServiceView> trainingSet = new TrainingSet<ServiceView>();
		trainingSet.addTrainingSample(new Sample<ServiceView>(book, book, true));
		trainingSet.addTrainingSample(new Sample<ServiceView>(novel, book, false));
		trainingSet.addTrainingSample(new Sample<ServiceView>(book, book, true));
		trainingSet.addTrainingSample(new Sample<ServiceView>(book, novel, true));
		trainingSet.addTrainingSample(new Sample<ServiceView>(book, car, false));
		trainingSet.addTrainingSample(new Sample<ServiceView>(book, car, false));
		trainingSet.addTrainingSample(new Sample<ServiceView>(car, book, true));
		// Samples whose feature vectors are equal are grouped: two relevant 1.0 samples become
		// one, 0.5 comes with both labels and is dropped, and 0.0 keeps the majority label.
		svm_problem problem = new PruningSVMAggregation(features).createProblem(trainingSet);
		// book-book (1.0) twice relevant; novel-book and book-novel (0.5) conflict; book-car and car-book (0.0): 2 to 1
		assertEquals(2, problem.l);
		assertEquals(1.0, problem.x[0][0].value, 1e-9);
		assertEquals(0.0, problem.x[1][0].value, 1e-9);
		// Labels are 1 for relevant and -1 for irrelevant, in the order in which each kept vector
		// first appears.
		assertArrayEquals(new double[] { 1, -1 }, problem.y, 1e-9);
	}
}
