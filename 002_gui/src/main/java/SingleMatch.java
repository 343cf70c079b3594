/*
 * Matches one requirement WSDL against one candidate WSDL with WsdlFileMatcher and prints the
 * resulting mapping. The matcher options are set before match(), and the mapping is read only
 * afterwards. A JWNLException from the WordNet library is caught and its stack trace printed.
 */
import mapping.Mapping;

import matcher.WsdlFileMatcher;

import net.didion.jwnl.JWNLException;

import parser.SimpleTypeLookupTable;

import types.WsdlFile;

import wordnet.DictInstance;

public class SingleMatch{

	private static Mapping mapping;
	private static WsdlFile source;
	private static WsdlFile target;
	private static SimpleTypeLookupTable lookup;

	public static void main(String[] args){
	
		lookup = new SimpleTypeLookupTable();
		
		String candidateName = "testcollections/sawsdl-tc1/wsdl/athena/ProviderSOAPFinal.wsdl";
		String requirementName = "testcollections/sawsdl-tc1/wsdl/athena/Retailer5.wsdl";

		DictInstance dict = null;
		
		// The requirement file comes first and the candidate second. The dictionary is null.
		WsdlFileMatcher matcher1 = new WsdlFileMatcher(requirementName, candidateName, dict);
		try{
			matcher1.setStructuralName();
			// With strict sequence turned off, matching is configured not to require the same
			// order.
			matcher1.setStrictSequence(false);
			matcher1.match();

			Mapping mapping = matcher1.getFilemapping();
			mapping.printMapping(0);
		}
		catch(JWNLException jwnlex){
			jwnlex.printStackTrace();
		}
	}
}
