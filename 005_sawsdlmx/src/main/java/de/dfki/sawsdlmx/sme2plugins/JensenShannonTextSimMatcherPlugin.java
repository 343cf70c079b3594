package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the
 * {@link AbstractTextSimilarityMatcherPlugin} to support Jensen-Shannon
 * similarity and a similarity threshold suitable for this combination.
 * 
 * 
 */
public class JensenShannonTextSimMatcherPlugin extends
        AbstractTextSimilarityMatcherPlugin
{

    /**
     * Constructs a {@link JensenShannonTextSimMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public JensenShannonTextSimMatcherPlugin() throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.JENSENSHANNON;
        // Set after super() to override the inherited defaults. A threshold of 0 makes the cutoff
        // a result scoring 0.
        this.similarityThreshold = 0;
    }

}
