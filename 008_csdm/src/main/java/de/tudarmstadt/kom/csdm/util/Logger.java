/*
 * Console logger: getLogger tags each instance with the class's simple name, and every level
 * method goes through print, which writes "[LEVEL] Name : message" to standard output.
 */
package de.tudarmstadt.kom.csdm.util;

public class Logger {

  String className = "";
	
	private Logger(String className) {
		this.className = className;
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(clazz.getSimpleName());
	}
	
	public void print(String severity, Object o) {
		System.out.println("[" + severity + "] " + className + " : " + o);
	}
	
	public void info(Object o) {
		print("INFO", o);
	}
	
	public void warn(Object o) {
		print("WARN", o);
	}
	
	public void debug(Object o) {
		print("DEBUG", o);
	}
	
	public void error(Object o) {
		print("ERROR", o);
	}
	
}
