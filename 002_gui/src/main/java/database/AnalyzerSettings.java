/*
 * Holds the analyzer's working directory, default database, client path and mapping weights, and
 * stores them as KEY=value lines in a file in the user's home directory. The constructor sets the
 * home directory as the working directory and creates default mapping parameters. loadSettings
 * then replaces any value it finds in the file, passing each line to parseSettings, and
 * saveSettings writes the current values back. The percent getters and setters act on the held
 * MappingParameters object, so a change made through them or through getMappingParamters is the
 * same change.
 */
package database;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

public class AnalyzerSettings {

	private String workingDir;
	private String defaultDB;
	private String clientPath;
	private MappingParameters mappingParameters;
	
	/**
	 * The constant begins with a slash because it is appended directly to the user.home path.
	 */
	static final String SETTINGS_FILE = "/.analyzer-settings";
	private File settingsFile = new File("c:\\Dokumente und Einstellungen\\jdoe\\.analyzer-settings");
	
	
	public AnalyzerSettings() {
		
		
		// The file sits directly in the user's home directory (system property user.home).
		settingsFile = new File(System.getProperty("user.home")+SETTINGS_FILE);		 
		workingDir = "C:\\Dokumente und Einstellungen\\jdoe";
		// The working directory defaults to the home directory path, and a saved WORKINGDIR value
		// replaces it once loadSettings runs.
		workingDir = new File(System.getProperty("user.home")).getPath();
		
		mappingParameters = new MappingParameters();
	}
	
	
	/**
	 * Loads settings values from settings file (if exists)
	 */
	public void loadSettings() {
		// If no file exists, the constructor defaults stay. Any exception while reading or parsing
		// ends the load without a message, and values parsed before it stay in place.
		if (settingsFile.exists()) {
			StringBuffer contents = new StringBuffer();
		    BufferedReader input =  null;
		    try {		      
		      input = new BufferedReader( new FileReader( settingsFile ) );
		      String line = null;		      
		      while (( line = input.readLine()) != null){
		        // Each line is handled on its own, so the order of keys in the file does not
		        // matter, and a later duplicate key overwrites an earlier one.
		        parseSettings(line);
		      }
		      if (input!= null) {
		        input.close();
		      }
		    }
		    catch (Exception ex){}
		}
	}
	
	
	/**
	 * Saves current settings values to settings file
	 */
	public void saveSettings() {
		Writer output = null;
		try {
			
	      // FileWriter truncates an existing file, so every save rewrites the whole file.
	      output = new BufferedWriter(new FileWriter(settingsFile));
	      
	      // Add a short descriptive comment
	      output.write("#Settings file for wsdl-anaylzer" + "\n");
	      output.write("#Do not change the values below!" + "\n");
	      
	      // Null string fields are left out, so they are not written as the text "null" and then
	      // read back as a real value.
	      if(workingDir!=null)
	    	  output.write("WORKINGDIR=" + workingDir + "\n");

	      if(defaultDB!=null)
	    	  output.write("DEFAULTDB=" + defaultDB  + "\n");

	      if(clientPath!=null)
	    	  output.write("CLIENTPATH=" + clientPath + "\n");

	      // The four mapping values are always written. The boolean is written as true or false,
	      // which parseSettings compares against "true".
	      output.write("STRUCTURAL=" + mappingParameters.getStructure() + "\n");
	      output.write("NAME=" + mappingParameters.getName()  + "\n");
	      output.write("WORDNET=" + mappingParameters.getWordnet()  + "\n");
	      output.write("STRICTSEQUENCE=" + mappingParameters.isStrict()  + "\n");
	      
	      if (output != null) {
	        output.close();
	      }
		}
	    catch (Exception ex){
	    	// Write failures are rethrown unchecked, and the finally block still closes the
	    	// writer.
	    	throw new RuntimeException(ex);
	    }
	    finally {
	    	if (output != null) {
	    		try {
	    			output.close();
	    		}
	    		catch (Exception ex){}
	    	}
	    }
	}
	
	
	/**
	 * Splits at the first '=', so a value may itself contain '='. eq>0 rejects lines with an empty
	 * key, and lines beginning with '#' are skipped. Unknown keys are ignored. For example,
	 * "NAME=70" gives parameter "NAME" and value "70", which leads to setName(70). A non-numeric
	 * value for an integer key throws NumberFormatException, which loadSettings swallows.
	 */
	private void parseSettings(String line) {
	
		int eq = line.indexOf("=");		
		
		if(eq>0) {
			if(!line.startsWith("#")) {
				
				String parameter = line.substring(0, eq);
				String value = line.substring(eq+1, line.length());
				
				if(parameter.equals("WORKINGDIR")) {
					this.workingDir = value;
				}
				
				if(parameter.equals("DEFAULTDB")) {
					this.defaultDB = value;
				}
				
				if(parameter.equals("CLIENTPATH")) {
					this.clientPath = value;
				}
				
				if(parameter.equals("STRUCTURAL")) {
					mappingParameters.setStructure(new Integer(value));
				}
				
				if(parameter.equals("NAME")) {
					mappingParameters.setName(new Integer(value));
				}
				
				if(parameter.equals("WORDNET")) {
					mappingParameters.setWordnet(new Integer(value));
				}
				
				if(parameter.equals("STRICTSEQUENCE")) {
					// Any value other than exactly "true", including "TRUE", sets strict to false.
					mappingParameters.setStrict(value.equals("true"));
				}				
			}
		}
	}	
	
	
	public void printSettings() {
		String ret = "Settings:\n";
		ret += "WD:"+this.workingDir;
		ret += "\nDB:"+this.defaultDB;
		ret += "\nCP:"+this.clientPath;
		ret += "\nStructural:"+this.getStructuralPercent();
		ret += "\nName:"+this.getNamePercent();
		ret += "\nWordNet:"+this.getWordnetPercent();		
		System.out.println(ret);
	}


	public String getClientPath() {
		return clientPath;
	}


	public void setClientPath(String clientPath) {
		this.clientPath = clientPath;
	}


	public String getDefaultDB() {
		return defaultDB;
	}


	public void setDefaultDB(String defaultDB) {
		this.defaultDB = defaultDB;
	}


	public String getWorkingDir() {
		return workingDir;
	}


	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}


	public int getNamePercent() {
		return mappingParameters.getName();
	}


	public void setNamePercent(int namePercent) {
		mappingParameters.setName(namePercent);
	}


	public boolean isStrictSequence() {
		return mappingParameters.isStrict();
	}


	public void setStrictSequence(boolean strictSequence) {
		mappingParameters.setStrict(strictSequence);
	}


	public int getStructuralPercent() {
		return mappingParameters.getStructure();
	}


	public void setStructuralPercent(int structuralPercent) {
		mappingParameters.setStructure(structuralPercent);
	}


	public int getWordnetPercent() {
		return mappingParameters.getWordnet();
	}


	public void setWordnetPercent(int wordnetPercent) {
		mappingParameters.setWordnet(wordnetPercent);
	}


	/**
	 * Returns the live object, not a copy, so changes made through it are what saveSettings
	 * writes.
	 */
	public MappingParameters getMappingParamters() {
		return mappingParameters;
	}
}
