package ch.uzh.ifi.ixquery.apf.simpack;

import net.sf.saxon.expr.XPathContext;

import simpack.accessor.string.StringAccessor;
import simpack.measure.string.XingStroulia;

public class xingstroulia {
	  /**
	   * The context argument is not read. The score comes entirely from the SimPack XingStroulia
	   * measure over the two strings.
	   */
	  public static Double similarity(XPathContext c, String name1, String name2) {
	        double sim = 0;//similarity value

	         //compute the similarity using the XingStroulia measure from SimPack
	         StringAccessor sa1 = new StringAccessor(name1);
	         StringAccessor sa2 = new StringAccessor(name2);
	         //create a XingStroulia instance
	         XingStroulia xingMeasure = new XingStroulia(sa1, sa2);
	         //get the similarity value
	         sim = xingMeasure.getSimilarity();

	        return new Double(sim);
	    }
}
