/*
 * Single-selection picked state for edges: picking an edge clears the flags of the edges picked so
 * far, then either selects it alone and notifies the MMVisualizer callback, or, if it was already
 * picked, leaves nothing picked. The edge's own picked flag mirrors the result.
 */
package de.tudarmstadt.kom.soc.mmvisualizer;

import de.tudarmstadt.kom.soc.mmvisualizer.edges.IMyEdge;

import edu.uci.ics.jung.visualization.picking.MultiPickedState;

public class MMVEdgePickedState extends MultiPickedState<IMyEdge> {
  private MMVisualizer callback = null;
  public MMVEdgePickedState(MMVisualizer callback) {
    this.callback = callback;
  }
  
  public void setPartner(MMVEdgePickedState partner) {
  }
  
  @Override
  public boolean pick(IMyEdge e, boolean state) {
    boolean res = false;
    for (IMyEdge e2: super.picked)
        e2.setPicked(false);
    if (super.picked.contains(e)) {
      clearAllPicks();
      res = false;
    } else {
      clearAllPicks();
      super.picked.add(e);
      res = true;
      callback.edgePickedEvent(e);
    }
    e.setPicked(res);

    return res;
  }
  
  public void clearAllPicks() {
    super.picked.clear();
  }
}
