/*
 * Labelled edge with a random UUID identity fixed at construction; its colour tracks the picked
 * flag, red when picked, gray otherwise.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.edges;

import java.awt.Color;
import java.util.UUID;

public class BelongsToEdge implements IMyEdge {

	private boolean picked;
	private UUID m_uuid;
	
		
	/**
	 * Empty default keeps toString non-null for edges built without a label.
	 */
	private String m_label = "";
	
	public BelongsToEdge() { m_uuid = UUID.randomUUID(); }
	
	public BelongsToEdge(String label) {
		m_uuid = UUID.randomUUID();
		this.m_label = label;
	}
	
	public String toString() { return m_label; }

	public String getID() {
		return m_uuid.toString();
	}

	public boolean isPicked() {
		return picked;
	}

	public void setPicked(boolean picked) {
		this.picked = picked;
	}

	public Color getColor() {
		if ( picked ) {
			return Color.RED;
		} else {
			return Color.GRAY;
		}
		
	}
}
