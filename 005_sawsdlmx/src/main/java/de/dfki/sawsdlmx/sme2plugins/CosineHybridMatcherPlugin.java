package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the {@link AbstractHybridMatcherPlugin} to
 * support cosine similarity and a similarity threshold suitable for this
 * combination.
 * 
 * 
 */
public class CosineHybridMatcherPlugin extends AbstractHybridMatcherPlugin
{

    /**
     * Constructs a {@link CosineHybridMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public CosineHybridMatcherPlugin() throws OntologyException
    {
        super();
        // These assignments run after super() and override the inherited defaults. query reads
        // them on every call, and the 0.5 threshold goes to the HybridMatcher.
        this.irMeasure = SimilarityMeasure.COSINE;
        this.similarityThreshold = 0.5;
    }

}
