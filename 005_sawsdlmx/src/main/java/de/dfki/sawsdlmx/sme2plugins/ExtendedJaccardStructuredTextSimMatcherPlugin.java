package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the
 * {@link AbstractStructuredTextSimilarityMatcherPlugin} to support extended
 * Jaccard similarity and a similarity threshold suitable for this combination.
 * 
 * 
 */
public class ExtendedJaccardStructuredTextSimMatcherPlugin extends
        AbstractStructuredTextSimilarityMatcherPlugin
{

    /**
     * Constructs a {@link ExtendedJaccardStructuredTextSimMatcherPlugin}
     * object.
     * 
     * @throws OntologyException
     */
    public ExtendedJaccardStructuredTextSimMatcherPlugin()
            throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.EXTENDEDJACCARD;
        // A threshold of 0 makes the ranking cutoff a result scoring 0. These assignments follow
        // super(), so they replace the inherited defaults.
        this.similarityThreshold = 0;
    }

}
