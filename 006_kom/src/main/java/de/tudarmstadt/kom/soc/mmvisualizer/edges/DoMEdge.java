package de.tudarmstadt.kom.soc.mmvisualizer.edges;

import de.tudarmstadt.kom.soc.mmvisualizer.iface.ComponentMatchingResult;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.SimilarityAssessment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.tree.DefaultMutableTreeNode;

//TODO: tooltip for table view
public class DoMEdge implements IMyEdge {

	private boolean picked;
	private UUID m_uuid;
	
	private HashMap<String, ComponentMatchingResult> m_matchingResults;
		
	public DoMEdge() { m_uuid = UUID.randomUUID(); }
	
	/**
	 * Keyed by matchmaker name. All display methods and isMatched read this map, so edges made
	 * with the no-argument constructor have none to read.
	 */
	public DoMEdge(HashMap<String, ComponentMatchingResult> matchingResults) {
		m_matchingResults = matchingResults;
		m_uuid = UUID.randomUUID();
	}
	
	public String toString() {
		
		String res = "<html>";
		for (String currMatchmakerName : m_matchingResults.keySet()) {
			ComponentMatchingResult currCMR = m_matchingResults.get(currMatchmakerName);
			// Rounds the DoM to three decimals, e.g. 0.87654 becomes 877/1000.0 = 0.877. The
			// matched flag is shown only as 't' or 'f'. The HTML with br tags makes the label
			// multi-line.
			res += currMatchmakerName + ": " + Math.round(currCMR.getDomNumeric()*1000.0)/1000.0 + " - " + currCMR.getDomTextual() + " - " + Boolean.toString(currCMR.isMatched()).charAt(0) + "<br>";
		}
		res += "</html>";
		
		return res;
	}
	
	/**
	 * Returns a textual representation of this edge.
	 * 
	 * @return String
	 */
	public String getTextRepresentation() {
		
		//TODO: nicer format (table?)
		String res = "";
		for (String currMatchmakerName : m_matchingResults.keySet()) {
			ComponentMatchingResult currCMR = m_matchingResults.get(currMatchmakerName);
			res += "Matchmaker name: " + currMatchmakerName + "\nDom numerical: " + Math.round(currCMR.getDomNumeric()*1000.0)/1000.0 + "\nDom textual: " + currCMR.getDomTextual() + "\n";
		}
		
		return res;
	}
	
	public DefaultMutableTreeNode getTreeRepresentation() {
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Matching Result");
		// One child per matchmaker holds its matched flag, then one grandchild per similarity
		// assessment with its details.
		for (String currMatchmakerName : m_matchingResults.keySet()) {
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(currMatchmakerName);

			ComponentMatchingResult currCMR = m_matchingResults.get(currMatchmakerName);
			child.add(new DefaultMutableTreeNode("Matched: " + currCMR.isMatched()));
			
			for (SimilarityAssessment currSA : currCMR.getSimilarityAssessments()) {
				DefaultMutableTreeNode grandchild = new DefaultMutableTreeNode(currSA.getName() + " (" + currSA.getType() + ")");
				grandchild.add(new DefaultMutableTreeNode("Combined: " + currSA.isCombined()));
				grandchild.add(new DefaultMutableTreeNode("DoM numerical: " + currSA.getDomNumeric()));
				grandchild.add(new DefaultMutableTreeNode("DoM textual: " + currSA.getDomTextual()));
				grandchild.add(new DefaultMutableTreeNode("Comment: " + currSA.getComment()));
				
				child.add(grandchild);
			}
			root.add(child);
		}
		
		return root;
	}
	
	public String getID() {
		return m_uuid.toString();
	}
	
	public boolean isMatched() {
		boolean res = false;
		for (String currMatchmakerName : m_matchingResults.keySet()) {
			ComponentMatchingResult currCMR = m_matchingResults.get(currMatchmakerName);
			// True if at least one matchmaker matched; an empty map gives false.
			res |= currCMR.isMatched();
		}
		return res;
	}
	
	/**
	 * Matched edges are drawn 3 wide and others 1 wide. Both are dashed, and the single-entry dash
	 * array makes dashes and gaps equally 10 long.
	 */
	public Stroke getStroke() {
		float width = 1;
		if ( isMatched() ) {
			width = 3;
		}
		// Stroke for the dashed edges.
		float[] dash = { 10.0f };
		Stroke edgeStroke = new BasicStroke(width, // Line-Width
						BasicStroke.CAP_BUTT, // End-cap def. a style for the ends of unclosed subpaths and dash segments.
						BasicStroke.JOIN_MITER, // Line-join def. the decorations applied at the intersection of two path segments. 
						10.0f, // Miter-limit, (only if JOIN_MITER is set). The miter setting limits the length of the miter line at the intersecting point. If the line gets longer than the define miter-limit, the decoration will be switched to JOIN_BEVEL
						dash, // Dashing array
						0.0f); // Dashing phase
		
		return edgeStroke;
	}

	public Color getColor() {
		if ( picked ) {
			return Color.RED;
		} else {
			return Color.GRAY;
		}
		
	}
	
	public boolean isPicked() {
		return picked;
	}

	public void setPicked(boolean picked) {
		this.picked = picked;
	}
}
