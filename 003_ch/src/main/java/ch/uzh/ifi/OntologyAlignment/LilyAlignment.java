/*
 * Loads similarity values between ontology concepts from every file in one alignment directory and
 * answers threshold-filtered lookups on them. The table is a static field shared by all callers:
 * the constructor rebuilds it, and getAlignmentValue fills it on first use if it is still null.
 * readAlignment walks the directory and hands each file to readAligmentfile, which stores every
 * pair under both concept URIs.
 */
package ch.uzh.ifi.OntologyAlignment;

import BeldeNor.PostProcessing;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public class LilyAlignment {
	
	/**
	 * Outer key is the first concept URI and inner key the second; a pair read from a file appears
	 * under both orders.
	 */
	static public Hashtable<String,Hashtable<String,Double>> alignment = null;
	
	/**
	 * readAlignment turns this into a URL and then back into a file path, so it has to stay a
	 * well-formed file URL.
	 */
	private static String lilyAlign = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "sawsdl-tc1" + Utils.separator + "ontologyalignment"
	+ Utils.separator + "LilyAlignment";
	
	public LilyAlignment(){
		
		 // Every construction replaces the shared table and rereads all files, discarding whatever
		 // was loaded before.
		 alignment = new Hashtable<String, Hashtable<String, Double>>();
		 readAlignment(alignment);
	}
	
	public static double getAlignmentValue(String concept1, String concept2,double threshold){
		
		if (alignment == null){
			alignment = new Hashtable<String, Hashtable<String,Double>>();
			readAlignment(alignment);
		}
		double sim = 0.0;
		if (alignment.containsKey(concept1)){
			Hashtable<String,Double> table = alignment.get(concept1);
			if (table.containsKey(concept2))
				sim = table.get(concept2).doubleValue();				
		}
		
		// Values below the threshold are reported as 0.0, the same as missing pairs; a stored 0.6
		// with threshold 0.7 gives 0.0.
		if (sim >= threshold) return sim;
		else return 0.0;
	}
	
	public static void readAlignment(Hashtable<String,Hashtable<String,Double>> align){
		
		try {
			URL alignresult = new URL(lilyAlign);
			File file = new File(alignresult.getFile());			
			File[] files = null;
			// If the path is not a directory, nothing is read and the table stays empty, so every
			// lookup returns 0.0.
			if (file.isDirectory()){
				files = file.listFiles();
				for (int i=0;i<files.length;i++){
					
					readAligmentfile(files[i], align);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads one alignment file named "ont1--ont2.xxx". After five header lines
	 * the file holds pairs of lines: "concept1=concept2" followed by the match value.
	 * Both directions are stored, keeping the lower value on duplicates.
	 */
	public static void readAligmentfile(File file, Hashtable<String,Hashtable<String,Double>> align){
		
		String thisLine = null;
		String filename = file.getName();
		// The name must contain "--" and end in a four-character extension: "a--b.txt" gives ont1
		// "a" and ont2 "b".
		int index = filename.indexOf("--");
		String ont1 = filename.substring(0, index);
		String ont2 = filename.substring(index + 2, filename.length()-4);
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			try {
				// Skips the five header lines without looking at them.
				br.readLine();
				br.readLine();
				br.readLine();
				br.readLine();
				br.readLine();
				
				while ((thisLine = br.readLine()) != null){
					String match = thisLine;
					int in = match.indexOf("=");
					// Text left of the first "=" is a concept of ont1 and the rest is a concept of
					// ont2; both become full URIs on the same base.
					String concept1 = "http://127.0.0.1/ontology/" + ont1 + ".owl#" + match.substring(0, in);
					String concept2 = "http://127.0.0.1/ontology/" + ont2 + ".owl#" + match.substring(in + 1);
					// The line after each pair holds its value and must parse as a double.
					String matchvalue = br.readLine();
					
					if (align.containsKey(concept1)){  
						Hashtable<String,Double> hashtable = align.get(concept1);
						if (hashtable.containsKey(concept2)){
							Double value = new Double(matchvalue);
							double a = hashtable.get(concept2).doubleValue();
							if (a > value.doubleValue())
								hashtable.put(concept2, value);
						}
						else
							hashtable.put(concept2, new Double(matchvalue));
					}else{
						Hashtable<String,Double> table =  new Hashtable<String,Double>();
						table.put(concept2, new Double(matchvalue));
						align.put(concept1, table);
					}
					
					// Mirrors the step above, so a lookup works with the concepts in either order.
					if (align.containsKey(concept2)){
						Hashtable<String,Double> hashtable = align.get(concept2);
						if (hashtable.containsKey(concept1)){
							Double value = new Double(matchvalue);
							double a = hashtable.get(concept1).doubleValue();
							if (a > value.doubleValue())
								hashtable.put(concept1, value);
						}
						else
							hashtable.put(concept1, new Double(matchvalue));
					}else{					
						Hashtable<String,Double> table =  new Hashtable<String,Double>();
						table.put(concept1, new Double(matchvalue));
						align.put(concept2, table);
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				PostProcessing.close(br);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Only loads the alignment; read errors show up as printed stack traces.
	 */
	public static void main(String[] args) {
		@SuppressWarnings("unused")
		LilyAlignment lilyAlignment = new LilyAlignment();
		
	}

}
