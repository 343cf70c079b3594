package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

/**
 * This class is a configuration of the
 * {@link AbstractStructuredTextSimilarityMatcherPlugin} to support
 * Jensen-Shannon similarity and a similarity threshold suitable for this
 * combination.
 * 
 * 
 */
public class JensenShannonStructuredTextSimMatcherPlugin extends
        AbstractStructuredTextSimilarityMatcherPlugin
{

    /**
     * Constructs a {@link JensenShannonStructuredTextSimMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public JensenShannonStructuredTextSimMatcherPlugin()
            throws OntologyException
    {
        super();
        this.irMeasure = SimilarityMeasure.JENSENSHANNON;
        // A threshold of 0 makes the ranking cutoff in query a result scoring 0. These values are
        // set after super() so they replace the defaults.
        this.similarityThreshold = 0;
    }

}
