/*
 * Audits a test collection directory that must contain services/sawsdl, relevance_sets and
 * queries/sawsdl. Each area is indexed into a table keyed by bare file name, where each name holds
 * every FileItem (file plus MD5) with that name. filesInAll merges all areas, so a name appearing
 * in several places gathers several entries. The report prints distinct-name counts, name
 * differences between areas, per-relevance-set entry counts, and names whose entries carry
 * differing hashes. main picks the base directory through a Swing chooser.
 */
package de.tudarmstadt.kom.XAM4SWS.tctools;

import java.io.File;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;

public class TCAnalyzer {

	public void analyze(String baseDir) {
		if (baseDir == null || !new File(baseDir).exists()) {
			System.err.println("Directory <" + baseDir + "> does not exist.");
			return;
		}
		File serviceDir = new File(baseDir, "services" + File.separator + "sawsdl");
		File relsetDir = new File(baseDir, "relevance_sets");
		File queryDir = new File(baseDir, "queries" + File.separator + "sawsdl");
		if (!serviceDir.exists()) {
			System.err.println("Service directory <" + serviceDir + "> does not exist.");
			return;
		}
		if (!relsetDir.exists()) {
			System.err.println("Rel_Sets directory <" + relsetDir + "> does not exist.");
			return;
		}
		if (!queryDir.exists()) {
			System.err.println("Query directory <" + queryDir + "> does not exist.");
			return;
		}

		// All tables are keyed by file name only, so "unique files" means distinct names, not
		// distinct contents.
		Hashtable<String, Vector<FileItem>> filesInAll = new Hashtable<String, Vector<FileItem>>();;
		Hashtable<String, Vector<FileItem>> filesInServices = new Hashtable<String, Vector<FileItem>>();
		Hashtable<String, Vector<FileItem>> filesInRelsets = new Hashtable<String, Vector<FileItem>>();
		Hashtable<String, Vector<FileItem>> filesInQueries = new Hashtable<String, Vector<FileItem>>();
		Hashtable<String, Integer> relsetsFileCount = new Hashtable<String, Integer>();

		// Import the service files
		this.processDir (serviceDir, filesInServices);
		// Each directory is scanned into both its own table and filesInAll. Order matters:
		// services, then queries, then relevance sets fix the order of entries in each filesInAll
		// vector.
		this.processDir (serviceDir, filesInAll);
		// Import the query files
		this.processDir (queryDir, filesInQueries);
		this.processDir (queryDir, filesInAll);
		// Import the relevance set files
		for (File d : relsetDir.listFiles()) {
			if (d.isDirectory()) {
				this.processDir (d, filesInRelsets);
				this.processDir (d, filesInAll);
				// Counts every entry of the set directory, including any subdirectories, while
				// processDir only indexes plain files.
				relsetsFileCount.put(d.getName(), d.listFiles().length);
			}
		}

		System.out.println("TC Analysis for directory: " + baseDir + "\n");
		System.out.println("Number of unique files in <Services> : " + filesInServices.size());
		System.out.println("Number of unique files in <Rel_Sets> : " + filesInRelsets.size());
		System.out.println("Number of unique files in <Queries>  : " + filesInQueries.size() + "\n");
		System.out.println("Number of unique files in all dir's : " + filesInAll.size() + "\n");

		Vector<String> servicesButNotRelset = new Vector<String>();
		servicesButNotRelset = simpleDiff(filesInServices, filesInRelsets);
		System.out.println("Number of files in <Services>, but not <Rel_Sets> : " + servicesButNotRelset.size());
		System.out.println(servicesButNotRelset + "\n");

		Vector<String> relsetsButNotServices = new Vector<String>();
		relsetsButNotServices = simpleDiff(filesInRelsets, filesInServices);
		System.out.println("Number of files in <Rel_Sets>, but not <Services> : " + relsetsButNotServices.size());
		System.out.println(relsetsButNotServices + "\n");

		Vector<String> queriesButNotServices = new Vector<String>();
		queriesButNotServices = simpleDiff(filesInQueries, filesInServices);
		System.out.println("Number of files in <Queries>, but not <Services>  : " + queriesButNotServices.size());
		System.out.println(queriesButNotServices + "\n");

		System.out.println("<Rel_sets> file counts");
		System.out.println(relsetsFileCount + "\n");

		System.out.println("Overall TC incosistencies based on MD5 hashes:");
		this.printIncosistencies(filesInAll);
	} // analyze()

	/**
	 * Non-recursive: only direct plain files of dir are hashed and appended under their name,
	 * creating the vector on first sight.
	 */
	private void processDir (File dir, Hashtable<String, Vector<FileItem>> filesByName) {
		for (File f : dir.listFiles()) {
			if (f.isFile()) {
				FileItem fi = new FileItem(f, MD5Hash.digest(f));
				if (filesByName.containsKey(f.getName())) {
					filesByName.get(f.getName()).add(fi);
				} else {
					Vector<FileItem> vfi = new Vector<FileItem>();
					vfi.add(fi);
					filesByName.put(f.getName(), vfi);
				}
			}
		}
	} // processDir()

	/**
	 * Returns the sorted file names that are keys in the first hashtable
	 * but not in the second one.
	 */
	private Vector<String> simpleDiff(Hashtable<String, Vector<FileItem>> first, Hashtable<String, Vector<FileItem>> second) {
		Vector<String> res = new Vector<String>();
		for (String s : first.keySet()) {
			if (!second.keySet().contains(s)) {
				res.add(s);
			}
		}
		Collections.sort(res);
		return res;
	} // simpleDiff
	
	/**
	 * Lists every name with at least minCount entries and the location of each entry.
	 */
	private void printStats(Hashtable<String, Vector<FileItem>> files, int minCount) {
		for (String key : files.keySet()) {
			int count = files.get(key).size();
			if (count >= minCount) {
				System.out.println("File <" + key + "> has count of " + count);
				for (FileItem fi : files.get(key)) {
					System.out.println("- In " + fi);
				}
			}
		}
	} // printStats() 
	
	/**
	 * prevFi is assigned only once, so every later entry is compared against the first one, not
	 * its neighbour. For hashes A, A, B, only the first/third pair is reported.
	 */
	private void printIncosistencies(Hashtable<String, Vector<FileItem>> files) {
		for (String key : files.keySet()) {
			int count = files.get(key).size();
			if (count >= 2) {
				FileItem prevFi = null;
				for (FileItem fi : files.get(key)) {
					if (prevFi == null) {
						prevFi = fi;
						continue;
					} else {
						if (!prevFi.hash.equals(fi.hash)) {
							System.out.println("File <" + key + "> is incosistent");
							System.out.println("- In " + prevFi);
							System.out.println("- In " + fi);
						}
					}
				}
			}
		}
	} // printIncosistencies
	

	public static void main(String[] args) {
		JFileChooser fileChooserDialog = new JFileChooser();
		fileChooserDialog.setDialogTitle("Please select the SOR file to use");
		fileChooserDialog.setMultiSelectionEnabled(false);
		// Only directories can be chosen; the chosen path becomes the base directory for analyze.
		fileChooserDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fileChooserDialog.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			TCAnalyzer tca = new TCAnalyzer();
			tca.analyze (fileChooserDialog.getSelectedFile().toString());
		} 
	} // main()

} // class TCAnalyzer
