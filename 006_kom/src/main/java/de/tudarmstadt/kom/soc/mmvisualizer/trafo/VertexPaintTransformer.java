/*
 * Colors each vertex through its getColor, so a picked vertex shows red and any other vertex shows
 * the grey shade of its type.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.trafo;

import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex;

import java.awt.Paint;

import org.apache.commons.collections15.Transformer;

public class VertexPaintTransformer implements Transformer<ServiceComponentVertex,Paint> {

	@Override
	public Paint transform(ServiceComponentVertex i) {
		return i.getColor();
	}

}
