/*
 * Stores a logic-based degree of match for one service and exposes it three ways: the constructor
 * turns the degree into the numeric similarity held by MatchingResult, toString prints the service
 * name with a hyphenated degree label, and getFeatures returns a five-element one-hot vector.
 */
package de.dfki.sawsdlmx.matcher;

import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

import java.util.Vector;

public class LogicBasedMatchingResult extends MatchingResult {
	// attribute that contains the matching degree
	private DegreeOfMatch degreeOfMatch = null;
	
	/*
	 * enumeration that contains all possible values for the degree of matching
	 */
	public enum DegreeOfMatch { FAIL, SUBSUMEDBY, SUBSUMES, PLUGIN, EXACT };
	
	public LogicBasedMatchingResult(SAWSDLService service, DegreeOfMatch degree) throws MatchingException {
		// The score is the enum ordinal divided by four, so FAIL gives 0.0, SUBSUMEDBY 0.25,
		// SUBSUMES 0.5, PLUGIN 0.75 and EXACT 1.0; reordering or adding constants changes every
		// score, and a null degree throws here.
		super(service, (double)degree.ordinal()/((double)DegreeOfMatch.values().length - 1));
		degreeOfMatch = degree;
	}
	
	// get degree of match
	public DegreeOfMatch getDegreeOfMatch() {
		return degreeOfMatch;
	}
	
	// get string representation
	@Override
	public String toString() {
		String result = service.getName() + "(";
		
		// Each of the five constants has a case, so a label is always written between the
		// parentheses.
		switch(degreeOfMatch) {
			case FAIL: result += "fail"; break;
			case SUBSUMEDBY: result += "subsumed-by"; break;
			case SUBSUMES: result += "subsumes"; break;
			case PLUGIN: result += "plug-in"; break;
			case EXACT: result += "exact"; break;
		}
		
		result += ")";
		return result;
	}
	
	/* 
	 * Override the getFeatures-Method to get more individual features
	 */
	@Override
	public Vector<Double> getFeatures() {
		// The slot order runs opposite to the enum: index 0 is EXACT and index 4 is FAIL, so
		// PLUGIN gives [0, 1, 0, 0, 0].
		Vector<Double> features = new Vector<Double>();
		
		switch(degreeOfMatch) {
			case FAIL:
				features.add(new Double(0));
				features.add(new Double(0));
				features.add(new Double(0));
				features.add(new Double(0));
				features.add(new Double(1));
				break;
			case SUBSUMEDBY:
				features.add(new Double(0));
				features.add(new Double(0));
				features.add(new Double(0));
				features.add(new Double(1));
				features.add(new Double(0));
				break;
			case SUBSUMES:
				features.add(new Double(0));
				features.add(new Double(0));
				features.add(new Double(1));
				features.add(new Double(0));
				features.add(new Double(0));
				break;
			case PLUGIN:
				features.add(new Double(0));
				features.add(new Double(1));
				features.add(new Double(0));
				features.add(new Double(0));
				features.add(new Double(0));
				break;
			case EXACT:
				features.add(new Double(1));
				features.add(new Double(0));
				features.add(new Double(0));
				features.add(new Double(0));
				features.add(new Double(0));
				break;
		}
				
		return features;
	}

}
