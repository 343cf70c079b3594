package de.tudarmstadt.kom.XAM4SWS.utils.benchmark;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers of the benchmark.
 */
public class FileUtils {

	/**
	 * Copies a file, replacing the target if it exists.
	 * 
	 * @param source the file to copy.
	 * @param target the copy.
	 * @throws UncheckedIOException if the file cannot be copied.
	 */
	public static void copyFile(File source, File target) {
		try {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
