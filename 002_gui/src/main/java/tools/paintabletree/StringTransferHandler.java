package tools.paintabletree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A TransferHandler that moves plain strings: subclasses say what a component exports, what it
 * does with an imported string and how it cleans up after a drag.
 */
public abstract class StringTransferHandler extends TransferHandler {

	/**
	 * @return the string to drag out of the component
	 */
	protected abstract String exportString(JComponent c);

	/**
	 * Takes in a string dropped on the component.
	 */
	protected abstract void importString(JComponent c, String str);

	/**
	 * Called when a drag from the component has ended.
	 *
	 * @param remove true if the data was moved
	 */
	protected abstract void cleanup(JComponent c, boolean remove);

	@Override
	protected Transferable createTransferable(JComponent c) {
		return new StringSelection(exportString(c));
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	@Override
	public boolean importData(JComponent c, Transferable t) {
		if (canImport(c, t.getTransferDataFlavors())) {
			try {
				importString(c, (String) t.getTransferData(DataFlavor.stringFlavor));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		cleanup(c, action == MOVE);
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			if (DataFlavor.stringFlavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}
}
