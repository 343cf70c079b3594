/*
 * Runs test.Test's main on the collection's wsdl20 directory with System.out captured. It checks
 * the printed registry: the service count, an operation's qualified name, an ontology with its
 * count, and an unfolded concept.
 */
package test;

import static org.junit.Assert.assertTrue;

import de.dfki.sme2.LocalWebServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;



/**
 * Tests of the registry tool test.Test.
 */
public class TestTest {

	@org.junit.Test
	public void registersEveryDescriptionOfTheDirectoryAndPrintsTheRegistry() throws Exception {
		LocalWebServer.start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			test.Test.main(new String[] { "testcollections/sawsdl-tc1/wsdl20" });
		} finally {
			System.setOut(out);
		}
		String output = printed.toString();
		assertTrue(output, output.contains("NUMBER OF SERVICES: 3"));
		assertTrue(output, output.contains("Operation: {http://127.0.0.1/wsdl20/camera_price_service.wsdl}quoteCameraPrice"));
		// the handler has the ontologies of the annotations and unfolds their concepts
		assertTrue(output, output.contains("http://127.0.0.1/ontology/extendedCamera.owl, 1"));
		assertTrue(output, output.contains("http://127.0.0.1/ontology/books.owl#Novel: and("));
	}
}
