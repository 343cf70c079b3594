/*
 * Handles drops onto the requirement and candidate trees, which PaintableTreePane's drag-enabled
 * constructor registers here according to its req flag. Export always yields an empty string. On
 * import the handler clears MappingHandler's change lock and tells the two trees apart by hash
 * code. It then reads the selection in the other tree, and for a drop on the candidate tree it
 * also reads the requirement node's "children_mapping" parameter.
 */
package tools.paintabletree;

import gui.mapping.MappingHandler;

import javax.swing.JComponent;
import javax.swing.JTree;

import mapping.Mapping;

public class TreeTransferHandler extends StringTransferHandler{

	private JTree reqTree;
	private JTree candTree;
	
	protected String exportString(JComponent c) {		
		
		return "";
	}

	protected void importString(JComponent c, String str) {
		MappingHandler.setChangeLock(false);
		JTree tree = (JTree)c;
		// Fails early when either tree has not been set
		c.hashCode();
		candTree.hashCode();
		reqTree.hashCode();
		
		//Find endnode to add to
		PaintableTreeNode selectedNode = (PaintableTreeNode)tree.getLastSelectedPathComponent();
		if(tree.hashCode()==candTree.hashCode()){
			PaintableTreeNode reqNode =  (PaintableTreeNode)reqTree.getLastSelectedPathComponent();
			// A drop on the candidate tree does nothing while no requirement node is selected.
			if(reqNode == null)
				return;
			Mapping map = (Mapping) reqNode.getParameter("children_mapping");
			
			int i=1;
		}
		else
			selectedNode = (PaintableTreeNode)candTree.getLastSelectedPathComponent();
	}

	protected void cleanup(JComponent c, boolean b) {
		
	}
	
	public void setReqTree(JTree t){
		this.reqTree = t;
	}
	public void setCandTree(JTree t){
		this.candTree = t;		
	}
}
