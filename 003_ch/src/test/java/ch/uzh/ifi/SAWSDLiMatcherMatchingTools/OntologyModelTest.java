package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dfki.sme2.LocalWebServer;

/**
 * Concept matching over the collection's ontologies, which OntologyModel reads when it loads.
 */
public class OntologyModelTest {

	private static final String BOOKS = "http://127.0.0.1/ontology/books.owl#";

	/**
	 * The models are read from the web server when the class loads.
	 */
	@BeforeClass
	public static void serveCollection() throws Exception {
		LocalWebServer.start();
	}

	/** The job: the collection's ontologies are loaded, a subclass scores 0.6. */
	@Test
	public void loadsCollectionOntologiesAndScoresSubclass() {
		assertNotNull(OntologyModel.getOntModel("http://127.0.0.1/ontology/concept.owl"));
		assertNull(OntologyModel.getOntModel("http://127.0.0.1/ontology/missing.owl"));
		assertEquals(0.6, OntologyModel.getConceptMatch(BOOKS + "Book", BOOKS + "Novel"), 0.0);
	}

	/** Equal, superclass, sibling (most fathers shared), unrelated and malformed concepts. */
	@Test
	public void scoresByRelation() {
		assertEquals(1.0, OntologyModel.getConceptMatch(BOOKS + "Novel", BOOKS + "Novel"), 0.0);
		assertEquals(0.4, OntologyModel.getConceptMatch(BOOKS + "Novel", BOOKS + "Book"), 0.0);
		assertEquals(0.4, OntologyModel.getConceptMatch(BOOKS + "Novel", BOOKS + "TextBook"), 0.0);
		assertEquals(0.0, OntologyModel.getConceptMatch(BOOKS + "Novel", BOOKS + "Romance"), 0.0);
		assertEquals(0.0, OntologyModel.getConceptMatch("Novel", "Book"), 0.0);
	}
}
