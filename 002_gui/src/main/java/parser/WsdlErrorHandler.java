/*
 * Handles SAX parse reports by doing nothing: warning, error and fatalError all return without
 * throwing, so the handler itself never ends a parse.
 */
package parser;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class WsdlErrorHandler implements ErrorHandler {
    public WsdlErrorHandler() {		
    }
    public void warning(SAXParseException exception) throws SAXException {
    }
    
    public void error(SAXParseException exception) throws SAXException {
    }
    
	
    public void fatalError(SAXParseException exception) throws SAXException {
    }
}
