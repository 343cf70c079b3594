package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the {@link AbstractHybridMatcherPlugin} to
 * support extended Jaccard similarity and a similarity threshold suitable for
 * this combination.
 * 
 * 
 */
public class ExtendedJaccardIntegrativeHybridMatcherPlugin extends
        AbstractHybridMatcherPlugin
{

    /**
     * Constructs a {@link ExtendedJaccardIntegrativeHybridMatcherPlugin}
     * object.
     * 
     * @throws OntologyException
     */
    public ExtendedJaccardIntegrativeHybridMatcherPlugin()
            throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.EXTENDEDJACCARD;
        this.similarityThreshold = 0.5;
        // This differs from ExtendedJaccardHybridMatcherPlugin only here: integrative is passed as
        // the HybridMatcher's last argument.
        this.integrative = true;
    }

}
