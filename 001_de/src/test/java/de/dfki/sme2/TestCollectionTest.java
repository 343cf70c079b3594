/*
 * Checks TestCollection against the collection's directory layout and a small export,
 * RelevanceSet's bookkeeping, and TestCollection.main. Expected counts come from files on disk or
 * from hand-written input, not from fixed numbers.
 */
package de.dfki.sme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the test collection reader and writer and of the relevance sets.
 */
public class TestCollectionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String EXPORT = "001_de/src/test/resources/tc-export/";

	@Test
	public void parsesTheProprietaryLayoutOfTheCollection() throws Exception {
		File dir = new File("testcollections/sawsdl-tc1");
		TestCollection tc = TestCollection.parse(new File(dir, "sawsdl-tc.xml").getPath());
		assertNotNull(tc);
		File[] offers = new File(dir, "services/sawsdl").listFiles();
		File[] queries = new File(dir, "queries/sawsdl").listFiles();
		assertEquals(offers.length, tc.getNumberOfServiceOffers());
		assertEquals(queries.length, tc.getQueries().size());
		int relevant = 0;
		for (String set : new File(dir, "relevance_sets").list()) {
			// The query file name is the part after the first '-': for "1-book_price_service.wsdl"
			// the URL is queries/sawsdl/book_price_service.wsdl. It uses queries[0]'s parent, so
			// the queries directory must not be empty.
			URL query = new File(queries[0].getParentFile(), set.substring(set.indexOf('-') + 1)).toURI().toURL();
			RelevanceSet rs = tc.getRelevanceSet(query);
			String[] names = new File(dir, "relevance_sets/" + set).list();
			// Each file in a relevance set directory is one binary relevant offer, named as in
			// services/sawsdl.
			assertEquals(names.length, rs.getBinaryRelevants().size());
			for (String name : names)
				assertTrue(rs.isBinaryRelevant(new File(offers[0].getParentFile(), name).toURI().toURL()));
			// Every offer not listed must count as irrelevant, so relevant plus irrelevant equals
			// the number of offers.
			assertEquals(offers.length - names.length, rs.getBinaryIrrelevants().size());
			relevant += names.length;
		}
		assertTrue(relevant > 0);
		assertTrue(tc.isBinaryComplete());
		assertFalse(tc.isGradedComplete());
	}

	@Test
	public void parsesBinaryAndGradedJudgementsOfAnExport() throws Exception {
		TestCollection tc = TestCollection.parse(EXPORT + "export.xml");
		assertEquals("graded export", tc.toString());
		URL query = new File(EXPORT + "requests/services/1_book_price_service.wsdl").toURI().toURL();
		URL novel = new File(EXPORT + "offers/services/1_novel_price_service.wsdl").toURI().toURL();
		URL car = new File(EXPORT + "offers/services/2_car_price_service.wsdl").toURI().toURL();
		// This judged offer is an http URL while the others are file URLs, so one export holds
		// both kinds.
		URL author = new URL("http://127.0.0.1/services/sawsdl/book_author_service.wsdl");
		assertEquals(1, tc.getQueries().size());
		RelevanceSet rs = tc.getRelevanceSet(query);
		assertTrue(rs.isBinaryRelevant(novel));
		assertTrue(rs.isBinaryIrrelevant(car));
		assertTrue(rs.isBinaryRelevant(author));
		assertEquals(3, rs.getNumberOfBinaryJudgements());
		assertEquals(3, rs.getNumberOfGradedJudgements());
		assertEquals(3.0, tc.getMaxGain(), 0.0);
		// There are four offers but only three judgements for the query, which fits the collection
		// not being binary complete.
		assertEquals(4, tc.getNumberOfServiceOffers());
		assertFalse(tc.isBinaryComplete());
		// A missing file makes parse return null rather than throw.
		assertNull(TestCollection.parse(EXPORT + "missing.xml"));
	}

	@Test
	public void relevanceSetKeepsBinarySetsDisjointAndGradesGains() throws Exception {
		RelevanceSet rs = new RelevanceSet();
		URL a = new URL("http://127.0.0.1/a.wsdl");
		rs.addAsBinaryRelevant(a);
		// Re-judging moves the offer between the disjoint sets, so the count stays 1.
		rs.addAsBinaryIrrelevant(a);
		assertFalse(rs.isBinaryRelevant(a));
		assertTrue(rs.isBinaryIrrelevant(a));
		assertEquals(1, rs.getNumberOfBinaryJudgements());
		// The getter returns the live set, so removing through it drops the count to 0.
		rs.getBinaryIrrelevants().remove(a);
		assertEquals(0, rs.getNumberOfBinaryJudgements());
		assertEquals(0.0, rs.getMaxGain(), 0.0);
		rs.addGrade("low", 1.0);
		rs.addGrade("high", 2.5);
		rs.addAsGradedRelevant(a, "high");
		// Grades are kept apart from judgements: the irrelevant judgement replaces the graded one
		// (count 1), while the maximum gain still sees 2.5.
		rs.addAsGradedIrrelevant(a);
		assertEquals(1, rs.getNumberOfGradedJudgements());
		assertEquals(2.5, rs.getMaxGain(), 0.0);
	}

	@Test
	public void mainDrops694OffersAndSavesTheRest() throws Exception {
		File in = tmp.newFile("in.xml");
		// Only a path is set here; main writes the file.
		File out = new File(tmp.getRoot(), "out.xml");
		PrintWriter w = new PrintWriter(in, "UTF-8");
		w.println("<testcollection><name>big</name><relevancegradeexport><binaryrelevanceset>");
		w.println("<request><uri>http://127.0.0.1/q.wsdl</uri><ratings>");
		// i % 2 alternates irrelevant (0) and relevant (1) over 700 offers.
		for (int i = 0; i < 700; i++)
			w.println("<offer><uri>http://127.0.0.1/o" + i + ".wsdl</uri><relevant>" + (i % 2) + "</relevant></offer>");
		w.println("</ratings></request></binaryrelevanceset></relevancegradeexport></testcollection>");
		w.close();
		TestCollection.main(new String[] { in.getPath(), out.getPath() });
		TestCollection saved = TestCollection.parse(out.getPath());
		// 700 offers minus the 694 dropped leaves 6, and each of them keeps its judgement.
		assertEquals(6, saved.getNumberOfServiceOffers());
		assertEquals(6, saved.getRelevanceSet(new URL("http://127.0.0.1/q.wsdl")).getNumberOfBinaryJudgements());
	}
}
