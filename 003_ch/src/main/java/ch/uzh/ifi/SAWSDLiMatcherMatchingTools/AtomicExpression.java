package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

/**
 * Auxiliar class to manage the conditions of a Process.
 * 
 */
public class AtomicExpression implements java.io.Serializable{

	//Argument 1
	private String arg1;
	
	//Argument 2
	private String arg2;
	
	//	Predicate
	private String predicate;
	
	//Type of the expression
	private int type = 0;
	
	
	/**
	 * Creates an expression of the given type
	 */
	public AtomicExpression(int type){
				
		this.type = type;
		
		 // Type codes as used by ConditionTools.HandleAtom: 0 class atom, 1 individual property, 2
		 // different individuals, 3 same individual, 4 data-valued property.
		 switch(type){
		
		case 0:		
			arg2 = null;
			break;		
		case 1:
			break;	
		// Case 2 has no break and falls through to case 3, and type 4 matches no case.
		case 2:
			predicate = null;
		case 3:
			predicate = null;		
		}		
	}
	
	/**
	 * Sets a new argument 1 in the Atom expression
	 * @param arg1 argument 1
	 */
	public void setArgument1(String arg1) {
		
		this.arg1 = arg1;
	}

	/**
	 * Sets a new argument 2 in the Atom expression
	 * @param arg2 argument 2
	 */
	public void setArgument2(String arg2) {
		
		this.arg2 = arg2;
	}

	/**
	 * Sets a new predicate in the Atom expression
	 * @param predicate predicate 
	 */
	public void setPredicate(String predicate) {
		
		this.predicate = predicate;
	}
	
	public String getArgument1() {
		
		return arg1;
	}

	public String getArgument2() {
		
		return arg2;
	}

	public String getPredicate() {
		
		return predicate;
	}
}
