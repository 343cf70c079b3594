package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.matcher.CosineSimilarity;
import de.dfki.sawsdlmx.matcher.ExtendedJaccardSimilarity;
import de.dfki.sawsdlmx.matcher.ISimilarityMeasure;
import de.dfki.sawsdlmx.matcher.JensenShannonSimilarity;
import de.dfki.sawsdlmx.matcher.LossOfInformationSimilarity;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.util.SimpleIndex;

/**
 * This class provides the shared logic for SME² plug-ins that use a text
 * similarity measure.
 * 
 * 
 */
public abstract class AbstractTextSimUtilizingMatcherPlugin extends
        AbstractSAWSDLMXMatcherPlugin
{

    /**
     * Defines the implemented text similarity measures.
     */
    public enum SimilarityMeasure
    {

        /** default value. */
        LOSSOFINFORMATION, COSINE, EXTENDEDJACCARD, JENSENSHANNON
    };

    /**
     * the similarity measure used for computing all annotation related
     * similarities.
     */
    protected SimilarityMeasure irMeasure = SimilarityMeasure.LOSSOFINFORMATION;

    /**
     * the threshold, below which similarity values are considered 0.0
     * (default).
     */
    protected double similarityThreshold = 0;

    /**
     * Constructs an {@link AbstractTextSimUtilizingMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public AbstractTextSimUtilizingMatcherPlugin() throws OntologyException
    {

    }

    /**
     * Returns a similarity measure based on the chosen {@link SimilarityMeasure}
     * flag.
     * 
     * @param measureID
     *            the ID of the similarity measure to return
     * @return the similarity measure defined by the ID
     */
    public ISimilarityMeasure getSimilarityMeasure(SimilarityMeasure measureID)
    {
        // Each call builds a new measure over a new SimpleIndex, so no index state is shared
        // between calls. A null measureID throws NullPointerException at this switch.
        switch (measureID)
        {
        case LOSSOFINFORMATION:
            return new LossOfInformationSimilarity(new SimpleIndex());
        case COSINE:
            return new CosineSimilarity(new SimpleIndex());
        case EXTENDEDJACCARD:
            return new ExtendedJaccardSimilarity(new SimpleIndex());
        case JENSENSHANNON:
            return new JensenShannonSimilarity(new SimpleIndex());
        // Reached only for a SimilarityMeasure constant without a case above.
        default:
            // If an unknown identifier is passed, null will be returned
            return null;
        }
    }

}
