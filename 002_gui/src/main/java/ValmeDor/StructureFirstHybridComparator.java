/*
 * Compares two service URLs by first looking up each one's degree of match in the logic-based
 * matching results, then reporting the pair as equal in every case. A stable sort such as
 * Collections.sort therefore keeps the incoming order of the list it sorts.
 */
package ValmeDor;

import database.MappingResultList;

import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.LogicBasedMatchingResult;

import java.net.URL;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class StructureFirstHybridComparator implements Comparator
{
    
    protected MappingResultList wsdlAnalyzerResults = null;
    /**
     * Logic-based results searched by the URL of each matched service.
     */
    protected Vector<MatchingResult> sawsdlMXLBResults = null;
    
    
    public StructureFirstHybridComparator(MappingResultList waMappingResults, Vector<MatchingResult> slbMappingResults)
    {
        super();
        
        wsdlAnalyzerResults = waMappingResults;
        sawsdlMXLBResults = slbMappingResults;
    }
    

    @Override
    public int compare(Object arg0, Object arg1)
    {
        //first check the SAWSDL-MX2 result
        URL service1 = (URL)arg0;
        // Both arguments must be URLs; a ClassCastException from these casts is thrown outside the
        // try and reaches the caller.
        URL service2 = (URL)arg1;
        
        // Each stays null when its service has no entry in the results.
        LogicBasedMatchingResult.DegreeOfMatch dom1 = null;
        LogicBasedMatchingResult.DegreeOfMatch dom2 = null;
        
        try
        {
            //search for service1's dom in slb mapping results
            Iterator iter = sawsdlMXLBResults.iterator();
            while (iter.hasNext()) {
                MatchingResult element = (MatchingResult) iter.next();
                // The first entry whose source URL equals the service wins, so later duplicates
                // are ignored.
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
            // Any failure in either lookup, such as an entry that is not a
            // LogicBasedMatchingResult, is printed and the pair is counted as equal.
            ex.printStackTrace();
            
            //use the ordering by MappingResultList (results will be kept untouched then)
            return 0;
        }

        //the existing ordering is kept untouched
        return 0;
    }

}
