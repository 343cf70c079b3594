/*
 * Builds a Swing window that shows a service request and a service offer as graphs of components
 * joined by degree-of-match edges, and lets the user load, compare and inspect them. The
 * constructor hands one GraphHandler the full graph, the visible graph and a vertex-position map;
 * the JUNG viewer draws the visible graph at the positions in that map. Every load resets the
 * handler, fills the full graph, then regenerates the visible graph for the current detail level
 * and edge filter and repaints. Matching results come either from matchmaker plug-ins or from an
 * XML result file, and both paths turn each pair of components into one edge before aligning the
 * two subgraphs vertically. Picking a vertex or an edge fills the side trees and the edge text
 * pane.
 */
package de.tudarmstadt.kom.soc.mmvisualizer;

import de.tudarmstadt.kom.soc.mmvisualizer.edges.DoMEdge;
import de.tudarmstadt.kom.soc.mmvisualizer.edges.IMyEdge;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.ComponentMatchingResult;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.PairOfComponents;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.SimilarityAssessment;
import de.tudarmstadt.kom.soc.mmvisualizer.trafo.EdgePaintTransformer;
import de.tudarmstadt.kom.soc.mmvisualizer.trafo.EdgeStrokeTransformer;
import de.tudarmstadt.kom.soc.mmvisualizer.trafo.VertexFontTransformer;
import de.tudarmstadt.kom.soc.mmvisualizer.trafo.VertexPaintTransformer;
import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex;
import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex.ServiceType;
import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex.VertexType;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.namespace.QName;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.TransformerUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Registers itself as the action listener of every menu item it builds, so all menu handling runs
 * through actionPerformed; itemStateChanged is left empty.
 */
public class MMVisualizer implements ItemListener, ActionListener {
	
	/**
	 * Obtained statically but configured from log4j.properties in the constructor, so debug output
	 * depends on that file.
	 */
	private static Logger logger = Logger.getRootLogger();
	
	/**
	 * Graph the viewer draws; the handler rebuilds it from m_graph for the chosen detail level and
	 * edge filter.
	 */
	private Graph<ServiceComponentVertex,IMyEdge> m_visGraph;
	/**
	 * Full graph holding every loaded component and edge, independent of the view settings.
	 */
	private Graph<ServiceComponentVertex,IMyEdge> m_graph;
	/**
	 * Shared with the handler and read by the viewer's layout; matching code looks up the root
	 * vertices of freshly built subgraphs here.
	 */
	private HashMap<ServiceComponentVertex,Point2D> m_vertexPositions;
	Layout<ServiceComponentVertex,IMyEdge> layout;
	/**
	 * Its mode is switched between picking and transforming from the View menu.
	 */
	DefaultModalGraphMouse<ServiceComponentVertex,IMyEdge> gm;
	/**
	 * Default Parameter matches the radio item preselected in the View menu, keeping menu and
	 * state in step.
	 */
	private VertexType m_selectedDetailLevel;
	/**
	 * False matches the preselected "Show all edges" item; passed with the detail level to every
	 * generateVisibleGraph call.
	 */
	private boolean m_matchedEdgesOnly;

	private VisualizationViewer<ServiceComponentVertex,IMyEdge> m_visViewer;
	private JFrame m_frame;
	
	private JEditorPane reqCodePane;
	private JEditorPane offCodePane;
	private JEditorPane edgePane;
	private JEditorPane infoPane;
	
	/**
	 * The three tree models get a new root on each pick instead of a new tree, so the JTrees stay
	 * in place.
	 */
	private DefaultTreeModel dtm;
	private JTree domEdgeTree;
	private DefaultTreeModel reqCompModel;
	private JTree reqCompTree;
	private DefaultTreeModel offCompModel;
	private JTree offCompTree;
	
	private MatchmakingProvider m_matchmakingProvider;
	private GraphHandler m_graphHandler;
	
	/**
	 * Menu labels also serve as action commands, since Swing menu items default their command to
	 * their text; renaming one changes how actionPerformed dispatches it.
	 */
	private final static String MENU_FILE = "File";
	private final static String MENU_FILE_LOAD_SERVICE = "Load service file...";
	private final static String MENU_FILE_LOAD_MMR = "Load matchmaking result file...";
	private final static String MENU_FILE_COMPARISON = "Conduct comparision...";
	private final static String MENU_FILE_EXIT = "Exit";

	private final static String MENU_VIEW = "View";
	private final static String MENU_VIEW_SERVICE = "Service level";
	private final static String MENU_VIEW_INTERFACE = "Interface level";
	private final static String MENU_VIEW_OPERATION = "Operation level";
	private final static String MENU_VIEW_MSGREF = "Msg ref level";
	private final static String MENU_VIEW_PARAMETER = "Parameter level";
	private final static String MENU_VIEW_EDGES_MATCHED = "Show matched edges only";
	private final static String MENU_VIEW_EDGES_ALL = "Show all edges";
	private final static String MENU_VIEW_MODE_PICKING = "Picking mode";
	private final static String MENU_VIEW_MODE_TRAFO = "Transforming mode";
	
	private final static String MENU_MATCHMAKER = "Matchmaker";
	/**
	 * Prefixed to each matchmaker name in the Matchmaker menu; actionPerformed strips it to
	 * recover the name.
	 */
	private final static String MENU_MATCHMAKER_PREFIX = "Use ";

	/**
	 * Builds all data structures, the viewer, the menus and the split-pane layout, shows the
	 * frame, and only then installs the custom pick states.
	 */
	public MMVisualizer() {
		super();
		m_visGraph = new SparseMultigraph<ServiceComponentVertex, IMyEdge>();
		m_graph = new SparseMultigraph<ServiceComponentVertex, IMyEdge>();
		m_vertexPositions = new HashMap<ServiceComponentVertex,Point2D>();
		layout = null;
		gm = new DefaultModalGraphMouse<ServiceComponentVertex,IMyEdge>();
		m_selectedDetailLevel = VertexType.Parameter;
		m_matchedEdgesOnly = false;
		
		m_frame = new JFrame("Matchmaking Visualizer");
		
		reqCodePane = new JEditorPane();
		offCodePane = new JEditorPane();
		edgePane = new JEditorPane();
		infoPane = new JEditorPane();
		dtm = new DefaultTreeModel(new DefaultMutableTreeNode());
		domEdgeTree = new JTree(dtm);
		reqCompModel = new DefaultTreeModel(new DefaultMutableTreeNode());
		reqCompTree = new JTree(reqCompModel);
		offCompModel = new DefaultTreeModel(new DefaultMutableTreeNode());
		offCompTree = new JTree(offCompModel);
		
		// The plug-in folder is the setting mmvisualizer.plugin.dir, by default plugin/ in the working directory.
		m_matchmakingProvider = new MatchmakingProvider(new File(System.getProperty("mmvisualizer.plugin.dir", "plugin")));
		// Giving the handler the same graphs and map as the viewer is what makes its changes
		// visible after a repaint.
		m_graphHandler = new GraphHandler(m_visGraph, m_graph, m_vertexPositions);
		PropertyConfigurator.configure("log4j.properties");
		m_graphHandler.resetGraphData();
		
		// The static layout takes each vertex's position from m_vertexPositions through this
		// transformer rather than computing a layout.
		Transformer<ServiceComponentVertex, Point2D> vertexLocations = TransformerUtils.mapTransformer(m_vertexPositions);
		Layout<ServiceComponentVertex,IMyEdge> layout = new StaticLayout<ServiceComponentVertex,IMyEdge>(m_visGraph,vertexLocations);
		m_visViewer = new VisualizationViewer<ServiceComponentVertex,IMyEdge>(layout);
		m_visViewer.setBackground(Color.WHITE);
		m_visViewer.getRenderContext().setVertexLabelTransformer(new ToStringLabeller());
		m_visViewer.getRenderContext().setEdgeLabelTransformer(new ToStringLabeller());
		m_visViewer.getRenderContext().setVertexFontTransformer(new VertexFontTransformer());
		m_visViewer.getRenderContext().setVertexFillPaintTransformer(new VertexPaintTransformer());
		// Puts vertex labels below the vertices.
		m_visViewer.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.S);
		m_visViewer.getRenderContext().setEdgeStrokeTransformer(new EdgeStrokeTransformer());
		m_visViewer.getRenderContext().setEdgeDrawPaintTransformer(new EdgePaintTransformer());
		// Starts in picking mode, matching the preselected "Picking mode" radio item.
		gm.setMode(ModalGraphMouse.Mode.PICKING);
		m_visViewer.setGraphMouse(gm);
		
		JMenuBar menuBar;
		JMenu menu;
		ButtonGroup buttonGroup;

//Start menu section
//Build the first menu: File.
		menuBar = new JMenuBar();
		menu = new JMenu(MENU_FILE);
		menu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(menu);

		menu.add(generateMenuItem(MENU_FILE_LOAD_SERVICE, KeyEvent.VK_W));
		menu.add(generateMenuItem(MENU_FILE_LOAD_MMR, KeyEvent.VK_M));
		menu.add(generateMenuItem(MENU_FILE_COMPARISON, KeyEvent.VK_C));
		menu.addSeparator();
		menu.add(generateMenuItem(MENU_FILE_EXIT, KeyEvent.VK_X));

// Build the second menu: View
		menu = new JMenu(MENU_VIEW);
		menu.setMnemonic(KeyEvent.VK_V);
		menuBar.add(menu);

		buttonGroup = new ButtonGroup();
		// Keys 1 to 5 pick the detail level; only the parameter level starts selected, like
		// m_selectedDetailLevel.
		menu.add(generateRadioButtonItem(MENU_VIEW_SERVICE, KeyEvent.VK_1, buttonGroup, false));
		menu.add(generateRadioButtonItem(MENU_VIEW_INTERFACE, KeyEvent.VK_2, buttonGroup, false));
		menu.add(generateRadioButtonItem(MENU_VIEW_OPERATION, KeyEvent.VK_3, buttonGroup, false));
		menu.add(generateRadioButtonItem(MENU_VIEW_MSGREF, KeyEvent.VK_4, buttonGroup, false));
		menu.add(generateRadioButtonItem(MENU_VIEW_PARAMETER, KeyEvent.VK_5, buttonGroup, true));

		menu.addSeparator();
		
		buttonGroup = new ButtonGroup();
		// A mnemonic of -1 means none, because generateRadioButtonItem only sets positive values.
		menu.add(generateRadioButtonItem(MENU_VIEW_EDGES_MATCHED, -1, buttonGroup, false));
		menu.add(generateRadioButtonItem(MENU_VIEW_EDGES_ALL, -1, buttonGroup, true));

		buttonGroup = new ButtonGroup();
		menu.addSeparator();
		menu.add(generateRadioButtonItem(MENU_VIEW_MODE_PICKING, -1, buttonGroup, true));
		menu.add(generateRadioButtonItem(MENU_VIEW_MODE_TRAFO, -1, buttonGroup, false));

// Build the third menu: Matchmakers
		menu = new JMenu(MENU_MATCHMAKER);
		menu.setMnemonic(KeyEvent.VK_M);
		menuBar.add(menu);	
		
		// One check box per available matchmaker; the "Use " prefix lets actionPerformed recognise
		// these commands.
		String [] available = m_matchmakingProvider.getAvailableMatchmakerList();
		for (String mmName : available) {
			menu.add(generateCheckBoxItem(MENU_MATCHMAKER_PREFIX + mmName));
		}
		
// End menu section

// Start component section
		Dimension dimSection = new Dimension(160,200);
		
		// This is the local StaticLayout created above, so the viewer's preferred size follows its
		// 960 by 400 size.
		layout.setSize(adaptDimension(dimSection, 6, 2));
		m_visViewer.setPreferredSize(layout.getSize());
		
		reqCompTree.setPreferredSize(adaptDimension(dimSection, 3, 2));
		offCompTree.setPreferredSize(adaptDimension(dimSection, 3, 2));
		
		reqCodePane.setPreferredSize(adaptDimension(dimSection, 3, 2));
		offCodePane.setPreferredSize(adaptDimension(dimSection, 3, 2));
		edgePane.setPreferredSize(adaptDimension(dimSection, 3, 2));
		infoPane.setPreferredSize(adaptDimension(dimSection, 3, 2));
		Font editorFont = new Font("Courier New", Font.PLAIN, 10);
		reqCodePane.setFont(editorFont);
		offCodePane.setFont(editorFont);
		edgePane.setFont(editorFont);
		infoPane.setFont(editorFont);
		
		JScrollPane reqCodeScrollPane = new JScrollPane();
		reqCodeScrollPane.setPreferredSize(reqCompTree.getPreferredSize());			
		reqCodeScrollPane.setBackground(Color.white);
		reqCodeScrollPane.setVisible(true);
		reqCodeScrollPane.setAutoscrolls(true);
		// This scroll pane shows the request component tree, sized 480 by 400 from the tree set
		// above.
		reqCodeScrollPane.getViewport().add(reqCompTree);

		JScrollPane offCodeScrollPane = new JScrollPane();
		offCodeScrollPane.setPreferredSize(offCompTree.getPreferredSize());			
		offCodeScrollPane.setBackground(Color.white);
		offCodeScrollPane.setVisible(true);
		offCodeScrollPane.setAutoscrolls(true);
		// Likewise shows the offer component tree.
		offCodeScrollPane.getViewport().add(offCompTree);
		
		JScrollPane edgeScrollPane = new JScrollPane();
		edgeScrollPane.setPreferredSize(domEdgeTree.getPreferredSize());			
		edgeScrollPane.setBackground(Color.white);
		edgeScrollPane.setVisible(true);
		edgeScrollPane.setAutoscrolls(true);
		// Shows the edge detail tree filled by edgePickedEvent.
		edgeScrollPane.getViewport().add(domEdgeTree);

		JScrollPane infoScrollPane = new JScrollPane();
		infoScrollPane.setPreferredSize(infoPane.getPreferredSize());			
		infoScrollPane.setBackground(Color.white);
		infoScrollPane.setVisible(true);
		infoScrollPane.setAutoscrolls(true);
		// Shows the info pane that writeInfoText appends to.
		infoScrollPane.getViewport().add(infoPane);
		
		
		JScrollPane viewerScrollPane = new JScrollPane();
		viewerScrollPane.setPreferredSize(m_visViewer.getPreferredSize());			
		viewerScrollPane.setBackground(Color.white);
		viewerScrollPane.setVisible(true);
		viewerScrollPane.setAutoscrolls(false);
		viewerScrollPane.getViewport().add(m_visViewer);
		
// Linke Seite
		JSplitPane spCode = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT,
				reqCodeScrollPane,
				offCodeScrollPane);
		// Request tree left, offer tree right, at 640 by 400.
		spCode.setPreferredSize(adaptDimension(dimSection, 4, 2));
		spCode.setResizeWeight(0.5);
		spCode.setOneTouchExpandable(true);  
		spCode.setDividerLocation(0.5); 
		spCode.setContinuousLayout(true);
		
		// Graph viewer above the two component trees.
		JSplitPane spLeft = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT,
				viewerScrollPane,
				spCode);
		spLeft.setPreferredSize(adaptDimension(dimSection, 6, 4));
		spLeft.setBackground(Color.WHITE);
		spLeft.setResizeWeight(0.5);
		spLeft.setOneTouchExpandable(true);  
		spLeft.setDividerLocation(0.5); 
		spLeft.setContinuousLayout(true);
		
// Rechte Seite
		JSplitPane spRight = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT,
				edgeScrollPane,
				infoScrollPane);
		spRight.setPreferredSize(adaptDimension(dimSection, 3, 4));
		spRight.setBackground(Color.WHITE);
		spRight.setResizeWeight(0.5);
		spRight.setOneTouchExpandable(true);  
		spRight.setDividerLocation(0.5); 
		spRight.setContinuousLayout(true);
		
		// Left and right columns side by side at a preferred 1280 by 800; a resize weight of 0.5
		// shares extra space evenly.
		JSplitPane spMain = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT,
				spLeft,
				spRight);
		spMain.setPreferredSize(adaptDimension(dimSection, 8, 4));
		spMain.setBackground(Color.WHITE);
		spMain.setResizeWeight(0.5);
		spMain.setOneTouchExpandable(true);  
		spMain.setDividerLocation(0.5); 
		spMain.setContinuousLayout(true);
		
		m_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		m_frame.getContentPane().add(spMain);
		m_frame.setMinimumSize(spMain.getSize());
		m_frame.setJMenuBar(menuBar);
		// pack sizes the frame from the preferred sizes set above.
		m_frame.pack();
		m_frame.setVisible(true);

		// The pick states receive this visualizer, and they are installed on the viewer after the
		// window is shown.
		MMVVertexPickedState pse = new MMVVertexPickedState(this);
		MMVEdgePickedState eps = new MMVEdgePickedState(this);
		m_visViewer.setPickedVertexState(pse);
		m_visViewer.setPickedEdgeState(eps);
	}
	
	/**
	 * Scales each side and truncates toward zero; 160 by 200 with factors 3 and 2 gives 480 by
	 * 400.
	 */
	public Dimension adaptDimension(Dimension dim, double magnifyWidth,
			double magnifyHeight) {
		return new Dimension((int) (dim.getWidth() * magnifyWidth), (int) (dim.getHeight() * magnifyHeight));
	}
	
	/**
	 * Offer vertices fill the right tree and every other service type fills the left one; the tree
	 * comes from the vertex itself with help from the graph handler, and is fully expanded after
	 * the model reloads.
	 */
	public void vertexPickedEvent(ServiceComponentVertex v) {
		if (v.getServiceType().equals(ServiceComponentVertex.ServiceType.ServiceOffer)) {
			offCompModel.setRoot(v.getComponentTree(m_graphHandler));
			offCompModel.reload();
			offCompTree.repaint();
			expandAll(offCompTree, true);
		} else { // ServiceRequest
			reqCompModel.setRoot(v.getComponentTree(m_graphHandler));
			reqCompModel.reload();
			reqCompTree.repaint();
			expandAll(reqCompTree, true);
		}
	}

	/**
	 * Only DoMEdge instances change the display: the edge tree and the edge text pane both show
	 * the picked edge. Any other edge leaves both untouched.
	 */
	public void edgePickedEvent(IMyEdge e) {
		if (e instanceof DoMEdge) {
			logger.debug("Edge picked: " + e);
			dtm.setRoot(((DoMEdge)e).getTreeRepresentation());
			dtm.reload(); // maybe not neccessary
			domEdgeTree.repaint();
			expandAll(domEdgeTree, true);
			edgePane.setText(((DoMEdge)e).getTextRepresentation());
		}
	}
	
	/**
	 * Starts the recursive walk at the model's root, which must be a TreeNode because of the cast.
	 */
	public void expandAll(JTree tree, boolean expand) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandAll(tree, new TreePath(root), expand);
	}
	
	/**
	 * Visits children before their parent, so with expand false the deepest nodes collapse first
	 * and the whole subtree ends collapsed; expanding a leaf path has no visible effect in a
	 * JTree.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand) {
	    TreeNode node = (TreeNode)parent.getLastPathComponent();
	    if (node.getChildCount() >= 0) {
	        Enumeration e = node.children();
	        while (e.hasMoreElements()) {
	            TreeNode n = (TreeNode)e.nextElement();
	            TreePath path = parent.pathByAddingChild(n);
	            expandAll(tree, path, expand);
	        }
	    }
	    if (expand) {
	        tree.expandPath(parent);
	    } else {
	        tree.collapsePath(parent);
	    }
	}

	/**
	 * Converts both files to URLs; if either conversion throws, the trace is printed and no
	 * matching happens.
	 */
	public void conductMatching(File reqFile, File offFile) {
		URL uRequest = null;
		URL uOffer = null;
		try {
			uRequest = reqFile.toURI().toURL();
			uOffer = offFile.toURI().toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (uRequest != null && uOffer != null) {
			conductMatching(uRequest, uOffer);
		}
	}

	/**
	 * Builds request and offer subgraphs, asks every loaded matchmaker for results, then adds one
	 * edge per distinct pair of components carrying the results of all matchmakers that rated it,
	 * and finally aligns both subgraphs.
	 */
	public void conductMatching(URL uRequest, URL uOffer) {
		ServiceComponentVertex vRequest = m_graphHandler.createSubGraphFromWSDL(uRequest, ServiceType.ServiceRequest);
		ServiceComponentVertex vOffer = m_graphHandler.createSubGraphFromWSDL(uOffer, ServiceType.ServiceOffer);
		Point2D pRequest = m_vertexPositions.get(vRequest);
		Point2D pOffer = m_vertexPositions.get(vOffer);
		// Both subgraph roots are later moved down to this larger y so they sit at the same
		// height.
		double maxY = Math.max(pOffer.getY(), pRequest.getY());
		
		// Maps each matchmaker name to its results, keyed by pair of components.
		HashMap<String,HashMap<PairOfComponents,ComponentMatchingResult>> matchmakingResults = m_matchmakingProvider.conductAllMatchings(uRequest, uOffer);
		
		// Collects distinct pairs across all matchmakers using equals; if matchmaker A rates p1
		// and p2 and B rates p2 and p3, three pairs result and p2 later gets both results. The
		// contains check is linear, so this is quadratic in the pair count.
		Vector<PairOfComponents> containedPocs = new Vector<PairOfComponents>();
		for (String currMatchmakerName : matchmakingResults.keySet()) {
			for (PairOfComponents currPoc : matchmakingResults.get(currMatchmakerName).keySet()) {
				if (!containedPocs.contains(currPoc)) containedPocs.add(currPoc);
			}
		}
		for (PairOfComponents currPoc : containedPocs) {
			HashMap<String,ComponentMatchingResult> relevantResults = new HashMap<String,ComponentMatchingResult>();
			for (String currMatchmakerName : matchmakingResults.keySet()) {
				if (matchmakingResults.get(currMatchmakerName).containsKey(currPoc)) {
					relevantResults.put(currMatchmakerName, matchmakingResults.get(currMatchmakerName).get(currPoc));
				}
			}
			logger.debug("Rel. results for " + currPoc + ": "+ relevantResults);
			// The handler takes offer arguments before request arguments, the reverse of
			// PairOfComponents' order.
			m_graphHandler.addDoMEdge(uOffer, uRequest, currPoc.getOffComponent(), currPoc.getReqComponent(), relevantResults);
		}
		
		writeInfoText("Determined " + containedPocs.size() + " common matching results");
		
		// Shifts each subgraph by the gap to maxY; with the offer root at y 100 and the request
		// root at 250, the offer moves down 150 and the request stays put.
		m_graphHandler.displaceSubGraph(uOffer, 0, maxY-pOffer.getY(), m_graph);
		m_graphHandler.displaceSubGraph(uRequest, 0, maxY-pRequest.getY(), m_graph);
	}
	
	/**
	 * Reads a matchmaking result XML file, builds both service subgraphs from the URLs it names,
	 * adds one edge per rated pair and aligns the subgraphs. A missing file returns silently.
	 */
	private void readMatchmakingResult(File f) {
		if (!f.exists()) return;
		SAXBuilder builder = new SAXBuilder();
		// keep external entities out of the parsed document
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;
		try {
			// Parse errors end up in the JDOMException branch and read errors, including malformed
			// URLs, in the IOException branch; both print a trace and leave whatever was built so
			// far.
			doc = builder.build(f);
			Element elMatchmakerName = doc.getRootElement().getChild("matchmakerName");
			Element elServRequest = doc.getRootElement().getChild("serviceRequestDescription");
			Element elServOffer = doc.getRootElement().getChild("serviceOfferDescription");
			
			// The request and offer URLs and the matchmaker name are all required; without them
			// nothing is built.
			if (elServRequest == null || elServOffer == null) {
				System.err.println("Did not find service offer or request URL in MMR file.");
				return;
			}
			if (elMatchmakerName == null) {
				System.err.println("Did not find matchmaker name in MMR file.");
				return;
			}
			
			String matchmakerName = elMatchmakerName.getValue();
			URL uRequest = new URL(elServRequest.getValue());
			URL uOffer = new URL(elServOffer.getValue());
			ServiceComponentVertex vRequest = m_graphHandler.createSubGraphFromWSDL(uRequest, ServiceType.ServiceRequest);
			ServiceComponentVertex vOffer = m_graphHandler.createSubGraphFromWSDL(uOffer, ServiceType.ServiceOffer);
			Point2D pRequest = m_vertexPositions.get(vRequest);
			Point2D pOffer = m_vertexPositions.get(vOffer);
			double maxY = Math.max(pOffer.getY(), pRequest.getY());

			HashMap<PairOfComponents, ComponentMatchingResult> mmResult = new HashMap<PairOfComponents, ComponentMatchingResult>();
			// Each componentMatchmakingResult names its request and offer components as attributes
			// in {namespace}local form.
			for (Iterator<Element> it = doc.getRootElement().getChildren("componentMatchmakingResult").iterator(); it.hasNext(); ) {
				Element elCompSim = it.next();
				QName qRequest = parseQName(elCompSim.getAttribute("requestComponent").getValue());
				QName qOffer = parseQName(elCompSim.getAttribute("offerComponent").getValue());
				// Only the exact text "true" counts as matched; anything else is false. The
				// matched child must be present.
				boolean matched = elCompSim.getChild("matched").getValue().equals("true");
				
				ComponentMatchingResult cmr = new ComponentMatchingResult(matched);
	
				for (Iterator<Element> itInner = elCompSim.getChildren("similarityAssessment").iterator(); itInner.hasNext(); ) {
					Element elSimAsses = itInner.next();

					// Attributes are optional and fall back to these defaults; combined is true
					// only for the exact text "true".
					String name = elSimAsses.getAttributeValue("name", "Unnamed");
					String type = elSimAsses.getAttributeValue("type", "Undefined");
					boolean combined = elSimAsses.getAttributeValue("combined", "false").equals("true");
					
					// The domNumeric, domTextual and comment children are read without null
					// checks, so each must exist, and domNumeric must parse as a double.
					double domNumeric = Double.valueOf(elSimAsses.getChild("domNumeric").getValue());
					String domTextual = elSimAsses.getChild("domTextual").getValue();
					String comment = elSimAsses.getChild("comment").getValue();
					
					SimilarityAssessment sa = new SimilarityAssessment(name, type, combined, domNumeric, domTextual, comment);
					cmr.addSimilarityAssessment(sa);
				}
				
				// Pair order is request first, offer second.
				PairOfComponents poc = new PairOfComponents(qRequest, qOffer);
				mmResult.put(poc, cmr);
			}
			
			// All pairs in a file come from one matchmaker, so each edge carries a single result.
			parseDomEdges(matchmakerName, uRequest, uOffer, mmResult);
			
			m_graphHandler.displaceSubGraph(uOffer, 0, maxY-pOffer.getY(), m_graph);
			m_graphHandler.displaceSubGraph(uRequest, 0, maxY-pRequest.getY(), m_graph);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps each pair's result in a one-entry map keyed by the matchmaker name, the same shape
	 * conductMatching builds, so edges from files and from plug-ins are created alike.
	 */
	public void parseDomEdges(String matchmakerName, URL uRequest, URL uOffer,
			HashMap<PairOfComponents, ComponentMatchingResult> mmResult) {
		for (PairOfComponents currPoc : mmResult.keySet()) {
			ComponentMatchingResult currCmr = mmResult.get(currPoc);
			HashMap<String,ComponentMatchingResult> relevantResults = new HashMap<String,ComponentMatchingResult>();
			relevantResults.put(matchmakerName, currCmr);
			m_graphHandler.addDoMEdge(uOffer, uRequest, currPoc.getOffComponent(), currPoc.getReqComponent(), relevantResults);
		}
	}
	
	/**
	 * Splits text of the form {ns}Price into namespace ns and local part Price. Without a closing
	 * brace substring throws and null is returned after the trace; null input also gives null.
	 */
	public QName parseQName(String val) {
		if (val == null) return null;
		try {
			// {namespace}local
			String ns = val.substring(val.indexOf("{")+1, val.indexOf("}"));
			String localPart = val.substring(val.indexOf("}")+1);
			return new QName(ns, localPart);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A positive mnemonic also becomes an Alt accelerator, so VK_W makes Alt+W open the service
	 * loader.
	 */
	private JMenuItem generateMenuItem(String text, int mnemonic) {
		JMenuItem menuItem = new JMenuItem(text);
		if (mnemonic > 0) {
			menuItem.setMnemonic(mnemonic);
			menuItem.setAccelerator(KeyStroke.getKeyStroke(mnemonic, ActionEvent.ALT_MASK));			
		}
		menuItem.addActionListener(this);
		return menuItem;
	}

	/**
	 * The check state is never read; actionPerformed decides between loading and unloading by
	 * asking the provider.
	 */
	private JCheckBoxMenuItem generateCheckBoxItem(String text) {
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(text);
		menuItem.addActionListener(this);
		return menuItem;
	}

	/**
	 * Radio items get only a mnemonic, no accelerator; the group keeps one item selected at a
	 * time.
	 */
	private JRadioButtonMenuItem generateRadioButtonItem(String text, int mnemonic, ButtonGroup buttonGroup, boolean selected) {
		JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(text);
		if (mnemonic > 0) menuItem.setMnemonic(mnemonic);
		menuItem.setSelected(selected);
		buttonGroup.add(menuItem);
		menuItem.addActionListener(this);
		return menuItem;
	}
	
	public void itemStateChanged(ItemEvent e) {
	}
	
	/**
	 * Resetting first means only the newly loaded data is shown; the visible graph is rebuilt with
	 * the current view settings.
	 */
	public void loadMMRFile(File f) {
		m_graphHandler.resetGraphData();
		readMatchmakingResult(f);
		m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
		m_visViewer.repaint();
	}

	/**
	 * A single service file is always shown as a service request.
	 */
	public void loadServiceFile(File f) {
		m_graphHandler.resetGraphData();
		m_graphHandler.createSubGraphFromWSDL(f, ServiceType.ServiceRequest);
		m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
		m_visViewer.repaint();
	}

	/**
	 * Clears old data, matches the request file against the offer file with the loaded
	 * matchmakers, then rebuilds and repaints.
	 */
	public void conductComparison(File reqFile, File offFile) {
		m_graphHandler.resetGraphData();
		conductMatching(reqFile, offFile);
		m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
		m_visViewer.repaint();
	}
	
	/**
	 * Compares the command against every label in turn; labels are distinct and none but the
	 * matchmaker items start with "Use ", so at most one branch runs.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCmd = e.getActionCommand();
		logger.debug("Menu action command: " + actionCmd);

		// Type descriptions and suffixes are parallel arrays matched by index.
		String[] serviceFileTypes = new String[] {"HTML for RESTful Services", "Web Application Description Language", "Web Ontology Language for Services", "Web Service Description Language"};
		String[] serviceFileSuffixes = new String[] {"xhtml", "wadl", "owls", "wsdl"};
		String[] mmrFileTypes = new String[] {"Matchmaking result"};
		String[] mmrFileSuffixes = new String[] {"mmr"};

		if (actionCmd.equals(MENU_FILE_LOAD_MMR)) {
			// A null file means the chooser gave no file, and the action is skipped.
			File mmrFile = IOUtilities.showFileChooser("Please select a matchmaking result", mmrFileTypes, mmrFileSuffixes);
			if (mmrFile != null) {
				loadMMRFile(mmrFile);
			}
		}

		if (actionCmd.equals(MENU_FILE_LOAD_SERVICE)) {
			File wsdlFile = IOUtilities.showFileChooser("Please select a service file", serviceFileTypes, serviceFileSuffixes);
			if (wsdlFile != null) {
				loadServiceFile(wsdlFile);
			}
		}

		if (actionCmd.equals(MENU_FILE_COMPARISON)) {
			// The offer chooser appears only after a request file was chosen.
			File reqFile = IOUtilities.showFileChooser("Select service request file", serviceFileTypes, serviceFileSuffixes);
			if (reqFile != null) {
				File offFile = IOUtilities.showFileChooser("Select service offer file", serviceFileTypes, serviceFileSuffixes);
				if (offFile != null) {
					conductComparison(reqFile, offFile);
				}
			}
		}

		if (actionCmd.equals(MENU_FILE_EXIT)) {
			System.exit(0);
		}
		
		// View changes rebuild the visible graph from the full graph without reloading any file.
		if (actionCmd.equals(MENU_VIEW_SERVICE)) {
			m_selectedDetailLevel = VertexType.Service;
			m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
			m_visViewer.repaint();
		}
		if (actionCmd.equals(MENU_VIEW_INTERFACE)) {
			m_selectedDetailLevel = VertexType.Interface;
			m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
			m_visViewer.repaint();
		}
		if (actionCmd.equals(MENU_VIEW_OPERATION)) {
			m_selectedDetailLevel = VertexType.Operation;
			m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
			m_visViewer.repaint();
		}
		if (actionCmd.equals(MENU_VIEW_MSGREF)) {
			m_selectedDetailLevel = VertexType.MsgRef;
			m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
			m_visViewer.repaint();
		}
		if (actionCmd.equals(MENU_VIEW_PARAMETER)) {
			m_selectedDetailLevel = VertexType.Parameter;
			m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
			m_visViewer.repaint();
		}
		
		if (actionCmd.equals(MENU_VIEW_EDGES_MATCHED)) {
			m_matchedEdgesOnly = true;
			m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
			m_visViewer.repaint();
		}
		if (actionCmd.equals(MENU_VIEW_EDGES_ALL)) {
			m_matchedEdgesOnly = false;
			m_graphHandler.generateVisibleGraph(m_selectedDetailLevel, m_matchedEdgesOnly);
			m_visViewer.repaint();
		}
		
		// Mode changes affect only mouse handling, so no rebuild or repaint is needed.
		if (actionCmd.equals(MENU_VIEW_MODE_PICKING)) {
			gm.setMode(ModalGraphMouse.Mode.PICKING);
		}
		if (actionCmd.equals(MENU_VIEW_MODE_TRAFO)) {
			gm.setMode(ModalGraphMouse.Mode.TRANSFORMING);
		}
		
		// A loaded matchmaker is unloaded silently; otherwise loading is tried and its outcome
		// reported in the info pane.
		if (actionCmd.startsWith(MENU_MATCHMAKER_PREFIX)) {
			String mmName = actionCmd.replace(MENU_MATCHMAKER_PREFIX, "");
			if (m_matchmakingProvider.isMatchmakerLoaded(mmName)) {
				m_matchmakingProvider.unloadMatchmaker(mmName);
			} else {
				if (m_matchmakingProvider.loadMatchmaker(mmName))
					writeInfoText("Loading matchmaker " + mmName + " succedded");
				else 
					writeInfoText("Loading matchmaker " + mmName + " failed");
			}
		}
	}
	
	/**
	 * Appends a line, so earlier messages stay visible.
	 */
	public void writeInfoText(String text) {
		infoPane.setText(infoPane.getText() + text + "\n");
	}

	/**
	 * Ignores the provider's success result and writes no info text, unlike the menu path.
	 */
	public void loadMatchmaker(String name) {
		m_matchmakingProvider.loadMatchmaker(name);
	}
	
	
	/**
	 * Constructing the visualizer builds and shows the window; the Swing event thread keeps the
	 * program running after main returns.
	 */
	public static void main(String[] args) throws MalformedURLException {
		@SuppressWarnings("unused")
		MMVisualizer app = new MMVisualizer();
		URL u1 = new File("testcollections/sawsdl-tc1/csdm/book_userprice_service.wsdl").toURI().toURL();
		URL u2 = new File("testcollections/sawsdl-tc1/csdm/novel_taxedprice_service.wsdl").toURI().toURL();
	}

}
