/*
 * Contract for matching two services given by URL, returning one result per component pair.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.iface;

import java.net.URL;
import java.util.HashMap;

public interface IMatchmaker {
    public HashMap<PairOfComponents, ComponentMatchingResult> matchServices(URL reqService, URL offService);

}
