/*
 * Matches the Retailer6 requirement WSDL against the ProviderSOAPFinal5 candidate. It then passes
 * the mapping to MessageTransformator together with a candidate XML message and a requirement XML
 * message, and prints both the requirement and the transformed result. A JWNLException from
 * matching is caught and printed.
 */
import mapping.Mapping;

import matcher.WsdlFileMatcher;

import net.didion.jwnl.JWNLException;

import parser.SimpleTypeLookupTable;

import transformator.MessageTransformator;

import types.WsdlFile;

import wordnet.DictInstance;

public class TransTest{

	private static Mapping mapping;
	private static WsdlFile source;
	private static WsdlFile target;
	private static SimpleTypeLookupTable lookup;

	public static void main(String[] args){
	
		lookup = new SimpleTypeLookupTable();
		
		String requirementName = "testcollections/sawsdl-tc1/wsdl/athena/Retailer6.wsdl";
		String candidateName = "testcollections/sawsdl-tc1/wsdl/athena/ProviderSOAPFinal5.wsdl";
		String candidateMessage = "testcollections/sawsdl-tc1/wsdl/athena/provider5_requestForQuotation_msg.xml";
		String requirementMessage = "testcollections/sawsdl-tc1/wsdl/athena/retailer6_quotation_msg.xml";

		DictInstance dict = null;
		
		// The matcher takes the requirement first and the candidate second.
		WsdlFileMatcher matcher1 = new WsdlFileMatcher(requirementName, candidateName, dict);
		try{
			matcher1.setStructuralName();
			matcher1.setStrictSequence(false);
			// match() must run before getFilemapping so the mapping holds the match result.
			matcher1.match();

			Mapping mapping = matcher1.getFilemapping();
			
			// Message files are passed candidate first, then requirement, the opposite of the
			// matcher constructor's order.
			MessageTransformator trans = new MessageTransformator(candidateMessage, requirementMessage, mapping);
			trans.printReq();

			trans.getTransformedMessageasString(false);

			trans.print();
		}
		catch(JWNLException jwnlex){
			jwnlex.printStackTrace();
		}
	}
}
