/*
 * Wraps a cosine text-similarity matchmaker from the SAWSDL factory as a plugin: input registers
 * service files one at a time, and query ranks offers against a request, returning their source
 * URLs in ranking order under the request URL.
 */
package de.dfki.isem.s3.sawsdl.sme2;

import de.dfki.isem.ISeM;
import de.dfki.isem.s3.sawsdl.ISeMFactorySAWSDL;
import de.dfki.s2m2de.MatchingResult;
import de.dfki.sme2.IMatchmakerPlugin;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class ISeMTextSimCosPlugin implements IMatchmakerPlugin{
	private ISeM matchmaker;
	public ISeMTextSimCosPlugin(){
		matchmaker = ISeMFactorySAWSDL.createStructuredCosineTextSimMatcher();
	}

	public void input(URL serviceFile) {
		try {
			matchmaker.getServiceRegistry().registerServices(serviceFile);
		} catch (IOException e) {
			// A failed registration is only printed, so later files still register.
			e.printStackTrace();
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryFile) {
		try{
			Vector<MatchingResult> ranking =  matchmaker.match(queryFile);
			Vector<URL> resultVec = new Vector<URL>();
			for(MatchingResult result: ranking){
				resultVec.add(result.getOfferSource());
			}
			Hashtable<URL, Vector<URL>> output = new Hashtable<URL, Vector<URL>>();
			output.put(queryFile, resultVec);
			return output;
		}catch (Exception e) {
			e.printStackTrace();
		}
		// On any failure the caller gets an empty table rather than null.
		return new Hashtable<URL, Vector<URL>>();
	}

	public static void main(String[] args) {
		try{
			ISeMTextSimCosPlugin plugin = new ISeMTextSimCosPlugin();
			// Index 0 holds the request, so offers start at index 1.
			for(int i=1; i<args.length; i++){
				plugin.input(new URL(args[i]));
			}
			URL request = new URL(args[0]);
			System.out.println(plugin.query(request));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


}
