/*
 * Compares two serialized subsumption caches, one read from a resources path and one from a target
 * path. Each cache maps concept pairs to matching results. conductTest walks the keys of the first
 * map and, for each pair found in both maps, prints a deviation when the domain level or the path
 * length differs. main runs the comparison in both directions.
 */
package de.tudarmstadt.kom.XAM4SWS.testing;

import de.tudarmstadt.kom.XAM4SWS.handlers.semantic.PairOfConcepts;
import de.tudarmstadt.kom.XAM4SWS.handlers.semantic.SubsumptionMatchingResult;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;

import java.io.File;
import java.util.HashMap;

public class Tester_subc {
	
    private static Logger logger = Logger.getLogger(Tester_subc.class);

	public static void main(String[] args) {
		File f1 = new File("007_XAM4SWS/resources/repo/default/repo.subc");
		File f2 = new File("target/XAM4SWS/resources/repo/default/repo.subc");
	

		conductTest(f1, f2, true, false);

		// Only keys shared by both maps are compared, so the reversed run reports the same pairs,
		// with the two values swapped in each line.
		conductTest(f2, f1, true, false);
	}

	public static void conductTest(File f1, File f2, boolean testDeviation, boolean testMissing) {
	
		HashMap<PairOfConcepts, SubsumptionMatchingResult> subca = loadSubsumptionCache(f1);
		HashMap<PairOfConcepts, SubsumptionMatchingResult> subcb = loadSubsumptionCache(f2);
	
		SubsumptionMatchingResult vala, valb;
	
		for (PairOfConcepts poc : subca.keySet()) {
			// The first check always holds because poc comes from subca, so pairs present in only
			// one cache are silently skipped.
			if (subca.containsKey(poc) && subcb.containsKey(poc)) {
				vala = subca.get(poc);
				valb = subcb.get(poc);
				if ((vala.m_domLevel != valb.m_domLevel) || 
				(vala.m_pathLength != valb.m_pathLength)) {
					if (testDeviation) {
						System.out.println("Deviation for PoC " + poc + " " + vala + 
						" != " + valb);
					}
				} else {
					if (testMissing) {
						System.out.println("Missing PoC: " + poc);
					}
				}
			}
		}
	}

	public static HashMap<PairOfConcepts, SubsumptionMatchingResult> loadSubsumptionCache(File f) {

		// Starting from an empty map means a failed load makes later loops iterate over nothing
		// instead of failing on null.
		HashMap<PairOfConcepts, SubsumptionMatchingResult> res = new HashMap<PairOfConcepts, SubsumptionMatchingResult>();
	
		logger.info("Loading subsumption cache: " + f);
	
		Object o = IOUtilities.loadSerializedObject(f);
	
		if (o != null) {
			// The cast is unchecked; a file holding something other than a HashMap raises
			// ClassCastException here.
			res = (HashMap<PairOfConcepts, SubsumptionMatchingResult>) o;
			logger.info("Loading subsumption cache completed.");
		} else {
			logger.warn("Loading subsumption cache failed.");
		}
	
		return res;
	}

}
