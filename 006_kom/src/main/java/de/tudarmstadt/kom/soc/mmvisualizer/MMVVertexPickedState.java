/*
 * Picked state for vertices that keeps at most one selection per service type. Picking v toggles
 * it as the edge variant does, notifying the callback only when v becomes picked, and then
 * restores one previously picked vertex of the other service type. For example, with an offer
 * picked, picking a request leaves both picked, and picking another offer then replaces the first
 * offer.
 */
package de.tudarmstadt.kom.soc.mmvisualizer;

import de.tudarmstadt.kom.soc.mmvisualizer.vertices.ServiceComponentVertex;

import edu.uci.ics.jung.visualization.picking.MultiPickedState;

public class MMVVertexPickedState extends MultiPickedState<ServiceComponentVertex> {
  private MMVisualizer callback = null;
  public MMVVertexPickedState(MMVisualizer callback) {
    this.callback = callback;
  }
  
  public void setPartner(MMVVertexPickedState partner) {
  }
  
  @Override
  public boolean pick(ServiceComponentVertex v, boolean state) {
    boolean res = false;
    ServiceComponentVertex otherPicked = null;
    
    for (ServiceComponentVertex scv: super.picked)
      if(!scv.getServiceType().equals(v.getServiceType())) otherPicked = scv;
    
    for (ServiceComponentVertex s : super.picked) {
      s.setPicked(false);
    }
    if (super.picked.contains(v)) {
      clearAllPicks();
      res = false;
    } else {
      clearAllPicks();
      super.picked.add(v);
      res = true;
      callback.vertexPickedEvent(v);
    }
    if(otherPicked != null) {
      super.picked.add(otherPicked);
      otherPicked.setPicked(true);
    }
    
    v.setPicked(res);
    return res;
  }
  
  public void clearAllPicks() {
    super.picked.clear();
  }
}
