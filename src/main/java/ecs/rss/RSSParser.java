/*
 * Splits an RSS document's text into the channel fields, an optional image block and each item,
 * then hands each piece with a list of wanted tag names to the shared XML parser. parseRSS drives
 * the flow: getFeedParams or getItemParams fill the tag list, parseXML reads a fragment against
 * it, and loadFeedParams, loadFeedImage or getFeedItem copy the values into the FeedBean. One
 * Vector is cleared and refilled before each fragment, so the tag lists never mix. Dates go
 * through formatDate, and each link goes through checkLink before a URL is built.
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

class RSSParser {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static RSSParser instance=null;
	
	private RSSParser () {
		super();
	}
	
	public static RSSParser getInstance(){
		return (instance==null)?instance=new RSSParser():instance;
	}
	/**
	 * Fills the given feed in place and appends items in document order. Parse and URL failures
	 * are rethrown as FeedException with the same message.
	 */
	public void parseRSS(FeedBean feed, String xmlCode) throws FeedException {
		FeedParser.getInstance().log("Parsing feed ...");
		
		// The document must contain "<channel>". Otherwise indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException, which is not turned into a FeedException. A channel
		// with no "<item>" is cut at "</channel>" and gives no items.
		String header = xmlCode.substring(0,xmlCode.indexOf("<channel>"));
		String footer = "</rss>";
		String channel = xmlCode.substring(xmlCode.indexOf("<channel>"));
		String items = "";
		// The channel fields end at the first <item>, or at </channel> when there are no items.
		// For "<channel><title>T</title><item>…", itemsData is "<channel><title>T</title>" and
		// flowData starts at "<item>".
		int firstItem = (channel.indexOf("<item>") > -1) ? channel.indexOf("<item>") : channel.indexOf("</channel>");
		String itemsData = channel.substring(0,firstItem);
		String flowData = channel.substring(firstItem);
		String xmlitem = "";
		
		Vector<XMLTag> tags = new Vector<XMLTag>();
		
		// The text before <channel> and a fixed </rss> are given to the parser once, ahead of
		// every fragment parsed below.
		XMLParser.getInstance().setXmlHeaderAndFooter(header, footer);
		// Closes the channel fragment again, because it was cut before its own end tag.
		itemsData = itemsData+"</channel>";
		getFeedParams(tags);
		try {
			XMLParser.getInstance().parseXML(itemsData, tags);
			loadFeedParams(feed, tags);
			// Only the text from <image> to </image> is parsed again, this time for a single url
			// tag, so the image URL is read apart from the channel fields.
			if(itemsData.indexOf("<image>")>-1) {
				itemsData = itemsData.substring(itemsData.indexOf("<image>"));
				itemsData = itemsData.substring(0, itemsData.indexOf("</image>"));
				itemsData = itemsData+"</image>";
				tags.clear();
				tags.add(new XMLTag("url"));
				XMLParser.getInstance().parseXML(itemsData, tags);
				loadFeedImage(feed,tags);
				
			}
			FeedParser.getInstance().log("Parsing feed items ...");
			// Each pass cuts one <item>…</item> block and parses it with a fresh item tag list.
			// flowData then moves to that </item>, so the next indexOf finds the following item.
			// An <item> with no </item> makes substring(0, -1) throw
			// StringIndexOutOfBoundsException.
			while (flowData.indexOf("<item>")>-1) {
				items = flowData.substring(flowData.indexOf("<item>"));
				xmlitem = items.substring(0,items.indexOf("</item>"))+"</item>";
				tags.clear();
				getItemParams(tags);
				XMLParser.getInstance().parseXML(xmlitem, tags);
				feed.addItem(getFeedItem(tags));
				flowData = items.substring(items.indexOf("</item>"));
			}
			FeedParser.getInstance().log("Feed contains #"+feed.getItemCount()+" items.");
		} catch (XMLParserException e) {
			throw new FeedException(e.getMessage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new FeedException(e.getMessage());
		}
	}
	
	/**
	 * When tags share a name, the later one in list order overwrites the value. A link uses its
	 * href attribute when that forms a URL, otherwise its text, and stays unset when neither does.
	 * A non-numeric TTL throws NumberFormatException.
	 */
	private void loadFeedParams(FeedBean feed, Vector<XMLTag> tags) throws MalformedURLException {
		for (XMLTag tag: tags){
			if (tag.getTag().equals("title")) {
				feed.setTitle(tag.getValue());
			} else if (tag.getTag().equals("link") && checkLink(tag.getAttribute("href"))) {
				feed.setLink(new URL(tag.getAttribute("href")));
			} else if (tag.getTag().equals("link") && checkLink(tag.getValue())) {
				feed.setLink(new URL(tag.getValue()));
			} else if (tag.getTag().equals("description")) {
				feed.setDescription(tag.getValue());
			} else if (tag.getTag().equals("language")) {
				feed.setLanguage(tag.getValue());
			} else if (tag.getTag().equals("copyright")) {
				feed.setCopyright(tag.getValue());
			} else if (tag.getTag().equals("managingEditor")) {
				feed.setManagingEditor(tag.getValue());
			} else if (tag.getTag().equals("webMaster")) {
				feed.setWebMaster(tag.getValue());
			} else if (tag.getTag().equals("pubDate")) {
				feed.setPubDate(formatDate(tag.getValue()));
			} else if (tag.getTag().equals("lastBuildDate")) {
				feed.setLastBuildDate(formatDate(tag.getValue()));
			} else if (tag.getTag().equals("TTL")) {
				feed.setTTL(Integer.parseInt(tag.getValue()));
			} 
		}
	}
	
	/**
	 * Builds a new item from one parsed <item> block. Link and comments follow the same
	 * href-then-text rule as the channel link, and pubDate is null when no date pattern fits.
	 */
	private FeedItemBean getFeedItem(Vector<XMLTag> tags) throws MalformedURLException {
		FeedItemBean item = new FeedItemBean();		
		for (XMLTag tag: tags){
			if (tag.getTag().equals("title")) {
				item.setTitle(tag.getValue());
			} else if (tag.getTag().equals("link") && checkLink(tag.getAttribute("href"))) {
				item.setLink(new URL(tag.getAttribute("href")));
			} else if (tag.getTag().equals("link") && checkLink(tag.getValue())) {
				item.setLink(new URL(tag.getValue()));
			} else if (tag.getTag().equals("description")) {
				item.setDescription(tag.getValue());
			} else if (tag.getTag().equals("author")) {
				item.setAuthor(tag.getValue());
			} else if (tag.getTag().equals("comments") && checkLink(tag.getAttribute("href"))) {
				item.setComments(new URL(tag.getAttribute("href")));
			} else if (tag.getTag().equals("comments") && checkLink(tag.getValue())) {
				item.setComments(new URL(tag.getValue()));
			} else if (tag.getTag().equals("GUID")) {
				item.setGUID(tag.getValue());			
			} else if (tag.getTag().equals("pubDate")) {
				item.setPubDate(formatDate(tag.getValue()));
			} else if (tag.getTag().equals("enclosure")) {
				loadEnclosure(item, tag);
			}
		}
		return item;
	}
	
	/**
	 * Sets the image only when the url text forms a URL.
	 */
	private void loadFeedImage(FeedBean feed, Vector<XMLTag> tags) throws MalformedURLException {
		for (XMLTag tag: tags){
			if (tag.getTag().equals("url") && checkLink(tag.getValue())) {
				feed.setImage(new URL(tag.getValue()));
			}
		}
	}
	
	/**
	 * The enclosure is kept only when url, length and type are all non-empty; otherwise the item
	 * gets null. Each non-empty value is still converted, so url "" with length "abc" throws
	 * NumberFormatException.
	 */
	private void loadEnclosure(FeedItemBean item, XMLTag tag) throws MalformedURLException {
		FeedEnclosureBean enclosure = new FeedEnclosureBean();
		boolean valid = true;
		if (tag.getAttribute("url").length()!=0){
			enclosure.setURL(new URL(tag.getAttribute("url")));
		} else {
			valid = false;
		}
		if (tag.getAttribute("length").length()!=0){
			enclosure.setLength(Long.parseLong(tag.getAttribute("length")));
		} else {
			valid = false;
		}
		if (tag.getAttribute("type").length()!=0){
			enclosure.setMimeType(tag.getAttribute("type"));
		} else {
			valid = false;
		}
		item.setEnclosure((valid)?enclosure:null);
	}
	
	/**
	 * Lists the channel elements that loadFeedParams copies; it matches them by exact,
	 * case-sensitive name.
	 */
	private void getFeedParams(Vector<XMLTag> tags){
		tags.add(new XMLTag("title"));
		tags.add(new XMLTag("link"));
		tags.add(new XMLTag("description"));
		tags.add(new XMLTag("language"));
		tags.add(new XMLTag("copyright"));
		tags.add(new XMLTag("managingEditor"));
		tags.add(new XMLTag("webMaster"));
		tags.add(new XMLTag("pubDate"));
		tags.add(new XMLTag("lastBuildDate"));
		tags.add(new XMLTag("TTL"));
	}
	
	private void getItemParams(Vector<XMLTag> tags){
		tags.add(new XMLTag("title"));
		tags.add(new XMLTag("link"));
		tags.add(new XMLTag("description"));
		tags.add(new XMLTag("author"));
		tags.add(new XMLTag("comments"));
		tags.add(new XMLTag("GUID"));
		tags.add(new XMLTag("pubDate"));
		// The enclosure entry also names the three attributes that loadEnclosure reads.
		tags.add(new XMLTag("enclosure","url","length","type"));
	}
	
	/**
	 * The patterns are tried in order, from a zone name alone to a name followed by a numeric
	 * offset. Returns null when none matches. Day and month names are read in English.
	 */
	private Date formatDate(String strDate) {
		try {
			return formatDate("EEE, dd MMM yyyy HH:mm:ss z", strDate);
		} catch (ParseException e) {
			try {
				return formatDate("EEE, dd MMM yyyy HH:mm:ss Z", strDate);
			} catch (ParseException e2) {
				try {
					return formatDate("EEE, dd MMM yyyy HH:mm:ss z Z", strDate);
				} catch (ParseException e3) {
					try {
						return formatDate("EEE, dd MMM yyyy HH:mm:ss zZ", strDate);
					} catch (ParseException e4) {
						return null;
					}
				}
			}
		}
	}
	
	/**
	 * Builds a new SimpleDateFormat on each call. A ParseException sends the caller on to its next
	 * pattern.
	 */
	private Date formatDate(String format, String strDate) throws ParseException {
		return new SimpleDateFormat(format, Locale.ENGLISH).parse(strDate);
	}
	
	/**
	 * Returns whether java.net.URL accepts the string; a bare word with no protocol fails.
	 */
	private boolean checkLink(String link){
		try {
			new URL(link);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}
}
