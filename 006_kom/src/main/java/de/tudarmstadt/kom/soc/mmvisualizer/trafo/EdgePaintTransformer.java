/*
 * Supplies each edge's paint by asking the edge for its own color, for use as a rendering
 * transformer.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.trafo;

import de.tudarmstadt.kom.soc.mmvisualizer.edges.IMyEdge;

import java.awt.Paint;

import org.apache.commons.collections15.Transformer;

public class EdgePaintTransformer implements Transformer<IMyEdge,Paint> {

	@Override
	public Paint transform(IMyEdge e) {
		return e.getColor();
	}

}
