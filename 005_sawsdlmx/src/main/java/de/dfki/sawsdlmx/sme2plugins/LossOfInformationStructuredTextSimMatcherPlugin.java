/*
 * Presets the inherited measure to LOSSOFINFORMATION and the similarity threshold to 0.0, assigned
 * after the structured text-similarity superclass constructor runs.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

public class LossOfInformationStructuredTextSimMatcherPlugin extends AbstractStructuredTextSimilarityMatcherPlugin {

	public LossOfInformationStructuredTextSimMatcherPlugin() throws OntologyException {
		irMeasure = AbstractTextSimUtilizingMatcherPlugin.SimilarityMeasure.LOSSOFINFORMATION;
		similarityThreshold = 0.0;
	}
}
