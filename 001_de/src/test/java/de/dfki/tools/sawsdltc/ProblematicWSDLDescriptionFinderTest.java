/*
 * Builds a temporary directory with a WSDL 1.1 copy, a WSDL 2.0 copy, an unclosed document and a
 * subdirectory. It runs each finder's main on it and compares the set of file names printed.
 */
package de.dfki.tools.sawsdltc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the two finders of unreadable descriptions.
 */
public class ProblematicWSDLDescriptionFinderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs a finder's main on the directory and returns the listed files. */
	private static HashSet<String> listed(Class<?> finder, File dir) throws Exception {
		// System.out is swapped for a buffer and restored in finally, so later output goes to the
		// console even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// The static main is called by reflection with a null target; casting to Object passes
			// the array as the single argument instead of spreading it as varargs.
			finder.getMethod("main", String[].class).invoke(null, (Object) new String[] { dir.getPath() });
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().trim().split("\\R");
		// The first printed line is skipped and the rest are the listed names; \R splits on any
		// line break.
		return new HashSet<String>(Arrays.asList(lines).subList(1, lines.length));
	}

	@Test
	public void listTheFilesThatAreNoDescriptionOfTheirVersion() throws Exception {
		File tc = new File("testcollections/sawsdl-tc1");
		File dir = tmp.newFolder();
		Files.copy(new File(tc, "services/sawsdl/book_price_service.wsdl").toPath(), new File(dir, "v11.wsdl").toPath());
		Files.copy(new File(tc, "wsdl20/book_price_service.wsdl").toPath(), new File(dir, "v20.wsdl").toPath());
		Files.write(new File(dir, "broken.wsdl").toPath(), "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\">".getBytes());
		new File(dir, "subdirectory").mkdir();
		// Each finder lists the other version's file and the broken one, and never the
		// subdirectory.
		assertEquals(new HashSet<String>(Arrays.asList("v20.wsdl", "broken.wsdl")), listed(ProblematicWSDL11DescriptionFinder.class, dir));
		assertEquals(new HashSet<String>(Arrays.asList("v11.wsdl", "broken.wsdl")), listed(ProblematicWSDL20DescriptionFinder.class, dir));
	}
}
