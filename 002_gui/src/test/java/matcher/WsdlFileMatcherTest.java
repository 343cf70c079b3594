package matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import mapping.Mapping;

import org.junit.Test;

/**
 * Tests of the file matcher behind the window's mapping views.
 */
public class WsdlFileMatcherTest {

	static final String SERVICES = "testcollections/sawsdl-tc1/services/sawsdl/";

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
		assertEquals(self.getScore(), match("book_price_service.wsdl", "book_price_service.wsdl", true).getScore());
		// service, port, binding, port type, operation: the path the SOAP proxy walks
		Mapping level = novel;
		for (int i = 0; i < 5; i++) {
			Iterator<Mapping> it = level.get(0).mappingIterator();
			level = it.next();
		}
		assertEquals("getBookPrice", level.getRequirementsName());
		assertEquals("getNovelPrice", level.getCandidateName());
		assertEquals("novelPrice", novel.getMappingForRequirement("price").getCandidateName());
		assertEquals("title", novel.getMappingForRequirement("title").getCandidateName());
	}
}
