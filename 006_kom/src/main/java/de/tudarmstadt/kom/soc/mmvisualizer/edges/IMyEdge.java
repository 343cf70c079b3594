/*
 * Edge contract: string ID, display text, settable picked flag and a drawing colour.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.edges;

import java.awt.Color;

public interface IMyEdge {

	public String toString();
	public String getID();
	public boolean isPicked();
	public void setPicked(boolean picked);
	
	public Color getColor();
	
}
