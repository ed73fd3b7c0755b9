/*
 * Reads an RDF-style feed into a FeedBean by cutting the text into fragments and running each
 * through the shared XMLParser. parseRSS sets the header and footer first, parses the channel
 * fragment for feed-level values, then walks the content item by item, filling a fresh list of
 * wanted XMLTag entries for each and turning it into a FeedItemBean. Links are kept only when they
 * parse as URLs, and dates go through a chain of patterns.
 */
package ecs.rss;

import ecs.exceptions.FeedException;
import ecs.exceptions.XMLParserException;
import ecs.util.sax.XMLParser;
import ecs.util.sax.XMLTag;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

class RDFParser
{

    private RDFParser()
    {
    }
    private static RDFParser instance = null;

    public static RDFParser getInstance()
    {
        if (instance == null)
        {
            instance = new RDFParser();
        }
        return instance;
    }

    public void parseRSS(FeedBean feed, String content) throws FeedException
    {
        FeedParser.getInstance().log("Parsing feed ...");
        // The header is everything before "<channel"; it and the "</rdf:RDF>" footer are set on
        // XMLParser before either parseXML call below. Content without "<channel" makes substring
        // throw StringIndexOutOfBoundsException, which does not become a FeedException.
        String header = content.substring(0, content.indexOf("<channel"));
        XMLParser.getInstance().setXmlHeaderAndFooter(header, "</rdf:RDF>");
        String xml = content.substring(content.indexOf("<channel"));
        // The fragment ends at the first "</channel>", with the closing tag added back because
        // substring stops before it; items are read separately below.
        xml = xml.substring(0, xml.indexOf("</channel>")) + "</channel>";
        Vector<XMLTag> params = new Vector<XMLTag>();
        this.getFeedParams(params);
        try
        {
            XMLParser.getInstance().parseXML(xml, params);
            this.loadFeedParams(feed, params);
            FeedParser.getInstance().log("Parsing feed items ...");
            // Items are found only by the exact text "<item rdf:about", so an item element with
            // other attributes first, or with none, is not read.
            int nextItemPosition = content.indexOf("<item rdf:about");
            while (nextItemPosition > -1)
            {
                content = content.substring(nextItemPosition);
                // Each item fragment ends at the first "</item>" after its start, with the closing
                // tag re-added; an item without one makes substring throw
                // StringIndexOutOfBoundsException.
                xml = content.substring(0, content.indexOf("</item>")) + "</item>";
                params = new Vector<XMLTag>();
                this.getItemParams(params);
                XMLParser.getInstance().parseXML(xml, params);
                feed.addItem(this.getFeedItem(params));
                // Dropping everything before this "</item>" makes the next search start after the
                // current item: with two items back to back, content becomes "</item><item
                // rdf:about…" and the next item is found at index 7.
                content = content.substring(content.indexOf("</item>"));
                nextItemPosition = content.indexOf("<item rdf:about");
            }
            FeedParser.getInstance().log("Feed contains #" + feed.getItemCount() + " items.");
        }
        catch (XMLParserException e)
        {
            // Both failures surface as FeedException carrying only the message; the original
            // exception is not attached.
            throw new FeedException(e.getMessage());
        }
        catch (MalformedURLException e)
        {
            throw new FeedException(e.getMessage());
        }
    }

    /**
     * Copies each filled tag into the bean by name. Links come from element text and the image
     * from the resource attribute; a value checkLink rejects is skipped, so that field keeps its
     * earlier value. A date matching no pattern sets pubDate to null.
     */
    private void loadFeedParams(FeedBean feed, Vector<XMLTag> params) throws MalformedURLException
    {
        for (XMLTag tag : params)
        {
            if (tag.getTag().equals("title"))
            {
                feed.setTitle(tag.getValue());
            }
            else if (tag.getTag().equals("link"))
            {
                if (this.checkLink(tag.getValue()))
                {
                    feed.setLink(new URL(tag.getValue()));
                }
            }
            else if (tag.getTag().equals("description"))
            {
                feed.setDescription(tag.getValue());
            }
            else if (tag.getTag().equals("image"))
            {
                if (this.checkLink(tag.getAttribute("resource")))
                {
                    feed.setImage(new URL(tag.getAttribute("resource")));
                }
            }
            else if (tag.getTag().equals("rights"))
            {
                feed.setCopyright(tag.getValue());
            }
            else if (tag.getTag().equals("publisher"))
            {
                feed.setManagingEditor(tag.getValue());
            }
            else if (tag.getTag().equals("creator"))
            {
                feed.setWebMaster(tag.getValue());
            }
            else if (tag.getTag().equals("date"))
            {
                feed.setPubDate(this.formatDate(tag.getValue()));
            }
        }
    }

    /**
     * Builds one item from the filled tags; only title, link, description, author and publication
     * date are set, so GUID, comments and enclosure stay null.
     */
    private FeedItemBean getFeedItem(Vector<XMLTag> params) throws MalformedURLException
    {
        FeedItemBean item = new FeedItemBean();
        for (XMLTag tag : params)
        {
            if (tag.getTag().equals("title"))
            {
                item.setTitle(tag.getValue());
            }
            else if (tag.getTag().equals("link"))
            {
                if (this.checkLink(tag.getValue()))
                {
                    item.setLink(new URL(tag.getValue()));
                }
            }
            else if (tag.getTag().equals("description"))
            {
                item.setDescription(tag.getValue());
            }
            else if (tag.getTag().equals("creator"))
            {
                item.setAuthor(tag.getValue());
            }
            else if (tag.getTag().equals("date"))
            {
                item.setPubDate(this.formatDate(tag.getValue()));
            }
        }
        return item;
    }

    private void getFeedParams(Vector<XMLTag> params)
    {
        params.add(new XMLTag("title"));
        params.add(new XMLTag("link"));
        params.add(new XMLTag("description"));
        params.add(new XMLTag("image", "resource"));
        params.add(new XMLTag("rights"));
        params.add(new XMLTag("publisher"));
        params.add(new XMLTag("creator"));
        params.add(new XMLTag("date"));
    }

    private void getItemParams(Vector<XMLTag> params)
    {
        params.add(new XMLTag("title"));
        params.add(new XMLTag("link"));
        params.add(new XMLTag("description"));
        params.add(new XMLTag("creator"));
        params.add(new XMLTag("date"));
    }

    /**
     * Same fallback chain as in AtomParser: each pattern is tried in turn, a zone of "Z" or a
     * numeric offset is applied, null comes back if none matches, and a null date throws
     * NullPointerException.
     */
    private Date formatDate(String date)
    {
        Date result = null;
        try
        {
            try
            {
                // A trailing "Z" becomes "+0000" and an offset such as "+01:00" loses its colon,
                // giving the "+0100" form the Z pattern reads.
                result = this.formatDate("yyyy-MM-dd'T'HH:mm:ssZ", date.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2"));
            }
            catch (ParseException e0)
            {
                // parse(String) need not consume the whole string, so text after the seconds, such
                // as fractional seconds with a zone, is ignored here and the value is read in the
                // default zone.
                result = this.formatDate("yyyy-MM-dd'T'HH:mm:ss", date);
            }
        }
        catch (ParseException e)
        {
            try
            {
                // From here the form with day and month names is tried, with the zone as a name,
                // as an offset, as both with a space, and as both adjacent.
                result = this.formatDate("EEE, dd MMM yyyy HH:mm:ss z", date);
            }
            catch (ParseException ee)
            {
                try
                {
                    result = this.formatDate("EEE, dd MMM yyyy HH:mm:ss Z", date);
                }
                catch (ParseException eee)
                {
                    try
                    {
                        result = this.formatDate("EEE, dd MMM yyyy HH:mm:ss z Z", date);
                    }
                    catch (ParseException eeee)
                    {
                        try
                        {
                            result = this.formatDate("EEE, dd MMM yyyy HH:mm:ss zZ", date);
                        }
                        catch (ParseException eeeee)
                        {
                            result = null;
                        }
                    }
                }
            }
        }
        return result;
    }

    private Date formatDate(String format, String str) throws ParseException
    {
        // A new instance per call because SimpleDateFormat is not thread-safe; day and month names
        // are read in English.
        return new SimpleDateFormat(format, Locale.ENGLISH).parse(str);
    }

    /**
     * Guard before new URL: returns false instead of throwing when the string is not a well-formed
     * URL, for example when its protocol is unknown.
     */
    private boolean checkLink(String link)
    {
        try
        {
            new URL(link);
            return true;
        }
        catch (MalformedURLException e)
        {
            return false;
        }
    }
}
