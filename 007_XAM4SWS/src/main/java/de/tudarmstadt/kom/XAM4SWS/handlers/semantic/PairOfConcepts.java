package de.tudarmstadt.kom.XAM4SWS.handlers.semantic;

import java.io.Serializable;
import java.net.URI;

import org.semanticweb.owl.model.OWLClass;

/**
 * Helper container class for a pair of concepts.
 *
 */
public class PairOfConcepts implements Serializable
{
	/**
	 * Version/ID for this <tt>Serializable</tt>.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The first concept in the pair.
	 */
	public URI firstConcept;
	
	/**
	 * The second concept in the pair.  
	 */
	public URI secondConcept;
	
	/**
	 * Constructor.
	 * Creates a new pair-of-concepts tuple, exploiting symmetry 
	 * ({@link PairOfConcepts#PairOfConcepts(OWLClass, OWLClass, boolean)}).
	 * 
	 * @param c First OWL class  
	 * @param d Second OWL class.
	 */
    public PairOfConcepts(OWLClass c, OWLClass d)
    {
        // Both classes must be non-null, since their URIs are read and then ordered.
        this(c, d, true);
    }
	
    /**
	 * Constructor.
	 * Creates a new pair-of-concepts tuple from the URIs of both classes
	 * ({@link PairOfConcepts#PairOfConcepts(URI, URI, boolean)}).
	 * <br/>
	 * 
	 * @param c First OWL class.
	 * @param d Second OWL class.
	 * @param enforceSymmetry
	 * 		-	If <code>true</code>, create a symmetric concept pair, i.e. reorder elements "secondConcept" 
	 * 			and "firstConcept" to preserve "C<sub>p,1</sub>/C<sub>p,2</sub>" is regarded as identical to
	 * 			"C<sub>p,2</sub>/C<sub>p,1</sub>".
	 * 		-	If <code>false</code>, the pair will intentionally not be symmetric.
	 */
    public PairOfConcepts(OWLClass c, OWLClass d, boolean enforceSymmetry)
    {
        this(c.getURI(), d.getURI(), enforceSymmetry);
    }
    
	
	/**
	 * Constructor. 
	 * Creates a new pair-of-concepts tuple, exploiting symmetry 
	 * ({@link PairOfConcepts#PairOfConcepts(URI, URI, boolean)}).
	 * 
	 * @param a First URI.
     * @param b Second URI.
	 * 
	 */
	public PairOfConcepts(URI a, URI b)
	{
		this(a, b, true);
	}
	
	/**
	 * Constructor. 
	 * Creates a new pair-of-concepts tuple, ordering the elements by their hash codes
	 * if symmetry is enforced.
	 * 
	 * @param a First URI.
     * @param b Second URI.
     * @param enforceSymmetry
	 * 		-	If <code>true</code>, create a symmetric concept pair, i.e. reorder elements "secondConcept" 
	 * 			and "firstConcept" to preserve "C<sub>p,1</sub>/C<sub>p,2</sub>" is regarded as identical to
	 * 			"C<sub>p,2</sub>/C<sub>p,1</sub>".
	 * 		-	If <code>false</code>, the pair will intentionally not be symmetric.
	 * 
	 */
	public PairOfConcepts(URI a, URI b, boolean enforceSymmetry)
	{
		// With symmetry enforced, the URI with the smaller hash code goes first, and of equal hash
		// codes the smaller URI. So (a, b) and (b, a) produce the same field order, and therefore
		// equal pairs with equal hash codes. Both URIs must be non-null here.
		if (enforceSymmetry)
		{
			if(a.hashCode() < b.hashCode() || (a.hashCode() == b.hashCode() && a.compareTo(b) <= 0))
			{
				this.firstConcept = a;
				this.secondConcept = b;
			}
			else
			{
				this.firstConcept = b;
				this.secondConcept = a;
			}
		}
		else
		{
			// The given order is kept, so such a pair is not equal to its reversed pair, because
			// equals compares by position.
			this.firstConcept = a;
			this.secondConcept = b;
		}
	}
	
	/**
	 * Returns a string representation of this concept pair.
	 * 
	 * @return Formatted string as <tt>firstConcept/secondConcept</tt>.
	 */
	@Override
	public String toString()
	{
		return (firstConcept.toString()+"/"+secondConcept.toString());
	}

	
	/**
	 * Checks whether this tuple is equal to another.<br/>
	 * 
	 * Two tuple objects are returned as "equal" if <b>both</b> their "firstConcept" and "secondConcept"
	 * components are equal. As symmetry is enforced at object creation time 
	 * ({@link PairOfConcepts#PairOfConcepts(URI, URI, boolean)}), also "switching" the order of these 
	 * components prevents inequality. 
	 * 
	 * @return <code>true</code> if both pairs are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof PairOfConcepts))
		{
			return false;
		}
		
		PairOfConcepts poc = (PairOfConcepts)o;
		
        // Components are compared by position only; treating reversed pairs as the same relies
        // entirely on the constructor's ordering. Both components of the argument must be
        // non-null.
        if (poc.firstConcept.equals(this.firstConcept)
                && poc.secondConcept.equals(this.secondConcept))
        {
        	return true;
        }
        
        return false;
	}
	
	/**
	 * Generates a hashcode based on class data.
	 * Computed code: 
	 * <pre>
	 * firstConcept.hashCode() + (secondConcept.hashCode() * 2))
	 * </pre>
	 */
	@Override
	public int hashCode()
	{
		// Doubling the second hash makes the value depend on order, which matches equals. For
		// example, hashes 3 and 5 give 3 + 10 = 13, while the reversed pair gives 5 + 6 = 11.
		// Overflow wraps silently in int arithmetic.
		return (firstConcept.hashCode()+(secondConcept.hashCode()*2));
	}
}
