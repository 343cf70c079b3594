package ch.uzh.ifi.ixquery.apf.weka;

import net.sf.saxon.expr.XPathContext;

public class LinearScore4 {
    /**
     * The context is not read, and error is added once as an unweighted intercept.
     */
    public static Double similarity(XPathContext c, double w1, double sim1, double w2, double sim2, double w3, double sim3, double w4, double sim4, double error) {
        double sim = 0;//similarity value

         //compute the similarity using linear score model
         sim= w1*sim1+w2*sim2+w3*sim3+w4*sim4+error;

        return new Double(sim);
    }
}
