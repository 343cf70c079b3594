package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the {@link AbstractHybridMatcherPlugin} to
 * support Jensen-Shannon similarity and a similarity threshold suitable for
 * this combination.
 * 
 * 
 */
public class JensenShannonIntegrativeHybridMatcherPlugin extends
        AbstractHybridMatcherPlugin
{

    /**
     * Constructs a {@link JensenShannonIntegrativeHybridMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public JensenShannonIntegrativeHybridMatcherPlugin() throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.JENSENSHANNON;
        this.similarityThreshold = 0.5;
        // This differs from JensenShannonHybridMatcherPlugin only here: integrative is passed to
        // the HybridMatcher as its last argument.
        this.integrative = true;
    }

}
