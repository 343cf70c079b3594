/*
 * Starts the local web server and initialises Reasoning once for the whole class with the
 * collection's ontology folder. One test checks the ancestors of a concept and that the serialized
 * cache file holds the same set. The other checks the similarity scores for equal, more specific,
 * more general and unrelated concepts.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dfki.sme2.LocalWebServer;

/**
 * Ancestors and concept similarity from the collection's ontologies.
 */
public class ReasoningTest {

	private static final String BOOKS = "http://127.0.0.1/ontology/books.owl#";

	private static final String GEO = "http://127.0.0.1/ontology/geographydataset.owl#";

	@BeforeClass
	public static void startReasoner() throws Exception {
		LocalWebServer.start();
		// The file URI is built from the working directory, so the tests must run from the folder
		// that holds testcollections.
		Reasoning.init("file://" + System.getProperty("user.dir") + "/testcollections/sawsdl-tc1/ontology");
	}

	@Test
	public void ancestorsOfAConceptAreFoundAndKeptInTheCacheFile() throws Exception {
		Set<String> ancestors = Reasoning.getAncestorConcepts2(GEO + "Distance");
		// The ancestor set includes the concept itself.
		assertTrue(ancestors.contains(GEO + "Distance"));
		assertTrue(ancestors.contains(GEO + "LengthMeasure"));
		assertTrue(ancestors.contains(GEO + "Measure"));
		// The cache file holds a serialized Hashtable from each concept URI to its ancestor set.
		// Its entry must equal the set returned above.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(Reasoning.uriAncestorsCacheName));
		Hashtable<String, Set<String>> cache = (Hashtable<String, Set<String>>) in.readObject();
		in.close();
		assertEquals(ancestors, cache.get(GEO + "Distance"));
	}

	@Test
	public void aServiceConceptSatisfiesWhenItIsTheRequestedOneOrMoreSpecific() {
		assertEquals(1.0, Reasoning.getSimilarity(BOOKS + "Book", BOOKS + "Book", false, "Jaccard"), 0.0);
		// The first argument is the requested concept and the second the service's. Novel below
		// Book satisfies a request for Book fully.
		assertEquals(1.0, Reasoning.getSimilarity(BOOKS + "Book", BOOKS + "Novel", false, "Jaccard"), 0.0);
		// a more general service concept scores by the measure over both ancestor sets
		assertEquals(0.5, Reasoning.getSimilarity(BOOKS + "Novel", BOOKS + "Book", false, "Jaccard"), 1e-9);
		// Concepts from unrelated ontologies score 0.
		assertEquals(0.0, Reasoning.getSimilarity(BOOKS + "Book", GEO + "Distance", false, "Jaccard"), 0.0);
	}
}
