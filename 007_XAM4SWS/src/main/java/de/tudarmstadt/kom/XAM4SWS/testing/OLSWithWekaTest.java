/*
 * Builds an empty Weka Instances set with an initial capacity of 100 and appends three numeric
 * attributes, x1, x2 and y, in that order. It then marks the last attribute as the class and
 * prints the resulting dataset header.
 */
package de.tudarmstadt.kom.XAM4SWS.testing;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instances;

public class OLSWithWekaTest {
	
	private final static int INIT_NUM_INSTANCES = 100;

	public static void main(String[] args) throws Exception {
		
        FastVector fv = new FastVector();
        Instances in = new Instances("InstanceRepository", fv, INIT_NUM_INSTANCES);
		
				
		Attribute newAtt = new Attribute("x1");
		in.insertAttributeAt(newAtt, in.numAttributes());
		
		newAtt = new Attribute("x2");
		in.insertAttributeAt(newAtt, in.numAttributes());
		
		newAtt = new Attribute("y");
		in.insertAttributeAt(newAtt, in.numAttributes());
		
		// After three appends, numAttributes() - 1 is 2, so y becomes the class attribute.
		in.setClassIndex(in.numAttributes() - 1);
		
		System.out.println(in.toString());
	}

}
