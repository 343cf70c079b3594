package de.dfki.s2m2de.ranking;

import de.dfki.s2m2de.MatchingResult;

import java.util.Comparator;

/**
 * The order of the matching results of a request: the best result first.
 */
public abstract class RankingOrder implements Comparator<MatchingResult> {
}
