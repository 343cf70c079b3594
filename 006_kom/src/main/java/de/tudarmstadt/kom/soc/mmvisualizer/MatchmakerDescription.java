/*
 * Value holder for one matchmaker entry: a config file, the jar and class as strings, a directory
 * with a recursion flag, and a name. The six fields are assigned only in the constructor and have
 * getters but no setters, and toString prints all of them on one line.
 */
package de.tudarmstadt.kom.soc.mmvisualizer;

import java.io.File;

public class MatchmakerDescription {

	private File configFile;
	private String jar;
	private String clazz;
	private String directory;
	private boolean dirRecursive;
	private String name;
	
	public MatchmakerDescription(File configFile, String jar, String clazz, String directory, boolean dirRecursive, String name) {
		this.configFile = configFile;
		this.jar = jar;
		this.clazz = clazz;
		this.directory = directory;
		this.dirRecursive = dirRecursive;
		this.name = name;
	}
	
	public File getConfigFile() {
		return configFile;
	}
	
	public String getJar() {
		return jar;
	}
	
	public String getClazz() {
		return clazz;
	}
	
	public String getDirectory() {
		return directory;
	}
	
	public boolean isDirRecursive() {
		return dirRecursive;
	}

	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return "MatchmakerDescription [clazz=" + clazz + ", configFile=" + configFile + ", dirRecursive="
				+ dirRecursive + ", directory=" + directory + ", jar=" + jar + ", name=" + name + "]";
	}
	
}
