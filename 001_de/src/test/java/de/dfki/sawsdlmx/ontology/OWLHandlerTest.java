package de.dfki.sawsdlmx.ontology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URI;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dfki.sme2.LocalWebServer;

/**
 * The OWL handler on the collection's books and commerce ontologies (served by the local web
 * server): the job's listing, subsumption and equivalence answers, unfolding and its error paths.
 */
public class OWLHandlerTest {

	private static final String BOOKS = "http://127.0.0.1/ontology/books.owl";

	private static final String CONCEPT = "http://127.0.0.1/ontology/concept.owl";

	private static OWLHandler handler;

	private static URI books(String name) {
		return URI.create(BOOKS + "#" + name);
	}

	/**
	 * Loads both ontologies into one handler, as the job does.
	 */
	@BeforeClass
	public static void loadOntologies() throws Exception {
		LocalWebServer.start();
		handler = new OWLHandler();
		handler.addToKnowledgeBase(URI.create(BOOKS));
		handler.addToKnowledgeBase(URI.create(CONCEPT));
	}

	/** The job's listing names both ontologies once and unfolds their classes. */
	@Test
	public void listsRegisteredOntologiesAndUnfoldedConcepts() {
		String listing = handler.toString();
		assertTrue(listing, listing.contains(BOOKS + ", 1\n"));
		assertTrue(listing, listing.contains(CONCEPT + ", 1\n"));
		assertTrue(listing, listing.contains("Unfolded concepts for " + BOOKS + ":\n"));
		assertTrue(listing, listing.contains(books("TextBook") + ": and([" + books("TextBook") + "," + books("Book") + ","
				+ books("Publication") + "])\n"));
		assertFalse(listing, listing.contains("Unable to unfold"));
	}

	/** Subconcepts include inferred ones; direct children only the told direct ones. */
	@Test
	public void answersSubsumptionWithInferredClasses() throws Exception {
		Set<URI> subconcepts = handler.getSubconcepts(books("Book"));
		assertTrue(subconcepts.contains(books("Novel")));
		assertTrue(subconcepts.contains(books("TextBook")));
		assertTrue(subconcepts.contains(books("ScienceFictionNovel")));
		assertFalse(subconcepts.contains(books("Magazine")));
		assertFalse(subconcepts.contains(books("Book")));

		Set<URI> children = handler.getDirectChildren(books("Book"));
		assertTrue(children.contains(books("Novel")));
		assertFalse(children.contains(books("ScienceFictionNovel")));

		// a novelist writes a novel, which is a publication: an author by inference
		assertTrue(handler.getSubconcepts(books("Author")).contains(books("Novelist")));
	}

	/** Equivalent concepts include the concept itself and equivalents across ontologies. */
	@Test
	public void answersEquivalenceAcrossOntologies() throws Exception {
		Set<URI> equivalents = handler.getEquivalentConcepts(books("Price"));
		assertTrue(equivalents.contains(books("Price")));
		assertTrue(equivalents.contains(URI.create(CONCEPT + "#Price")));
		assertEquals(1, handler.getEquivalentConcepts(books("Novel")).size());
	}

	/** A defined class is replaced by its definition, unfolded down to primitive concepts. */
	@Test
	public void unfoldsDefinedClass() throws Exception {
		assertEquals("and([" + books("Novel") + "," + books("Book") + "," + books("Publication") + ",some("
				+ books("hasGenre") + ",and([" + books("ScienceFiction") + "," + books("Genre") + "]))])",
				handler.unfoldConcept(books("ScienceFictionNovel")));
	}

	/** A concept no loaded ontology knows is not unfoldable. */
	@Test(expected = NotUnfoldableException.class)
	public void unknownConceptIsNotUnfoldable() throws Exception {
		handler.unfoldConcept(URI.create("http://127.0.0.1/ontology/travel.owl#Hotel"));
	}

	/** A missing ontology is reported and leaves the knowledge base empty. */
	@Test
	public void missingOntologyIsReported() throws Exception {
		OWLHandler empty = new OWLHandler();
		try {
			empty.addToKnowledgeBase(URI.create("http://127.0.0.1/ontology/missing.owl"));
			fail("a missing ontology must not load");
		} catch (OntologyException ex) {
			assertTrue(ex.getMessage().contains("Unable to load ontology from http://127.0.0.1/ontology/missing.owl"));
		}
		assertFalse(empty.toString().contains("missing.owl"));
	}

	/** An ontology added twice stays until it is removed twice. */
	@Test
	public void removesOntologyWithItsLastReference() throws Exception {
		OWLHandler counting = new OWLHandler();
		counting.addToKnowledgeBase(URI.create(BOOKS));
		counting.addToKnowledgeBase(URI.create(BOOKS));
		counting.removeFromKnowledgeBase(URI.create(BOOKS));
		assertTrue(counting.getSubconcepts(books("Book")).contains(books("Novel")));
		counting.removeFromKnowledgeBase(URI.create(BOOKS));
		assertFalse(counting.getSubconcepts(books("Book")).contains(books("Novel")));
	}
}
