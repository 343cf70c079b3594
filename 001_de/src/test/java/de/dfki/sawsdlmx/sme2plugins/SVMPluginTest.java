package de.dfki.sawsdlmx.sme2plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dfki.sme2.IMatchmakerPlugin;
import de.dfki.sme2.LocalWebServer;
import de.dfki.sme2.TestCollection;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SVM plug-ins as the host joins them: a trainer writes the model its loader
 * ranks with, and TestPlugin trains the manual matcher with fixed parameters.
 * Both write their model into the working directory; a file made here is removed.
 */
public class SVMPluginTest {

	private static TestCollection tc;

	private final Vector<File> made = new Vector<File>();

	@BeforeClass
	public static void serveTheCollection() throws Exception {
		LocalWebServer.start();
		tc = TestCollection.parse("testcollections/sawsdl-tc1/sawsdl-tc.xml");
	}

	private static URL query(String name) throws Exception {
		return new File("testcollections/sawsdl-tc1/queries/sawsdl/" + name).toURI().toURL();
	}

	/** Gives the plug-in the collection's offers and asks the query, as the host does. */
	private static Vector<URL> rank(IMatchmakerPlugin plugin, URL query) {
		for (URL offer : tc.getServiceOffers())
			plugin.input(offer);
		return plugin.query(query).get(query);
	}

	/** The model file of that name, removed after the test unless it existed before. */
	private File model(String name) {
		File model = new File(name);
		if (!model.exists())
			made.add(model);
		return model;
	}

	@After
	public void removeTheModelsMade() {
		for (File model : made)
			model.delete();
	}

	@Test
	public void aTrainerWritesTheModelItsLoaderRanksWith() throws Exception {
		File model = model(SVMOutputAggregatedTextSimVariantsMatcherPlugin.MODEL_FILENAME);
		URL query = query("book_price_service.wsdl");
		Vector<URL> trained = rank(new SVMOutputAggregatedTextSimVariantsMatcherPlugin(), query);
		assertTrue(model.isFile());
		Vector<URL> loaded = rank(new SVMAggregatedTextSimVariantsMatcherPlugin(), query);
		assertEquals(tc.getServiceOffers().size(), loaded.size());
		assertEquals(trained, loaded);
		assertTrue(tc.getRelevanceSet(query).isBinaryRelevant(loaded.get(0)));
	}

	/** A loader whose model file is missing is not created, rather than ranking nothing. */
	@Test
	public void aLoaderWithoutItsModelIsNotCreated() throws Exception {
		Assume.assumeFalse(new File(SVMAggregatedTextSimVariantsMatcherPlugin.MODEL_FILENAME).exists());
		try {
			new SVMAggregatedTextSimVariantsMatcherPlugin();
			fail("a loader without its model must not be created");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof FileNotFoundException);
		}
	}

	@Test
	public void testPluginTrainsTheManualMatcherWithGammaPointTwo() throws Exception {
		File model = model(TestPlugin.MODEL_FILENAME);
		URL query = query("book_price_service.wsdl");
		Vector<URL> ranking = rank(new TestPlugin(), query);
		assertTrue(new String(Files.readAllBytes(model.toPath())).contains("gamma 0.2\n"));
		assertEquals(tc.getServiceOffers().size(), ranking.size());
		// the logic degrees exact, plug-in and subsumes first
		assertEquals(tc.getRelevanceSet(query).getBinaryRelevants(), new HashSet<URL>(ranking.subList(0, 3)));
	}
}
