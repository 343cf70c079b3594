package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos;

/**
 * Optimal matching of the largest overall edge weight between the two node sets
 * of a complete bipartite graph, the matcher that {@link HungarianAlgorithm} is
 * checked against. Both hand on to the project's one implementation of the
 * optimal assignment.
 */
public class BipartiteGraphAlgo extends HungarianAlgorithm
{
}
