/*
 * Logs SAX parse problems through log4j, with the full exception at debug level. Errors and fatal
 * errors are rethrown and end the parse, while warnings are only logged and parsing continues.
 */
package net.sourceforge.dratara.convert;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParseErrorHandler implements ErrorHandler {

    Logger logger = Logger.getLogger(getClass());

    /**
     * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
     */
    public void error(SAXParseException ex) throws SAXException {
        logger.error(new StringBuffer("Error: ").append(ex).toString());
        logger.debug(ex, ex);
        // Rethrowing makes a schema validation error fail the whole conversion rather than being
        // passed over.
        throw ex;
    }

    /**
     * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
     */
    public void fatalError(SAXParseException ex) throws SAXException {
        logger.fatal(new StringBuffer("Fatal Error:").append(ex).toString());
        logger.debug(ex, ex);
        throw ex;
    }

    /**
     * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
     */
    public void warning(SAXParseException ex) throws SAXException {
        logger.debug(ex, ex);
        logger.warn(new StringBuffer("Warning: ").append(ex).toString());
    }
}
