package ecs.util.sax;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Use this class to store XML elements and its values. Optionally, the elements attributes and their values can be
 * included with separate HashTable. Depended on XMLTag is {@link XMLHandler} and the {@link XMLHandler#input} is
 * populated with XMLTag objects. When all XML matches their tags (element name),then all information of this XMLTag
 * will be copied into another XMLTag of {@link XMLHandler#output} and the all matching will be finished and the new
 * XMLTag object contains all data.
 * 
 */
public class XMLTag {

    /**
     * Name of the XML element
     */
    private String tag;

    /**
     * Value of the XML element
     */
    private String value = "";

    /**
     * key = element attribute and value = element attribute value
     */
    private Hashtable <String, String> attributes = new Hashtable<String, String> ();

	/**
	 * Constructor to create a XMLTag with its a given name.
	 * @param tag the elements name
	 */
	public XMLTag(String tag)
	{
		this.tag = tag;
        // The value starts empty rather than null, so a tag that never matches still reads as "".
        this.value = "";
	}

    /**
     * The given names become the attributes a handler looks for. Each starts with an empty value,
     * and duplicate names collapse into one key.
     */
    public XMLTag(final String tag, final String ...attributes)
    {
        this.tag = tag;
        this.value = "";
        for (final String attribute : attributes)
        {
            this.attributes.put(attribute, "");
        }

    }

	/**
	 * Returns the elements name.
	 * 
	 * @return name
	 */
	public String getTag()
	{
		return tag;
	}
	
	/**
	 * Sets the elements name
	 * @param tag element name
	 */
	public void setTag (String tag)
	{
		this.tag = tag;
	}
	
	/**
	 * Returns the element value.
	 * @return value
	 */
	public String getValue()
    {
    	return value;
    }
	
	/**
	 * Sets the element value.
	 * @param value element value
	 */
	public void setValue (String value)
    {
    		this.value = value;
    }
	
    /**
     * Sets the element attribute and its value.
     * @param attribute attribute
     * @param value attribute value
     */
	public void setAttribute (String attribute, String value)
	{
		// Hashtable throws NullPointerException for a null name or a null value.
		this.attributes.put(attribute, value);
	}
	
	/**
	 * Returns the value of a element attribute.
	 * @param attribute element attribute
	 * @return element attribute value
	 */
	public String getAttribute (String attribute)
	{
		// Returns null for a name that was never set.
		return this.attributes.get(attribute);
	}
	
	/**
	 * Returns the element attributes.
	 * @return element attributes
	 */
	public Enumeration <String> getAttributeNames()
    {
    	// The order follows the hashtable, not insertion order or document order.
    	return attributes.keys();
    }

    @Override
    public String toString() {
        // For example, tag "app", value "x" and one attribute id=3 give "XMLTag [tag=app, value=x]
        // ATT[id=3 ]", with a trailing space before the bracket.
        String output = "XMLTag [tag=" + tag + ", value=" + value + "] ATT[";
        for (Enumeration <String> e = attributes.keys() ; e.hasMoreElements() ;)
        {
            final String key = e.nextElement();
            output += key + "=" + attributes.get(key) + " ";
        }
        return output + "]";
    }
}
