/*
 * Exercises five separate pieces against fixed inputs: subsumption weights learned from a CSV
 * training file, saving and reloading the cluster matcher's clusterer, the OLS regression, the
 * relevance reader in binary and graded mode, and the test-collection analyzer's printed report.
 * Data paths are relative to the working directory. The analyzer is checked only through what it
 * prints, which analyze captures.
 */
package de.tudarmstadt.kom.XAM4SWS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.tudarmstadt.kom.XAM4SWS.handlers.ir.IRHandler;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.relreader.RelevanceReader;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training.SubsumptionWeightGenerator;
import de.tudarmstadt.kom.XAM4SWS.ols.Matrix;
import de.tudarmstadt.kom.XAM4SWS.ols.OLS;
import de.tudarmstadt.kom.XAM4SWS.tctools.TCAnalyzer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XAM4SWS's training (training data to weights by OLS), its relevance reader, its
 * test-collection analyzer and the clusterer of its cluster matcher.
 */
public class TrainingAndToolsTest {

	private static final String DATA = "007_XAM4SWS/src/test/resources/";

	/**
	 * A fresh folder for each test, deleted afterwards; it holds the saved clusterer files and the
	 * analyzer's collection.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void subsumptionWeightsComeFromTheTrainingData() {
		SubsumptionWeightGenerator gen = new SubsumptionWeightGenerator();
		assertTrue(gen.readFromCSVFile(new File(DATA + "training.sw.csv"), ";"));
		// the relevance is exactly 1 exact + 0.5 plug-in + 0.25 subsumes; the weights are mapped onto [0, 1]
		double[] expected = { 1, 0.5, 0.25, 0 };
		// The second flag changes from false to true between the two calls, and the expected
		// weights are the same for both.
		assertArrayEquals(expected, gen.determineWeights(null, false, false), 1e-9);
		assertArrayEquals(expected, gen.determineWeights(null, true, false), 1e-9);
	}

	@Test
	public void aLoadedClustererFilesThePublishedServicesAsTheBuiltOne() throws Exception {
		// These config fields are static, so the values set here stay in force for any later test
		// in the same JVM.
		XAM4SWSConfig.HANDLER_STOP_WORD_FILE = new File("007_XAM4SWS/resources/stop_words.txt");
		XAM4SWSConfig.CMATCHER_AVG_SERVICES_PER_CLUSTER = 2;
		IRHandler built = new IRHandler();
		String[][] words = { { "book", "price" }, { "book", "author" }, { "car", "price" }, { "hotel", "city" } };
		for (int i = 0; i < words.length; i++) {
			built.insertService(new URL("file:/s" + i + ".wsdl"), true);
			for (String word : words[i])
				built.incAttributeValue("in", word, 1);
		}
		built.buildClusterer();
		File data = tmp.newFile(), clusterer = tmp.newFile();
		built.saveInstanceData(data);
		built.saveClusterer(clusterer);
		IRHandler loaded = new IRHandler();
		loaded.loadInstanceData(data);
		loaded.loadClusterer(clusterer);
		// The query is inserted only into the built handler, after saving, so the loaded handler
		// has never seen it; the loaded clusterer computes its memberships, and both handlers'
		// findMatches must then agree on them.
		built.insertService(new URL("file:/q.wsdl"), false);
		built.incAttributeValue("in", "book", 1);
		int[] memberships = loaded.getClusterMemberships(built.getMostRecentInstance());
		assertEquals(2, memberships.length);
		assertEquals(built.findMatches(memberships, 2), loaded.findMatches(memberships, 2));
	}

	@Test
	public void olsSolvesExactSystemsAndGivesNaNWithoutASolution() {
		Matrix x = new Matrix(new double[][] { { 1 }, { 2 }, { 4 } });
		// y = 1 + 2x fits all three points exactly (1 + 2·1 = 3, 1 + 2·2 = 5, 1 + 2·4 = 9), so the
		// intercept in row 0 is 1 and the slope in row 1 is 2.
		Matrix coeffs = new OLS().Regress(x, new Matrix(new double[][] { { 3 }, { 5 }, { 9 } }), true);
		assertEquals(1, coeffs.getValue(0, 0), 1e-9);
		assertEquals(2, coeffs.getValue(1, 0), 1e-9);
		// Without the constant the design keeps its single column, so one coefficient comes back:
		// 2, since 2, 4, 8 is twice 1, 2, 4.
		coeffs = new OLS().Regress(x, new Matrix(new double[][] { { 2 }, { 4 }, { 8 } }), false);
		assertEquals(1, coeffs.getRowDimension());
		assertEquals(2, coeffs.getValue(0, 0), 1e-9);
		// With zero rows Regress skips the solve; the design has two columns, so two NaN rows come
		// back.
		assertTrue(Double.isNaN(new OLS().Regress(new Matrix(new double[0][2]), new Matrix(new double[0][1]), false)
				.getValue(0, 0)));
		// two equal predictors
		Matrix twice = new Matrix(new double[][] { { 1, 1 }, { 2, 2 }, { 3, 3 } });
		// The design has rank 1 but 2 columns, so Regress returns NaN instead of solving.
		assertTrue(Double.isNaN(new OLS().Regress(twice, new Matrix(new double[][] { { 1 }, { 2 }, { 3 } }), false)
				.getValue(0, 0)));
	}

	@Test
	public void relevanceReaderReadsBinaryAndGradedRatingsOfTheExport() throws Exception {
		File export = new File(DATA + "relevance.xml");
		URL q = new URL("http://127.0.0.1/queries/q.wsdl");
		URL a = new URL("http://127.0.0.1/services/a.wsdl");
		URL b = new URL("http://127.0.0.1/services/b.wsdl");
		assertTrue(RelevanceReader.readTestCollection(export, true));
		// the request's port and fragment are dropped
		assertEquals("relevant", RelevanceReader.getRelevanceRating(q, a).getTextualRelevance());
		// In the binary read only a is relevant for q, so b is not in the list.
		assertEquals("[" + a + "]", RelevanceReader.getRelevantOffersForQuery(q).toString());
		assertTrue(RelevanceReader.readTestCollection(export, false));
		assertEquals(2, RelevanceReader.getRelevanceRating(q, b).getNumericalRelevance(), 0);
		assertEquals("partially relevant", RelevanceReader.getRelevanceRating(q, b).getTextualRelevance());
	}

	@Test
	public void analyzerReportsSetDifferencesAndCopiesThatDiffer() throws Exception {
		File tc = tmp.getRoot();
		// A relevance set for q holds copies of a and b; a's copy has the same bytes as its
		// service, b's does not.
		write(tc, "services/sawsdl/a.wsdl", "a");
		write(tc, "services/sawsdl/b.wsdl", "b");
		write(tc, "queries/sawsdl/q.wsdl", "q");
		write(tc, "relevance_sets/1-q.wsdl/a.wsdl", "a");
		write(tc, "relevance_sets/1-q.wsdl/b.wsdl", "another b");
		String report = analyze(tc.getPath());
		assertTrue(report, report.contains("Number of files in <Services>, but not <Rel_Sets> : 0"));
		assertTrue(report, report.contains("Number of files in <Queries>, but not <Services>  : 1\n[q.wsdl]"));
		// Counting by split: n occurrences give n + 1 pieces, and the limit -1 keeps a trailing
		// empty piece, so an occurrence at the very end still counts.
		assertEquals(report, 1, report.split("is incosistent", -1).length - 1);
		assertTrue(report, report.contains("File <b.wsdl> is incosistent"));
		// a folder that is no test collection
		assertEquals("", analyze(new File(tc, "services").getPath()));
	}

	private static void write(File dir, String path, String content) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes("UTF-8"));
	}

	private static String analyze(String dir) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new TCAnalyzer().analyze(dir);
		} finally {
			// Restored in finally, so a failing analyze does not leave System.out pointing at the
			// buffer for later tests.
			System.setOut(out);
		}
		return printed.toString();
	}
}
