/*
 * Runs the packaged plug-in end to end in a child JVM and checks the rankings it prints. A plug-in
 * folder is laid out in a temporary directory, with copied resources, a link to the dictionary and
 * the jar; then PluginRunner runs on the test collection, its merged output is read to the end,
 * and only then is its exit awaited. The jar must already have been built into 007_XAM4SWS/target.
 */
package de.tudarmstadt.kom.XAM4SWS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.dfki.sme2.LocalWebServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XAM4SWS plug-in as the SME2 host's stand-in runs it on the collection: from its jar in a
 * folder named XAM4SWS, next to a copy of its resources folder.
 */
public class XAM4SWSTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rankingsPutARelevantOfferFirstAndTheRepositoryIsWritten() throws Exception {
		LocalWebServer.start();
		File plugin = tmp.newFolder("XAM4SWS");
		File resources = new File(plugin, "resources");
		File config = new File(resources, "config");
		config.mkdirs();
		File given = new File("007_XAM4SWS/resources");
		for (String f : new String[] { "jwnl_file_properties_template.xml", "stop_words.txt", "config/default.xml" })
			Files.copy(new File(given, f).toPath(), new File(resources, f).toPath());
		// The link target is made canonical, hence absolute, so the link still resolves from
		// inside the temporary folder.
		Files.createSymbolicLink(new File(resources, "dict").toPath(), new File(given, "dict").getCanonicalFile().toPath());
		File jar = new File(plugin, "XAM4SWS.jar");
		Files.copy(new File("007_XAM4SWS/target/sawsdl-matchmakers-1.0-SNAPSHOT-XAM4SWS.jar").toPath(), jar.toPath(),
				StandardCopyOption.REPLACE_EXISTING);

		// The child runs the same Java binary as the test, and the jar comes first on its class
		// path, so the jar's classes are found before the test's.
		Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				jar + File.pathSeparator + System.getProperty("java.class.path"), "de.dfki.sme2.PluginRunner",
				XAM4SWS.class.getName(), "testcollections/sawsdl-tc1/sawsdl-tc.xml").redirectErrorStream(true).start();
		// the host prints each ranking as "  <rank>\t<offer>\t<relevant or irrelevant>"
		List<String> firstOffers = new ArrayList<String>();
		// Stderr is merged and everything is read before waitFor; a child that filled an unread
		// pipe would block, and waitFor would never return.
		for (String line : new String(readAll(run), "UTF-8").split("\n"))
			if (line.startsWith("  1\t"))
				firstOffers.add(line);
		assertEquals(0, run.waitFor());
		assertEquals(6, firstOffers.size());
		for (String first : firstOffers)
			assertTrue(first, first.endsWith("\trelevant"));
		// The first and last rankings must have different top lines.
		assertNotEquals(firstOffers.get(0), firstOffers.get(firstOffers.size() - 1));
		File repo = new File(resources, "repo/default");
		assertTrue(new File(repo, "repo.sor").isFile());
		assertTrue(new File(repo, "repo.subc").isFile());
	}

	private static byte[] readAll(Process p) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 only at the end of the stream, once the child has closed its output.
		for (int n = p.getInputStream().read(buffer); n >= 0; n = p.getInputStream().read(buffer))
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
