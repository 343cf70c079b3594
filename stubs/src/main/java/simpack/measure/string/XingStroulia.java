/*
 * Stand-in for SimPack's simpack.measure.string.XingStroulia (SimPack is served by no registry).
 * Plain Java: no served library computes this measure.
 */
package simpack.measure.string;

import java.util.ArrayList;
import java.util.List;

import simpack.accessor.string.StringAccessor;

/**
 * The name similarity of Xing and Stroulia: the share of adjacent character pairs the two names
 * have in common, 2 * common pairs / (pairs of the first + pairs of the second). Case is ignored.
 */
public class XingStroulia {

	private String s1;

	private String s2;

	/**
	 * @param sa1 the first name
	 * @param sa2 the second name
	 */
	public XingStroulia(StringAccessor sa1, StringAccessor sa2) {
		s1 = sa1.getString().toLowerCase();
		s2 = sa2.getString().toLowerCase();
	}

	/**
	 * Checks that the similarity can be computed.
	 *
	 * @return true: every pair of names has a similarity
	 */
	public boolean calculate() {
		return true;
	}

	/**
	 * @return the similarity in [0,1]; 1 for equal names
	 */
	public double getSimilarity() {
		if (s1.equals(s2))
			return 1.0;
		List<String> pairs1 = pairs(s1);
		List<String> pairs2 = pairs(s2);
		if (pairs1.isEmpty() || pairs2.isEmpty())
			return 0.0;
		int total = pairs1.size() + pairs2.size();
		int common = 0;
		for (String pair : pairs1) {
			// each pair of the second name is matched at most once
			if (pairs2.remove(pair))
				common++;
		}
		return 2.0 * common / total;
	}

	private static List<String> pairs(String s) {
		List<String> pairs = new ArrayList<String>();
		for (int i = 0; i + 1 < s.length(); i++)
			pairs.add(s.substring(i, i + 2));
		return pairs;
	}
}
