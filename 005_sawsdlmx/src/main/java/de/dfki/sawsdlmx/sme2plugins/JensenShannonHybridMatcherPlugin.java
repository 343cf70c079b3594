package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the {@link AbstractHybridMatcherPlugin} to
 * support Jensen-Shannon similarity and a similarity threshold suitable for
 * this combination.
 * 
 * 
 */
public class JensenShannonHybridMatcherPlugin extends
        AbstractHybridMatcherPlugin
{

    /**
     * Constructs a {@link JensenShannonHybridMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public JensenShannonHybridMatcherPlugin() throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.JENSENSHANNON;
        // These override the defaults after super(). The HybridMatcher receives 0.5 as its
        // similarity threshold whenever query runs.
        this.similarityThreshold = 0.5;
    }

}
