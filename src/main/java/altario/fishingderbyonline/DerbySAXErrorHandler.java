/*
 * Logs SAX parser warnings, errors and fatal errors through GeneralUtilities.debugLine and never
 * throws, so nonfatal problems do not stop a parse.
 */
package altario.fishingderbyonline;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class DerbySAXErrorHandler implements ErrorHandler {

	@Override
	public void error(SAXParseException e) {
		// All three methods log under the same tag, so only the message prefix tells the levels
		// apart.
		GeneralUtilities.debugLine("DerbySAXErrorHandler.warning", "SAX Error: " + e.getMessage());
	}

	@Override
	public void fatalError(SAXParseException e) {
		GeneralUtilities.debugLine("DerbySAXErrorHandler.warning", "SAX Fatal Error: " + e.getMessage());
	}

	@Override
	public void warning(SAXParseException e) {
		GeneralUtilities.debugLine("DerbySAXErrorHandler.warning", "SAX Warning: " + e.getMessage());
	}

}
