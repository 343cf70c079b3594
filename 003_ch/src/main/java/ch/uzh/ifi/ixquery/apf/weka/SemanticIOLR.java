package ch.uzh.ifi.ixquery.apf.weka;

import net.sf.saxon.expr.XPathContext;

public class SemanticIOLR{
    /**
     * Example: input 0.5 with weight 0.4, output 1 with weight 0.6 and error 0.1 give 0.9.
     */
    public static Double similarity(XPathContext c, double input, double inputweight, double output, double outputweight, double error) {
        double sim = 0;//similarity value

         //compute the similarity using linear score model
         sim= input*inputweight+output*outputweight+error;

        return new Double(sim);
    }
}
