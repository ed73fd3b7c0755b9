/*
 * Read-only view of one feed entry; getDescriptionAsText offers the description with markup tags
 * stripped, beside the stored getDescription.
 */
package ecs.rss;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

public interface FeedItem extends Serializable{

	String getAuthor();
	URL getComments();
	String getDescription();
	String getDescriptionAsText();
	FeedEnclosure getEnclosure();
	String getGUID();
	URL getLink();
	Date getPubDate();
	String getTitle();

}
