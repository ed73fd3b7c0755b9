package ecs.util.sax;

import ecs.exceptions.XMLParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * NOT SYNCHRONIZED!
 * <P>
 * This is a singleton class for XML parsing with the {@link SAXParser}.
 *
 */
public class XMLParser {
    /**
     * Created lazily without locking, in line with the class warning that it is not synchronized.
     */
    private static XMLParser instance = null;
    private String xmlHeader = null;
    private String xmlFooter;

    private XMLParser(){
    }

    public static XMLParser getInstance()
    {
        if (instance == null)
            instance = new XMLParser();
        return instance;
    }

    public void parseXML(String XMLString, Vector <XMLTag> tags) throws XMLParserException{
        try {
            // With a header set, the input is wrapped on its own lines. This lets a fragment with
            // several top-level elements parse as one document.
            final String xml = (xmlHeader != null) ? xmlHeader + "\n" + XMLString + "\n" + xmlFooter : XMLString;
            // A new parser is built for every call, so no parser state carries over between calls.
            // Namespace aware, so that the handler gets each element's local name.
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setNamespaceAware(true);
            SAXParser p = f.newSAXParser();
            final InputSource is = new InputSource(new StringReader(xml));
            // tags serves as both the search list and the result. Its old contents are replaced by
            // the entries found.
            p.parse(is, new XMLHandler(tags));

        } catch (SAXException e) {
            // Every failure kind is rethrown as XMLParserException carrying only the original
            // message.
            throw new XMLParserException(e.getMessage());
        } catch (IOException e) {
            throw new XMLParserException(e.getMessage());
        } catch (ParserConfigurationException e) {
            throw new XMLParserException(e.getMessage());
        } catch (FactoryConfigurationError e) {
            throw new XMLParserException(e.getMessage());
        }
    }

    public void setXmlHeaderAndFooter(final String xmlHeader, final String footer)
    {
        this.xmlHeader = xmlHeader;
        this.xmlFooter = footer;
    }
}
