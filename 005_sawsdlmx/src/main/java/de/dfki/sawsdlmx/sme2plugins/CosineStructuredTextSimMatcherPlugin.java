package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the
 * {@link AbstractStructuredTextSimilarityMatcherPlugin} to support cosine
 * similarity and a similarity threshold suitable for this combination.
 * 
 * 
 */
public class CosineStructuredTextSimMatcherPlugin extends
        AbstractStructuredTextSimilarityMatcherPlugin
{

    /**
     * Constructs a {@link CosineStructuredTextSimMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public CosineStructuredTextSimMatcherPlugin() throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.COSINE;
        // A threshold of 0 makes the ranking cutoff a result scoring 0. The assignments follow
        // super() so they replace the inherited defaults.
        this.similarityThreshold = 0;
    }

}
