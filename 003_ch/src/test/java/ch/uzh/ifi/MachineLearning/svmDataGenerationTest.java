/*
 * Checks the libsvm lines that svmDataGeneration writes after generateDataModel. One test rebuilds
 * each expected line from the data model and the relevance set and compares it with the written
 * file. The other points every output into a folder that does not exist and checks that the calls
 * return and that the folder is not created.
 */
package ch.uzh.ifi.MachineLearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The libsvm training data that svmDataGeneration writes from the score files of sawsdl-tc1.
 */
public class svmDataGenerationTest {

	@Test
	public void theFeaturesFollowThePickedStrategies() throws Exception {
		svmDataGeneration data = new svmDataGeneration("train", "test");
		data.generateDataModel();
		String[] picked = { "SemanticOutputStrategy", "XingStrategy" };
		data.GenerateTrainDataNew("../../target/feature-order", picked);
		List<String> expected = new ArrayList<String>();
		// The label is "1" when the relevance set holds the query and service pair, otherwise
		// "-1". Feature numbers follow the order of the picked array, so a relevant pair scoring
		// 0.5 and 0.3 gives "1 1:0.5 2:0.3".
		for (String query : data.datamodel.get("XingStrategy").keySet())
			for (String service : data.datamodel.get("XingStrategy").get(query).keySet())
				expected.add((data.relevanceSet.relevanceSetContainsID(query, service) ? "1" : "-1")
						+ " 1:" + data.datamodel.get("SemanticOutputStrategy").get(query).get(service)
						+ " 2:" + data.datamodel.get("XingStrategy").get(query).get(service));
		// The test reads target/feature-order, so the path handed to the writer must resolve to
		// this same file.
		List<String> written = Files.readAllLines(new File("target/feature-order").toPath());
		// Both lists are sorted so the comparison ignores the order of the lines.
		Collections.sort(expected);
		Collections.sort(written);
		// There are six queries with fourteen offers each, so 84 lines.
		assertEquals(6 * 14, written.size());
		assertEquals(expected, written);
	}

	@Test
	public void anUncreatableTrainFileIsReportedWithoutACrash() {
		svmDataGeneration data = new svmDataGeneration("../../target/no-folder/train", "../../target/no-folder/test");
		data.generateDataModel();
		String[] picked = { "XingStrategy" };
		data.GenerateTrainData("book_price_service.wsdl", picked);
		data.GenerateTrainDataNew("../../target/no-folder/all", picked);
		assertFalse(new File("target/no-folder").exists());
	}
}
