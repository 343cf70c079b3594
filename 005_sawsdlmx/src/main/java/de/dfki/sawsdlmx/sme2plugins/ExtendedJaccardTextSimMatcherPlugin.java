package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the
 * {@link AbstractTextSimilarityMatcherPlugin} to support extended Jaccard
 * similarity and a similarity threshold suitable for this combination.
 * 
 * 
 */
public class ExtendedJaccardTextSimMatcherPlugin extends
        AbstractTextSimilarityMatcherPlugin
{

    /**
     * Constructs a {@link ExtendedJaccardTextSimMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public ExtendedJaccardTextSimMatcherPlugin() throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.EXTENDEDJACCARD;
        // Set after super() to override the defaults. With a threshold of 0, the cutoff in query
        // is a result scoring 0.
        this.similarityThreshold = 0;
    }

}
