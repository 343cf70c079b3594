/*
 * Tests the service database and the analyzer settings: a folder becomes a category of its valid
 * WSDL files, services and categories can be removed, and the database survives Java serialization
 * through `saveAndLoad`, which `InvokerTest` also calls. A service whose name is already taken is
 * kept under a prefixed name. Before each test, `user.home` is pointed at a temporary folder, so
 * any settings file lands there; the old value is put back afterwards.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.builders.TreeBuilder;

/**
 * Tests of the service database and the settings file.
 */
public class WSDLDatabaseTest {

	/**
	 * Gives each test a fresh folder that is deleted afterwards; it serves as the home folder and
	 * holds the copied services.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A relative path, so the tests must run with the module folder, which holds
	 * `testcollections`, as the working directory.
	 */
	static final String SERVICES = "testcollections/sawsdl-tc1/services/sawsdl/";

	/**
	 * Keeps the real `user.home` from before each test so that `restoreHome` can put it back.
	 */
	private String home;

	@Before
	public void pointHomeAtTemporaryFolder() {
		home = System.getProperty("user.home");
		// `AnalyzerSettings` takes its working folder from `user.home`, as
		// `keepsTheSettingsInTheHomeFolder` asserts, so the settings file is written into the
		// temporary folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void restoreHome() {
		// System properties are JVM-wide, so without this, later tests would see a home folder
		// that has already been deleted.
		System.setProperty("user.home", home);
	}

	@Test
	public void addsAFolderAsCategoryRemovesAndSurvivesSaveAndLoad() throws Exception {
		File folder = tmp.newFolder("shop");
		for (String name : new String[] {"book_price_service.wsdl", "novel_price_service.wsdl"}) {
			Files.copy(new File(SERVICES + name).toPath(), new File(folder, name).toPath());
		}
		Files.write(new File(folder, "notes.txt").toPath(), "no service".getBytes());
		// Together with the text file, these are the two files that must not become services: two
		// of the four files are taken.
		Files.write(new File(folder, "broken.wsdl").toPath(), "not xml".getBytes());
		WSDLDatabase db = new WSDLDatabase();
		// Adding a folder URI to the root creates a child category holding one service per
		// readable WSDL file in it.
		db.addNewService(db.getDatabaseRoot(), folder.toURI());
		DatabaseCategory shop = db.getDatabaseRoot().getChild("shop");
		// the text file is not taken, the broken description is skipped
		assertEquals(2, shop.getServices().size());
		assertEquals(2, db.getAllServices().length);
		WebService book = db.getService("book_price_service.wsdl");
		// The address comes from the port that serves the operation, as the parser test on the
		// same file shows.
		assertEquals(new URL("http://127.0.0.1/services/sawsdl/book_price_service"), book.getLocationForOperation("getBookPrice"));
		db.removeService(db.getService("novel_price_service.wsdl"));
		// Removing through the database also takes the service out of its category.
		assertNull(shop.getService("novel_price_service.wsdl"));

		// Checks that removal took effect before saving: only the book service is written.
		WSDLDatabase loaded = saveAndLoad(db, tmp.newFile("saved.db"));
		assertEquals(1, loaded.getAllServices().length);
		WebService copy = loaded.getDatabaseRoot().getChild("shop").getService("book_price_service.wsdl");
		// The parsed node tree of a service is part of the serialized state, so its operation is
		// still there after loading.
		assertNotNull(copy.getServiceNode().getChild("getBookPrice", "Operation"));
		// Removing a category also drops its services from `getAllServices`.
		loaded.removeCategory(loaded.getDatabaseRoot().getChild("shop"));
		assertEquals(0, loaded.getAllServices().length);
		assertNull(loaded.getDatabaseRoot().getChild("shop"));
	}

	/** A candidate that can no longer be read is not matched: it has no mapping. */
	@Test
	public void aCandidateWhoseMatchFailsHasNoMapping() throws Exception {
		File folder = tmp.newFolder("shop");
		for (String name : new String[] {"book_price_service.wsdl", "novel_price_service.wsdl"}) {
			Files.copy(new File(SERVICES + name).toPath(), new File(folder, name).toPath());
		}
		WSDLDatabase db = new WSDLDatabase();
		db.addNewService(db.getDatabaseRoot(), folder.toURI());
		// The file is deleted after the services were added, so matching has to reread a file that
		// no longer exists.
		new File(folder, "novel_price_service.wsdl").delete();
		assertNull(db.getMapping(db.getService("book_price_service.wsdl"), db.getService("novel_price_service.wsdl")));
	}

	/** Writes the database to the file as Database > Save does and reads it back as Load does. */
	public static WSDLDatabase saveAndLoad(WSDLDatabase db, File saved) throws Exception {
		// Every object reachable from the database must be `Serializable`, or `writeObject` throws
		// here.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved));
		out.writeObject(db);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved));
		WSDLDatabase loaded = (WSDLDatabase) in.readObject();
		in.close();
		return loaded;
	}

	@Test
	public void keepsADuplicateNameVisibleUnderItsNewNameAndRemovable() throws Exception {
		WSDLDatabase db = new WSDLDatabase();
		DatabaseCategory root = db.getDatabaseRoot();
		URI book = new File(SERVICES + "book_price_service.wsdl").getAbsoluteFile().toURI();
		db.addNewService(root, book);
		// A second file with the same name comes from the queries folder, so it must not replace
		// the first.
		db.addNewService(root, new File("testcollections/sawsdl-tc1/queries/sawsdl/book_price_service.wsdl").getAbsoluteFile().toURI());
		// The first service keeps its name and its description URI; only the newcomer is renamed,
		// with the prefix "MN_".
		assertEquals(book, root.getService("book_price_service.wsdl").getServiceDescription());
		WebService renamed = root.getService("MN_book_price_service.wsdl");
		assertEquals("MN_book_price_service.wsdl", renamed.getServiceName());
		// Both services appear as children of the root in the GUI tree built from the database.
		assertEquals(2, TreeBuilder.buildDatabaseTree(db).getChildCount());
		db.removeService(renamed);
		// Removing the renamed service leaves the original untouched, and the original is still
		// found under its own name.
		assertEquals(1, TreeBuilder.buildDatabaseTree(db).getChildCount());
		assertEquals(book, db.getService("book_price_service.wsdl").getServiceDescription());
	}

	@Test
	public void keepsTheSettingsInTheHomeFolder() {
		AnalyzerSettings settings = new AnalyzerSettings();
		assertEquals(tmp.getRoot().getPath(), settings.getWorkingDir());
		settings.setStructuralPercent(70);
		settings.setStrictSequence(true);
		settings.setDefaultDB(new File(tmp.getRoot(), "default.db").getPath());
		settings.saveSettings();
		// A new settings object reads nothing by itself: without `loadSettings`, strict sequence
		// stays at its default of false.
		assertFalse(new AnalyzerSettings().isStrictSequence());
		AnalyzerSettings loaded = new AnalyzerSettings();
		loaded.loadSettings();
		assertEquals(70, loaded.getStructuralPercent());
		// The name share stays at 50 even though the structural share was set to 70, so neither
		// value is derived from the other.
		assertEquals(50, loaded.getNamePercent());
		assertEquals(true, loaded.isStrictSequence());
		assertEquals(new File(tmp.getRoot(), "default.db").getPath(), loaded.getDefaultDB());
	}
}
