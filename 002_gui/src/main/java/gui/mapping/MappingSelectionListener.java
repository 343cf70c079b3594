/*
 * Callback for a change of selected node in one of the mapping trees.
 */
package gui.mapping;

import javax.swing.JTree;

import tools.paintabletree.PaintableTreeNode;

public interface MappingSelectionListener
{
	public void selectionChanged(JTree source, PaintableTreeNode node);
}
