/*
 * Parses two WSDL files from different categories with one shared lookup table and prints their
 * service lists. It then creates a WsdlServiceMatcher for a named service from each file. For each
 * side it resolves the chain from port to binding name to port type name to port type.
 */
import matcher.WsdlServiceMatcher;

import parser.SimpleTypeLookupTable;
import parser.WsdlFileParser;

import types.Service;
import types.WsdlFile;

public class TestScoreMap{
	public static void main(String[] args){

	    SimpleTypeLookupTable lookup = new SimpleTypeLookupTable();

		String candidatename = "testcollections/sawsdl-tc1/wsdl/finance/RealTimeMarketData.WSDL";
		String requirementsname = "testcollections/sawsdl-tc1/wsdl/weather_geography/WeatherForecast.WSDL";

	WsdlFileParser candidateParser = new WsdlFileParser(candidatename, lookup);
	candidateParser.parseWsdl();
	
	WsdlFile target = candidateParser.getWsdlfile();

	// The same lookup instance is passed to both parsers and later to the matcher.
	WsdlFileParser requirementsparser = new WsdlFileParser(requirementsname, lookup);
	requirementsparser.parseWsdl();
	
	WsdlFile requirements = requirementsparser.getWsdlfile();
	
	requirements.getServicelist().printList();
	target.getServicelist().printList();

	// The service names are looked up by the exact names they have in their files.
	Service requirementsservice = requirements.getServicelist().get("WeatherForecast");
	Service targetservice = target.getServicelist().get("RealTimeMarketData");
	
       // Argument order is requirement service, requirement file, target service, target file,
       // then the lookup table.
       new WsdlServiceMatcher(requirementsservice, requirements, targetservice, target, lookup, 0, null);

		String requirementsport = "WeatherForecastSoap";
		// The chain resolves as port name to binding name, then binding to port type name.
		String requirementsbinding = requirementsservice.get(requirementsport).getBinding();	
		
		String requirementsporttypename = requirements.getBindings().get(requirementsbinding).getPortType();
		requirements.getPorttypelist().get(requirementsporttypename);

		String targetport = "RealTimeMarketDataSoap";
		String targetbinding = targetservice.get(targetport).getBinding();
		// The target side follows the same port→binding→port type chain as the requirement side.
		String targetporttypename = target.getBindings().get(targetbinding).getPortType();
		target.getPorttypelist().get(targetporttypename);

	}
}
