/*
 * Presets the inherited measure to LOSSOFINFORMATION and the threshold to 0.5, assigned only after
 * the superclass constructor has run.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

public class LossOfInformationHybridMatcherPlugin extends AbstractHybridMatcherPlugin {

	public LossOfInformationHybridMatcherPlugin() throws OntologyException {
		irMeasure = AbstractTextSimUtilizingMatcherPlugin.SimilarityMeasure.LOSSOFINFORMATION;
		similarityThreshold = 0.5;
	}
}
