/*
 * Draws the cells of a JTree, starting from the default label, icon and selection colours of
 * DefaultTreeCellRenderer. For a PaintableTreeNode it then applies the node's own foreground
 * (unselected cells only), non-selected background, font and an icon loaded from the class path.
 * Icons are cached in a static table that every renderer shares.
 */
package tools.paintabletree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws PaintableTreeNodes with the colours, font and icon held in their parameters:
 * node_color_fg, node_color_bg, node_font and node_icon (the class path of an image).
 */
public class PaintableTreeRenderer extends DefaultTreeCellRenderer {

	/**
	 * Keyed by resource path; a path that is not found is never stored, so it is looked up again
	 * on each paint.
	 */
	private static Hashtable<String, ImageIcon> icons = new Hashtable<String, ImageIcon>();

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Must run first: it sets the text, default icon and colours that the overrides below
		// replace.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof PaintableTreeNode) {
			PaintableTreeNode node = (PaintableTreeNode) value;
			Color fg = node.getNodeColorFG();
			Color bg = node.getNodeColorBG();
			Font font = node.getNodeFont();
			// A selected cell keeps the selection foreground that super set.
			if (fg != null && !sel) {
				setForeground(fg);
			}
			// One renderer paints every cell, so a node without a background sets white instead of
			// keeping the previous cell's colour.
			setBackgroundNonSelectionColor(bg != null ? bg : Color.white);
			if (font != null) {
				setFont(font);
			}
			Object icon = node.getParameter("node_icon");
			if (icon instanceof String) {
				ImageIcon image = icon((String) icon);
				if (image != null) {
					setIcon(image);
				}
			}
		}
		return this;
	}

	/**
	 * Returns null for a missing resource; a path without a leading "/" resolves against this
	 * class's package.
	 */
	private static ImageIcon icon(String resource) {
		if (!icons.containsKey(resource)) {
			URL url = PaintableTreeRenderer.class.getResource(resource);
			if (url == null) {
				return null;
			}
			icons.put(resource, new ImageIcon(url));
		}
		return icons.get(resource);
	}
}
