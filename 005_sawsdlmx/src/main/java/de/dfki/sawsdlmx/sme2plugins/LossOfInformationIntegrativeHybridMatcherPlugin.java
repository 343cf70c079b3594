/*
 * Uses the same LOSSOFINFORMATION measure and 0.5 threshold as
 * LossOfInformationHybridMatcherPlugin, and also sets the inherited integrative flag to true.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ontology.OntologyException;

public class LossOfInformationIntegrativeHybridMatcherPlugin extends AbstractHybridMatcherPlugin {

	public LossOfInformationIntegrativeHybridMatcherPlugin() throws OntologyException {
		irMeasure = AbstractTextSimUtilizingMatcherPlugin.SimilarityMeasure.LOSSOFINFORMATION;
		similarityThreshold = 0.5;
		integrative = true;
	}
}
