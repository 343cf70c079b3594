/*
 * Loads two serialized word distance caches that map word pairs to integer distances. It prints
 * every pair from the first cache that also appears in the second with a different distance. A
 * failed load yields an empty map, so nothing is compared for that cache.
 */
package de.tudarmstadt.kom.XAM4SWS.testing;

import de.tudarmstadt.kom.XAM4SWS.handlers.lexical.PairOfWords;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;

import java.io.File;
import java.util.HashMap;

public class Tester_wodc {

	private static Logger logger = Logger.getLogger(Tester_wodc.class);

	public static void main(String[] args) {
		
		HashMap<PairOfWords, Integer> wdca = loadWordDistanceCache(new File("007_XAM4SWS/resources/repo/default/repo.wodc"));
		HashMap<PairOfWords, Integer> wdcb = loadWordDistanceCache(new File("target/XAM4SWS/resources/repo/default/repo.wodc"));
		
		int vala, valb;
		
		for (PairOfWords pow : wdca.keySet()) {
			// Pairs found in only one of the two caches are skipped without any output.
			if (wdca.containsKey(pow) && wdcb.containsKey(pow)) {
				vala = wdca.get(pow);
				valb = wdcb.get(pow);
				// Both values were unboxed into int, so != compares the numbers themselves rather
				// than Integer object identity.
				if (vala != valb)
					System.out.println("Deviation for PoW " + pow + " " + vala + " != " + valb);
			}
		}
	}
	
	public static HashMap<PairOfWords, Integer> loadWordDistanceCache(File f) {
		
		HashMap<PairOfWords, Integer> res = new HashMap<PairOfWords, Integer>();
		
		logger.info("Loading word distance cache: " + f);
		
		Object o = IOUtilities.loadSerializedObject(f);
		
		if (o != null) {
			// The cast is unchecked; if the file holds another map type, the error appears only
			// later, when the values are unboxed.
			res = (HashMap<PairOfWords, Integer>) o;
			logger.info("Loading word distance cache completed.");
		} else {
			logger.warn("Loading word distance cache failed.");
		}
		
		return res;
	}	
}
