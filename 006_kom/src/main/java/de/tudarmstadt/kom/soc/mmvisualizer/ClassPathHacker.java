package de.tudarmstadt.kom.soc.mmvisualizer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Adds jar files to the class path of the system class loader at run time, so
 * that the libraries of a matchmaker plug-in are found by the class loader that
 * loads the matchmaker (its parent is the system class loader).
 * 
 * Up to Java 8 the system class loader is a URLClassLoader and takes the file
 * through its addURL method. From Java 9 on it takes the file through
 * appendToClassPathForInstrumentation, which the JVM must open to this code
 * with <code>--add-opens java.base/jdk.internal.loader=ALL-UNNAMED</code>.
 */
public class ClassPathHacker {

	/**
	 * Appends a file (a jar or a class folder) to the system class path.
	 * 
	 * @param f the file to add.
	 * @throws IOException if the system class loader does not take the file.
	 */
	public static void addFile(File f) throws IOException {
		ClassLoader sysLoader = ClassLoader.getSystemClassLoader();
		try {
			if (sysLoader instanceof URLClassLoader) {
				Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
				addURL.setAccessible(true);
				addURL.invoke(sysLoader, f.toURI().toURL());
			} else {
				Method append = sysLoader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
				append.setAccessible(true);
				append.invoke(sysLoader, f.getAbsolutePath());
			}
		} catch (Exception e) {
			// e.g. an InaccessibleObjectException when the loader's package is not opened
			throw new IOException("Could not add " + f + " to the system class loader: " + e, e);
		}
	}
}
