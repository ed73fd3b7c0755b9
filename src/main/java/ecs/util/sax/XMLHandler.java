package ecs.util.sax;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler Class for determing what the parser should capture or not. Used by {@link XMLParser}. The
 * {@link Vector} of {@link XMLTag} objects given in the constructor will be populated with data read in the
 * XML and can be used after the parsing process was finished.
 * <P>
 * This class is not and should not be used directly.
 *
 */
public class XMLHandler extends DefaultHandler {

    /**
     * Contains the {@link XMLTag} Objects which are to scan for and from.
     */
    private Vector<XMLTag> input = new Vector <XMLTag>();
    /**
     * Contains the {@link XMLTag} Objects that match the input. Elements will be added if parsed XML matches.
     */
    private Vector <XMLTag> output;
    /**
     * Temporary {@link XMLTag}. See {@link #startElement(String, String, String, Attributes)} for more details and
     * where this field is used.
     */
    private XMLTag temp;
    /**
     * {@link StringBuffer} collecting the character data of the currently matched element.
     */
    private StringBuffer buffer = null;

    /**
     * Constructor.
     *
     * @param output {@link Vector} which will contains new objects, one for each element that was found
     *               if and only if a {@link XMLTag#tag} matches an element from the input vector.
     */
    XMLHandler(Vector<XMLTag> output)
    {
        //The input vector is here to tell the parsing the XML Elements to search for in the XML file.
        input.addAll(output);
        // The old data should not remain
        output.removeAllElements();
        //The output vector will get a new XMLTag object for each element that is in the input vector with filled data objects according
        //to the parsed XML file. If there is no XML element according to the input vector, then none of the values are set in the new object.
        this.output = output;
    }

    /**
     * External entities are never resolved; an empty source is returned instead.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        // Returning an empty source rather than null keeps the parser from opening any external
        // entity. A DOCTYPE or entity reference is therefore read as empty text.
        return new InputSource(new StringReader(""));
    }

    /**
     * Parses the element name and matches it with the input vector. If there is nothing matching, then the element
     * will be ignored. If an element of the input matches, a new {@link #buffer} is created to collect its value,
     * and the values of the attributes known to the matching input element are copied into it.
     * The value will be retrieved in {@link #endElement(String, String, String)} and stored into the new XMLTag object.
     */
    @Override
    public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // Every input entry is tested and matching ignores case. If two entries share a name, the
        // last one wins, and the buffer starts over for it.
        for (int i = 0; i < input.size(); i++) {
            if (localName.equalsIgnoreCase(input.get(i).getTag()))
            {
                buffer = new StringBuffer();
                // temp is a copy of the input entry, so attribute values written below neither
                // change the caller's entry nor carry over to the next match.
                temp = getNewTag(input.get(i));
                // Copies the values of the known attributes that are present in the parsed element
                Enumeration <String> attributeEnumeration = temp.getAttributeNames();
                while (attributeEnumeration.hasMoreElements())
                {
                    String key = attributeEnumeration.nextElement();
                    // Only attribute names already present on the input entry are read. Other
                    // attributes of the element are ignored, and an absent one keeps the input
                    // entry's value.
                    // A prefixed attribute (rdf:resource) is found by its local name too.
                    String value = attributes.getValue(key);
                    for (int a = 0; value == null && a < attributes.getLength(); a++)
                        if (key.equals(attributes.getLocalName(a))) value = attributes.getValue(a);
                    if (value != null)
                        temp.setAttribute(key, value);
                }
            }
        }
    }

    /**
     * {@link #characters(char[], int, int)} and {@link #ignorableWhitespace(char[], int, int)} can use this
     * method without violating the DRY principle. Characters are these special characters outside angle brackets,
     * like new line characters or characters that are not part of a '<' and '>' character pair.
     */
    private void readData(char ch[], int start, int length)
    {
        // Text is kept only while a match is open. SAX may split one text run across several
        // calls, so the pieces are appended.
        if (buffer != null) {
            buffer.append(new String(ch, start, length));
        }
    }

    /**
     * Contents that are no part of a tag aka XML data value. Passes the given data to {@link #readData(char[], int, int)}.
     */
    @Override
    public void characters (char ch[], int start, int length) {
        readData(ch, start, length);
    }

    /**
     * Same functionality as {@link #characters(char[], int, int)}. Passes the given data to {@link #readData(char[], int, int)}.
     */
    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        readData(ch, start, length);
    }

    /**
     * Uses the given buffer for a given element and sets its value.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Any end tag closes the open match, not only the matched element's own end tag. A nested
        // child therefore ends the parent's match, with the text collected so far.
        if (buffer != null) {
            temp.setValue(buffer.toString());
            output.add(getNewTag(temp));
            // Clearing both stops later text from being appended and stops a second end tag from
            // adding another entry.
            buffer = null;
            temp = null;
        }
    }

    /**
     * Creates a new XMLTag object from given temporary XMLTag. Taking all attributes and replicates the object,
     * so the current object (temp) can be released for the next element.
     */
    private XMLTag getNewTag(XMLTag tag)
    {
        // The output entry gets its own copy, so it does not change when the same input entry is
        // matched again.
        XMLTag xmlt = new XMLTag(tag.getTag());
        xmlt.setValue(tag.getValue());
        Enumeration <String> attributeEnumeration = tag.getAttributeNames();
        while (attributeEnumeration.hasMoreElements())
        {
            String key = attributeEnumeration.nextElement();
            xmlt.setAttribute(key, tag.getAttribute(key));
        }
        return xmlt;
    }
}
