package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the
 * {@link AbstractTextSimilarityMatcherPlugin} to support cosine similarity and
 * a similarity threshold suitable for this combination.
 * 
 * 
 */
public class CosineTextSimMatcherPlugin extends
        AbstractTextSimilarityMatcherPlugin
{

    /**
     * Constructs a {@link CosineTextSimMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public CosineTextSimMatcherPlugin() throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.COSINE;
        // Set after super() to override the defaults. A threshold of 0 makes the cutoff in query a
        // result scoring 0.
        this.similarityThreshold = 0;
    }

}
