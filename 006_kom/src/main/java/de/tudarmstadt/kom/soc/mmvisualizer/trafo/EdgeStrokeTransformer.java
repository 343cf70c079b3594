/*
 * Gives each edge its stroke: DoMEdge instances supply their own stroke, while every other edge
 * type yields null.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.trafo;

import de.tudarmstadt.kom.soc.mmvisualizer.edges.DoMEdge;
import de.tudarmstadt.kom.soc.mmvisualizer.edges.IMyEdge;

import java.awt.Stroke;

import org.apache.commons.collections15.Transformer;

public class EdgeStrokeTransformer implements Transformer<IMyEdge, Stroke> {

	@Override
	public Stroke transform(IMyEdge s) {
		if (s instanceof DoMEdge) {
			return ((DoMEdge) s).getStroke();
		} else {
			return null;
		}
	}

}
