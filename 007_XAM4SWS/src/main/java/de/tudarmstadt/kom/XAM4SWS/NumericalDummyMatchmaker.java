/*
 * Wraps a CombinedDummyMatchmaker so that matching yields only random numerical scores, with every
 * textual label left empty. Registration and querying are handled here with this class's own list.
 * input is never forwarded, so the wrapped instance's list stays empty, which has no effect
 * because matching reads neither list.
 */
package de.tudarmstadt.kom.XAM4SWS;

import de.dfki.sme2.IMatchmakerPlugin;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.ComponentMatchingResult;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.IMatchmaker;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.PairOfComponents;

import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides wrapper which purpose is to provide only numerical similarity assessments.
 *
 */
public class NumericalDummyMatchmaker implements IMatchmakerPlugin,
		IMatchmaker {

	Vector<URL> registeredServices = new Vector<URL>();
	CombinedDummyMatchmaker myDummy = new CombinedDummyMatchmaker();
	
	public static void main(String[] args){
		System.out.println("Please use SME² to invoke this plug-in.");
	}
	
	@Override
	public void input(URL arg0) {
		System.out.println("Registering "+arg0);
		registeredServices.add(arg0);
	}

	@Override
	public Hashtable<URL, Vector<URL>> query(URL arg0) {
		System.out.println("Querying "+arg0);
		Hashtable<URL, Vector<URL>> res = new Hashtable<URL, Vector<URL>>();
		res.put(arg0, registeredServices);
		return res;
	}

	@Override
	public HashMap<PairOfComponents, ComponentMatchingResult> matchServices(
			URL serviceRequest, URL serviceOffer) {
		// The flags request a score and suppress the label, so each assessment carries a random
		// double and an empty label.
		return myDummy.matchServices(serviceRequest, serviceOffer, true, false);
	}
	
}
