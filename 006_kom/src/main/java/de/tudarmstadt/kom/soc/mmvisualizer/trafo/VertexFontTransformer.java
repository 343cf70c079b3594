/*
 * Returns a new 10-point plain Arial font for every vertex and ignores the vertex itself, so all
 * labels look alike.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.trafo;

import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex;

import java.awt.Font;

import org.apache.commons.collections15.Transformer;

public class VertexFontTransformer implements Transformer<ServiceComponentVertex, Font> {

	@Override
	public Font transform(ServiceComponentVertex i) {
		return new Font("Arial", Font.PLAIN, 10);
	}

}
