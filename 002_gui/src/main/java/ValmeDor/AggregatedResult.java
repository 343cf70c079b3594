package ValmeDor;

import java.net.URL;

/**
	This class combines a result of the SAWSDL-MX 2 matcher with a similarity
	score. It is used to sort a set of mapping results according to their
	similarity.
*/
public class AggregatedResult implements Comparable
{
	/**
		The matched service
	*/
	protected URL service = null;
    
	/**
		The similarity
	*/
	protected double similarity = 0.0;
    
	/**
		Creates a new aggregated mapping result.
		
		@param service The matched service.
		@param sim	The similarity
	*/
    public AggregatedResult(URL service, double sim)
    {
        this.service = service;
        this.similarity = sim;
    }

	/**
		Returns the matched web service.
		
		@return	The matched web service.
	*/
	public URL getMatchedService()
	{
		return service;
	}

	/**
		Returns the similarity.

		@return The similarity
	*/
	public double getSimilarity()
	{
		return similarity;
	}

	/**
		Compares the current result with the specified one. Results with a
		higher similarity are ordered first.
		
		@param	anotherResult	The result to compare with
		@throws	ClassCastException
	*/
	public int compareTo(Object anotherResult) throws ClassCastException 
	{
		// Any argument that is not an AggregatedResult makes this cast throw ClassCastException.
		double sim = ((AggregatedResult)anotherResult).getSimilarity();
		// The order is reversed: 0.9 against 0.5 returns -1, so an ascending sort puts the higher
		// similarity first.
		if (similarity<sim)
		{
			return 1;
		}
		else if (similarity==sim)
		{
			return 0;
		}
		else
		{
			return -1;
		}
	}
}
