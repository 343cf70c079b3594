package matcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.log4j.Logger;

import wordnet.DictInstance;

/**
 * Ranks every WSDL file below a folder against one requirements file (WsdlFileMatcher, structure
 * and names) and rates the ranking: the files in the requirements file's own folder are the
 * relevant ones. Precision at k is the share of relevant files among the first k ranks, the
 * recall ("Ausbeute") at k the number of relevant files among them divided by the number of
 * relevant files given. The ranking and the figures go to the matcher log.
 */
public class WsdlFileListMatcher {

	private static Logger logger = Logger.getLogger(WsdlFileListMatcher.class);

	private String requirementsFile;
	private String corpusDir;
	private DictInstance dict;
	private int relevantCount;
	private float[] precision = new float[3];
	private float[] recall = new float[3];

	/**
	 * @param requirementsFile path of the requirements WSDL
	 * @param corpusDir the folder whose WSDL files (in all subfolders) are ranked
	 * @param dict WordNet, or null
	 * @param relevantCount the number of relevant files, the base of the recall
	 */
	public WsdlFileListMatcher(String requirementsFile, String corpusDir, DictInstance dict, int relevantCount) {
		this.requirementsFile = requirementsFile;
		this.corpusDir = corpusDir;
		this.dict = dict;
		this.relevantCount = relevantCount;
	}

	/**
	 * Ranks the files (best score first) and computes precision and recall at 10, 20 and 30.
	 * A file that can't be matched is logged and left out.
	 */
	public void match() {
		ArrayList<File> files = new ArrayList<File>();
		collect(new File(corpusDir), files);
		final HashMap<File, Integer> scores = new HashMap<File, Integer>();
		ArrayList<File> ranking = new ArrayList<File>();
		for (File file : files) {
			try {
				WsdlFileMatcher matcher = new WsdlFileMatcher(requirementsFile, file.getPath(), dict);
				matcher.match();
				scores.put(file, matcher.getFilemapping().getScore());
				ranking.add(file);
			} catch (Exception e) {
				logger.warn("Unable to match " + requirementsFile + " against " + file, e);
			}
		}
		Collections.sort(ranking, new Comparator<File>() {
			public int compare(File a, File b) {
				return scores.get(b) - scores.get(a);
			}
		});
		File relevantFolder = new File(requirementsFile).getAbsoluteFile().getParentFile();
		int hits = 0;
		for (int i = 0; i < 30; i++) {
			if (i < ranking.size()) {
				boolean relevant = ranking.get(i).getAbsoluteFile().getParentFile().equals(relevantFolder);
				hits += relevant ? 1 : 0;
				WsdlFileMatcher.logMessage((i + 1) + " " + ranking.get(i) + " " + scores.get(ranking.get(i)) + (relevant ? " relevant" : ""));
			}
			if ((i + 1) % 10 == 0) {
				precision[i / 10] = hits / (float) (i + 1);
				recall[i / 10] = hits / (float) relevantCount;
				WsdlFileMatcher.logMessage("precision at " + (i + 1) + ": " + precision[i / 10] + ", recall: " + recall[i / 10]);
			}
		}
	}

	/* the WSDL files (names ending in "wsdl", any case) below the folder, in name order */
	private static void collect(File folder, ArrayList<File> files) {
		File[] entries = folder.listFiles();
		if (entries == null) {
			return;
		}
		Arrays.sort(entries);
		for (File entry : entries) {
			if (entry.isDirectory()) {
				collect(entry, files);
			} else if (entry.getName().toUpperCase().endsWith("WSDL")) {
				files.add(entry);
			}
		}
	}

	/** @return the precision at 10 */
	public float getPr10() {
		return precision[0];
	}

	/** @return the precision at 20 */
	public float getPr20() {
		return precision[1];
	}

	/** @return the precision at 30 */
	public float getPr30() {
		return precision[2];
	}

	/** @return the recall at 10 */
	public float getAus10() {
		return recall[0];
	}

	/** @return the recall at 20 */
	public float getAus20() {
		return recall[1];
	}

	/** @return the recall at 30 */
	public float getAus30() {
		return recall[2];
	}
}
