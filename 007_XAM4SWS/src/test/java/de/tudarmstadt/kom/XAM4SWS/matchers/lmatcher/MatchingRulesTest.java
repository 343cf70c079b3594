/*
 * Checks the matching rules one at a time on small fixed inputs: the Hungarian assignment and its
 * summed weight on a tall and a wide matrix, the subsumption similarity of ontology concepts
 * served by the local web server, word splitting and stemming, and how ConfigManager reads keys
 * and values. The similarity test sets static XAM4SWSConfig fields before building its matcher,
 * and those values persist for later tests in the same JVM.
 */
package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dfki.sme2.LocalWebServer;
import de.tudarmstadt.kom.XAM4SWS.handlers.lexical.LexicalHandler;
import de.tudarmstadt.kom.XAM4SWS.handlers.lexical.PorterStemmer;
import de.tudarmstadt.kom.XAM4SWS.handlers.semantic.SemanticHandler;
import de.tudarmstadt.kom.XAM4SWS.XAM4SWSConfig;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos.HungarianAlgorithm;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.EvaluatorSum;
import de.tudarmstadt.kom.XAM4SWS.utils.ConfigManager;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules XAM4SWS's matching rests on: the optimal assignment, the degree of match of two
 * concepts, the lexical split and stemming, and the configuration's keys.
 */
public class MatchingRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void hungarianAssignmentHasMaximumWeightInTheCallersOrientation() {
		// taking each row's best in turn gives 5 (row 0) and then 3 (row 1): 8; the optimum is 5 + 9 = 14
		double[][] m = { { 3, 5 }, { 3, 1 }, { 9, 8 } };
		int[][] pairs = new HungarianAlgorithm().computeAssignments(m);
		assertEquals("[[0, 1], [2, 0]]", Arrays.deepToString(pairs));
		assertEquals(14, new EvaluatorSum().evaluate(m, pairs), 0);

		// In this wide matrix one column is left over. The best is 9 at [0, 2] plus 5 at [1, 0],
		// which is 14; the next best pairings, [0, 1] with [1, 2] or [0, 0] with [1, 2], give 3 +
		// 8 = 11. The pairs come back ordered by row.
		double[][] t = { { 3, 3, 9 }, { 5, 1, 8 } };
		pairs = new HungarianAlgorithm().computeAssignments(t);
		assertArrayEquals(new int[][] { { 0, 2 }, { 1, 0 } }, pairs);
	}

	@Test
	public void degreeOfMatchOfConceptsFollowsTheirSubsumption() throws Exception {
		LocalWebServer.start();
		XAM4SWSConfig.HANDLER_SYTEM_ERR_DIVERT_FILE = tmp.newFile("err.txt");
		XAM4SWSConfig.HANDLER_MAX_PATH_LENGTH_SEARCH_DEPTH = 10;
		XAM4SWSConfig.HANDLER_STOP_WORD_FILE = new File("007_XAM4SWS/resources/stop_words.txt");
		// The expected values below follow from these weights: equal concepts give the exact
		// weight 1, and unrelated ones give the fail weight 0.
		XAM4SWSConfig.LMATCHER_EQUIV_IN_EXACT = 1;
		XAM4SWSConfig.LMATCHER_EQUIV_IN_SUPER = 0.8f;
		XAM4SWSConfig.LMATCHER_EQUIV_IN_SUB = 0.5f;
		XAM4SWSConfig.LMATCHER_EQUIV_IN_FAIL = 0;
		LogicMatcher lm = new LogicMatcher(null, null, new SemanticHandler(), null, false);
		String books = "http://127.0.0.1/ontology/books.owl#";
		URI book = URI.create(books + "Book");
		assertEquals(1, lm.computeSubsumptionSimilarity(book, book, LogicMatcher.MatchingLevel.IN, null), 1e-6);
		// the request's novel is one step below the offer's book: 0.8 / (1 + 1)
		assertEquals(0.4, lm.computeSubsumptionSimilarity(URI.create(books + "Novel"), book, LogicMatcher.MatchingLevel.IN, null), 1e-6);
		// A book and a camera concept from another ontology yield 0, the fail weight set above.
		assertEquals(0, lm.computeSubsumptionSimilarity(book,
				URI.create("http://127.0.0.1/ontology/extendedCamera.owl#Camera"), LogicMatcher.MatchingLevel.IN, null), 1e-6);
	}

	@Test
	public void namesAreSplitIntoWordNetWordsAndStemmed() throws Exception {
		LexicalHandler lh = new LexicalHandler(new File(getClass().getResource("/jwnl_file_properties.xml").toURI()), 3, 6);
		assertEquals("[DVD, Test, Request]", lh.splitIntoWords("DVDTest_Request", false).toString());
		// The trailing s of Prices is dropped, and each part keeps its case.
		assertEquals("[book, Price]", lh.splitIntoWords("bookPrices", false).toString());
		// Porter's rules cut "services" to "servic"; a stem need not be a word.
		assertEquals("servic", new PorterStemmer().stem("services"));
	}

	@Test
	public void configKeysAreReadInLowerCaseAndBooleansInThreeForms() throws Exception {
		File f = tmp.newFile("config.xml");
		FileWriter w = new FileWriter(f);
		w.write("<?xml version=\"1.0\"?><!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
				+ "<entry key=\"a_yes\">Yes</entry><entry key=\"a_one\">1</entry><entry key=\"a_no\">no</entry>"
				+ "<entry key=\"UPPER\">true</entry><entry key=\"n\">12a</entry></properties>");
		w.close();
		ConfigManager cm = new ConfigManager();
		assertTrue(cm.readConfigFile(f));
		// The key is asked for in upper case and still found.
		assertTrue(cm.getPropertyAsBoolean("A_YES"));
		assertTrue(cm.getPropertyAsBoolean("a_one"));
		assertFalse(cm.getPropertyAsBoolean("a_no"));
		// a key written in upper case in the file is never found
		assertFalse(cm.getPropertyAsBoolean("UPPER"));
		// "12a" is no integer, so the given default 7 comes back.
		assertEquals(7, cm.getPropertyAsInt("n", 7));
	}
}
