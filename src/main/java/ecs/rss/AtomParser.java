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

/**
 * Fills a FeedBean from an Atom document by cutting the text into one feed-level fragment and one
 * fragment per entry, each parsed by XMLParser.
 */
class AtomParser {

	private AtomParser(){ }
	private static AtomParser instance = null;

	public static AtomParser getInstance(){
        if(instance == null){
            instance = new AtomParser();
        }
        return instance;
    }

	/**
	 * content must contain "<feed"; otherwise indexOf gives -1 and substring throws
	 * StringIndexOutOfBoundsException, which does not become a FeedException. A feed with no
	 * "<entry" gives no items.
	 */
	public void parseRSS(FeedBean feed, String content) throws FeedException{
		FeedParser.getInstance().log("Parsing feed ...");
		// header is everything up to and including the opening <feed ...> tag
		String xml = content.substring(content.indexOf("<feed"));
		xml = xml.substring(0, xml.indexOf(">")+1);
		String header = content.substring(0, content.indexOf("<feed")) + xml;
		// Set before either parseXML call below, since every fragment parsed here is only a slice
		// of the document.
		XMLParser.getInstance().setXmlHeaderAndFooter(header, "</feed>");
		String feedValues = content.substring(content.indexOf("<feed"));
		// Only the text before the first entry (or before "</feed>" when there is none) is parsed
		// for feed values, so entry titles and links cannot overwrite the feed's own.
		int firstEntry = (feedValues.indexOf("<entry") > -1) ? feedValues.indexOf("<entry") : feedValues.indexOf("</feed>");
		feedValues = feedValues.substring(0, firstEntry) + "</feed>";
		Vector<XMLTag> params = new Vector<XMLTag>();
		this.getFeedParams(params);
		try{
			XMLParser.getInstance().parseXML(feedValues, params);
			this.loadFeedParams(feed, params);
			FeedParser.getInstance().log("Parsing feed items ...");
			int nextItemPosition = content.indexOf("<entry");
			while(nextItemPosition>-1){
				// Each pass starts the text at the next entry and cuts out that entry plus its
				// closing tag.
				content = content.substring(nextItemPosition);
				xml = content.substring(0, content.indexOf("</entry>")) + "</entry>";
				// A fresh list per entry, because parseXML fills the listed tags and values from
				// the previous entry must not carry over.
				params = new Vector<XMLTag>();
				this.getItemParams(params);
				XMLParser.getInstance().parseXML(xml, params);
				feed.addItem(this.getFeedItem(params));
				// Keeping the text from "</entry>" onward stops the search below from finding the
				// same entry again.
				content = content.substring(content.indexOf("</entry>"));
				nextItemPosition = content.indexOf("<entry");
			}
			FeedParser.getInstance().log("Feed contains #"+feed.getItemCount()+" items.");
		}catch (XMLParserException e) {
			// Both failures are rethrown as FeedException with only the message kept.
			throw new FeedException(e.getMessage());
		}catch (MalformedURLException e) {
			throw new FeedException(e.getMessage());
		}
	}

	private void loadFeedParams(FeedBean feed, Vector<XMLTag> params) throws MalformedURLException{
        // Tags are applied in list order, so for a repeated name the last one wins.
        for(XMLTag tag : params){
            if(tag.getTag().equals("title")){
                feed.setTitle(tag.getValue());
            }else if(tag.getTag().equals("link")){
                // The link comes from the href attribute; checkLink runs first, so the new URL
                // below does not throw.
                if(this.checkLink(tag.getAttribute("href"))){
                    feed.setLink(new URL(tag.getAttribute("href")));
                }
            }else if(tag.getTag().equals("subtitle")){
                feed.setDescription(tag.getValue());
            }else if(tag.getTag().equals("name")){
                // Atom author name and email fill the RSS-style editor and webmaster fields.
                feed.setManagingEditor(tag.getValue());
            }else if(tag.getTag().equals("email")){
                feed.setWebMaster(tag.getValue());
            }else if(tag.getTag().equals("updated")){
                feed.setPubDate(this.formatDate(tag.getValue()));
            }
        }
    }

	private FeedItemBean getFeedItem(Vector<XMLTag> params) throws MalformedURLException{
		FeedItemBean item = new FeedItemBean();
        for(XMLTag tag : params){
            if(tag.getTag().equals("title")){
                item.setTitle(tag.getValue());
            }else if(tag.getTag().equals("link")){
                if(this.checkLink(tag.getAttribute("href"))){
                    item.setLink(new URL(tag.getAttribute("href")));
                }
            }else if(tag.getTag().equals("summary")){
                // summary and content both write description; content comes later in the list, so
                // its value is the one kept.
                item.setDescription(tag.getValue());
            }else if(tag.getTag().equals("content")){
                item.setDescription(tag.getValue());
            }else if(tag.getTag().equals("id")){
                item.setGUID(tag.getValue());
            }else if(tag.getTag().equals("updated")){
                // updated, published and modified all set pubDate in that order, so modified is
                // applied last; an unparseable value sets it to null.
                item.setPubDate(this.formatDate(tag.getValue()));
            }else if(tag.getTag().equals("published")){
                item.setPubDate(this.formatDate(tag.getValue()));
            }else if(tag.getTag().equals("modified")){
                item.setPubDate(this.formatDate(tag.getValue()));
            }
		}
		return item;
	}

	/**
	 * The order here is the order values are applied in loadFeedParams.
	 */
	private void getFeedParams(Vector<XMLTag> params){
		params.add(new XMLTag("title"));
		params.add(new XMLTag("link", "href"));
		params.add(new XMLTag("subtitle"));
		params.add(new XMLTag("name"));
		params.add(new XMLTag("email"));
		params.add(new XMLTag("updated"));
	}

	private void getItemParams(Vector<XMLTag> params){
		params.add(new XMLTag("title"));
		params.add(new XMLTag("link", "href"));
		params.add(new XMLTag("summary"));
		params.add(new XMLTag("content"));
		params.add(new XMLTag("id"));
		params.add(new XMLTag("updated"));
		params.add(new XMLTag("published"));
		params.add(new XMLTag("modified"));
	}

	/**
	 * Tries each pattern in turn and returns null if none matches. A timestamp ending in "Z" or a
	 * numeric offset is read in that zone; one with no zone is read in the default zone. A null
	 * date throws NullPointerException, which these catches do not handle.
	 */
	private Date formatDate(String date){
		Date result = null;
		try{
			try{
				result = this.formatDate("yyyy-MM-dd'T'HH:mm:ssZ", date.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2"));
			}catch (ParseException e0) {
				result = this.formatDate("yyyy-MM-dd'T'HH:mm:ss", date);
			}
		}catch (ParseException e) {
			try{
				result = this.formatDate("EEE, dd MMM yyyy HH:mm:ss z", date);
			}catch (ParseException ee) {
				try{
					result = this.formatDate("EEE, dd MMM yyyy HH:mm:ss Z", date);
				}catch (ParseException eee) {
					try{
						result = this.formatDate("EEE, dd MMM yyyy HH:mm:ss z Z", date);
					}catch (ParseException eeee) {
						try{
							result = this.formatDate("EEE, dd MMM yyyy HH:mm:ss zZ", date);
						}catch (ParseException eeeee) {
							result = null;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * A new instance per call because SimpleDateFormat is not thread-safe; day and month names are
	 * read in English.
	 */
	private Date formatDate(String format, String str) throws ParseException{
		return new SimpleDateFormat(format, Locale.ENGLISH).parse(str);
	}

	/**
	 * True only when the text forms a URL.
	 */
	private boolean checkLink(String link){
		try{
			new URL(link);
			return true;
		}catch (MalformedURLException e) {
			return false;
		}
	}

}
