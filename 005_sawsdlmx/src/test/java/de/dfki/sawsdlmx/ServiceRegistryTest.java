/*
 * Registers the SAWSDL test descriptions with a ServiceRegistry that holds one recording ontology
 * handler, then checks the registry and what the handler received. Registering a URI a second time
 * returns the very same collection, and a WSDL 2.0 file is accepted alongside a 1.1 one. A
 * description that fails to read throws MatchingException without changing the registered count.
 */
package de.dfki.sawsdlmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import de.dfki.sawsdlmx.ontology.IOntologyHandler;
import de.dfki.sawsdlmx.ontology.OntologyException;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/**
 * Tests of the service registry.
 */
public class ServiceRegistryTest {

	/**
	 * The path is relative to the working directory, so the tests run from the folder that holds
	 * 005_sawsdlmx.
	 */
	private static final String DIR = "005_sawsdlmx/src/test/resources/sawsdl/";

	/** Records the ontologies it is given; applicable to those of example.org/o only. */
	private static class RecordingHandler implements IOntologyHandler {
		/**
		 * Kept as a list in arrival order, so a repeated load shows up as a duplicate entry.
		 */
		List<URI> added = new Vector<URI>();

		public String getLabel() { return "recording"; }
		public boolean isApplicable(URI ontologyUri) { return ontologyUri.toString().startsWith("http://example.org/o"); }
		public void addToKnowledgeBase(URI ontologyUri) { added.add(ontologyUri); }
		public void removeFromKnowledgeBase(URI ontologyUri) { }
		public boolean knowsConcept(URI concept) { return false; }
		public Set<URI> getEquivalentConcepts(URI concept) { return null; }
		public Set<URI> getSubconcepts(URI concept) { return null; }
		public Set<URI> getDirectChildren(URI concept) { return null; }
		public String unfoldConcept(URI concept) throws OntologyException { throw new OntologyException(); }
	}

	@Test
	public void registersEachDescriptionOnceAndLoadsTheOntologiesOfItsParameters() throws Exception {
		ServiceRegistry registry = new ServiceRegistry();
		RecordingHandler handler = new RecordingHandler();
		registry.addOntologyHandler(handler);
		URI wsdl11 = new File(DIR + "order11.wsdl").toURI();
		Collection<?> services = registry.registerServices(wsdl11);
		// The second call returns the cached collection rather than reading the file again, which
		// is why the handler sees order11's ontology only once.
		assertSame(services, registry.registerServices(wsdl11));
		// the WSDL 2.0 description is read by the second parser
		registry.registerServices(new File(DIR + "order20.wsdl").toURI());
		assertEquals(2, registry.getAllRegisteredServices().size());
		// each applicable ontology once per description, without fragment
		assertEquals(Arrays.asList(URI.create("http://example.org/o"), URI.create("http://example.org/o")), handler.added);
		try {
			registry.registerServices(new File(DIR + "broken11.wsdl").toURI());
			fail("registered a broken description");
		} catch (MatchingException e) {
			// The failed registration left the two earlier services in place and added none.
			assertEquals(2, registry.getAllRegisteredServices().size());
		}
	}
}
