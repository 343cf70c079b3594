/*
 * Opens a fresh MMVisualizer on the Swing event thread before each test and disposes its frame
 * afterwards. Each test loads a service file, a matchmaking result file, or a matchmaker from the
 * plug-in folder and runs a comparison. Results are read back from the window's private graph,
 * vertex positions and frame through reflection. The helpers count degree-of-match edges,
 * optionally only matched ones, and find the x position of a service's top vertex.
 */
package de.tudarmstadt.kom.soc.mmvisualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dfki.sme2.LocalWebServer;
import de.tudarmstadt.kom.soc.mmvisualizer.edges.DoMEdge;
import de.tudarmstadt.kom.soc.mmvisualizer.edges.IMyEdge;
import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex;
import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex.ServiceType;
import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex.VertexType;

import edu.uci.ics.jung.graph.Graph;

import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the Matchmaking Visualizer (needs a display) through its public jobs, with the
 * matchmakers of the plug-in folder plugin/.
 */
public class MMVisualizerTest {

	private static final String TC = "testcollections/sawsdl-tc1/";

	private MMVisualizer window;

	@Before
	public void openWindow() throws Exception {
		// invokeAndWait returns only after the window is built, so the field is set before the
		// test body runs.
		SwingUtilities.invokeAndWait(() -> window = new MMVisualizer());
	}

	@After
	public void closeWindow() throws Exception {
		Field frame = MMVisualizer.class.getDeclaredField("m_frame");
		frame.setAccessible(true);
		// The frame is disposed on the event thread; the lambda wraps IllegalAccessException
		// because a Runnable cannot throw checked exceptions.
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JFrame) frame.get(window)).dispose();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private Graph<ServiceComponentVertex, IMyEdge> graph() throws Exception {
		Field graph = MMVisualizer.class.getDeclaredField("m_graph");
		graph.setAccessible(true);
		return (Graph<ServiceComponentVertex, IMyEdge>) graph.get(window);
	}

	@SuppressWarnings("unchecked")
	private double serviceX(ServiceType st) throws Exception {
		Field positions = MMVisualizer.class.getDeclaredField("m_vertexPositions");
		positions.setAccessible(true);
		// Returns the x of the first vertex of the given service type whose vertex type is
		// Service, and fails the test when there is none.
		for (ServiceComponentVertex v : graph().getVertices())
			if (v.getServiceType() == st && v.getVertexType() == VertexType.Service)
				return ((Map<ServiceComponentVertex, Point2D>) positions.get(window)).get(v).getX();
		throw new AssertionError("no service vertex");
	}

	private int domEdges(boolean matchedOnly) throws Exception {
		int n = 0;
		// With matchedOnly, only DoMEdges whose isMatched is true count; otherwise every DoMEdge
		// counts.
		for (IMyEdge e : graph().getEdges())
			if (e instanceof DoMEdge && (!matchedOnly || ((DoMEdge) e).isMatched()))
				n++;
		return n;
	}

	@Test
	public void serviceFileIsDrawnAsRequestDownToTheFirstParameterLevel() throws Exception {
		window.loadServiceFile(new File(TC + "csdm/book_userprice_service.wsdl"));
		// service, interface, operation, two message references, three parameters
		assertEquals(8, graph().getVertexCount());
		// Every vertex belongs to the request side.
		for (ServiceComponentVertex v : graph().getVertices())
			assertEquals(ServiceType.ServiceRequest, v.getServiceType());
		// a file that is no WSDL description leaves an empty graph
		window.loadServiceFile(new File(TC + "csdm/library_catalog.wadl"));
		// The graph of the earlier file is cleared too, so loading replaces rather than adds.
		assertEquals(0, graph().getVertexCount());
	}

	@Test
	public void matchmakingResultFileDrawsBothServicesAndItsEdges() throws Exception {
		LocalWebServer.start();
		window.loadMMRFile(new File(TC + "csdm/book_userprice-novel_taxedprice.mmr"));
		// 8 vertices come from the request and 7 from the offer; of the 7 degree-of-match edges, 6
		// are matched.
		assertEquals(8 + 7, graph().getVertexCount());
		assertEquals(7, domEdges(false));
		assertEquals(6, domEdges(true));
	}

	@Test
	public void comparisonRunsTheLoadedDummyMatchmakerFromThePluginFolder() throws Exception {
		// Selected by its display name among the matchmakers found in plugin/.
		window.loadMatchmaker("Combined Dummy Matchmaker");
		window.conductComparison(new File(TC + "csdm/book_userprice_service.wsdl"),
				new File(TC + "csdm/novel_taxedprice_service.wsdl"));
		// interface, operation, In, Out, and the parameter pairs the graph holds: 2 inputs, 1 output
		assertEquals(7, domEdges(false));
		// the offer is drawn right of the request, however often it is compared
		window.conductComparison(new File(TC + "csdm/book_userprice_service.wsdl"),
				new File(TC + "csdm/novel_taxedprice_service.wsdl"));
		// A repeated comparison gives the same 7 edges rather than adding to them.
		assertEquals(7, domEdges(false));
		assertTrue(serviceX(ServiceType.ServiceOffer) > serviceX(ServiceType.ServiceRequest));
	}
}
