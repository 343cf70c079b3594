/*
 * Returns weight1*value1 + weight2*value2; for example, 0.5, 0.8, 0.5, 0.4 gives 0.6.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

public class sum2 {
    public static Double weightedSum(double weight1, double value1, double weight2, double value2){
        double weightedsum=0;
        weightedsum= weight1*value1+weight2*value2;
        return weightedsum;
    }
}
