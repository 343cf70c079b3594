/*
 * Starts the collection's web server and a translation service, points the WSML-DL handler at that
 * service through a system property, and loads a WSML ontology. It then checks inferred
 * subconcepts, the exact direct children, and attributes in unfolded concepts.
 */
package de.dfki.sawsdlmx.ontology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dfki.sme2.LocalWebServer;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import wsml2owl.TranslationService;

/**
 * Tests of the WSML-DL handler with the translation service on this machine.
 */
public class WSMLDLHandlerTest {

	private static final String NS = "http://127.0.0.1/wsml/shipping.wsml#";

	@Test
	public void loadsTheTranslationOfAWsmlOntology() throws Exception {
		LocalWebServer.start();
		// Port 0 lets the system choose a free port; the bound port is read back from the server's
		// address when the endpoint is built.
		HttpServer translator = TranslationService.start(0);
		try {
			// The property is set before the handler is created, and it joins loopback, the bound
			// port and the service's path.
			System.setProperty("wsml2owl.endpoint", "http://127.0.0.1:" + translator.getAddress().getPort() + TranslationService.PATH);
			WSMLDLHandler handler = new WSMLDLHandler();
			handler.addToKnowledgeBase(URI.create("http://127.0.0.1/wsml/shipping.wsml"));
			assertTrue(handler.getSubconcepts(URI.create(NS + "MailItem")).containsAll(
					Arrays.asList(URI.create(NS + "Letter"), URI.create(NS + "Parcel"), URI.create(NS + "InsuredParcel"))));
			assertEquals(new HashSet<URI>(Arrays.asList(URI.create(NS + "InsuredParcel"))),
					handler.getDirectChildren(URI.create(NS + "InsuredItem")));
			// attributes: the restrictions on the concept and the one it inherits
			String parcel = handler.unfoldConcept(URI.create(NS + "Parcel"));
			assertTrue(parcel, parcel.contains(NS + "content") && parcel.contains(NS + "recipient"));
			// an attribute that follows the concept's non-functional properties
			String carrier = handler.unfoldConcept(URI.create(NS + "Carrier"));
			assertTrue(carrier, carrier.contains(NS + "delivers"));
		} finally {
			// Stopping in finally frees the translator's port even when an assertion fails.
			translator.stop(0);
		}
	}
}
