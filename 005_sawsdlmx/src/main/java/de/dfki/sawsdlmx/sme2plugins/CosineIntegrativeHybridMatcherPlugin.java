package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the {@link AbstractHybridMatcherPlugin} to
 * support cosine similarity and a similarity threshold suitable for this
 * combination.
 * 
 * 
 */
public class CosineIntegrativeHybridMatcherPlugin extends
        AbstractHybridMatcherPlugin
{

    /**
     * Constructs a {@link CosineIntegrativeHybridMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public CosineIntegrativeHybridMatcherPlugin() throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.COSINE;
        this.similarityThreshold = 0.5;
        // This is the only difference from CosineHybridMatcherPlugin: integrative is passed to the
        // HybridMatcher as its last argument.
        this.integrative = true;
    }

}
