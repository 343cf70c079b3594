package de.tudarmstadt.kom.XAM4SWS.tctools;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the MD5 hash of a file's content, to tell copies of a file that
 * differ.
 */
public class MD5Hash {

	/**
	 * @param f the file.
	 * @return the MD5 hash of the file's bytes as 32 lower-case hex digits.
	 * @throws UncheckedIOException if the file cannot be read.
	 */
	public static String digest(File f) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath())))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}
}
