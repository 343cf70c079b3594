package ch.uzh.ifi.MachineLearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import ch.uzh.ifi.Domains.Domains;
import weka.core.Instances;

/**
 * The training data of the Weka matchers: the score files of the strategies and the relevance sets
 * of the queries, read into the data model and turned into Weka instances.
 */
public class wakaDataGenerationTest {

	private static final String[] STRATEGIES = { "XingStrategy", "SemanticStrategy" };

	/** The number of instances of the data set labelled relevant ("p"). */
	private static int relevant(Instances data) {
		int count = 0;
		for (int i = 0; i < data.numInstances(); i++)
			if (data.instance(i).stringValue(data.classIndex()).equals("p"))
				count++;
		return count;
	}

	@Test
	public void theScoresAndTheRelevanceOfTheOtherQueriesMakeTheTrainingSet() {
		wakaDataGeneration data = new wakaDataGeneration(STRATEGIES, "sawsdl-tc1");
		data.generateDataModel("sawsdl-tc1");
		assertEquals(0.75, data.datamodel.get("SemanticStrategy").get("coffeewhiskey_price_service.wsdl")
				.get("camera_price_service.wsdl"), 0);
		Instances training = data.GenerateTrainDataNominalClass("book_price_service.wsdl");
		// five other queries with 14 offers each; 4 + 2 + 1 + 3 + 2 of them relevant
		assertEquals(70, training.numInstances());
		assertEquals(12, relevant(training));
		// without arguments, the relevance of sawsdl-tc1
		wakaDataGeneration noArguments = new wakaDataGeneration();
		noArguments.pickedStrategies = STRATEGIES;
		noArguments.generateDataModel("sawsdl-tc1");
		assertEquals(12, relevant(noArguments.GenerateTrainDataNominalClass("book_price_service.wsdl")));
	}

	@Test
	public void eachUndersampledIrrelevantRowHoldsTheScoresOfOneOffer() {
		wakaDataGeneration data = new wakaDataGeneration(STRATEGIES, "sawsdl-tc1");
		data.generateDataModel("sawsdl-tc1");
		Instances training = data.GenerateTrainDataUnderSampling("book_price_service.wsdl");
		assertEquals(12, relevant(training));
		// at least one irrelevant row per other query, each the pair of scores of one offer
		assertTrue(training.numInstances() >= 12 + 5);
		Set<String> pairs = new HashSet<String>();
		for (String query : data.datamodel.get("XingStrategy").keySet())
			for (String offer : data.datamodel.get("XingStrategy").get(query).keySet())
				pairs.add(data.datamodel.get("XingStrategy").get(query).get(offer) + " "
						+ data.datamodel.get("SemanticStrategy").get(query).get(offer));
		for (int i = 0; i < training.numInstances(); i++)
			assertTrue(pairs.contains(training.instance(i).value(0) + " " + training.instance(i).value(1)));
	}

	@Test
	public void theDomainTrainingSetHoldsTheScoredQueriesOfTheSameDomainOnly() {
		Domains.DomainsInitiative();
		wakaDataGeneration data = new wakaDataGeneration(STRATEGIES, "sawsdl-tc1");
		data.generateDataModel("sawsdl-tc1");
		// the other economy queries of the collection: the camera, the book-with-card and the novel query
		Instances training = data.GenerateTrainDataNominalClassDomain("book_price_service.wsdl");
		assertEquals(42, training.numInstances());
		assertEquals(2 + 3 + 4, relevant(training));
		assertEquals(0, data.GenerateTrainDataNumericClassDomain("fall_down_pill.wsdl").numInstances());
	}
}
