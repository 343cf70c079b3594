package de.tudarmstadt.kom.csdm.util;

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

/**
 * Central class offering input and output management and utility methods.
 * 
 * In particular, the class offers methods for using a graphic user interface.
 */
public class IOUtilities{
	
	public static String extractFileName(URL u){
		return IOUtilities.extractFileName(u, false);
	}
	
	
	/**
	 * Returns the file name (without optional path) of an URL
	 * 
	 * @param u the URL
	 * @param removeExtension if true, the extension of the filename will be removed
	 * @return the filename of an URL
	 */
	public static String extractFileName(URL u, boolean removeExtension){

		try{
			// getFile includes any query string, so it remains in the result.
			String res = u.getFile();
			res = res.substring(res.lastIndexOf("/") + 1);
			if (removeExtension){
				// Cuts at the last dot: "a.tar.gz" gives "a.tar". With no dot, lastIndexOf gives
				// -1, substring throws, and the catch returns the whole URL string.
				res = res.substring(0, res.lastIndexOf("."));
			}
			return res;
		} catch (Exception e){
			e.printStackTrace();
			return u.toString();
		}

	}
	
	
	
	/**
	 * Returns the decoded path of the class's code source, with slashes turned into the platform
	 * separator. For example, "/C:/my%20dir/bin/" becomes "\C:\my dir\bin\" on Windows.
	 */
	public static String getClassLocation(Class aClass)
	{
	  // Get the ProtectionDomain: used to gain access to CodeSource
	  ProtectionDomain protectionDomain = aClass.getProtectionDomain();
	
	  // Get the CodeSource: used to gain access to the Location as an URL
	  CodeSource codeSource = protectionDomain.getCodeSource();
	
	  String result = null;
	
	  // Get the Location as an URL
	  URL classLocation = codeSource.getLocation();
	
	  String rawFilePath = classLocation.getFile();
	  try
	  {
	    // Decodes with the platform default encoding and keeps '+' as is. If decoding
	    // fails, the raw path is kept.
	    result = URLDecoder.decode(rawFilePath.replace("+", "%2B"));
	  }
	  catch (Exception e)
	  {
	    result = rawFilePath;
	  }
	
	  // use the platform's file separator
	  if (result != null)
	  {
	    result = result.replace("/", File.separator);
	  }
	
	  return result;
	}
	
	
	/**
	 * Returns an empty vector if the file is missing. On a read error, the lines read so far are
	 * returned. Line terminators are stripped.
	 */
	public static Vector<String> readFileIntoVector(File f){

		Vector<String> res = new Vector<String>();

		try{
			if (f.exists()){

				FileReader reader = new FileReader(f);
				BufferedReader buffreader = new BufferedReader(reader);
				String line = "";
				while((line = buffreader.readLine()) != null){
					res.add(line);
				}
				buffreader.close();
				return res;
			}
		} catch (IOException e){
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * copies a configuration file templateFile to targetFile
	 * and replaces hashtable keys with the hashtable value
	 * 
	 * @param templateFile
	 * @param targetFile
	 * @param replacements
	 * @return false if an I/O error occurred, true otherwise
	 */
	public static boolean adaptConfigFile(File templateFile, File targetFile, Hashtable<String, String> replacements){
	
		try{
			if (templateFile.exists()){
		
				FileReader reader = new FileReader(templateFile);
				BufferedReader buffreader = new BufferedReader(reader);
				FileWriter writer = null;
				try{
				writer = new FileWriter(targetFile);
				String line = "";
		
				// read line by line
				while((line = buffreader.readLine()) != null){
		
					// search and replace template symbols with variables
					Iterator<Map.Entry<String, String>> it = replacements.entrySet().iterator();
					// Keys are replaced in the table's iteration order, which is unspecified. A
					// replacement value that contains another key may or may not be replaced
					// again.
					while (it.hasNext()){
						Map.Entry<String, String> pairs = it.next();
						line = line.replace(pairs.getKey(), pairs.getValue());
					}
		
					writer.append(line);
					// Every line, including the last, ends with the platform line separator,
					// whatever endings the template used.
					writer.append(System.getProperty("line.separator"));
				}
		
				} finally{
					// close file streams
					try{
						buffreader.close();
					} finally{
						if (writer != null)
							writer.close();
					}
				}
				return true;
			}
			// A missing template writes nothing and still returns true.
			return true;
		} catch (IOException e){
			e.printStackTrace();
		}
		return false;
		
	}
	
	
	/**
	 * Returns null for a null or missing file and for any read or class error. A failure therefore
	 * looks the same as a stored null.
	 */
	public static Object loadSerializedObject(File f){
		
		Object res = null;
		
		if (f != null && f.exists()){
		
			try{
				ObjectInputStream modelInObjectFile = new ObjectInputStream(new FileInputStream(f));
				try{
					res = modelInObjectFile.readObject();
				} finally{
					modelInObjectFile.close();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return res;
	}
	
	public static boolean saveSerializedObject(Object o, File f){
		
		if (f == null)
			return false;

		try{
			
			// Overwrites an existing file. Any failure, including a non-serializable object,
			// returns false.
			ObjectOutputStream modelOutObjectFile = new ObjectOutputStream(new FileOutputStream(f));
			try{
				modelOutObjectFile.writeObject(o);
			} finally{
				modelOutObjectFile.close();
			}
			
			return true;

		} catch (Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Shows a Dialog, provides a file chooser for an exactly defined file type
	 * and returns a File object
	 * 
	 * @param title
	 * @param fileType
	 * @param fileSuffix
	 * @return the file selected in the file chooser, or null if none was approved
	 */
	public static File showFileChooser(String title, final String fileType, final String fileSuffix){

		JFileChooser fileChooserDialog = new JFileChooser();
		fileChooserDialog.setDialogTitle(title);
		fileChooserDialog.setMultiSelectionEnabled(false);

		fileChooserDialog.setFileFilter(new FileFilter(){

					@Override
					public boolean accept(java.io.File f){
						// Directories are always accepted so the user can navigate. The suffix
						// test here ignores case.
						if (!f.getName().toLowerCase().endsWith("." + fileSuffix)
								&& !f.isDirectory())
							return false;
						return true;
					}

					@Override
					public String getDescription(){
						return fileType + "(*." + fileSuffix + ")";
					}
				});

		int returnVal = fileChooserDialog.showOpenDialog(null);
		File f = null;
		if (returnVal == JFileChooser.APPROVE_OPTION){
			f = fileChooserDialog.getSelectedFile();

			// This test ignores case, like the filter. A typed name without the suffix gets it appended.
			if ((!f.getName().toLowerCase().endsWith("." + fileSuffix.toLowerCase()))){
				f = new File(f.getParentFile(), f.getName() + "." + fileSuffix);
			}

		}
		
		return f;
		
	}
	
	
	public static void main(String[] args) throws MalformedURLException{
		// Prints "file.ext", "file.ext" and then "file".
		System.out.println(extractFileName(new URL("http://www.test.com/file.ext")));
		System.out.println(extractFileName(new URL("file:/C:/file.ext")));
		System.out.println(extractFileName(new URL("file:/C:/file.ext"), true));
	}
}
