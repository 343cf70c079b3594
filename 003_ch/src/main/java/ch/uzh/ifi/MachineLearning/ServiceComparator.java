package ch.uzh.ifi.MachineLearning;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Pair;

import java.util.Comparator;

/**
 * Orders scored services for a ranking: the highest score first, as the strategies' "order by
 * ... descending" does.
 */
public class ServiceComparator implements Comparator<Pair> {

	/**
	 * A negative value when p1 has the higher score.
	 */
	public int compare(Pair p1, Pair p2) {
		return p2.getValue().compareTo(p1.getValue());
	}
}
