/*
 * Measures query response times of the XAM4SWS matchmaker on a SAWSDL test collection. For each
 * XML config in the _AQRT folder it copies the config into the config folder, creates a matchmaker
 * in benchmark mode and registers every .wsdl service. It then runs several rounds that time each
 * .wsdl query with the wall clock, writes one XML result file per round except the first, and
 * deletes the repository file and resets the matchmaker between rounds. The required folders are
 * checked first, and the JVM exits if any is missing.
 */
package de.tudarmstadt.kom.XAM4SWS.utils.benchmark;

import de.tudarmstadt.kom.XAM4SWS.XAM4SWS;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class QRTBenchmark {

    public static void main(String[] args) {
	QRTBenchmark b = new QRTBenchmark();
	b.runBenchmark();
    }

    public void runBenchmark() {
	File tcFolder = new File(
		"testcollections/sawsdl-tc1");
	File resourceFolder = new File(
		"target/XAM4SWS/resources");

	File queriesFolder = new File(tcFolder + File.separator + "queries"
		+ File.separator + "sawsdl");
	File servicesFolder = new File(tcFolder + File.separator + "services"
		+ File.separator + "sawsdl");
	File repoFolder = new File(resourceFolder + File.separator + "repo"
		+ File.separator + "default");
	File configTgtFolder = new File(resourceFolder + File.separator
		+ "config");
	File configSrcFolder = new File(resourceFolder + File.separator
		+ "config" + File.separator + "_AQRT");
	File resultFolder = new File(
		"target/AQRT_All");

	// The loop runs currRun from 0 to maxRuns inclusive, so 6 gives 7 rounds; with the first
	// discarded, 6 result files are written per config.
	int maxRuns = 6;
	// Added only to the index used in result file names, e.g. offset 6 with round 3 gives index 9.
	int idxOffset = 0;

	// check can run
	verifyFolderExistence(tcFolder);
	verifyFolderExistence(resourceFolder);
	verifyFolderExistence(configSrcFolder);
	verifyFolderExistence(resultFolder);

	boolean deleteOLSData = false;
	boolean clearSRR = true;
	boolean discardFirstRun = true;
	boolean clearConfigFolderOnStartup = true;

	// Only plain files are deleted, so the _AQRT subfolder holding the source configs survives.
	if (clearConfigFolderOnStartup) {
	    for (File f : configTgtFolder.listFiles()) {
		if (f.isFile()) {
		    f.delete();
		}
	    }
	}

	// for each config file
	for (File currConfig : configSrcFolder.listFiles()) {
	    if (currConfig.toString().endsWith(".xml")) {
		System.out.println("\nBenchmarking with config file: "
			+ currConfig);

		// copying config file
		File configTarget = new File(configTgtFolder + File.separator
			+ currConfig.getName());
		// The copy exists before the matchmaker is built and is deleted only after that instance
		// is dropped.
		FileUtils.copyFile(currConfig, configTarget);

		// init matchmaker
		System.out.println("Instantiating matchmaker...");
		XAM4SWS mm = new XAM4SWS();
		mm.setBenchmarkMode(true);

		// add services
		System.out.println("Registering services...");
		// Counts only services whose URL conversion succeeded.
		int regServicesCount = 0;
		for (File currService : servicesFolder.listFiles()) {
		    if (currService.toString().endsWith(".wsdl")) {
			try {
			    mm.input(currService.toURI().toURL());
			    regServicesCount++;
			} catch (MalformedURLException e) {
			    e.printStackTrace();
			}
		    }
		}
		System.out.println("Services registered (n=" + regServicesCount
			+ ")");

		for (int currRun = 0; currRun <= maxRuns; currRun++) {
		    int index = currRun + idxOffset;
		    System.out.println("\nConducting run #" + currRun
			    + " with index #" + index);

		    // init empty query response time map
		    HashMap<URL, Long> qrts = new HashMap<URL, Long>();

		    // run queries
		    int quServicesCount = 0;
		    for (File currQuery : queriesFolder.listFiles()) {
			if (currQuery.toString().endsWith(".wsdl")) {
			    System.out.print("Querying: " + currQuery);
			    // The timer spans the conversion and the query, and a query whose URL fails is
			    // still recorded with its elapsed time; resolution is that of currentTimeMillis.
			    long timestamp = System.currentTimeMillis();
			    try {
				mm.query(currQuery.toURI().toURL());
				quServicesCount++;
			    } catch (MalformedURLException e) {
				e.printStackTrace();
			    }
			    long qrt = System.currentTimeMillis() - timestamp;
			    System.out.println(" - QRT: " + qrt + " ms");
			    try {
				qrts.put(currQuery.toURI().toURL(), qrt);
			    } catch (Exception e) {
				e.printStackTrace();
			    }
			}
		    }
		    System.out.println("Queries submitted (n="
			    + quServicesCount + ")");

		    // save results
		    if ((discardFirstRun && currRun == 0)) {
			System.out.println("Discarding QRT data for first run with index#"
				+ index);
		    } else {
			// E.g. config foo.xml in round 3 with offset 0 gives foo-3.xml; every ".xml" in the
			// name is removed, not only the suffix.
			File targetFile = new File(resultFolder
				+ File.separator
				+ currConfig.getName().replace(".xml", "")
				+ "-" + index + ".xml");
			System.out.println("Saving QRT data: " + targetFile);
			saveQRTData(targetFile, qrts);
		    }
		    qrts.clear();

		    if (clearSRR) {

			// delete SRR
			System.out.println("Deleting SRR");
			// A failed delete is only reported, and the run goes on; this happens after every
			// round, including the last.
			if (!(new File(repoFolder + File.separator
				+ "repo.srr").delete())) {
			    System.err.println("Failed to delete SRR repo.");
			}

			// clear SRR
			System.out.println("Clearing SRR");
			mm.resetForBenchmarkRun();
		    }
		}

		// delete matchmaker
		System.out.println("De-instiating matchmaker");
		// The reference is dropped, a GC requested and 2.5 s waited before the config copy is
		// removed and the next config starts.
		mm = null;
		System.out.println("Running GC");
		System.gc();
		try {
		    Thread.sleep(2500);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}

		// unlink config file
		configTarget.delete();

		// With the flag false this block is skipped; when set, it deletes both CSV files once per
		// config, after all its rounds.
		if (deleteOLSData) {

		    // delete OLS
		    System.out.println("Deleting OLS data.");
		    if (!(new File(repoFolder + File.separator + "repo.lw.csv")
			    .delete())) {
			System.err.println("Failed to delete OLS LW data");
		    }
		    if (!(new File(repoFolder + File.separator + "repo.sw.csv")
			    .delete())) {
			System.err.println("Failed to delete OLS SW data");
		    }

		}
	    }
	}
    }

    /**
     * Entries are written in HashMap iteration order, not query order, and URLs are written
     * verbatim into the attribute; on an IOException the error is printed and a partial file may
     * remain.
     */
    public void saveQRTData(File targetFile, HashMap<URL, Long> qrts) {
	try (FileWriter fw = new FileWriter(targetFile)) {
	    fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
	    fw.write("<evaluation>");
	    fw.write("<result matchmaker=\"Matchmaker\">");
	    fw.write("<queryresponsetime>\n");
	    for (URL currURL : qrts.keySet()) {
		fw.write("<time query=\"" + currURL.toString() + "\">"
			+ qrts.get(currURL).toString() + "</time>\n");
	    }
	    fw.write("</queryresponsetime>");
	    fw.write("</result>");
	    fw.write("</evaluation>");
	    fw.close();
	} catch (IOException e) {
	    System.err.println("Failed to write target file: " + targetFile);
	    e.printStackTrace();
	}
    }

    /**
     * Checks only existence, not that the path is a directory, and ends the JVM with status -1 if
     * it is missing.
     */
    public void verifyFolderExistence(File f) {
	if (!f.exists()) {
	    System.err
		    .println("Critical error: Required folder does not exist: "
			    + f);
	    System.exit(-1);
	}
    }

}
