/*
 * Stand-in for the SME2 evaluation host: it loads a test collection, hands
 * every offer to a matchmaker plug-in, asks each query and prints the
 * rankings. The host itself is not part of this project.
 */
package de.dfki.sme2;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Runs one plug-in on one test collection:
 * <code>PluginRunner &lt;plug-in class&gt; &lt;test collection xml&gt;</code>.
 */
public class PluginRunner {

	/**
	 * Runs the plug-in on the test collection and prints each ranking.
	 *
	 * @param args the plug-in class name and the test collection file.
	 * @throws Exception if the plug-in can't be created.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.out.println("Usage: PluginRunner <plug-in class> <test collection xml>");
			return;
		}
		TestCollection tc = TestCollection.parse(args[1]);
		if (tc == null) {
			System.out.println("Unable to read test collection " + args[1]);
			return;
		}
		IMatchmakerPlugin plugin = (IMatchmakerPlugin) Class.forName(args[0]).newInstance();
		for (URL offer : inOrder(tc.getServiceOffers()))
			plugin.input(offer);
		for (URL query : inOrder(tc.getQueries())) {
			System.out.println("Query " + query);
			Hashtable<URL, Vector<URL>> result = plugin.query(query);
			Vector<URL> ranking = result == null ? null : result.get(query);
			if (ranking == null && result != null && result.size() == 1)
				ranking = result.values().iterator().next();
			if (ranking == null) {
				System.out.println("  no ranking");
				continue;
			}
			RelevanceSet relevanceSet = tc.getRelevanceSet(query);
			int rank = 1;
			for (URL offer : ranking)
				System.out.println("  " + (rank++) + "\t" + offer + "\t"
						+ (relevanceSet != null && relevanceSet.isBinaryRelevant(offer) ? "relevant" : "irrelevant"));
		}
		// the run ends here, also when the plug-in has opened windows
		System.exit(0);
	}

	/** The collection's sets follow their URLs' hash codes; the host hands them over by name, wherever the collection lies. */
	private static List<URL> inOrder(Collection<URL> urls) {
		List<URL> result = new ArrayList<URL>(urls);
		result.sort(Comparator.comparing(URL::toString));
		return result;
	}
}
