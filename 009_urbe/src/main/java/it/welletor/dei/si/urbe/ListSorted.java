/*
 * Orders ResultItem objects by their getValue score, highest first, so sorting yields descending
 * scores.
 */
package it.welletor.dei.si.urbe;

import java.util.Comparator;

public class ListSorted implements Comparator<ResultItem>{
	
	public int compare(ResultItem obj1, ResultItem obj2) {
		double first = obj1.getValue();
		double second = obj2.getValue();
		// The sign is reversed so that larger values sort first: 0.9 against 0.4 returns -1.
		if(first > second) return -1;
		else if(first == second) return 0;
		else return 1;
	}


}
