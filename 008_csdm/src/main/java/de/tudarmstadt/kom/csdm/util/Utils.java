package de.tudarmstadt.kom.csdm.util;

import java.io.File;

/**
 * Generic Utility class
 */
public class Utils {

	
	/**
	 * Attempts to get and return the jvm property
	 * for java.io.tmpdir and appends
	 * a path separator if there is none yet.
	 * @return
	 * 		the path to a temporary directory, if found.
	 */
	public static String getTmpWithPathSeparator(){
		
		String javaTmp = System.getProperty("java.io.tmpdir");
		// Appended only when missing: "/tmp" becomes "/tmp/", while "/tmp/" stays as it is.
		if (!javaTmp.endsWith(File.separator)){
			javaTmp += File.separator;
		}
		return javaTmp;
	}
	
	/**
	 * Generic exception handling routine,
	 * currently it simply prints the message and the stack trace
	 * 
	 * @param e
	 */
	public static void exceptionHandlingRoutine(Exception e){
		// TODO proper error handling, where?
		System.err.println(e.getLocalizedMessage());
		// The message printed above may be "null". The stack trace follows on standard error.
		e.printStackTrace();
	}

}
