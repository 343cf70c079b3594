package tools.paintabletree;

import gui.mapping.MappingHandler;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class represents a scrollable JPane with a JTree inside. A PaintableTreePanel uses a PaintableTreeNode as rootNode 
 * for building the JTree structure. The JTree uses a custom PaintableTreeRenderer for visualizing the tree.
 */
public class PaintableTreePane extends JScrollPane implements MouseListener, MouseMotionListener {
	
	
	//Reference to the root node in the hierarchy
	private PaintableTreeNode rootNode;
	
	//JTree initialization
	private JTree abstractTree;
	
	private PaintableTreePane mappingPane;
	

	public PaintableTreePane(){
		this("");
	}
	
	public PaintableTreePane(String title) {
		// Placeholder root named "not_set" for panes built without a tree.
		this(new PaintableTreeNode("not_set", "", null),title);
	}
	
	/**
	 * @param root
	 */
	public PaintableTreePane(PaintableTreeNode root) {
		this(root, "");
	}
	
	/**
	 * @param root
	 */
	public PaintableTreePane(PaintableTreeNode root, String title) {
		super();
		rootNode = root;
		// The JTree wraps root in its own model. Nodes added to root later are not announced to
		// the tree.
		abstractTree = new JTree(root);
		setPreferredSize(new Dimension(300,600));
		
		//Set mouse options
		abstractTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);	
		
		//Create the treeViewPane border
		setBorder(BorderFactory.createCompoundBorder(
		    BorderFactory.createTitledBorder(title),
		    BorderFactory.createEmptyBorder(1,1,1,1)));
		
		abstractTree.setCellRenderer(new PaintableTreeRenderer());
		
		//Show all the leves at once
		expandLeafNodes();
		
		setViewportView(abstractTree);
	}
	
	/**
	 * Drag-enabled variant. All panes share the one handler from MappingHandler. req registers
	 * this tree as the request side, otherwise as the candidate side, replacing whatever tree was
	 * registered there before.
	 */
	public PaintableTreePane(PaintableTreeNode root, String title, int dimx, int dimy, boolean req) {
		super();
		rootNode = root;
		abstractTree = new JTree(root);
		setPreferredSize(new Dimension(dimx,dimy));
		
		//Set mouse options
		abstractTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);	
		
		//Create the treeViewPane border
		setBorder(BorderFactory.createCompoundBorder(
		    BorderFactory.createTitledBorder(title),
		    BorderFactory.createEmptyBorder(1,1,1,1)));
		
		abstractTree.setCellRenderer(new PaintableTreeRenderer());
		
		//Show all the leves at once
		expandLeafNodes();
		
		setViewportView(abstractTree);
		
		abstractTree.setDragEnabled(true);
		TreeTransferHandler th = MappingHandler.getTransferHandler();
		abstractTree.setTransferHandler(th);
		
		if(req)
			th.setReqTree(abstractTree);
		else
			th.setCandTree(abstractTree);
		
		// Listeners sit on both tree and pane, so a drag over either sets the change lock and any
		// release clears it.
		abstractTree.addMouseListener(this);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		abstractTree.addMouseMotionListener(this);
		
		
	}
	
	/**
	 * Return the selected node in the JTree
	 */
	public PaintableTreeNode getSelectedNode(){
		if(abstractTree.getLastSelectedPathComponent()!= null)
			return (PaintableTreeNode) ((DefaultMutableTreeNode)abstractTree.getLastSelectedPathComponent()).getUserObject();
		return null;
	}
	
	/**
	 * Expand all the leaves in the tree
	 *
	 */
	private void expandLeafNodes() {
		// makeVisible expands every ancestor of a leaf, so this opens the whole tree. It runs only
		// once, during construction.
		Enumeration<DefaultMutableTreeNode> node_enum = rootNode.breadthFirstEnumeration();
		while(node_enum.hasMoreElements()){
			DefaultMutableTreeNode node = node_enum.nextElement();
			if(node.isLeaf())
				abstractTree.makeVisible(new TreePath(node.getPath()));
		}
	}


	/**
	 * @return the mappingPane
	 */
	public PaintableTreePane getMappingPane() {
		return mappingPane;
	}

	/**
	 * @param mappingPane the mappingPane to set
	 */
	public void setMappingPane(PaintableTreePane mappingPane) {
		this.mappingPane = mappingPane;
	}

	/**
	 * @return the tree
	 */
	public JTree getAbstractTree() {
		return abstractTree;
	}
	
	public PaintableTreeNode getRootNode(){
		return this.rootNode;
	}

	public void mousePressed(MouseEvent e) {	}

	public void mouseReleased(MouseEvent e) {
		MappingHandler.setChangeLock(false);	
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mouseClicked(MouseEvent e) {	}

	public void mouseMoved(MouseEvent e) {}

	public void mouseDragged(MouseEvent e) {
		MappingHandler.setChangeLock(true);		
	}
	
}
