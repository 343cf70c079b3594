package it.welletor.elet.si.urbe.similarity;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dfki.sme2.LocalWebServer;

/**
 * Annotation similarity over the collection's books.owl, served at http://127.0.0.1/ontology/.
 */
public class OntologySimilarityTest {

	private static final String BOOKS = "http://127.0.0.1/ontology/books.owl#";

	@BeforeClass
	public static void serveTheCollection() throws Exception {
		LocalWebServer.start();
	}

	/** The main's pair scores 1; a subclass n levels away scores 1/(n+1) either way; unrelated classes 0. */
	@Test
	public void scoresFallWithTheDistanceInTheHierarchy() throws Exception {
		OntologySimilarity similarity = new OntologySimilarity();
		assertEquals(1.0, similarity.annotationSim(BOOKS + "Person", BOOKS + "Person"), 0.0);
		assertEquals(0.5, similarity.annotationSim(BOOKS + "Book", BOOKS + "Novel"), 1e-9);
		assertEquals(0.5, similarity.annotationSim(BOOKS + "Novel", BOOKS + "Book"), 1e-9);
		assertEquals(1.0 / 3, similarity.annotationSim(BOOKS + "Publication", BOOKS + "Novel"), 1e-9);
		assertEquals(0.0, similarity.annotationSim(BOOKS + "Book", BOOKS + "Person"), 0.0);
	}
}
