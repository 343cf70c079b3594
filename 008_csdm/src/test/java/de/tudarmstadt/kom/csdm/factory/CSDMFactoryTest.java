/*
 * Builds the common service description model from each input format (WSDL 1.1 and 2.0 files, an
 * hRESTS page fetched from the local web server and a WADL file) and checks the resulting tree of
 * service, interfaces, operations, message references and parameters. It then checks a
 * repository's save and load and the serializer's text. Inputs come from the sawsdl-tc1 collection
 * under the working directory; one test writes an edited WSDL into the temporary folder.
 * onlyOperation asserts the single interface and operation of the simple services before returning
 * that operation.
 */
package de.tudarmstadt.kom.csdm.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dfki.sme2.LocalWebServer;
import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;
import de.tudarmstadt.kom.csdm.output.CSDMSerializer;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The factories of the common service description model, one per input format, the
 * repository's file and the serializer's text.
 */
public class CSDMFactoryTest {

	/**
	 * Relative to the working directory; file turns a path below it into a file URL.
	 */
	private static final String TC = "testcollections/sawsdl-tc1/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static URL file(String path) throws Exception {
		return new File(TC + path).toURI().toURL();
	}

	private static CSDMOperation onlyOperation(CSDMService s) {
		assertEquals(1, s.getInterfaces().size());
		assertEquals(1, s.getInterfaces().get(0).getOperations().size());
		return s.getInterfaces().get(0).getOperations().get(0);
	}

	@Test
	public void wsdl11ServiceHasThePortTypeAndTheAnnotatedPartsAsParameters() throws Exception {
		// Parameters sit below the message references: operation, first input, first parameter.
		CSDMService s = CSDMFactory.create(file("services/sawsdl/book_author_service.wsdl"));
		CSDMOperation op = onlyOperation(s);
		assertEquals("findAuthor", op.getQname().getLocalPart());
		CSDMParameter in = op.getInputs().get(0).getParameters().get(0);
		assertEquals("BookType", in.getQname().getLocalPart());
		assertTrue(in.getSemanticReferences().contains(URI.create("http://127.0.0.1/ontology/books.owl#Book")));
		assertEquals("AuthorType", op.getOutputs().get(0).getParameters().get(0).getQname().getLocalPart());
	}

	@Test
	public void wsdl11TypeThatHoldsItselfIsWalkedOnce() throws Exception {
		// Dropping the Author annotation and swapping the birthYear element for a coAuthor of
		// AuthorType makes AuthorType contain itself; create must still return, and the output
		// then has no parameter left.
		String wsdl = new String(Files.readAllBytes(new File(TC + "services/sawsdl/book_author_service.wsdl").toPath()), "UTF-8")
				.replace(" sawsdl:modelReference=\"http://127.0.0.1/ontology/books.owl#Author\"", "")
				.replace("name=\"birthYear\" type=\"xsd:gYear\"", "name=\"coAuthor\" type=\"tns:AuthorType\"");
		File f = tmp.newFile("book_author_service.wsdl");
		Files.write(f.toPath(), wsdl.getBytes("UTF-8"));
		CSDMOperation op = onlyOperation(CSDMFactory.create(f.toURI().toURL()));
		assertEquals("BookType", op.getInputs().get(0).getParameters().get(0).getQname().getLocalPart());
		assertTrue(op.getOutputs().get(0).getParameters().isEmpty());
	}

	@Test
	public void wsdl20ServiceResolvesNamedTypesWithTheirAnnotationsDownTheLevels() throws Exception {
		CSDMService s = CSDMFactory.create(file("csdm/book_userprice_service.wsdl"));
		assertEquals("book_userprice_service", s.getQname().getLocalPart());
		CSDMInterface iface = s.getInterfaces().get(0);
		// The interface carries its own semantic reference, apart from those of its parameters.
		assertEquals("[http://127.0.0.1/ontology/concept.owl#Shop]", iface.getSemanticReferences().toString());
		CSDMOperation op = onlyOperation(s);
		CSDMMessageReference in = op.getInputs().get(0);
		assertEquals("In", in.getQname().getLocalPart());
		assertEquals(2, in.getParameters().size());
		CSDMParameter book = in.getParameters().get(0);
		assertEquals("[http://127.0.0.1/mapping/book_lifting.xslt]", book.getLiftingSchemaMappings().toString());
		// the output's price type holds the currency, a simple type one level down
		CSDMParameter currency = op.getOutputs().get(0).getParameters().get(1);
		assertEquals("CurrencyType", currency.getQname().getLocalPart());
		assertEquals(2, currency.getHierarchyLevel());
		assertEquals("string", currency.getSyntacticType().getLocalPart());
		assertEquals("[http://127.0.0.1/mapping/currency_lowering.xslt]", currency.getLoweringSchemaMapping().toString());
	}

	@Test
	public void hRestsServiceIsReadOverHttpThroughTheStylesheet() throws Exception {
		// The page is read over HTTP, so the local web server must be running before create.
		LocalWebServer.start();
		CSDMService s = CSDMFactory.create(new URL("http://127.0.0.1/csdm/hospital_investigating_service.xhtml"));
		assertEquals("HospitalInvestigatingService", s.getQname().getLocalPart());
		assertEquals("Hospital investigating service", s.getTextualDescription());
		CSDMOperation op = onlyOperation(s);
		assertEquals("Find the hospitals of a city", op.getTextualDescription());
		CSDMParameter city = op.getInputs().get(0).getParameters().get(0);
		assertEquals("[http://127.0.0.1/ontology/travel.owl#City]", city.getSemanticReferences().toString());
		assertEquals("[http://127.0.0.1/mapping/city_lowering.xslt]", city.getLoweringSchemaMapping().toString());
		assertEquals(1, op.getOutputs().get(0).getParameters().get(0).getLiftingSchemaMappings().size());
	}

	@Test
	public void wadlResourcesBecomeInterfacesAndMethodReferencesAreFollowed() throws Exception {
		// The WADL factory takes a path string, not a URL.
		CSDMService s = CSDMFactory4WADL.create(TC + "csdm/library_catalog.wadl");
		CSDMInterface books = s.getInterfaces().get(0);
		// QName's toString gives the {namespace}localPart form.
		assertEquals("{http://127.0.0.1/library/}books", books.getQname().toString());
		assertEquals(2, books.getOperations().size());
		CSDMOperation search = books.getOperations().get(0);
		assertEquals(2, search.getInputs().get(0).getParameters().size());
		assertEquals("{http://127.0.0.1/csdm/library}BookList", search.getOutputs().get(0).getQname().toString());
		// the second method is a reference to a method defined at the top
		CSDMOperation author = books.getOperations().get(1);
		assertEquals("findAuthor", author.getQname().getLocalPart());
		assertEquals("isbn", author.getInputs().get(0).getParameters().get(0).getQname().getLocalPart());
	}

	@Test
	public void repositorySavesAndLoadsItsServices() throws Exception {
		URL offer = file("csdm/book_author_service.wsdl");
		CSDMRepository saved = new CSDMRepository();
		// Only the first register of a URL gives true; the repeat and the WADL file both give
		// false.
		assertTrue(saved.register(offer));
		assertFalse(saved.register(offer));
		assertFalse(saved.register(file("csdm/library_catalog.wadl")));
		File f = tmp.newFile("repo.sor");
		saved.saveRepositoryData(f);

		CSDMRepository loaded = new CSDMRepository();
		loaded.loadRepositoryData(f);
		// Loading into a fresh repository and comparing both the URLs and one service's serialized
		// tree checks the whole model, not just the index, against the saved file.
		assertEquals(saved.getAllURLs(), loaded.getAllURLs());
		assertEquals(CSDMSerializer.serializeToTree(saved.getService(offer)),
				CSDMSerializer.serializeToTree(loaded.getService(offer)));
	}

	@Test
	public void serializerPrintsOneLinePerElementInputsBeforeOutputs() throws Exception {
		String ns = "{http://127.0.0.1/csdm/book_author_service.wsdl}";
		// Order: service, interface, operation, then each message reference followed by its
		// parameters, inputs before outputs; only the service line shows a bare local name, the
		// others the full {namespace}local qname.
		assertEquals("csdm:service (book_author_service)\n"
				+ "csdm:interface (" + ns + "BookAuthorInterface)\n"
				+ "csdm:operation (" + ns + "findAuthor)\n"
				+ "csdm:messageReference (" + ns + "In)\n"
				+ "csdm:parameter (" + ns + "BookType (null) @ 1 [http://127.0.0.1/ontology/books.owl#Book] )-> ()\n"
				+ "csdm:messageReference (" + ns + "Out)\n"
				+ "csdm:parameter (" + ns + "AuthorType (null) @ 1 [http://127.0.0.1/ontology/books.owl#Author] )-> ()\n",
				CSDMSerializer.serializeToTree(CSDMFactory.create(file("csdm/book_author_service.wsdl"))));
		// A null service gives the empty string.
		assertEquals("", CSDMSerializer.serializeToTree(null));
	}
}
