package ch.uzh.ifi.ixquery.apf.weka;

import net.sf.saxon.expr.XPathContext;

public class semanticIOLinearRegression{
    /**
     * Coefficients are fixed, and input lowers the score. Example: input 1 and output 1 give
     * 0.8188 - 0.2624 = 0.5564.
     */
    public static Double similarity(XPathContext c, double input, double output) {
        double sim = 0;//similarity value

         //compute the similarity using linear score model
         sim= 0.8188*output-0.2624*input;

        return new Double(sim);
    }
}
