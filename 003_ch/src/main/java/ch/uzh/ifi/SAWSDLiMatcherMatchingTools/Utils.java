package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import java.io.File;

/**
 * Paths shared by the matchers and tools: they build their data and collection paths from the
 * working directory, joined with the file separator.
 */
public class Utils {

	/**
	 * The working directory of the JVM (the repository root when a job starts there).
	 */
	public static String userDir = System.getProperty("user.dir");

	/**
	 * The file separator; the paths are also joined into file: URLs, so on Linux it is "/".
	 */
	public static String separator = File.separator;
}
