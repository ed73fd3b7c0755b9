/*
 * Mutable, package-private implementation of Feed that the format parsers fill through setters and
 * addItem while reading a document. Title and description pass through Helper.removeHtmlCharacters
 * on the way in, and every other value is stored as given. Items are kept in arrival order in one
 * Vector that starts empty, so a feed with no entries reports a count of zero rather than null.
 */
package ecs.rss;

import ecs.helper.Helper;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

class FeedBean implements Feed {

    private String language, copyright, managingEditor, webMaster;
    private String title, description;
    private URL image, link;
    private Date lastBuildDate, pubDate;
    private int TTL;
    /**
     * Created with the bean, so the item methods never see null.
     */
    private Vector<FeedItem> items = new Vector<FeedItem>();

    @Override
    public int getItemCount(){
        return this.items.size();
    }

    /**
     * Package-private so only code in this package can append; items keep the order in which they
     * are added.
     */
    void addItem(FeedItemBean item){
		this.items.add(item);
	}

    @Override
    public Vector<FeedItem> getItems(){
        // Hands out the live Vector, not a copy, so changes a caller makes show up in this feed.
        return this.items;
    }

    @Override
    public FeedItem getItem(int index){
        // Vector.get throws ArrayIndexOutOfBoundsException for an index below zero or at or past
        // getItemCount().
        return this.items.get(index);
    }

    @Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// The second pass works on the first pass's result, so removeHtmlCharacters is applied
		// twice in a row.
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

	public void setDescription(String description) {
	 this.description = Helper.getInstance().removeHtmlCharacters(description);
	 this.description = Helper.getInstance().removeHtmlCharacters(this.description);
	}

	@Override
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	@Override
	public String getManagingEditor() {
		return managingEditor;
	}

	public void setManagingEditor(String managingEditor) {
		this.managingEditor = managingEditor;
	}

	@Override
	public String getWebMaster() {
		return webMaster;
	}

	public void setWebMaster(String webMaster) {
		this.webMaster = webMaster;
	}

	@Override
	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	@Override
	public Date getLastBuildDate() {
		return lastBuildDate;
	}

	public void setLastBuildDate(Date lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}

	@Override
	public int getTTL() {
		return TTL;
	}

	public void setTTL(int TTL) {
		this.TTL = TTL;
	}

	@Override
	public URL getImage() {
		return image;
	}

	public void setImage(URL image) {
		this.image = image;
	}

	@Override
	public String toString(){
		String str = " TTL=" + TTL +
				"\n copyright=" + copyright +
				"\n description=" + description +
				"\n image=" + image +
				"\n language=" + language +
				"\n lastBuildDate=" + lastBuildDate +
				"\n link=" + link +
				"\n managingEditor=" + managingEditor +
				"\n pubDate=" + pubDate +
				"\n title=" + title +
				"\n webMaster=" + webMaster
				+ "\n-------------------\n";
		for(int i = 0; i < this.items.size(); i++){
			str += "ITEM " + i + "\n" + this.items.get(i).toString() + "\n";
		}
		return str + "-------------------";
	}

}
