/*
 * Read-only description of a media attachment: its URL, MIME type and length.
 */
package ecs.rss;

import java.io.Serializable;
import java.net.URL;

public interface FeedEnclosure extends Serializable{

	 long getLength();
	 String getMimeType();
	 URL getURL();

}
