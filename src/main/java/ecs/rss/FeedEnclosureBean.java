/*
 * Plain holder of an enclosure's URL, byte length and MIME type; the setters store values
 * unchecked and the FeedEnclosure getters return them.
 */
package ecs.rss;

import java.net.URL;

/**
 * Mutable FeedEnclosure filled by RSSParser from an item's enclosure attributes.
 */
class FeedEnclosureBean implements FeedEnclosure {

	private URL url;
	/**
	 * 0 until setLength is called.
	 */
	private long length;
	private String mimeType;

	@Override
	public URL getURL() {
		return url;
	}

	public void setURL(URL url) {
		this.url = url;
	}

	@Override
	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
