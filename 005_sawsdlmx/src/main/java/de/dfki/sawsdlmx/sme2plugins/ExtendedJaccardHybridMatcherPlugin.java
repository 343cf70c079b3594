package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the {@link AbstractHybridMatcherPlugin} to
 * support extended Jaccard similarity and a similarity threshold suitable for
 * this combination.
 * 
 * 
 */
public class ExtendedJaccardHybridMatcherPlugin extends
        AbstractHybridMatcherPlugin
{

    /**
     * Constructs a {@link ExtendedJaccardHybridMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public ExtendedJaccardHybridMatcherPlugin() throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.EXTENDEDJACCARD;
        // These override the inherited defaults after super(). The HybridMatcher receives 0.5 as
        // its similarity threshold on each query.
        this.similarityThreshold = 0.5;
    }

}
