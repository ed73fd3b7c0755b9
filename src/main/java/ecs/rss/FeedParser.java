/*
 * Entry point of the feed package: getFeed downloads a URL's content, sniffs from marker strings
 * whether it is RSS, RDF or Atom, and hands the text to the matching parser, which fills a new
 * FeedBean. The parsers report progress through the package-private log method, which writes only
 * after setLogPath has supplied a non-null path. FeedParser is a lazily created singleton, so a
 * log path set once applies to every later parse.
 */
package ecs.rss;

import ecs.exceptions.FeedException;
import ecs.helper.NetHelper;
import ecs.util.Logger;

import java.io.IOException;
import java.net.URL;

public class FeedParser
{
    private static FeedParser instance;
    /**
     * Null until setLogPath is called; while it is null, log discards messages.
     */
    private String logFile = null;
    /**
     * Codes returned by getStandard.
     */
    private final int RSS_FEED = 1, RDF_FEED = 2, ATOM_FEED = 3;

    private FeedParser()
    {
    }

    public static FeedParser getInstance()
    {
        if (instance == null)
        {
            instance = new FeedParser();
        }
        return instance;
    }

    public Feed getFeed(URL feedUrl) throws FeedException
    {
        FeedBean feed = new FeedBean();
        try
        {
            String userAgent = "RSSOwl/2.0.0.200903042053 (Windows; U; en)";
            String content = NetHelper.getInstance().getUrlContent(feedUrl, userAgent);
            this.log("Getting feed -> " + feedUrl.toString());
            int format = this.getStandard(content);
            switch (format)
            {
                case RSS_FEED:
                    this.log("Feed format is RSS.");
                    RSSParser.getInstance().parseRSS(feed, content);
                    this.log("The feed has been parsed.");
                    break;
                case RDF_FEED:
                    this.log("Feed format is RDF.");
                    RDFParser.getInstance().parseRSS(feed, content);
                    this.log("The feed has been parsed.");
                    break;
                case ATOM_FEED:
                    this.log("Feed format is Atom.");
                    AtomParser.getInstance().parseRSS(feed, content);
                    this.log("The feed has been parsed.");
                    break;
                default:
                    this.log("Unsupported format for \"" + feedUrl.toString() + "\"");
                    // Unrecognised content gives null rather than an exception, so callers must
                    // check the result.
                    feed = null;
            }
        }
        catch (IOException e)
        {
            // Only IOException is wrapped here; a FeedException thrown by a parser passes through
            // unchanged.
            throw new FeedException(e.getMessage());
        }
        return feed;
    }

    public void setLogPath(String path)
    {
        this.logFile = path;
    }

    /**
     * Returns 1, 2 or 3 for RSS, RDF or Atom, or 0 when no rule matches. The checks run in a fixed
     * order: any "<rss" in the content decides the outcome alone, so "<rss" without version=" in
     * its opening tag gives 0 even if Atom markers follow. Atom is recognised by its namespace
     * declaration in either quote style, or else by a "<feed" tag carrying version=".
     */
    private int getStandard(String content)
    {
        int format = 0;
        if (content.indexOf("<rss") > -1)
        {
            String sub = content.substring(content.indexOf("<rss"));
            // If no '>' follows "<rss", indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException.
            String rss = sub.substring(0, sub.indexOf(">"));
            if (rss.indexOf("version=\"") > -1)
            {
                format = RSS_FEED;
            }
        }
        else
        {
            if (content.indexOf("<rdf:RDF") > -1)
            {
                format = RDF_FEED;
            }
            else
            {
                if (content.indexOf("xmlns=\"http://www.w3.org/2005/Atom\"") > -1 || content.indexOf("xmlns='http://www.w3.org/2005/Atom'") > -1)
                {
                    format = ATOM_FEED;
                }
                else
                {
                    if (content.indexOf("<feed") > -1)
                    {
                        String sub = content.substring(content.indexOf("<feed"));
                        String rss = sub.substring(0, sub.indexOf(">"));
                        if (rss.indexOf("version=\"") > -1)
                        {
                            format = ATOM_FEED;
                        }
                    }
                }
            }
        }
        return format;
    }

    void log(String msg)
    {
        if (this.logFile != null)
        {
            Logger.getInstance().log(this.logFile, msg);
        }
    }
}
