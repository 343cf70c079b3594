package ValmeDor;

import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.LogicBasedMatchingResult;

import java.net.URL;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Orders service URLs first by their SAWSDL-MX2 degree of match, best first, and breaks ties by
 * position in the WSDL Analyzer ranking.
 */
public class HybridComparator implements Comparator
{
    
    protected Vector<URL> wsdlAnalyzerResults = null;
    protected Vector<MatchingResult> sawsdlMXLBResults = null;
    
    
    public HybridComparator(Vector<URL> waRankingURLs, Vector<MatchingResult> slbMappingResults)
    {
        super();
        
        wsdlAnalyzerResults = waRankingURLs;
        sawsdlMXLBResults = slbMappingResults;
    }
    

    @Override
    public int compare(Object arg0, Object arg1)
    {
        //first check the SAWSDL-MX2 result
        URL service1 = (URL)arg0;
        URL service2 = (URL)arg1;
        
        LogicBasedMatchingResult.DegreeOfMatch dom1 = null;
        LogicBasedMatchingResult.DegreeOfMatch dom2 = null;
        
        try
        {
            //search for service1's dom in slb mapping results
            Iterator iter = sawsdlMXLBResults.iterator();
            while (iter.hasNext()) {
                MatchingResult element = (MatchingResult) iter.next();
                // A service is found by comparing the URL of each result's source with the
                // compared URL, and the first hit is used.
                if(element.getMatchedService().getSource().toURL().equals(service1))
                {
                	
                	dom1 = ((LogicBasedMatchingResult)element).getDegreeOfMatch();
                	
                	
                	break;
                }
            }
            
            //search for service2's dom in slb mapping results
            iter = sawsdlMXLBResults.iterator();
            while (iter.hasNext()) {
                MatchingResult element = (MatchingResult) iter.next();
                if(element.getMatchedService().getSource().toURL().equals(service2))
                {
                	
                	dom2 = ((LogicBasedMatchingResult)element).getDegreeOfMatch();
                	
                	
                	break;
                }
            }
        }
        catch(Exception ex)
        {
            // Any failure during the lookup yields 0, so a stable sort such as Collections.sort
            // keeps the two services in their current relative order.
            ex.printStackTrace();
            
            //use the ordering by MappingResultList (results will be kept untouched then)
            return 0;
        }
        
        // A service without a degree of match in the logic based results is ordered after one
        // that has one; two such services are treated as equal.
        if(dom1 == null) return (dom2 == null) ? 0 : 1;
        if(dom2 == null) return -1;
        
        //if they are not the same, simply compare them
        if(dom1.compareTo(dom2) < 0)
        {
            return 1;
        }
        else if(dom1.compareTo(dom2) > 0)
        {
            return -1;
        }
		else
        {
            //well, they're equal
            //now evaluate according to the WSDL analyzer's results
            Integer mappingResultRank1 = new Integer(wsdlAnalyzerResults.indexOf(service1));
            Integer mappingResultRank2 = new Integer(wsdlAnalyzerResults.indexOf(service2));
            
            return mappingResultRank1.compareTo(mappingResultRank2);
        }
    }

}
