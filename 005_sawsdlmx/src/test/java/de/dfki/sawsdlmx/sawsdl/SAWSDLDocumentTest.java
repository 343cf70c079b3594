/*
 * Reads the test descriptions with the WSDL 1.1 and 2.0 readers. It checks the names of service,
 * interface, operation and parameters, and the order of the model references collected from parts,
 * elements and schema types. Each reader must throw its own library's WSDLException on a file it
 * cannot read: javax.wsdl for 1.1 and Apache Woden for 2.0. Model references are copied into
 * Vectors and compared with lists built by uris, so order counts as well as membership.
 */
package de.dfki.sawsdlmx.sawsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.junit.Test;

/**
 * Tests of the SAWSDL 1.1 and 2.0 readers.
 */
public class SAWSDLDocumentTest {

	private static final String DIR = "005_sawsdlmx/src/test/resources/sawsdl/";

	private static Vector<URI> uris(String... uris) {
		Vector<URI> result = new Vector<URI>();
		for (String uri : uris)
			result.add(URI.create(uri));
		return result;
	}

	@Test
	public void readsAWsdl11DescriptionWithTheModelReferencesOfPartsAndSchemaComponents() throws Exception {
		// The first service of order11, taken through the iterator.
		SAWSDLService service = new SAWSDL1_1Document(new File(DIR + "order11.wsdl").toURI()).getServices().iterator().next();
		assertEquals(new QName("urn:order", "OrderService"), service.getName());
		// two ports bound to one port type give one interface
		assertEquals(1, service.getInterfaces().size());
		SAWSDLOperation operation = service.getSingletonInterface().getOperations().iterator().next();
		assertEquals(new QName("urn:order", "order"), operation.getName());
		assertEquals(uris("http://example.org/o#Ordering"), new Vector<URI>(operation.getModelReferences()));
		// Inputs come in part order: the type-based part first, then the element part.
		Iterator<SAWSDLParameter> inputs = operation.getInputs().iterator();
		// the part's list in document order, then the type's
		assertEquals(uris("http://example.org/o#Book", "http://example.org/p#Goods", "http://example.org/o#Item"),
				new Vector<URI>(inputs.next().getModelReferences()));
		// an element part: the element's, then its type's
		assertEquals(uris("http://example.org/o#Customer", "http://example.org/o#Item"),
				new Vector<URI>(inputs.next().getModelReferences()));
		assertEquals(uris("http://example.org/o#Amount"),
				new Vector<URI>(operation.getOutputs().iterator().next().getModelReferences()));
	}

	@Test
	public void readsAWsdl20Description() throws Exception {
		// a relative path, as the matchers' mains take it
		SAWSDLService service = new SAWSDL2_0Document(URI.create(DIR + "order20.wsdl")).getServices().iterator().next();
		SAWSDLOperation operation = service.getSingletonInterface().getOperations().iterator().next();
		// In 2.0 the interface carries its own name, OrderInterface, in the urn:order namespace.
		assertEquals(new QName("urn:order", "OrderInterface"), service.getSingletonInterface().getName());
		assertEquals(uris("http://example.org/o#Ordering"), new Vector<URI>(operation.getModelReferences()));
		SAWSDLParameter input = operation.getInputs().iterator().next();
		// The input is named by the QName of its element.
		assertEquals(new QName("urn:order", "Item"), input.getName());
		assertEquals(uris("http://example.org/o#Book", "http://example.org/o#Goods"), new Vector<URI>(input.getModelReferences()));
		assertEquals(uris("http://example.org/o#Amount"),
				new Vector<URI>(operation.getOutputs().iterator().next().getModelReferences()));
	}

	@Test
	public void throwsOnDescriptionsItCannotRead() throws Exception {
		// a binding of an undefined port type; a 2.0 description; a 1.1 description; no file
		for (String file : Arrays.asList("broken11.wsdl", "order20.wsdl", "missing.wsdl")) {
			try {
				// fail throws an AssertionError, which the catch below does not take, so any file
				// the reader accepts fails the test.
				new SAWSDL1_1Document(new File(DIR + file).toURI());
				fail("read " + file + " as WSDL 1.1");
			} catch (javax.wsdl.WSDLException e) {
				// expected
			}
		}
		for (String file : Arrays.asList("order11.wsdl", "missing.wsdl")) {
			try {
				// The 2.0 reader must reject both the 1.1 description and the missing file with
				// Woden's exception.
				new SAWSDL2_0Document(new File(DIR + file).toURI());
				fail("read " + file + " as WSDL 2.0");
			} catch (org.apache.woden.WSDLException e) {
				// expected
			}
		}
	}
}
