/*
 * Static helpers for file and URL handling: taking a file name from a URL, turning a class's code
 * source into a local path, reading a text file into lines, copying a template with string
 * substitutions, serializing objects to and from files, and a Swing open dialog limited to one
 * suffix. The methods share no state and can be called in any order. Several of them catch
 * failures, print the stack trace and return a fallback value (null, an empty or partial result,
 * false or the URL text) instead of throwing.
 */
package de.tudarmstadt.kom.XAM4SWS.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class IOUtilities {

	public static String extractFileName(URL u) {
		return extractFileName(u, false);
	}

	public static String extractFileName(URL u, boolean removeExtension) {
		try {
			String res = u.getFile();
			res = res.substring(res.lastIndexOf("/") + 1);
			if (removeExtension) {
				// A name without a dot makes lastIndexOf return -1, so substring throws and the
				// catch below returns the whole URL text instead.
				res = res.substring(0, res.lastIndexOf("."));
			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return u.toString();
	}

	/**
	 * Helper function to get an abstract file path for a given class
	 * 
	 * @param aClass
	 * @return java.lang.String
	 */
	public static String getClassLocation(final Class aClass) {
		// Goes from the class to its protection domain, code source and location URL, then
		// percent-decodes the path (%20 becomes a space) and turns each slash into the platform
		// separator.
		ProtectionDomain protectionDomain = aClass.getProtectionDomain();
		CodeSource codeSource = protectionDomain.getCodeSource();
		URL classLocation = codeSource.getLocation();
		String rawFilePath = classLocation.getFile();
		String result = null;
		try {
			result = URLDecoder.decode(rawFilePath);
		} catch (Exception e) {
			result = rawFilePath;
		}
		if (result != null)
			result = result.replace("/", File.separator);
		return result;
	}

	/**
	 * Returns one element per line, without line terminators; a missing file gives an empty
	 * vector, and an IOException partway through leaves the lines read so far.
	 */
	public static Vector<String> readFileIntoVector(File f) {
		Vector<String> res = new Vector<String>();
		try {
			if (f.exists()) {
				FileReader reader = new FileReader(f);
				BufferedReader buffreader = new BufferedReader(reader);
				String line = "";
				while ((line = buffreader.readLine()) != null) {
					res.add(line);
				}
				buffreader.close();
				return res;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static boolean adaptConfigFile(File templateFile, File targetFile,
			Hashtable<String, String> replacements) {
		try {
			if (templateFile.exists()) {
				FileReader reader = new FileReader(templateFile);
				FileWriter writer = new FileWriter(targetFile);
				BufferedReader buffreader = new BufferedReader(reader);
				String line = "";
				while ((line = buffreader.readLine()) != null) {
					// Each pair is applied to every line in the table's iteration order, so one
					// replacement can act on text inserted by an earlier one; a key spanning two
					// lines is never matched.
					Iterator<Map.Entry<String, String>> it = replacements
							.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> pairs = it.next();
						line = line.replace(pairs.getKey(), pairs.getValue());
					}
					writer.append(line);
					// Output lines end with the platform separator whatever the template used, and
					// an existing target file is overwritten.
					writer.append(System.getProperty("line.separator"));
				}
				buffreader.close();
				writer.close();
				return true;
			} else
				return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null when the file is null or missing, or when reading or deserializing fails.
	 */
	public static Object loadSerializedObject(File f) {
		Object res = null;
		if (f != null && f.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
				ObjectInputStream modelInObjectFile = new ObjectInputStream(
						in);
				res = modelInObjectFile.readObject();
				modelInObjectFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return res;
	}

	/**
	 * Returns false for a null file or any failure while writing; an existing file is replaced.
	 */
	public static boolean saveSerializedObject(Object o, File f) {
		if (f == null) {
			return false;
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			ObjectOutputStream modelOutObjectFile = new ObjectOutputStream(
					out);
			modelOutObjectFile.writeObject(o);
			modelOutObjectFile.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static File showFileChooser(String title, final String fileType,
			final String fileSuffix) {
		JFileChooser fileChooserDialog = new JFileChooser();
		fileChooserDialog.setDialogTitle(title);
		fileChooserDialog.setMultiSelectionEnabled(false);
		final String help = fileType + "(*." + fileSuffix + ")";
		fileChooserDialog.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Directories are accepted so the user can still navigate; only the name is
				// lowercased, so the suffix must be given in lowercase to match.
				if (f.getName().toLowerCase().endsWith("." + fileSuffix)
						|| f.isDirectory())
					return true;
				return false;
			}

			@Override
			public String getDescription() {
				return help;
			}
		});

		int returnVal = fileChooserDialog.showOpenDialog(null);
		File f = null;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			f = fileChooserDialog.getSelectedFile();
			// A chosen name without the suffix gets it appended in the same folder, e.g. out
			// becomes out.xml; cancelling leaves f null.
			if (!f.getName().toLowerCase().endsWith("." + fileSuffix)) {
				f = new File(f.getParent() + File.separator + f.getName() + "."
						+ fileSuffix);
			}
		}
		return f;
	}

	public static void main(String[] args) throws MalformedURLException {
		System.out.println(IOUtilities.extractFileName(new URL(
				"http://www.test.com/file.ext")));
		System.out.println(IOUtilities.extractFileName(new URL(
				"file:/C:/file.ext")));
		System.out.println(IOUtilities.extractFileName(new URL(
				"file:/C:/file.ext"), true));
	}

}
