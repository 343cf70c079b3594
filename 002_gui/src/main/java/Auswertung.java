/*
 * Runs a list match for each .wsdl file in one requirements directory against the whole WSDL
 * collection, then prints six totals: the pr and aus values at 10, 20 and 30. Each matcher's six
 * values are stored in arrays indexed like the directory listing. Entries for subdirectories and
 * other files keep their default 0, so they add nothing to the totals. The dictionary is passed as
 * null.
 */
import java.io.File;

import matcher.WsdlFileListMatcher;

import wordnet.DictInstance;

public class Auswertung{

	public static void main(String[] args) {
	
		String wsdldirname = "testcollections/sawsdl-tc1/wsdl";
		// Both paths are relative to the working directory.
		String requirementsDir = "testcollections/sawsdl-tc1/wsdl/athena";
		DictInstance dict = null;
		
		File reqDir = new File(requirementsDir);
		// The requirements directory must exist. Otherwise list() returns null and this line
		// throws a NullPointerException. The count includes every entry, subdirectories and
		// non-WSDL files too, and is passed to each matcher.
		int doczahl = reqDir.list().length;
		File [] dirs = reqDir.listFiles();
		
		// The arrays are sized to every directory entry so that index j always lines up with
		// dirs[j].
		float [] pr10 = new float [dirs.length];
		float [] pr20 = new float [dirs.length];
		float [] pr30 = new float [dirs.length];
		float [] aus10 = new float [dirs.length];
		float [] aus20 = new float [dirs.length];
		float [] aus30 = new float [dirs.length];

		for(int j=0;j<dirs.length;j++){
			if(!dirs[j].isDirectory()){
				// Only the exact endings ".wsdl" and ".WSDL" pass, so a name ending in ".Wsdl" is
				// skipped.
				if(dirs[j].getAbsolutePath().endsWith(".wsdl") || dirs[j].getAbsolutePath().endsWith(".WSDL")){
					String filename = dirs[j].getAbsolutePath();
			
					WsdlFileListMatcher matcher1 = new WsdlFileListMatcher(filename, wsdldirname, dict, doczahl);
					matcher1.match();
			
					pr10[j] = matcher1.getPr10();
					pr20[j] = matcher1.getPr20();
					pr30[j] = matcher1.getPr30();
					
					aus10[j] = matcher1.getAus10();
					aus20[j] = matcher1.getAus20();
					aus30[j] = matcher1.getAus30();
				}		
			}
		}
		
		
		float pr10sum = 0;
		float pr20sum = 0;
		float pr30sum = 0;
		
		float aus10sum = 0;
		float aus20sum = 0;
		float aus30sum = 0;
		// The sums are totals over all requirement files, not averages. For example, pr10 values
		// of 0.5, 1.0 and 0 give a pr10sum of 1.5.
		for(int i=0;i<pr10.length;i++){
			pr10sum += pr10[i];
			pr20sum += pr20[i];
			pr30sum += pr30[i];
			
			aus10sum += aus10[i];
			aus20sum += aus20[i];
			aus30sum += aus30[i];
		}
		
		System.out.println("pr10sum: " + pr10sum);
		System.out.println("pr20sum: " + pr20sum);
		System.out.println("pr30sum: " + pr30sum);
		System.out.println("aus10sum: " + aus10sum);
		System.out.println("aus20sum: " + aus20sum);
		System.out.println("aus30sum: " + aus30sum);
	}
}
