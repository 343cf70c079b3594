/*
 * Drives the Swing main window on the event thread: commands are sent to `actionPerformed` as
 * their menu texts, and nodes of the database tree are selected by name. Modal dialogs are
 * answered by a daemon thread that polls the open windows and hands the wanted component to a
 * callback on the event thread. That thread must be started before the action that opens the
 * dialog, because the action blocks until the dialog closes. The closing path and the command-line
 * mode end the program, so those tests run in a separate JVM and check its exit status and output
 * files.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import database.MappingResultList;
import database.WSDLDatabase;
import database.WebService;
import gui.invocation.TypeEditorPanel;
import gui.mapping.MappingFrame;
import gui.mapping.MappingHandler;
import tools.builders.TreeBuilder;
import tools.paintabletree.PaintableTreeNode;

/**
 * Drives the main window (needs a display) through its actions Add Service, View Service, Create
 * Client, Save and closing, the command-line picture of the matcher's results, the mapping frame and the
 * "Insert values" panel.
 */
public class WSDLAnalyzerTest {

	/**
	 * A relative path, so the tests must run from the module folder.
	 */
	static final String ATHENA = "testcollections/sawsdl-tc1/wsdl/athena/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String home;
	/**
	 * Created by each test on the event thread; `closeWindow` disposes it only when a test created
	 * it.
	 */
	private WSDLAnalyzer window;

	@Before
	public void pointHomeAtTemporaryFolder() {
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void closeWindow() throws Exception {
		if (window != null) {
			// Disposal is done on the event thread, like every other access to Swing components in
			// these tests.
			SwingUtilities.invokeAndWait(() -> window.dispose());
		}
		System.setProperty("user.home", home);
	}

	@Test
	public void addServiceAndViewServiceShowTheServiceTree() throws Exception {
		SwingUtilities.invokeAndWait(() -> window = new WSDLAnalyzer());
		// With nothing selected in the tree, View Service opens no tab.
		act("View Service");
		assertEquals(0, tabs().getTabCount());

		// The root category must be selected so that Add Service has a category to add to.
		select("Wsdl-Database");
		// Started before `act`, because Add Service blocks the event thread in the modal file
		// chooser until the responder approves it.
		approveNextFileChooser(new File("testcollections/sawsdl-tc1/services/sawsdl/book_price_service.wsdl").getAbsoluteFile());
		act("Add Service");
		select("book_price_service.wsdl");
		act("View Service");
		// Viewing the same service a second time adds no tab; the next assertion expects exactly
		// one.
		act("View Service");
		assertEquals(1, tabs().getTabCount());
		assertEquals("book_price_service.wsdl", tabs().getTitleAt(0));
		// `find` returns the first `JTree` met depth first inside the tab.
		JTree tree = find((Container) tabs().getComponentAt(0), JTree.class);
		PaintableTreeNode document = (PaintableTreeNode) tree.getModel().getRoot();
		assertEquals("Document:book_price_service", document.toString());
		// `getChild` searches by name and node type; the operation sits under the port type rather
		// than directly under the document.
		PaintableTreeNode operation = document.getChild("getBookPrice", "Operation");
		assertEquals("PortType:BookPricePortType", operation.getParent().toString());
		assertEquals("Message:getBookPriceRequest", operation.getChildAt(0).toString());
		assertNotNull(document.getChild("isbn", "Element"));
	}

	/** A database or mapping list that cannot be saved is reported; one that cannot be read gives no mapping handler. */
	@Test
	public void whatCannotBeSavedOrReadIsReported() throws Exception {
		SwingUtilities.invokeAndWait(() -> window = new WSDLAnalyzer());
		// The folder "missing" does not exist, so writing to this file fails.
		File missing = new File(tmp.getRoot(), "missing/saved.db");
		// Only the text before the first colon is compared, so the appended reason does not
		// matter.
		assertEquals("Could not save the database in saved.db", reportOf(() -> window.actionSaveDatabase(missing)));
		assertEquals("Could not save the mapping list in saved.db", reportOf(() -> MappingHandler.saveMappingList(missing.toURI(), null)));
		try {
			// Unlike saving, reading a file that does not exist throws instead of showing a
			// dialog, and the message ends with the file name.
			new MappingHandler(missing.toURI());
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().endsWith("saved.db"));
		}
	}

	/** Closing the window quits as Quit does: the database is saved in the default file and the program ends. */
	@Test
	public void closingTheWindowSavesTheDatabaseAndEnds() throws Exception {
		File db = new File(tmp.getRoot(), "default.db");
		// Writes a settings file into the temporary home, whose `DEFAULTDB` entry names the file
		// that the database must be saved to on closing.
		Files.write(new File(tmp.getRoot(), ".analyzer-settings").toPath(), ("DEFAULTDB=" + db + "\n").getBytes());
		// A separate JVM with the same class path, because closing ends the program, which would
		// end the test run itself.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + tmp.getRoot(), Closer.class.getName())
				.redirectErrorStream(true).redirectOutput(tmp.newFile("out.txt")).start();
		// The wait is bounded to 60 s; `destroyForcibly` only matters when the process hangs, and
		// `exitValue` is read only after `ended` has been asserted.
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		assertTrue(ended);
		assertEquals(0, p.exitValue());
		ObjectInputStream saved = new ObjectInputStream(new FileInputStream(db));
		// The saved file holds the service that `Closer` added just before closing, so the
		// database was written on closing.
		assertNotNull(((WSDLDatabase) saved.readObject()).getService("Retailer5.wsdl"));
		saved.close();
	}

	/** Opens the main window with one service and closes it as a window manager does. */
	public static class Closer {
		public static void main(String[] args) throws Exception {
			SwingUtilities.invokeAndWait(() -> {
				WSDLAnalyzer w = new WSDLAnalyzer();
				// The service is added directly to the database before the window is shown.
				w.getWsdlDatabase().addNewService(w.getWsdlDatabase().getDatabaseRoot(), new File(ATHENA + "Retailer5.wsdl").getAbsoluteFile().toURI());
				w.setVisible(true);
				// Sends the same closing event that a window manager sends, so the program takes
				// its ordinary close path.
				w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			});
		}
	}

	@Test
	public void createClientGeneratesCompilesAndListsTheClient() throws Exception {
		SwingUtilities.invokeAndWait(() -> window = new WSDLAnalyzer());
		window.getWsdlDatabase().addNewService(window.getWsdlDatabase().getDatabaseRoot(), new File(ATHENA + "Retailer6.wsdl").getAbsoluteFile().toURI());
		// The service was added behind the window's back, so the tree must be rebuilt before
		// `select` can find it.
		SwingUtilities.invokeAndWait(() -> window.refreshDatabaseTree());
		select("Retailer6.wsdl");
		final File clients = tmp.newFolder("clients");
		// the client dialog: client path, then Save
		answerNextDialog(JOptionPane.class, pane -> {
			// The second text field of the option pane is the client path; the test places the
			// client in its own folder.
			all(pane, JTextField.class).get(1).setText(clients.getPath());
			for (JButton b : all(pane, JButton.class)) {
				if (b.getText().equals("Save")) {
					b.doClick();
				}
			}
		});
		act("Create Client");
		// The generated stub was also compiled, under a package folder derived from the service
		// name.
		assertTrue(new File(clients, "Retailer6/wsdl/RetailerSoapBindingStub.class").isFile());
		// The database records the client under the service name, together with the folder it was
		// generated in.
		assertEquals(clients.getPath(), window.getWsdlDatabase().getClient("Retailer6.wsdl").getClientPath());
	}

	@Test
	public void commandLineModeWritesThePictureOfTheMappingFrame() throws Exception {
		File shot = new File(tmp.getRoot(), "shot.png");
		// The arguments are the requirement file, the candidate file and the picture to write;
		// these select the command-line mode of `WSDLAnalyzer`.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + tmp.getRoot(), "gui.WSDLAnalyzer", ATHENA + "Retailer5.wsdl",
				ATHENA + "ProviderSOAPFinal.wsdl", shot.getPath()).redirectErrorStream(true)
				.redirectOutput(tmp.newFile("out.txt")).start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		assertTrue(ended);
		// The test expects exit status 1 from this mode, while the picture is still written.
		assertEquals(1, p.exitValue());
		BufferedImage image = ImageIO.read(shot);
		// A picture larger than 400 × 300 shows that a whole frame was rendered, not an empty
		// image.
		assertTrue(image.getWidth() > 400 && image.getHeight() > 300);
	}

	@Test
	public void mappingFrameStepsThroughTheAlternativesOfTheSelectedPair() throws Exception {
		WSDLDatabase db = new WSDLDatabase();
		db.addNewService(db.getDatabaseRoot(), new File(ATHENA + "Retailer5.wsdl").getAbsoluteFile().toURI());
		db.addNewService(db.getDatabaseRoot(), new File(ATHENA + "ProviderSOAPFinal5.wsdl").getAbsoluteFile().toURI());
		ArrayList<WebService> candidates = new ArrayList<WebService>();
		candidates.add(db.getService("ProviderSOAPFinal5.wsdl"));
		// One requirement service is matched against a list holding a single candidate.
		final MappingResultList results = new MappingResultList(db.getService("Retailer5.wsdl"), candidates);
		// A one-element array, because a lambda can only assign to an element, not to a local
		// variable.
		final MappingFrame[] frame = new MappingFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new MappingFrame(results));
		try {
			JTree requirements = find(frame[0].getContentPane(), JTree.class);
			final PaintableTreeNode order = ((PaintableTreeNode) requirements.getModel().getRoot()).getChild("purchaseOrder", "Parameter");
			// The frame stores the chosen partner and the alternative's index as parameters on
			// each requirement node.
			PaintableTreeNode partner = (PaintableTreeNode) order.getParameter("mapping_partner");
			assertEquals("orderRequest", partner.getNodeName());
			// Next Mapping and Best Mapping act on the selected requirement, so it must be
			// selected first.
			SwingUtilities.invokeAndWait(() -> requirements.setSelectionPath(new TreePath(order.getPath())));
			press(frame[0].getContentPane(), "Next Mapping");
			// Stepping from index 0 to 1 keeps the same partner: the alternatives differ inside
			// the pair, not in the node it is paired with.
			assertEquals(1, order.getParameter("mapping_index"));
			assertEquals(partner, order.getParameter("mapping_partner"));
			press(frame[0].getContentPane(), "Best Mapping");
			// Best Mapping goes back to the alternative at index 0.
			assertEquals(0, order.getParameter("mapping_index"));
		} finally {
			// The frame is disposed even when an assertion fails.
			SwingUtilities.invokeAndWait(() -> frame[0].dispose());
		}
	}

	@Test
	public void plusRepeatsAComplexElementUpToItsMaxOccursWithItsNestedFields() throws Exception {
		PaintableTreeNode tree = new TreeBuilder().buildWsdlTree(new File(ATHENA + "ProviderSOAPFinal5.wsdl").toURI());
		// The editor is built for the input message of `requestForQuotation`, with no owning frame
		// passed in.
		TypeEditorPanel editor = new TypeEditorPanel(null, tree.getChild("requestForQuotation", "Message"));
		// item may occur unbounded times, its article once
		for (String name : new String[] {"item", "article"}) {
			// The first button of the first panel with the name is its "+" button.
			JButton plus = all(panels(editor, name).get(0), JButton.class).get(0);
			SwingUtilities.invokeAndWait(() -> plus.doClick());
		}
		// The "+" on item adds a second item that carries its own article and article number,
		// while the "+" on article adds nothing because article may occur only once, so each count
		// is 2.
		assertEquals(2, panels(editor, "item").size());
		assertEquals(2, panels(editor, "article").size());
		assertEquals(2, panels(editor, "articleNumber").size());
	}

	/* the panels of the elements of the name (a complex element's type has an empty panel of its own) */
	private static List<TypeEditorPanel> panels(Container editor, String name) {
		List<TypeEditorPanel> found = all(editor, TypeEditorPanel.class);
		// Only panels of elements with that name are kept.
		found.removeIf(p -> !p.getTypeName().equals(name) || !p.getSourceNode().getNodeType().equals("Element"));
		return found;
	}

	private static void press(Container frame, String text) throws Exception {
		for (JButton b : all(frame, JButton.class)) {
			// Every button with the text is clicked, not just the first.
			if (text.equals(b.getText())) {
				SwingUtilities.invokeAndWait(() -> b.doClick());
			}
		}
	}

	private void act(final String command) throws Exception {
		// The action command is the menu text, which is how `actionPerformed` chooses what to do.
		SwingUtilities.invokeAndWait(() -> window.actionPerformed(new ActionEvent(window, 0, command)));
	}

	private JTabbedPane tabs() {
		return find(window.getContentPane(), JTabbedPane.class);
	}

	private void select(final String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The loop runs over a single tree so that `return` can leave the lambda as soon as a
			// match is found; the search is breadth first, so the match nearest the root wins.
			for (JTree tree : new JTree[] {find(window.getContentPane(), JTree.class)}) {
				PaintableTreeNode root = (PaintableTreeNode) tree.getModel().getRoot();
				for (Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
					PaintableTreeNode node = (PaintableTreeNode) e.nextElement();
					if (node.getNodeName().equals(name)) {
						tree.setSelectionPath(new TreePath(node.getPath()));
						return;
					}
				}
			}
			// Thrown on the event thread; `invokeAndWait` wraps it in an
			// `InvocationTargetException`, which fails the test.
			throw new AssertionError("the database tree shows no " + name);
		});
	}

	/* the message, up to its colon, that the action shows in a dialog (event thread) */
	private String reportOf(Runnable action) throws Exception {
		final Object[] message = new Object[1];
		// The responder is started before the action, whose modal dialog would otherwise block
		// `invokeAndWait` forever.
		answerNextDialog(JOptionPane.class, pane -> {
			message[0] = pane.getMessage();
			// Disposing the dialog ends its modal loop, so the action can return.
			SwingUtilities.getWindowAncestor(pane).dispose();
		});
		SwingUtilities.invokeAndWait(action);
		// Keeps the text before the first colon: for example, "Could not save the database in
		// saved.db: reason" gives "Could not save the database in saved.db". `String.valueOf`
		// turns a missing message into "null".
		return String.valueOf(message[0]).split(":")[0];
	}

	/* answers the next file chooser dialog with the file */
	private void approveNextFileChooser(final File file) {
		answerNextDialog(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file);
			// Approving the selection closes the chooser as if the user had pressed its approve
			// button.
			chooser.approveSelection();
		});
	}

	/* hands the first component of the kind in the next dialog that shows one to the answer (event thread) */
	private <T> void answerNextDialog(final Class<T> kind, final Consumer<T> answer) {
		// Polls up to 200 times, 50 ms apart, so it gives up silently after about 10 s if no such
		// dialog appears.
		Thread responder = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					// Only dialogs that are showing are searched, so windows from earlier answers
					// are skipped.
					final T found = w instanceof Dialog && w.isShowing() ? find(w, kind) : null;
					if (found != null) {
						// The answer runs on the event thread; the modal dialog keeps the event
						// queue pumping, so it runs while the action is still blocked.
						SwingUtilities.invokeLater(() -> answer.accept(found));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so a responder that is still polling does not keep the JVM alive.
		responder.setDaemon(true);
		responder.start();
	}

	/**
	 * Collects every match depth first, each parent before its descendants, and also searches
	 * inside components that already matched.
	 */
	private static <T> List<T> all(Container container, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (kind.isInstance(c)) {
				found.add(kind.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, kind));
			}
		}
		return found;
	}

	/**
	 * Returns the first match depth first, or null when the container holds none.
	 */
	private static <T> T find(Container container, Class<T> kind) {
		for (Component c : container.getComponents()) {
			if (kind.isInstance(c)) {
				return kind.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, kind);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
