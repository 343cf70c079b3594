/*
 * Builds a text dump of a CSDM service by walking the service, its interfaces, operations, inputs,
 * then outputs, and each message reference's parameters. Each object's toString is appended,
 * followed by a newline. main loads one test WSDL through CSDMFactory and prints the dump.
 */
package de.tudarmstadt.kom.csdm.output;

import de.tudarmstadt.kom.csdm.factory.CSDMFactory;
import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class CSDMSerializer{
	
	/**
	 * This method returns a string describing the current service in the csdm
	 * language.
	 * 
	 * @param s
	 *            the service to be converted into the csdm representation.
	 * @return the string describing the input service s.
	 */
	public static String serializeToTree(CSDMService s){

		StringBuffer res = new StringBuffer();
		String LINE_BREAK = "\n";

		// A null service yields an empty string instead of an exception.
		if (s == null) return "";

		res.append(s.toString() + LINE_BREAK);
		for (CSDMInterface currIface : s.getInterfaces()){

			res.append(currIface.toString() + LINE_BREAK);
			for (CSDMOperation currOp : currIface.getOperations()){

				res.append(currOp.toString() + LINE_BREAK);
				// All inputs of an operation are written before any of its outputs, so each
				// direction stays grouped under its operation.
				for (CSDMMessageReference currIn : currOp.getInputs()){

					res.append(currIn.toString() + LINE_BREAK);
					for (CSDMParameter currInParam : currIn.getParameters()){

						// Only top-level parameters are looped over, because
						// CSDMParameter.toString recursively appends its children inside "->
						// (...)", so a whole parameter tree prints on one line.
						res.append(currInParam.toString() + LINE_BREAK);

					}

				}

				for (CSDMMessageReference currOut : currOp.getOutputs()){

					res.append(currOut.toString() + LINE_BREAK);
					for (CSDMParameter currOutParam : currOut.getParameters()){

						res.append(currOutParam.toString() + LINE_BREAK);

					}

				}

			}

		}
		return res.toString();
	}
	
	public static void main(String[] args) throws MalformedURLException,
			URISyntaxException, FileNotFoundException{

		// The relative folder is turned into a file URI string, so appending the service name and
		// suffix yields a valid URL.
		String folder = new File("testcollections/sawsdl-tc1/services/sawsdl/").toURI().toString();
		String suffix = ".wsdl";
		URL request = new URL(folder + "book_price_service" + suffix);
		CSDMService s1 = CSDMFactory.create(request);
		System.out.println("\nService " + request + " follows:\n" + serializeToTree(s1));

	}
}
