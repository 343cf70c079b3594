/*
 * Presets the inherited measure to LOSSOFINFORMATION and the similarity threshold to 0.0, the same
 * values as the structured variant but on the plain text-similarity superclass.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

public class LossOfInformationTextSimMatcherPlugin extends AbstractTextSimilarityMatcherPlugin {

	public LossOfInformationTextSimMatcherPlugin() throws OntologyException {
		irMeasure = AbstractTextSimUtilizingMatcherPlugin.SimilarityMeasure.LOSSOFINFORMATION;
		similarityThreshold = 0.0;
	}
}
