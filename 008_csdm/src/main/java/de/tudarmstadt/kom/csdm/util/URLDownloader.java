package de.tudarmstadt.kom.csdm.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the document behind a URL into a local file.
 */
public class URLDownloader {

	/**
	 * Copies the content of the given URL into the given file, replacing what the
	 * file held before.
	 * 
	 * @param u
	 *            the URL to read.
	 * @param f
	 *            the file to write.
	 * @throws IOException
	 *             if the URL cannot be read or the file cannot be written.
	 */
	public static void downloadURL(URL u, File f) throws IOException {
		InputStream in = u.openStream();
		try {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}
}
