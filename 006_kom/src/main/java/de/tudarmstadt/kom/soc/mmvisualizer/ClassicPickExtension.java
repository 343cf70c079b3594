package de.tudarmstadt.kom.soc.mmvisualizer;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.visualization.VisualizationServer;
import edu.uci.ics.jung.visualization.picking.ShapePickSupport;

/**
 * Shape based pick support that prints every edge and vertex found at a
 * picked location to standard output.
 *
 */
public class ClassicPickExtension<IMyVertex, IMyEdge> extends ShapePickSupport<IMyVertex, IMyEdge> {
	/**
	 * This constructor passes a null server to the superclass.
	 */
	public ClassicPickExtension() {
		super(null);
	}

	public ClassicPickExtension(VisualizationServer vv) {
		super(vv);
	}

	@Override
	public IMyEdge getEdge(Layout<IMyVertex, IMyEdge> layout, double x, double y) {
		// The hit test is delegated unchanged and only its result is logged. The result is null
		// when nothing lies at (x, y).
		IMyEdge res = super.getEdge(layout, x, y);
		System.out.println("CPE: " + res);
		return res;
	}

	@Override
	public IMyVertex getVertex(Layout<IMyVertex, IMyEdge> layout, double x, double y) {
		IMyVertex res = super.getVertex(layout, x, y);
		System.out.println("CPE: " + res);
		return res;
	}

	
}
