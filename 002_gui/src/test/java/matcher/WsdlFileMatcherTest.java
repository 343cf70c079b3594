/*
 * Checks that `WsdlFileMatcher` scores a service file highest against itself and builds a nested
 * mapping down to paired operations and parameters. It also checks the ranking measures that
 * `WsdlFileListMatcher` computes for one request against a folder of descriptions.
 */
package matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import mapping.Mapping;

import org.junit.Test;

/**
 * Tests of the file matcher behind the window's mapping views and of list matching.
 */
public class WsdlFileMatcherTest {

	static final String SERVICES = "testcollections/sawsdl-tc1/services/sawsdl/";

	/**
	 * Strict sequence and the structural-name setting must be set before `match`, whose file-level
	 * mapping is returned; no third argument is passed.
	 */
	static Mapping match(String req, String cand, boolean strict) throws Exception {
		WsdlFileMatcher matcher = new WsdlFileMatcher(SERVICES + req, SERVICES + cand, null);
		matcher.setStrictSequence(strict);
		matcher.setStructuralName();
		matcher.match();
		return matcher.getFilemapping();
	}

	@Test
	public void scoresAFileHighestAgainstItselfAndPairsItsOperationsFiveLevelsDown() throws Exception {
		Mapping self = match("book_price_service.wsdl", "book_price_service.wsdl", false);
		Mapping novel = match("book_price_service.wsdl", "novel_price_service.wsdl", false);
		assertTrue(novel.getScore() > 0);
		assertTrue(self.getScore() > novel.getScore());
		// For a file against itself, strict sequence leaves the score unchanged.
		assertEquals(self.getScore(), match("book_price_service.wsdl", "book_price_service.wsdl", true).getScore());
		// service, port, binding, port type, operation: the path the SOAP proxy walks
		Mapping level = novel;
		for (int i = 0; i < 5; i++) {
			// Each step goes down through the first child of the mapping and that child's first
			// alternative.
			level = level.get(0).mappingIterator().next();
		}
		assertEquals("getBookPrice", level.getRequirementsName());
		assertEquals("getNovelPrice", level.getCandidateName());
		// Requirement names are looked up through the whole nested mapping, not only among the
		// direct children.
		assertEquals("novelPrice", novel.getMappingForRequirement("price").getCandidateName());
		assertEquals("title", novel.getMappingForRequirement("title").getCandidateName());
	}

	@Test
	public void ratesTheRankingOfAFolderAgainstTheRequestsOwnFolder() {
		// 5 descriptions in athena (the relevant ones), 16 in finance and weather_geography
		WsdlFileListMatcher matcher = new WsdlFileListMatcher("testcollections/sawsdl-tc1/wsdl/athena/Manufacturer3.wsdl",
				"testcollections/sawsdl-tc1/wsdl", null, 5);
		matcher.match();
		// With 5 relevant files: 4 of the top 10 gives 0.4 and recall 4/5 = 0.8; all 5 in the top
		// 20 gives 5/20 = 0.25 and recall 1; 5 of the top 30 gives 5/30.
		assertEquals(0.4f, matcher.getPr10(), 1e-6);
		assertEquals(0.8f, matcher.getAus10(), 1e-6);
		assertEquals(0.25f, matcher.getPr20(), 1e-6);
		assertEquals(1f, matcher.getAus20(), 1e-6);
		assertEquals(5 / 30f, matcher.getPr30(), 1e-6);
	}
}
