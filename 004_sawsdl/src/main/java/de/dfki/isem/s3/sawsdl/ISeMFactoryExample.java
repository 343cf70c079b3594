package de.dfki.isem.s3.sawsdl;

import de.dfki.isem.ISeM;
import de.dfki.s2m2de.MatchingResult;
import de.dfki.s2m2de.expression.svm.Sample;
import de.dfki.s2m2de.expression.svm.TrainingSet;
import de.dfki.s2m2de.ranking.RankByCategory;
import de.dfki.s2m2de.ranking.RankingOrder;
import de.dfki.sme2.RelevanceSet;
import de.dfki.sme2.TestCollection;

import java.io.File;
import java.net.URL;

/**
 * An example caller of {@link ISeMFactorySAWSDL}: builds the matcher named by
 * the first argument, registers the offers of a test collection, matches each
 * query and prints each ranking (rank, offer, relevant or not, the values of
 * the matcher's features). The SVM matchers are first trained on every pair of
 * a query and an offer of the collection, labelled by the collection's binary
 * relevance, and write their model file. The logic-based matcher prints the
 * degree of match in place of the values.
 * <p>
 * Usage: <code>ISeMFactoryExample &lt;matcher&gt; &lt;test collection xml&gt; [&lt;model file&gt;]</code>,
 * where the matcher is one of logic, structure, approx, cosine,
 * structuredCosine, logicSVM, hybridSVM, approxHybridSVM,
 * approxHybridSVMPruning and approxHybridSVMModel (the model file written by
 * approxHybridSVM); the model file is target/isem-svm.model by default.
 */
public class ISeMFactoryExample {

	/** The degrees of match of the logic-based filters, in their order. */
	private static final String[] DEGREES = { "exact", "plug-in", "subsumes", "subsumed-by", "fail" };

	/**
	 * Runs the example.
	 * 
	 * @param args
	 *            the matcher, the test collection and optionally the model
	 *            file.
	 * @throws Exception
	 *             if a document can't be read or matching fails.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: ISeMFactoryExample <matcher> <test collection xml> [<model file>]");
			return;
		}
		TestCollection collection = TestCollection.parse(args[1]);
		File model = new File(args.length > 2 ? args[2] : "target/isem-svm.model");
		ISeM matcher = create(args[0], collection, model);
		if (matcher == null) {
			System.out.println("No matcher " + args[0]);
			return;
		}
		for (URL offer : collection.getServiceOffers()) {
			matcher.getServiceRegistry().registerServices(offer);
		}
		for (URL query : collection.getQueries()) {
			System.out.println("Query " + query);
			RelevanceSet relevanceSet = collection.getRelevanceSet(query);
			RankingOrder order = matcher.getMatchingSetup().getRankingOrder();
			int rank = 1;
			for (MatchingResult result : matcher.match(query)) {
				System.out.println("  " + (rank++) + "\t" + result.getOfferSource() + "\t"
						+ (relevanceSet.isBinaryRelevant(result.getOfferSource()) ? "relevant" : "irrelevant") + "\t"
						+ (order instanceof RankByCategory ? DEGREES[((RankByCategory) order).category(result)] : result));
			}
		}
	}

	private static ISeM create(String matcher, TestCollection collection, File model) {
		if (matcher.equals("logic")) {
			return ISeMFactorySAWSDL.createLogicBasedMatcher();
		} else if (matcher.equals("structure")) {
			return ISeMFactorySAWSDL.createStructureMatcher();
		} else if (matcher.equals("approx")) {
			return ISeMFactorySAWSDL.createApproxLogicBasedMatcher();
		} else if (matcher.equals("cosine")) {
			return ISeMFactorySAWSDL.createCosineTextSimMatcher();
		} else if (matcher.equals("structuredCosine")) {
			return ISeMFactorySAWSDL.createStructuredCosineTextSimMatcher();
		} else if (matcher.equals("approxHybridSVMModel")) {
			return ISeMFactorySAWSDL.createHybridInclApproxLBSVMMatcher(model);
		}
		TrainingSet<URL> trainingSet = new TrainingSet<URL>();
		for (URL query : collection.getQueries()) {
			for (URL offer : collection.getServiceOffers()) {
				trainingSet.addTrainingSample(new Sample<URL>(query, offer,
						collection.getRelevanceSet(query).isBinaryRelevant(offer)));
			}
		}
		if (matcher.equals("logicSVM")) {
			return ISeMFactorySAWSDL.createLogicBasedSVMMatcher(trainingSet, model);
		} else if (matcher.equals("hybridSVM")) {
			return ISeMFactorySAWSDL.createHybridSVMMatcher(trainingSet, model);
		} else if (matcher.equals("approxHybridSVM")) {
			return ISeMFactorySAWSDL.createHybridInclApproxLBSVMMatcher(trainingSet, model);
		} else if (matcher.equals("approxHybridSVMPruning")) {
			return ISeMFactorySAWSDL.createHybridInclApproxLBSVMMatcherWithPruning(trainingSet, model);
		}
		return null;
	}
}
