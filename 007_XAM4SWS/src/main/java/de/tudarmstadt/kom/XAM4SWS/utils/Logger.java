/*
 * Writes each message to standard output as "[SEVERITY] SimpleClassName : message", with no level
 * filtering; getLogger returns a new instance on every call, and the four level methods differ
 * only in their label.
 */
package de.tudarmstadt.kom.XAM4SWS.utils;

/**
 * Simple replacement for the Java logging feature.
 */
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
