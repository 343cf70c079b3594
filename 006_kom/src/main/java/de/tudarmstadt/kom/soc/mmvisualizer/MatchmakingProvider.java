package de.tudarmstadt.kom.soc.mmvisualizer;

import de.tudarmstadt.kom.soc.mmvisualizer.iface.ComponentMatchingResult;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.IMatchmaker;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.PairOfComponents;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Keeps two maps keyed by matchmaker name: descriptions found on disk (available) and instantiated
 * matchmakers (loaded). A name must be available before it can be loaded.
 */
public class MatchmakingProvider {

	private static Logger logger = Logger.getRootLogger();
	
	/** The loaded Matchmakers */
	//TODO: do you really need both HashMaps as attributes? 
	HashMap<String, IMatchmaker> m_loadedMatchmakers = new HashMap<String, IMatchmaker>();
		
	/** The available Matchmakers. Key is the name of the Matchmaker. */
	HashMap<String, MatchmakerDescription> m_availMatchmakers = new HashMap<String, MatchmakerDescription>();
	
	/**
	 * The plugin directory is scanned only here, so matchmakers added on disk later are not seen.
	 */
	public MatchmakingProvider(File f) {
		buildMatchmakerList(f);
	}
	
	/**
	 * Runs every loaded matchmaker on the same request and offer. The result maps each matchmaker
	 * name to its per-component results, and it is empty when nothing is loaded.
	 */
	public HashMap<String, HashMap<PairOfComponents, ComponentMatchingResult>> conductAllMatchings(URL uRequest, URL uOffer) {
		
		HashMap<String, HashMap<PairOfComponents,ComponentMatchingResult>> matchmakingResults = new HashMap<String,HashMap<PairOfComponents,ComponentMatchingResult>>();
		
		logger.debug("Loaded matchmakers: " + m_loadedMatchmakers);
		
		for (String currMatchmakerName : m_loadedMatchmakers.keySet()) {
			
			HashMap<PairOfComponents, ComponentMatchingResult> currMatchmakingResult = new HashMap<PairOfComponents, ComponentMatchingResult>();
			
			IMatchmaker currMatchmaker = getLoadedMatchmaker(currMatchmakerName);
			if (currMatchmaker != null) {
				currMatchmakingResult = currMatchmaker.matchServices(uRequest, uOffer);
				
				matchmakingResults.put(currMatchmakerName, currMatchmakingResult);
			}
		}
		
		logger.debug("Matchmaking results: " + matchmakingResults);
		
		return matchmakingResults;
	}
	
	/**
	 * Checks if the Matchmaker can be loaded.
	 * 
	 * @param name Name of the Matchmaker.
	 * @return true if the Matchmaker has been found.
	 */
	public boolean isMatchmakerAvailable(String name) {
		if (m_availMatchmakers.containsKey(name)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks if the Matchmaker is currently loaded.
	 * 
	 * @param name Name of the Matchmaker.
	 * @return true if the Matchmaker is actually loaded.
	 */
	public boolean isMatchmakerLoaded(String name) {
		if (m_loadedMatchmakers.containsKey(name)) {
			return true;
		} else {
			return false;
		}
	}
	
	private IMatchmaker getLoadedMatchmaker(String matchmakerName) {
		return m_loadedMatchmakers.get(matchmakerName);
	}

	
	/**
	 * Loads the specified Matchmaker.
	 *  
	 * @param name Name of the Matchmaker to load.
	 * @return true if the Matchmaker could be loaded. 
	 */
	//APPARENTLY SUCCESS DEPENDS ONLY ON THE LOADING OF THE CLASS, NOT THE CLASS ITSELF.
	//AS SUCH, A MATCHMAKER WITH INCONSISTENCIES MIGHT BE LOADED BUT NOT RUN
	public boolean loadMatchmaker(String name) {
		// TODO:
		// check if Matchmaker can be loaded
		// if not --> throw exception

		if (!isMatchmakerAvailable(name)) {
			return false;
		}
		
		MatchmakerDescription mmDesc = m_availMatchmakers.get(name);
		if (mmDesc != null) {
			// Jar and directory paths are already resolved against the description file's folder
			// by buildMatchmakerDescription.
			return loadMatchmaker(name, new File(mmDesc.getJar()), new File(mmDesc.getDirectory()), mmDesc.getClazz());
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false if the name was not loaded. The description stays available, so the matchmaker
	 * can be loaded again.
	 */
	public boolean unloadMatchmaker(String name) {
		if (m_loadedMatchmakers.remove(name) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns a list of all available Matchmakers.
	 * 
	 * @return String[]
	 */
		public String[] getAvailableMatchmakerList() {
			Set<String> matchmakerNameSet = m_availMatchmakers.keySet();
			String[] matchmakerNames = matchmakerNameSet.toArray(new String[0]);
			return matchmakerNames;
		}

	
	/**
	 * Scans the subdirectories of the given directory for Matchmaker descriptions (*.xml).
	 * 
	 * @param f Directory to search in.
	 */
	private void buildMatchmakerList(File f) {
		// The directory must exist, because listFiles returns null otherwise. Only direct
		// subdirectories are searched, so XML files at the top level are ignored.
		for (File currSub : f.listFiles()) {
			if (currSub.isDirectory()) {
				for (File currFile : currSub.listFiles()) {
					if (currFile.isFile() && currFile.getName().endsWith("xml")) {
						MatchmakerDescription mmDesc = buildMatchmakerDescription(currFile);
						if (mmDesc != null) {
							// Keyed by the name element. Two descriptions with the same name
							// overwrite each other, and the directory listing order decides which
							// one remains.
							m_availMatchmakers.put(mmDesc.getName(), mmDesc);
							}
						}
					}
				}
			}
		logger.debug("Available matchmakers: " + m_availMatchmakers);
	}
	
	
	/**
	 * Generates a MatchmakerDescription for a Matchmaker description (*.xml).
	 * 
	 * @param f Matchmaker description file (*.xml).
	 * @return MatchmakerDescription
	 */
	private MatchmakerDescription buildMatchmakerDescription(File f) {
		
		System.out.println( f );
		
		MatchmakerDescription res = null;
		
		SAXBuilder builder = new SAXBuilder();
		
		try {
			Document doc = builder.build(f);
			Element elRoot = doc.getRootElement();
			
			boolean recursive = false;
			// A missing directory element or recursive attribute throws here. The catch below then
			// skips this file, leaving res null. Only the exact value "true" counts.
			if ( elRoot.getChild("directory").getAttributeValue("recursive").equals( "true" )) {
				recursive = true;
			}
						
			// Paths are relative to the description's folder. For example, plugin/foo/mm.xml
			// containing mm.jar gives plugin/foo/mm.jar.
			res = new MatchmakerDescription(f, 
					f.getParent() + File.separator + elRoot.getChild("jar").getValue(), 
					elRoot.getChild("class").getValue(), 
					f.getParent() + File.separator + elRoot.getChild("directory").getValue(), 
					recursive, 
					elRoot.getChild("name").getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Loads a Matchmaker.
	 * 
	 * @param name Name of the Matchmaker.
	 * @param jarPath Jar file.
	 * @param libsPath Libraries.
	 * @param className Class to load as Matchmaker.
	 * @return true if the Matchmaker could be loaded.
	 */
	private boolean loadMatchmaker(String name, File jarPath, File libsPath, String className) {

		URLClassLoader cl = null;
		try {
				// Libraries are registered through ClassPathHacker before the matchmaker class is loaded.
				loadLibs(libsPath);
				URL url = jarPath.toURI().toURL();
		        // Each load gets its own class loader. Loading the same name again replaces the
		        // earlier instance in the map.
		        cl = new URLClassLoader(new URL[] { url });
		        Class<?> c = cl.loadClass(className);
		        
		        // The class needs an accessible no-argument constructor and must implement
		        // IMatchmaker. Any failure while loading, casting or creating it returns false.
		        IMatchmaker matchmaker = (IMatchmaker) c.newInstance();
		        m_loadedMatchmakers.put(name, matchmaker);
		        
		        return true;
		} catch (Exception e) {
		        e.printStackTrace();
		        if (cl != null) {
		        	try {
		        		cl.close();
		        	} catch (IOException ioe) {
		        		ioe.printStackTrace();
		        	}
		        }
		        return false;
		}
	}
	
	/**
	 * Walks all subdirectories recursively and adds every file whose name ends in "jar". A failure
	 * on one file is printed and the rest still load.
	 */
	private void loadLibs(File startPath) {
		for (File f : startPath.listFiles()) {
			if (f.isFile() && f.toString().endsWith("jar")) {
				try {
					ClassPathHacker.addFile(f);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (f.isDirectory()) {
				loadLibs(f);
			}
		}
	}

	public static void main(String[] args) throws MalformedURLException {
		
		MatchmakingProvider mp = new MatchmakingProvider( new File( System.getProperty("mmvisualizer.plugin.dir", "plugin") ) );
			
		// new Numerical Dummy Matchmaker
		String folder = new File("testcollections/sawsdl-tc1/services/sawsdl/").toURI().toString();
		String suffix = ".wsdl";
		URL request = new URL( folder + "book_price_service" + suffix );
		URL offer = new URL( folder + "novel_price_service" + suffix );
				
			System.out.println(java.util.Arrays.toString(mp.getAvailableMatchmakerList()));
			
			String mmName = "Numerical Dummy Matchmaker";
			System.out.println("Load " + mmName + ": " + mp.loadMatchmaker( mmName ));
			
			System.out.println(mp.conductAllMatchings( request, offer ));			
		
	}

}
