/*
 * Mutable, package-private implementation of FeedItem that the parsers fill through setters. Title
 * and description pass through Helper.removeHtmlCharacters twice when set. getDescriptionAsText
 * goes further, turning line-break tags into newlines and stripping other tags, and writes that
 * result back into the stored description.
 */
package ecs.rss;

import ecs.helper.Helper;

import java.net.URL;
import java.util.Date;

class FeedItemBean implements FeedItem {

	private String title, description, author,
				GUID;
	private URL link, comments;
	private Date pubDate;
    private FeedEnclosure enclosure;

    @Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = Helper.getInstance().removeHtmlCharacters(title);
		this.title = Helper.getInstance().removeHtmlCharacters(this.title);
	}

	@Override
	public URL getLink() {
		return link;
	}

	public void setLink(URL link) {
		this.link = link;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getDescriptionAsText(){
		if(this.description != null && this.description.length() > 0){
			// The stripped text replaces the stored description, so getDescription returns it too
			// after the first call; null and empty descriptions are returned unchanged.
			this.description = this.removeHTML(this.description);
		}
		return this.description;
	}

	public void setDescription(String description) {
		this.description = Helper.getInstance().removeHtmlCharacters(description);
		this.description = Helper.getInstance().removeHtmlCharacters(this.description);
	}

	@Override
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public URL getComments() {
		return comments;
	}

	public void setComments(URL comments) {
		this.comments = comments;
	}

	@Override
	public FeedEnclosure getEnclosure() {
		return enclosure;
	}

	public void setEnclosure(FeedEnclosure enclosure) {
		this.enclosure = enclosure;
	}

	@Override
	public String getGUID() {
		return GUID;
	}

	public void setGUID(String guid) {
		this.GUID = guid;
	}

	@Override
	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	@Override
	public String toString(){
		// An absent enclosure is printed as NULL, since calling toString on it would throw
		// NullPointerException.
		return " GUID=" + GUID +
				"\n author=" + author +
				"\n comments=" + comments +
				"\n description=" + description +
				"\n enclosure=" + ((this.enclosure!=null)?this.enclosure.toString():"NULL") +
				"\n link=" + link +
				"\n pubDate=" + pubDate +
				"\n title=" + title;
	}

	/**
	 * Line breaks, literal or escaped as &lt;br&gt;, become newlines before tags are stripped;
	 * otherwise the pattern below would delete them. For example "a<br/>b<i>c</i>" gives "a\nbc".
	 */
	private String removeHTML(String str){
		str = str.replace("<br>", "\n");
		str = str.replace("<BR>", "\n");
		str = str.replace("<br/>", "\n");
		str = str.replace("<BR/>", "\n");
		str = str.replace("<br />", "\n");
		str = str.replace("<BR />", "\n");
		str = str.replace("&lt;BR&gt;", "\n");
		str = str.replace("&lt;br&gt;", "\n");
		// The reluctant .*? ends each match at the first '>', so text between tags survives;
		// because '.' does not match a line break, a tag whose text spans lines is left in place.
		// Escaped markup other than &lt;br&gt; is not touched.
		str = str.replaceAll("\\<.*?>","");
		return str;
	}

}
