/*
 * Builds and maintains a JUNG multigraph of service components read from WSDL descriptions, a
 * filtered copy of it for display, and a map of vertex positions. Each load parses the document
 * and keeps it as the current offer or request document. It then builds a service, interface,
 * operation, message and parameter hierarchy joined by BelongsToEdge and lays it out in columns.
 * Match results are attached as DoMEdge links between offer and request vertices found by URL and
 * QName, and generateVisibleGraph copies the part up to a chosen level into the display graph. The
 * source-text lookups depend on a prior load of the same service type having set its document.
 */
package de.tudarmstadt.kom.soc.mmvisualizer;

import de.tudarmstadt.kom.mmvisualizer.csdm.factory.CSDMFactory;
import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMService;
import de.tudarmstadt.kom.soc.mmvisualizer.edges.BelongsToEdge;
import de.tudarmstadt.kom.soc.mmvisualizer.edges.DoMEdge;
import de.tudarmstadt.kom.soc.mmvisualizer.edges.IMyEdge;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.ComponentMatchingResult;
import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.graph.util.Pair;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * A class to manage the graphs used for the visualization.
 * 
 */
public class GraphHandler {
	/**
	 * Display graph, rebuilt from graph by generateVisibleGraph using the same vertex and edge
	 * objects rather than copies.
	 */
	private Graph<ServiceComponentVertex, IMyEdge> visGraph;
	/**
	 * Full graph holding every loaded hierarchy and every DoMEdge; it is the source for
	 * generateVisibleGraph and all lookups.
	 */
	private Graph<ServiceComponentVertex, IMyEdge> graph;
	/**
	 * Layout coordinates per vertex, filled while loading and shifted by displaceSubGraph; entries
	 * are dropped only on rollback or reset.
	 */
	private HashMap<ServiceComponentVertex, Point2D> vertexPositions;
	/**
	 * Document of the most recent request load; each new request load replaces it, so lookups for
	 * any request vertex search the newest request document.
	 */
	private Document reqDoc = null;
	private Document offDoc = null;

	/**
	 * Border spacing offsets the first column and row; component spacing is the step between
	 * columns and between rows.
	 */
	private double xBorderSpacing = 50;
	private double yBorderSpacing = 50;
	private double xComponentSpacing = 100;
	private double yComponentSpacing = 50;

	/**
	 * Keeps the given graphs and map by reference, so vertices and positions added here are
	 * visible to the caller that owns them.
	 */
	public GraphHandler(Graph<ServiceComponentVertex, IMyEdge> visGraph, Graph<ServiceComponentVertex, IMyEdge> graph,
			HashMap<ServiceComponentVertex, Point2D> vertexPositions) {

		this.visGraph = visGraph;
		this.graph = graph;
		this.vertexPositions = vertexPositions;
	}

	/**
	 * Set the spacings for the vertices of the graph.
	 * 
	 * @param xBorderSpacing
	 * @param yBorderSpacing
	 * @param xComponentSpacing
	 * @param yComponentSpacing
	 */
	public void setSpacing(double xBorderSpacing, double yBorderSpacing, double xComponentSpacing,
			double yComponentSpacing) {
		// Only later loads use the new values; positions already stored are not recomputed.
		this.xBorderSpacing = xBorderSpacing;
		this.yBorderSpacing = yBorderSpacing;
		this.xComponentSpacing = xComponentSpacing;
		this.yComponentSpacing = yComponentSpacing;
	}

	/**
	 * Create a subgraph from a service WSDL file (to be displayed in the vertex
	 * tree and reflecting the structure of the WSDL file)
	 * 
	 * @param f
	 *          Filesystem location of the WSDL file
	 * @return The vertex representing the service
	 */
	public ServiceComponentVertex createSubGraphFromWSDL(File f, ServiceComponentVertex.ServiceType st) {
		try {
			// Delegates to the URL overload; a path that cannot form a URL yields null after the
			// stack trace is printed.
			return createSubGraphFromWSDL(f.toURI().toURL(), st);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Element getNodeForVertex(ServiceComponentVertex v) {
		// Offer vertices are looked up in offDoc, every other service type in reqDoc.
		Document relDoc = null;
		if (v.getServiceType().equals(ServiceComponentVertex.ServiceType.ServiceOffer)) {
			relDoc = offDoc;
		} else {
			relDoc = reqDoc;
		}

		XPath xpath;
		try {
			// Matches any element whose name attribute equals the local part of the component's
			// QName, ignoring the namespace, so equally named elements in different sections all
			// match.
			xpath = XPath.newInstance("//*[@name='" + v.getAssocComponent().getQname().getLocalPart() + "']");
			List<Element> matchingNodes = xpath.selectNodes(relDoc);

			if (matchingNodes != null && matchingNodes.size() > 0) {
				// The first match in document order wins.
				return matchingNodes.get(0);
			} else {
				return null;
			}
		} catch (JDOMException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getCode(ServiceComponentVertex v) {
		String res = "";

		Document relDoc = null;
		if (v.getServiceType().equals(ServiceComponentVertex.ServiceType.ServiceOffer)) {
			relDoc = offDoc;
		} else {
			relDoc = reqDoc;
		}

		XPath xpath;
		try {
			xpath = XPath.newInstance("//*[@name='" + v.getAssocComponent().getQname().getLocalPart() + "']");
			List<Element> matchingNodes = xpath.selectNodes(relDoc);

			if (matchingNodes != null && matchingNodes.size() > 0) {
				// Regular case (XML element with name=XXX)
				for (Element currElem : matchingNodes) {
					// Matches are joined with no separator, so an operation and a message sharing
					// one name come back as two elements back to back.
					res += elementToText(currElem);
				}
			} else {
				// No elements found, take whole document
				res = elementToText(relDoc.getRootElement());
			}
		} catch (JDOMException e) {
			// The exception arises in the XPath step, before any text is appended, so the method
			// then returns an empty string.
			e.printStackTrace();
		}

		return res;
	}

	private static String elementToText(Element elem) {
		try {
			if (elem == null) {
				return "";
			}
			XMLOutputter xo = new XMLOutputter();
			// The bytes are turned back into text with the platform default charset.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			xo.output(elem, os);
			return os.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Create a subgraph from a service WSDL file (to be displayed in the vertex
	 * tree and reflecting the structure of the WSDL file)
	 * 
	 * @param u
	 *          Location of the WSDL file
	 * @return The vertex representing the service
	 */
	public ServiceComponentVertex createSubGraphFromWSDL(URL u, ServiceComponentVertex.ServiceType st) {

		// Mirrors the columns around 12 * xComponentSpacing. With the defaults 50 and 100,
		// xBorderSpacing becomes 1150 and xComponentSpacing -100, so the columns run 1150, 1050,
		// 950, 850, 750. The mirrored values are local, so every load starts from the fields.
		double xBorderSpacing = this.xBorderSpacing, xComponentSpacing = this.xComponentSpacing;
		if (st.equals(ServiceComponentVertex.ServiceType.ServiceOffer)) {
			// Right align service offers instead of left align
			xBorderSpacing = 12 * xComponentSpacing - xBorderSpacing;
			xComponentSpacing = -xComponentSpacing;
		}

		// Snapshot of the vertices before loading, used by the catch block to remove only what
		// this call added.
		HashSet<ServiceComponentVertex> before = new HashSet<ServiceComponentVertex>(graph.getVertices());
		try {
			SAXBuilder builder = new SAXBuilder();
			// Do not resolve external entities of the loaded document
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(u);

			// The document is stored before the model is built, so it remains set even if the load
			// fails afterwards.
			if (st.equals(ServiceComponentVertex.ServiceType.ServiceOffer)) {
				offDoc = doc;
			} else {
				reqDoc = doc;
			}
			// Row counter for the whole service: each parameter, and each message, interface or
			// service without children, takes the next row, so rows within one load never repeat;
			// it restarts at 0 on every load.
			int rngIdx = 0;
			CSDMService serv = CSDMFactory.create(u);
			ServiceComponentVertex vService = new ServiceComponentVertex(ServiceComponentVertex.VertexType.Service, serv,
					u, st);
			// Columns are 0 to 4 steps of xComponentSpacing from the border for service,
			// interface, operation, message and parameter; unmirrored defaults give x = 50, 150,
			// 250, 350, 450.
			double xServ = xBorderSpacing + xComponentSpacing * 0;
			double yServ = 0;
			for (CSDMInterface iface : serv.getInterfaces()) {
				double xIface = xBorderSpacing + xComponentSpacing * 1;
				double yIface = 0;
				ServiceComponentVertex vIface = new ServiceComponentVertex(ServiceComponentVertex.VertexType.Interface,
						iface, u, st);
				IMyEdge eServIface = new BelongsToEdge();
				graph.addEdge(eServIface, vService, vIface, EdgeType.DIRECTED);
				for (CSDMOperation op : iface.getOperations()) {
					ServiceComponentVertex vOp = new ServiceComponentVertex(ServiceComponentVertex.VertexType.Operation, op,
							u, st);
					IMyEdge eIfaceOp = new BelongsToEdge();
					graph.addEdge(eIfaceOp, vIface, vOp, EdgeType.DIRECTED);

					// Only the first input and first output are drawn; an operation with none
					// makes get(0) throw, which leads to the rollback below and a null result.
					CSDMMessageReference in = op.getInputs().get(0);
					ServiceComponentVertex vIn = new ServiceComponentVertex(ServiceComponentVertex.VertexType.MsgRef, in, u,
							st);
					IMyEdge eOpIn = new BelongsToEdge();
					graph.addEdge(eOpIn, vOp, vIn, EdgeType.DIRECTED);
					double xIn = xBorderSpacing + xComponentSpacing * 3;
					double yIn = 0;
					for (CSDMParameter param : in.getParameters()) {
						ServiceComponentVertex vParam = new ServiceComponentVertex(ServiceComponentVertex.VertexType.Parameter,
								param, u, st);
						IMyEdge eInParam = new BelongsToEdge();
						graph.addEdge(eInParam, vIn, vParam, EdgeType.DIRECTED);
						double xParam = xBorderSpacing + xComponentSpacing * 4;
						// With the defaults 50 and 50, rows 0, 1 and 2 give y = 50, 100 and 150.
						double yParam = yBorderSpacing + yComponentSpacing * rngIdx++;
						vertexPositions.put(vParam, new Point2D.Double(xParam, yParam));
						yIn += yParam;
					}
					if (in.getParameters().size() > 0) {
						// A message sits at the mean height of its parameters: parameters at y 50
						// and 100 put it at 75.
						yIn = yIn / (double) in.getParameters().size();
					} else {
						yIn = yBorderSpacing + yComponentSpacing * rngIdx++;
					}
					vertexPositions.put(vIn, new Point2D.Double(xIn, yIn));

					CSDMMessageReference out = op.getOutputs().get(0);
					ServiceComponentVertex vOut = new ServiceComponentVertex(ServiceComponentVertex.VertexType.MsgRef, out, u,
							st);
					IMyEdge eOpOut = new BelongsToEdge();
					graph.addEdge(eOpOut, vOp, vOut, EdgeType.DIRECTED);
					double xOut = xBorderSpacing + xComponentSpacing * 3;
					double yOut = 0;
					for (CSDMParameter param : out.getParameters()) {
						ServiceComponentVertex vParam = new ServiceComponentVertex(ServiceComponentVertex.VertexType.Parameter,
								param, u, st);
						IMyEdge eOutParam = new BelongsToEdge();
						graph.addEdge(eOutParam, vOut, vParam, EdgeType.DIRECTED);
						double xParam = xBorderSpacing + xComponentSpacing * 4;
						double yParam = yBorderSpacing + yComponentSpacing * rngIdx++;
						vertexPositions.put(vParam, new Point2D.Double(xParam, yParam));
						yOut += yParam;
					}
					if (out.getParameters().size() > 0) {
						yOut = yOut / (double) out.getParameters().size();
					} else {
						yOut = yBorderSpacing + yComponentSpacing * rngIdx++;
					}
					vertexPositions.put(vOut, new Point2D.Double(xOut, yOut));

					double xOp = xBorderSpacing + xComponentSpacing * 2;
					// The operation is centred between its messages: an input at 75 and a
					// parameterless output on row 2 (y 150) give 112.5.
					double yOp = (yIn + yOut) / 2;
					vertexPositions.put(vOp, new Point2D.Double(xOp, yOp));
					yIface += yOp;
				}
				if (iface.getOperations().size() > 0) {
					// The interface takes the mean height of its operations, just as the service
					// below takes the mean of its interfaces.
					yIface = yIface / (double) iface.getOperations().size();
				} else {
					yIface = yBorderSpacing + yComponentSpacing * rngIdx++;
				}
				vertexPositions.put(vIface, new Point2D.Double(xIface, yIface));
				yServ += yIface;
			}
			if (serv.getInterfaces().size() > 0) {
				yServ = yServ / (double) serv.getInterfaces().size();
			} else {
				yServ = yBorderSpacing + yComponentSpacing * rngIdx++;
			}
			vertexPositions.put(vService, new Point2D.Double(xServ, yServ));
			// Added last, so a description that yields no service leaves no vertex without a position.
			graph.addVertex(vService);

			return vService;
		} catch (Exception e) {
			e.printStackTrace();
			// Iterates an array copy so that removing vertices does not disturb the loop; JUNG's
			// removeVertex also drops the edges attached to each removed vertex.
			for (ServiceComponentVertex v : graph.getVertices().toArray(new ServiceComponentVertex[graph.getVertexCount()])) {
				if (!before.contains(v)) {
					graph.removeVertex(v);
					vertexPositions.remove(v);
				}
			}
			return null;
		}
	}

	/**
	 * Creates a new <code>GraphHandler</code>
	 * 
	 * @param xSpacing
	 * @param ySpacing
	 * @param xDist
	 * @param yDist
	 */
	public GraphHandler(double xSpacing, double ySpacing, double xDist, double yDist) {
		// Unlike the other constructor, this one creates fresh empty graphs and a position map
		// owned by this handler; the arguments map in order to border x, border y, component x and
		// component y spacing.
		this.visGraph = new SparseMultigraph<ServiceComponentVertex, IMyEdge>();
		this.graph = new SparseMultigraph<ServiceComponentVertex, IMyEdge>();
		this.vertexPositions = new HashMap<ServiceComponentVertex, Point2D>();
		this.xBorderSpacing = xSpacing;
		this.yBorderSpacing = ySpacing;
		this.xComponentSpacing = xDist;
		this.yComponentSpacing = yDist;
	}

	/**
	 * Generates the graph that will be visible at the desired level (i.e.
	 * everything below this level will be removed).
	 * 
	 * @param level
	 *          the desired level
	 * @param matchedEdgesOnly
	 *          Show matched edges only
	 */
	public void generateVisibleGraph(ServiceComponentVertex.VertexType level, boolean matchedEdgesOnly) {
		Vector<IMyEdge> edgesToAdd = new Vector<IMyEdge>();
		for (ServiceComponentVertex v : graph.getVertices()) {
			// Removing each vertex also removes its edges from visGraph, so the display graph is
			// rebuilt from the full graph on every call.
			visGraph.removeVertex(v);
			if (v.getVertexTypeOrdinal() <= level.ordinal()) {
				visGraph.addVertex(v);
			}
		}
		for (IMyEdge e : graph.getEdges()) {
			visGraph.removeEdge(e);

			if (e instanceof DoMEdge) {
				Pair<ServiceComponentVertex> eps = graph.getEndpoints(e);
				// Matching edges are shown only between two vertices exactly at the chosen level,
				// and with matchedEdgesOnly only when isMatched holds.
				if (eps.getFirst().getVertexTypeOrdinal() == level.ordinal()
						&& (eps.getSecond().getVertexTypeOrdinal() == level.ordinal())) {
					if (!matchedEdgesOnly || ((DoMEdge) e).isMatched()) {
						edgesToAdd.add(e);
					}
				}
			}

			if (e instanceof BelongsToEdge) {
				Pair<ServiceComponentVertex> eps = graph.getEndpoints(e);
				// Hierarchy edges are kept only when both ends are visible, so each edge added
				// below has both endpoints already in visGraph.
				if (eps.getFirst().getVertexTypeOrdinal() <= level.ordinal()
						&& (eps.getSecond().getVertexTypeOrdinal() <= level.ordinal())) {
					edgesToAdd.add(e);
				}
			}

		}

		// Edges are added after the scan, once all removals are done, with the endpoints recorded
		// in graph.
		for (IMyEdge e : edgesToAdd) {
			visGraph.addEdge(e, graph.getEndpoints(e).getFirst(), graph.getEndpoints(e).getSecond());
		}
	}

	public ServiceComponentVertex findVertexInGraph(URL u, QName q) {
		// Returns the first match in the graph's vertex iteration order, or null when nothing
		// matches.
		Vector<ServiceComponentVertex> vertices = findVerticesInGraph(u, q);
		if (vertices.size() > 0) {
			return vertices.firstElement();
		} else {
			return null;
		}
	}

	public Vector<ServiceComponentVertex> findVerticesInGraph(URL u, QName q) {
		Vector<ServiceComponentVertex> res = new Vector<ServiceComponentVertex>();
		for (ServiceComponentVertex v : graph.getVertices()) {
			// Linear scan; vertices whose component has no QName never match, and a null q matches
			// nothing because equals is called on the stored name.
			if (v.getServiceURL().equals(u) && v.getAssocComponent().getQname() != null
					&& v.getAssocComponent().getQname().equals(q)) {
				res.add(v);
			}
		}
		return res;
	}

	public void addDoMEdge(URL offerFile, URL requestFile, QName offerComp, QName requestComp,
			HashMap<String, ComponentMatchingResult> cmr) {
		// Links every matching offer vertex to every matching request vertex: two offers and three
		// requests give six undirected DoMEdges sharing the same cmr map, and an empty side adds
		// none.
		Vector<ServiceComponentVertex> vsOffer = findVerticesInGraph(offerFile, offerComp);
		Vector<ServiceComponentVertex> vsRequest = findVerticesInGraph(requestFile, requestComp);
		for (ServiceComponentVertex o : vsOffer) {
			for (ServiceComponentVertex r : vsRequest) {
				graph.addEdge(new DoMEdge(cmr), o, r, EdgeType.UNDIRECTED);
			}
		}
	}

	/**
	 * Displaces the subgraph associated with the url u by the double values given
	 * for x and y
	 * 
	 * @param u
	 *          associated URL
	 * @param dX
	 *          displacement on x axis
	 * @param dY
	 *          displacement on y axis
	 * @param g
	 *          the graph to work on
	 */
	public void displaceSubGraph(URL u, double dX, double dY, Graph<ServiceComponentVertex, IMyEdge> g) {
		// Each vertex of g with service URL u needs a stored position, because a missing one makes
		// get return null and the update fail.
		for (ServiceComponentVertex v : g.getVertices()) {
			if (v.getServiceURL().equals(u)) {
				Point2D p = vertexPositions.get(v);
				// The stored Point2D is changed in place, so every holder of that object sees the
				// move.
				p.setLocation(p.getX() + dX, p.getY() + dY);
				vertexPositions.put(v, p);
			}
		}
	}

	/**
	 * Resets all visualization data (vertices, edges, all services)
	 */
	public void resetGraphData() {
		// The display graph is cleared first, then the full graph and the positions; the stored
		// documents are kept.
		clearGraph(this.visGraph);
		clearGraph(this.graph);
		vertexPositions.clear();
	}

	public void clearGraph(Graph<ServiceComponentVertex, IMyEdge> g) {
		// Edges go before vertices, and both loops run over array copies, so the graph is not
		// changed while its own collections are iterated.
		for (IMyEdge e : g.getEdges().toArray(new IMyEdge[g.getEdgeCount()])) {
			g.removeEdge(e);
		}
		for (ServiceComponentVertex v : g.getVertices().toArray(new ServiceComponentVertex[g.getVertexCount()])) {
			g.removeVertex(v);
		}
	}
}
