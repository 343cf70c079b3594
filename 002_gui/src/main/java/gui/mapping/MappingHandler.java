/*
 * Shows a requirements tree and a candidate tree side by side and paints the pairing between their
 * nodes, as stored in a MappingResultList. applyChildrenMapping walks one alternative of a Mapping
 * recursively. It stores partner, colour, current index, child mapping and colour scheme as
 * parameters on both nodes of each matched pair. The other methods read and rewrite those
 * parameters to step through alternative mappings or to switch to another candidate document.
 * Selecting a mapped node in one pane selects its partner in the other and then notifies
 * MappingSelectionListeners; the static changeLock keeps that programmatic selection from
 * re-entering valueChanged. Lists are saved to and loaded from a file URI by Java serialization.
 */
package gui.mapping;

import database.MappingResultList;

import gui.tools.ColorScheme;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import mapping.Mapping;

import tools.paintabletree.PaintableTreeNode;
import tools.paintabletree.PaintableTreePane;
import tools.paintabletree.TreeTransferHandler;

import types.NodeIdentifier;

/**
 * Handles drawing and manipulation of mappings between 2 given PaintableTreeNode
 * instances.<br>
 * <br>
 * One important note: Create only one instance of this per pair of documents,
 * otherwise there are conflicts in the static variables!
 *
 */
public class MappingHandler
	implements Serializable, TreeSelectionListener
{
	/** Mapping stuff. */
	protected PaintableTreeNode reqRoot, candRoot;
	protected PaintableTreePane reqPane, candPane;
	protected Mapping currentMapping;
	protected MappingResultList mappingResultList;
	/**
	 * The last node selected in each pane; both start at the roots and are replaced whenever the
	 * candidate document changes.
	 */
	protected PaintableTreeNode currentReq, currentCand;
	/**
	 * informListeners notifies these in the order they were registered.
	 */
	protected ArrayList<MappingSelectionListener> selectionListeners = new ArrayList<MappingSelectionListener>();

	// Used to block mutual actions
	protected static boolean changeLock;
	/**
	 * Static, so it is shared by every instance; each constructor taking a list replaces it, and
	 * the most recently built handler's object is the one getTransferHandler returns.
	 */
	protected static TreeTransferHandler transferHandler;

	/**
	 * loadMappingList throws IllegalArgumentException when the file cannot be read, so no handler
	 * is built in that case.
	 */
	public MappingHandler(URI list) {
		this(loadMappingList(list));
	}

	/**
	 * Leaves roots, panes, mapping and result list unset; only the listener list exists.
	 */
	public MappingHandler() {
		super();
	}

	/**
	 * Standard constructor for this class.
	 *
	 * @param list
	 */
	public MappingHandler(MappingResultList list) {
		this();
		mappingResultList = list;
		// Get first mapping for defaults
		reqRoot = mappingResultList.getRequirementsDocument().getServiceNode();
		// Index 0 of the result list supplies the default candidate document and its mapping.
		candRoot = mappingResultList.getCandidateDocument(0).getServiceNode();
		currentMapping = mappingResultList.getCandidateMapping(0);

		transferHandler = new TreeTransferHandler();
		reqPane = new PaintableTreePane(reqRoot, "", 450, 600, true);
		candPane = new PaintableTreePane(candRoot, "", 450, 600, false);

		currentReq = reqRoot;
		currentCand = candRoot;

		// The lock is static, so it is cleared here in case another instance left it set.
		changeLock = false;
		reqPane.getAbstractTree().addTreeSelectionListener(this);
		candPane.getAbstractTree().addTreeSelectionListener(this);
		// Paints alternative 0 of the default mapping across both trees.
		applyNewMapping();
	}

	/**
	 * Draws a new mapping on the pair of currently selected trees.
	 *
	 */
	public void applyNewMapping() {
		// Always starts from alternative 0 with a fresh ColorScheme(0), so top-level colours
		// restart on every call.
		applyChildrenMapping(reqRoot, candRoot, currentMapping, 0, new ColorScheme(0));
	}

	public void valueChanged(TreeSelectionEvent e) {
		// Events that arrive while this class is setting a selection itself are ignored, so the
		// partner selection does not bounce back.
		if (!changeLock) {
			// The null check skips the event fired by clearSelection, which leaves nothing
			// selected.
			if (e.getSource() == reqPane.getAbstractTree() && reqPane.getAbstractTree().getLastSelectedPathComponent() != null) {
				currentReq = (PaintableTreeNode) reqPane.getAbstractTree().getLastSelectedPathComponent();
				if (isMapped(currentReq))
					setCandidateSelected(getMappingPartner(currentReq));
				informListeners(reqPane.getAbstractTree(), currentReq);
			}
			if (e.getSource() == candPane.getAbstractTree() && candPane.getAbstractTree().getLastSelectedPathComponent() != null) {
				currentCand = (PaintableTreeNode) candPane.getAbstractTree().getLastSelectedPathComponent();
				if (isMapped(currentCand))
					setRequirementsSelected(getMappingPartner(currentCand));
				informListeners(candPane.getAbstractTree(), currentCand);
			}
		}
	}

	public PaintableTreeNode getSelectedRequirements() {
		return currentReq;
	}

	public PaintableTreeNode getSelectedCandidate() {
		return currentCand;
	}

	public PaintableTreePane getRequirementsPane() {
		return reqPane;
	}

	public PaintableTreePane getCandidatePane() {
		return candPane;
	}

	public static TreeTransferHandler getTransferHandler() {
		return transferHandler;
	}


	/**
	 * Reloads the mapping bound by the given node to the given index.
	 *
	 * @param node
	 * @param new_index
	 */
	protected void refreshMapping(PaintableTreeNode node, int new_index) {
		// Only descendants are cleared, so node and partner keep their own partner link, colour
		// and child mapping. The caller must pass a mapped node; otherwise partner is null.
		clearChildrenMapping(node);
		PaintableTreeNode partner = (PaintableTreeNode) node.getParameter("mapping_partner");
		clearChildrenMapping(partner);

		// The new index is stored on both nodes so either side reports the same current
		// alternative.
		node.addParameter("mapping_index", new_index);
		partner.addParameter("mapping_index", new_index);

		Mapping map = getMapping(node);
		ColorScheme scheme = (ColorScheme) node.getParameter("color_scheme");
		// The stored scheme is reused; applyChildrenMapping resets it, so the repainted children
		// get the same colour sequence as before.
		applyChildrenMapping(node, partner, map, new_index, scheme);
	}

	public void bestMapping(PaintableTreeNode node) {
		// Jumps back to alternative 0; unmapped nodes are ignored.
		if (isMapped(node))
			refreshMapping(node, 0);
	}


	/**
	 * See nextMapping.
	 *
	 */
	public void previousMapping(PaintableTreeNode node) {
		if (isMapped(node)) {
			int current_index = getCurrentMappingIndex(node);
			// At alternative 0 nothing changes; for example, index 2 moves to 1.
			if (current_index > 0)
				refreshMapping(node, current_index - 1);
		}
	}

	/**
	 * Changes the currently viewed mapping for a given branch and its partner
	 * to the next one, if there is one.
	 *
	 * @param node
	 */
	public void nextMapping(PaintableTreeNode node) {
		if (isMapped(node)) {
			int max_index = getMaxMappingIndex(node);
			int current_index = getCurrentMappingIndex(node);
			// max_index is a count, so the last valid index is max_index - 1. With 3 alternatives,
			// index 1 moves to 2, while index 2 stays.
			if (current_index < max_index - 1)
				refreshMapping(node, current_index + 1);
		}
	}

	public void setCurrentMapping(PaintableTreeNode node, int index) {
		if (isMapped(node)) {
			int max_index = getMaxMappingIndex(node);
			// An out-of-range index is ignored without any message.
			if (index >= 0 && index < max_index)
				refreshMapping(node, index);
		}
	}

	/**
	 * Returns the size of the list mapping indices for this node.
	 *
	 */
	public int getMaxMappingIndex(PaintableTreeNode node) {
		// This is the number of alternatives, not the largest index; it is -1 when the node is
		// unmapped.
		if (isMapped(node))
			return ((Mapping) node.getParameter("children_mapping")).getSize();
		return -1;
	}

	/**
	 * Returns the index of the mapping currently displayed for the given node;
	 * -1 if there is no mapping.
	 *
	 * @param node
	 */
	public int getCurrentMappingIndex(PaintableTreeNode node) {
		if (isMapped(node))
			return ((Integer) node.getParameter("mapping_index")).intValue();
		return -1;
	}

	/**
	 * Returns the current list of mappings.
	 *
	 * @param node
	 */
	public Mapping getMapping(PaintableTreeNode node) {
		// Returns the node's whole set of alternatives, not only the one currently shown.
		if (isMapped(node))
			return (Mapping) node.getParameter("children_mapping");
		return null;
	}

	/**
	 * Returns true if the node has been mapped, otherwise false.
	 *
	 * @param node
	 */
	public boolean isMapped(PaintableTreeNode node) {
		// The partner parameter is the marker for being mapped; clearChildrenMapping removes it.
		return node.containsParameter("mapping_partner");
	}

	/**
	 * Applies a mapping to a given node. Default is the first mapping encountered.
	 */
	protected void applyChildrenMapping(PaintableTreeNode req_node,
										PaintableTreeNode cand_node,
										Mapping children_map,
										int mapping_index,
										ColorScheme scheme) {
		// The colour sequence restarts for this level. The flattening branch below passes the same
		// scheme, so that nested group restarts the sequence as well.
		scheme.resetColor();
		// Picks one alternative by index; its iterator yields the child pairs to draw.
		Iterator<Mapping> it = children_map.get(mapping_index).mappingIterator();
		while (it.hasNext()) {

			Mapping map = it.next();

			NodeIdentifier req_id = map.getRequirementsIdentifier();
			NodeIdentifier cand_id = map.getCandidateIdentifier();


			// Pairs lacking either identifier are skipped entirely and take no colour.
			if (req_id != null && cand_id != null) {
				// The matching children are found by their ID parameter.
				PaintableTreeNode req_child = req_node.getChild("ID", req_id);
				PaintableTreeNode cand_child = cand_node.getChild("ID", cand_id);

				// A colour is taken before checking that both children exist, so an unresolved
				// pair still uses up one colour.
				Color color = scheme.nextColor();
				if (req_child != null && cand_child != null) {
					// Both nodes get the same colour, a link to each other, index 0, the shared
					// child mapping and the scheme; the index, partner, child-mapping and scheme
					// parameters are what refreshMapping and the getters read later.
					req_child.addParameter("node_color_bg", color);
					req_child.addParameter("mapping_index", 0);
					req_child.addParameter("mapping_partner", cand_child);
					req_child.addParameter("children_mapping", map);
					req_child.addParameter("color_scheme", scheme);
					cand_child.addParameter("node_color_bg", color);
					cand_child.addParameter("mapping_index", 0);
					cand_child.addParameter("mapping_partner", req_child);
					cand_child.addParameter("children_mapping", map);
					cand_child.addParameter("color_scheme", scheme);
					// Nested pairs always start at alternative 0 and use a scheme derived through
					// nextScheme.
					if (!map.isEmpty())
						applyChildrenMapping(req_child, cand_child, map, 0, scheme.nextScheme());
				} else if (map.isAnymatch()) {
					// When the identifiers do not resolve to children but the pair is an
					// any-match, the star icon is put on the parent nodes instead.
					req_node.addParameter("node_icon", "/images/star.gif");
					cand_node.addParameter("node_icon", "/images/star.gif");
				} else if (!map.isEmpty()) {
					// Otherwise a non-empty pair is drawn against the same parents with the same
					// index and scheme, so its children are matched one level up.
					applyChildrenMapping(req_node, cand_node, map, mapping_index, scheme);
				}
			}
		}
	}

	/**
	 * Erases all of the mapping information of the current document
	 * and partner from the respective servicenodes and all of
	 * their children.
	 */
	public void clearAllMappings() {
		// Only descendants are cleared, and node_icon is not among the removed parameters, so star
		// icons stay.
		clearChildrenMapping(reqRoot);
		clearChildrenMapping(candRoot);
	}

	/** Finds all mapping information in children of param node
	 *  and assigns default colors to their backgrounds,
	 *  resets starting index to 0.
	 *
	 * @param node
	 */
	protected void clearChildrenMapping(PaintableTreeNode node) {
		// Walks the subtree breadth-first.
		Enumeration<PaintableTreeNode> en = node.breadthFirstEnumeration();
		// the enumeration starts with the node itself, which keeps its own mapping
		en.nextElement();
		while (en.hasMoreElements()) {
			PaintableTreeNode child = en.nextElement();
			// The five parameters removed are exactly those applyChildrenMapping sets on a matched
			// pair.
			child.removeParameter("node_color_bg");
			child.removeParameter("mapping_index");
			child.removeParameter("mapping_partner");
			child.removeParameter("children_mapping");
			child.removeParameter("color_scheme");
		}
	}

	public PaintableTreeNode getCandidateRoot() {
		return candRoot;
	}

	public PaintableTreeNode getCurrentCandidate() {
		return currentCand;
	}

	public PaintableTreeNode getCurrentRequirements() {
		return currentReq;
	}

	public Mapping getCurrentMapping() {
		return currentMapping;
	}

	public PaintableTreeNode getRequirementsRoot() {
		return reqRoot;
	}

	public NodeIdentifier getNodeIdentifier(PaintableTreeNode node) {
		return (NodeIdentifier) node.getParameter("ID");
	}

	public void setRequirementsSelected(PaintableTreeNode node) {
		// The clear happens outside the lock; the event it fires has no selected node, so
		// valueChanged skips it anyway.
		reqPane.getAbstractTree().clearSelection();
		// The lock covers only adding the path, so the resulting event does not select a partner
		// again.
		changeLock = true;
		reqPane.getAbstractTree().addSelectionPath(new TreePath(node.getPath()));
		changeLock = false;
		// Repaints the pane so the new selection and colours show.
		reqPane.updateUI();
	}

	/**
	 * Mirrors setRequirementsSelected for the candidate pane.
	 */
	public void setCandidateSelected(PaintableTreeNode node) {
		candPane.getAbstractTree().clearSelection();
		changeLock = true;
		candPane.getAbstractTree().addSelectionPath(new TreePath(node.getPath()));
		changeLock = false;
		candPane.updateUI();
	}

	public PaintableTreeNode getMappingPartner(PaintableTreeNode node) {
		return (PaintableTreeNode) node.getParameter("mapping_partner");
	}

	public void addTreeSelectionListener(MappingSelectionListener c) {
		selectionListeners.add(c);
	}


	/**
	 * Failures are printed and shown in a dialog rather than thrown.
	 */
	public static void saveMappingList(URI file, MappingResultList mrl) {
		try {
			FileOutputStream fos = new FileOutputStream(new File(file));
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(mrl);
				oos.close();
			} finally {
				// The file stream is closed even when creating or writing the object stream fails.
				fos.close();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			JOptionPane.showMessageDialog(null, "Could not save the mapping list in " + new File(file).getName() + ": " + ee.getMessage());
		}
	}

	public static MappingResultList loadMappingList(URI file) {
		try {
			FileInputStream fis = new FileInputStream(new File(file));
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				// A file holding another type fails the cast here and is wrapped below like any
				// other error.
				MappingResultList ret_list = (MappingResultList) ois.readObject();
				ois.close(); fis.close();
				return ret_list;
			} finally {
				fis.close();
			}
		} catch (Exception ee) {
			// Every failure, including a missing file, is rethrown as IllegalArgumentException
			// carrying the URI and the cause.
			throw new IllegalArgumentException("cannot read the mapping list " + file, ee);
		}
	}


	public void informListeners(JTree source, PaintableTreeNode node) {
		// A listener that throws stops the rest from being told.
		Iterator<MappingSelectionListener> it = selectionListeners.iterator();
		while (it.hasNext())
			it.next().selectionChanged(source, node);
	}

	public void setCurrentMapping(String candidate_name) {
		// Erase all current mapping info
		clearAllMappings();
		Mapping new_mapping = mappingResultList.getMappingForCandidate(candidate_name);
		if (new_mapping != null) {
			// Change Model variables
			currentMapping = new_mapping;
			currentCand = mappingResultList.getCandidateDocument(candidate_name).getServiceNode();
			candRoot = currentCand;
			// A new pane object replaces the old one, so code holding the old pane sees no change;
			// it must fetch getCandidatePane again.
			candPane = new PaintableTreePane(candRoot, "", 450, 600, false);
			candPane.getAbstractTree().addTreeSelectionListener(this);
			applyNewMapping();
		}
	}

	/**
	 * Sets a new mapping.
	 */
	public void setCurrentMapping(int index) {
		// Out-of-range indices change nothing, not even the current colouring.
		if (index >= 0 && index < mappingResultList.getMappingResultSize()) {

			// Erase all current mapping info
			clearAllMappings();
			// Change Model variables
			currentMapping = mappingResultList.getCandidateMapping(index);
			currentCand = mappingResultList.getCandidateDocument(index).getServiceNode();
			// Change UI
			candRoot = mappingResultList.getCandidateDocument(index).getServiceNode();
			candPane = new PaintableTreePane(candRoot, "", 450, 600, false);
			candPane.getAbstractTree().addTreeSelectionListener(this);
			applyNewMapping();
		}
	}

	public PaintableTreePane getCandPane() {
		return candPane;
	}

	public PaintableTreeNode getCandRoot() {
		return candRoot;
	}

	public boolean isChangeLock() {
		return changeLock;
	}

	public static void setChangeLock(boolean value) {
		// Static, so it affects every instance.
		changeLock = value;
	}

	public PaintableTreeNode getCurrentCand() {
		return currentCand;
	}

	public PaintableTreeNode getCurrentReq() {
		return currentReq;
	}

	public MappingResultList getMappingResultList() {
		return mappingResultList;
	}

	public PaintableTreePane getReqPane() {
		return reqPane;
	}

	public PaintableTreeNode getReqRoot() {
		return reqRoot;
	}

	public ArrayList<MappingSelectionListener> getSelectionListeners() {
		return selectionListeners;
	}


}
