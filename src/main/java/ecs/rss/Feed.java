/*
 * Read-only view of a parsed feed: channel-level metadata plus the ordered item list that
 * FeedParser.getFeed returns; implementations are serializable.
 */
package ecs.rss;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

public interface Feed extends Serializable{

	String getCopyright();
	String getDescription();
	URL getImage();
	FeedItem getItem(int index);
	int getItemCount();
	Vector<FeedItem> getItems();
	String getLanguage();
	Date getLastBuildDate();
	URL getLink();
	String getManagingEditor();
	Date getPubDate();
	int getTTL();
	String getTitle();
	String getWebMaster();

}
