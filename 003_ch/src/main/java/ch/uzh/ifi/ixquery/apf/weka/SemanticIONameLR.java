package ch.uzh.ifi.ixquery.apf.weka;

import net.sf.saxon.expr.XPathContext;

public class SemanticIONameLR{
    /**
     * Same linear form as SemanticIOLR with a third, name term, and error enters unweighted.
     */
    public static Double similarity(XPathContext c, double input, double inputweight, double output, double outputweight, double name,double nameweight, double error) {
        double sim = 0;//similarity value

         //compute the similarity using linear score model
         sim= input*inputweight+output*outputweight+name*nameweight+error;

        return new Double(sim);
    }
}
