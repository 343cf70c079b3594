/*
 * Holds an element name paired with its type name; equals(ElementTypeTuple) is true only when both
 * names match exactly, and toString prints them as "name: ..., type: ...".
 */
package matcher;

public class ElementTypeTuple {
	protected String elementName;
	protected String typeName;
	public ElementTypeTuple(String n, String t) {
		this.elementName = n;
		this.typeName = t;
	}
		
	/**
	 * @return the type name.
	 */
	public String getType() {
		return typeName;
	}
	
	public boolean equals(ElementTypeTuple t) {
	    if (t.elementName.equals(this.elementName) && t.typeName.equals(this.typeName)) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	public String toString() {
	    return new StringBuilder("name: ").append(this.elementName)
	    							.append(", type: ").append(this.typeName).toString();
	}
}
