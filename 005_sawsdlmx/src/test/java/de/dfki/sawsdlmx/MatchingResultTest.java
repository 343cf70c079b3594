/*
 * Checks how matching results rank and which similarities they accept. Sorting plain results puts
 * the highest similarity first, and a hybrid result compares by degree of match before similarity.
 * The constructor throws MatchingException for any similarity outside the unit interval, NaN
 * included. The service helper builds a SAWSDLService from a bare local name and a matching file:
 * URI.
 */
package de.dfki.sawsdlmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dfki.sawsdlmx.matcher.HybridMatchingResult;
import de.dfki.sawsdlmx.matcher.SemanticMatchingResult.DegreeOfMatch;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.junit.Test;

/**
 * Tests of the order and the range of matching results.
 */
public class MatchingResultTest {

	private static SAWSDLService service(String name) {
		return new SAWSDLService(new QName(name), URI.create("file:/" + name));
	}

	@Test
	public void ordersBetterResultsFirst() throws Exception {
		MatchingResult low = new MatchingResult(service("low"), 0.2);
		MatchingResult high = new MatchingResult(service("high"), 0.9);
		MatchingResult middle = new MatchingResult(service("middle"), 0.5);
		List<MatchingResult> ranking = Arrays.asList(low, high, middle);
		Collections.sort(ranking);
		assertEquals(Arrays.asList(high, middle, low), ranking);
		// a bound without service (as the plug-ins use) compares without touching it
		MatchingResult bound = new MatchingResult(null, 0.5);
		// compareTo is positive when the receiver ranks lower: low (0.2) against the bound (0.5)
		// gives a positive value, and equal similarities give 0 whatever the service.
		assertTrue(low.compareTo(bound) > 0);
		assertEquals(0, middle.compareTo(bound));

		// degree first, then similarity
		MatchingResult exact = new HybridMatchingResult(service("exact"), DegreeOfMatch.EXACT, 0.1);
		// EXACT at 0.1 still sorts ahead of PLUGIN at 0.9, so the degree decides before the
		// similarity is looked at.
		MatchingResult goodPlugin = new HybridMatchingResult(service("good"), DegreeOfMatch.PLUGIN, 0.9);
		MatchingResult poorPlugin = new HybridMatchingResult(service("poor"), DegreeOfMatch.PLUGIN, 0.3);
		ranking = Arrays.asList(poorPlugin, exact, goodPlugin);
		Collections.sort(ranking);
		assertEquals(Arrays.asList(exact, goodPlugin, poorPlugin), ranking);
		assertEquals(0, new HybridMatchingResult(service("fail"), DegreeOfMatch.FAIL, 0)
				.compareTo(new HybridMatchingResult(null, DegreeOfMatch.FAIL, 0)));
	}

	@Test
	public void rejectsSimilaritiesOutsideTheUnitInterval() {
		// NaN is listed with the two out-of-range values because every ordered comparison with NaN
		// is false, so a bounds comparison alone would not catch it.
		for (double similarity : new double[] { -0.1, 1.5, Double.NaN }) {
			try {
				new MatchingResult(service("s"), similarity);
				fail("accepted " + similarity);
			} catch (MatchingException e) {
				// expected
			}
		}
	}
}
