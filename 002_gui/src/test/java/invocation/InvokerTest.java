/*
 * Generates and compiles a client for `ProviderSOAPFinal5.wsdl` once per class and serves the same
 * file from a local SOAP service. Operations are then invoked through `Invoker`, and through a
 * `WSClient` kept in the database. The service and the clients folder are static and shared by all
 * tests. They are set up in `@BeforeClass`, before any invocation, and the service is stopped
 * after the last test.
 */
package invocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import database.ClientParameter;
import database.WSClient;
import database.WSDLDatabase;
import database.WSDLDatabaseTest;
import database.WebService;
import parser.SimpleTypeLookupTable;
import soapservice.LocalSoapService;
import wsdl2java.ClientCreator;

/**
 * A client generated and compiled for a collection WSDL, invoked against the SOAP stand-in.
 */
public class InvokerTest {

	/**
	 * A class rule, so the compiled client classes stay in place for every test of the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static final String PROVIDER = "testcollections/sawsdl-tc1/wsdl/athena/ProviderSOAPFinal5.wsdl";

	static LocalSoapService service = new LocalSoapService();
	static File clients;

	@BeforeClass
	public static void createTheClientAndServeTheProvider() throws Exception {
		// The service must be answering before any test invokes it.
		service.serve(PROVIDER);
		clients = tmp.newFolder("clients");
		// the build copies the Axis jars to target/lib under the names ClientCreator compiles against
		new ClientCreator(new File(PROVIDER).toURI().toURL(), new String[] {"http://provider.example/Provider/"}, "ProviderSOAP",
				clients.getPath(), "target/lib").create();
	}

	@AfterClass
	public static void stopTheService() {
		service.stop();
	}

	/**
	 * Only leaf parameters get a value (a null value skips `setValue`); child elements are
	 * appended in argument order, and a repeated name stays a separate element.
	 */
	static InvokationParameter parameter(String name, String type, String value, InvokationParameter... elements) {
		InvokationParameter p = new InvokationParameter(name, type);
		if (value != null) {
			p.setValue(value);
		}
		for (InvokationParameter e : elements) {
			p.addParameterElement(e);
		}
		return p;
	}

	/**
	 * Builds the input of the `order` operation: a header with buyer and order number, and the
	 * products info with a single record.
	 */
	static ArrayList<InvokationParameter> order() {
		ArrayList<InvokationParameter> list = new ArrayList<InvokationParameter>();
		list.add(parameter("orderRequest", "order", null,
				parameter("orderHeader", "orderHeader", null, parameter("buyerInfo", "string", "ExampleBuyer"),
						parameter("buyerOrderNumber", "integer", "4711")),
				parameter("productsInfo", "productsInfoType", null, parameter("productRecord", "productRecordType", null,
						parameter("description", "string", "K7 CPU"), parameter("quantity", "string", "15"),
						parameter("productRecordPrice", "string", "70")))));
		return list;
	}

	@Test
	public void generatesAndCompilesTheClientClasses() {
		// The package folder `client/ProviderSOAP` matches the package `client.ProviderSOAP` that
		// `invoke` hands to the `Invoker`.
		File pkg = new File(clients, "client/ProviderSOAP");
		assertTrue(new File(pkg, "ProviderSOAPBindingStub.class").isFile());
		assertTrue(new File(pkg, "ProviderLocator.class").isFile());
		assertTrue(new File(pkg, "Order.class").isFile());
	}

	static Object invoke(String operation, ArrayList<InvokationParameter> parameters) throws Exception {
		WebService provider = new WebService("ProviderSOAPFinal5.wsdl", new File(PROVIDER).toURI());
		// The stub package and the clients folder must match what `ClientCreator` produced in the
		// class setup; the endpoint is given explicitly.
		Invoker invoker = new Invoker(new SimpleTypeLookupTable(), provider.getWsdlFile(), "Provider", "ProviderSOAP",
				new URL("http://127.0.0.1:8080/provider5"), "client.ProviderSOAP", clients.getPath());
		// The operation is set before the parameters and the call.
		invoker.setOperation(operation);
		invoker.setParameter(parameters);
		return invoker.invoke();
	}

	@Test
	public void invokesTheOperationThroughTheStubsOnTheService() throws Exception {
		// The answer is an instance of a class compiled at run time, so its getters are reached by
		// reflection.
		Object answer = invoke("order", order());
		// the stand-in answers with the request's values of the same or a related name
		assertEquals(new BigInteger("4711"), answer.getClass().getMethod("getBuyerOrderNumber").invoke(answer));
		assertEquals("70", answer.getClass().getMethod("getTotalPrice").invoke(answer));
	}

	@Test
	public void invokesAnOperationWhoseInputHoldsAnArray() throws Exception {
		ArrayList<InvokationParameter> list = new ArrayList<InvokationParameter>();
		// each item is an element of its own, as "+" repeats it in "Insert values"
		list.add(parameter("inquiry", "inquiry", null, parameter("buyerInfo", "string", "ExampleBuyer"),
				parameter("item", "quotationItem", null, parameter("article", "article", null, parameter("description", "string", "K7 CPU")),
						parameter("quantity", "string", "15")),
				parameter("item", "quotationItem", null, parameter("quantity", "string", "25"))));
		Object answer = invoke("requestForQuotation", list);
		// `getProductRecord` returns an array; its first record carries the first item's
		// description and quantity.
		Object record = ((Object[]) answer.getClass().getMethod("getProductRecord").invoke(answer))[0];
		assertEquals("K7 CPU", record.getClass().getMethod("getDescription").invoke(record));
		assertEquals("15", record.getClass().getMethod("getQuantity").invoke(record));
	}

	@Test
	public void aStartedClientIsSavedAndLoadedWithTheDatabase() throws Exception {
		WSDLDatabase db = new WSDLDatabase();
		db.addNewService(db.getDatabaseRoot(), new File(PROVIDER).getAbsoluteFile().toURI());
		// The client gets its own name, "provider", by which the loaded database finds it.
		WSClient client = new WSClient("provider", db.getService("ProviderSOAPFinal5.wsdl"), clients.getPath(), "client.ProviderSOAP");
		db.addClient(client);
		ClientParameter parameters = new ClientParameter("ProviderSOAPFinal5.wsdl", "order");
		parameters.setParameterList(order());
		// The client is invoked before saving, so the saved client has already been started.
		client.invoke("Provider", "ProviderSOAP", "order", new URL("http://127.0.0.1:8080/provider5"), parameters);
		// The same serialization round trip as the database tests.
		WSDLDatabase loaded = WSDLDatabaseTest.saveAndLoad(db, tmp.newFile("clients.db"));
		assertEquals(clients.getPath(), loaded.getClient("provider").getClientPath());
	}
}
