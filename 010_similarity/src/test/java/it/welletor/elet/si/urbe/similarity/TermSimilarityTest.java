package it.welletor.elet.si.urbe.similarity;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Name similarity over WordNet (wordnet-base in /usr/share/wordnet).
 */
public class TermSimilarityTest {

	private static TermSimilarity similarity;

	@BeforeClass
	public static void openWordNet() throws Exception {
		similarity = new TermSimilarity();
	}

	/** The main's pair: camera and price match; the sum 2 is divided by the longer name's 6 terms. */
	@Test
	public void theMainsPairScoresAThird() throws Exception {
		assertEquals(1.0 / 3, similarity.nameSim("_ShoppingMall_Camera_Price_PortType", "_Camera_Price_Porttype"), 1e-9);
	}

	/** Synonyms (car/automobile, price/cost) count as equal terms; "get" is dropped. */
	@Test
	public void synonymsMatchFully() throws Exception {
		assertEquals(1.0, similarity.nameSim("getCarPrice", "getAutomobileCost"), 1e-9);
	}

	/** An upper-case run before a separator stays whole: the case is judged from the letter before the separator. */
	@Test
	public void splitsAnUpperCaseRunBeforeASeparatorWhole() {
		assertEquals(Arrays.asList("price", "isbn"), similarity.termScomposition("ISBN_price"));
		assertEquals(Arrays.asList("camera", "url"), similarity.termScomposition("URL_camera"));
	}

	/** Term scores below 0.3 (noon/string is about 0.24) and words WordNet lacks count 0. */
	@Test
	public void weakAndUnknownTermsCountZero() throws Exception {
		assertEquals(0.0, similarity.nameSim("noon", "string"), 0.0);
		assertEquals(0.0, similarity.nameSim("porttype", "price"), 0.0);
	}
}
