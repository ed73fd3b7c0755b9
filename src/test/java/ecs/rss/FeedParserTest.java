/*
 * Tests that the shared feed parser reads RSS 2.0, RSS 1.0 (RDF) and Atom documents served over
 * HTTP into one Feed model with FeedItem entries. Each test serves fixed feed text from a local
 * HttpPeer inside try-with-resources. It fetches that text through the get helper and compares
 * getters against expected values, with the expected dates built in GMT by the date helper. Setup
 * and teardown swap the default locale and time zone around each test, so date reading is checked
 * on a machine whose defaults differ from the feeds'.
 */
package ecs.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ecs.HttpPeer;
import ecs.exceptions.FeedException;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FeedParserTest {

	/**
	 * RSS 2.0 channel with two items. The first fills every item field, including an enclosure and
	 * an escaped ampersand. The second has only title and link, so its optional fields stay
	 * absent.
	 */
	static final String RSS = "<?xml version=\"1.0\"?>\n<rss version=\"2.0\">\n<channel>\n"
			+ "<title>News</title><link>http://news.test/</link><description>All news</description>"
			+ "<language>en</language><lastBuildDate>Tue, 02 Jan 2024 10:00:00 GMT</lastBuildDate>"
			+ "<image><url>http://news.test/logo.png</url></image>\n"
			+ "<item><title>First</title><link>http://news.test/1</link><description>One &amp; more</description>"
			+ "<author>ann@news.test</author><comments>http://news.test/1#c</comments><guid>n-1</guid>"
			+ "<pubDate>Mon, 01 Jan 2024 08:30:00 GMT</pubDate>"
			+ "<enclosure url=\"http://news.test/1.mp3\" length=\"1234\" type=\"audio/mpeg\"/></item>\n"
			+ "<item><title>Second</title><link>http://news.test/2</link></item>\n</channel>\n</rss>\n";

	/**
	 * RSS 1.0 feed in RDF form. Channel rights, publisher and creator come from the Dublin Core
	 * namespace, and the image is given as an rdf:resource attribute instead of nested text.
	 */
	static final String RDF = "<?xml version=\"1.0\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
			+ " xmlns=\"http://purl.org/rss/1.0/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
			+ "<channel rdf:about=\"http://rdf.test/\"><title>RDF news</title><link>http://rdf.test/</link>"
			+ "<description>Old style</description><image rdf:resource=\"http://rdf.test/logo.png\"/>"
			+ "<dc:rights>Free</dc:rights><dc:publisher>Pub</dc:publisher><dc:creator>Crea</dc:creator>"
			+ "<dc:date>2024-01-02T03:04:05Z</dc:date></channel>\n"
			+ "<item rdf:about=\"http://rdf.test/a\"><title>A</title><link>http://rdf.test/a</link>"
			+ "<description>About A</description><dc:creator>Bob</dc:creator><dc:date>2024-01-03T00:00:00Z</dc:date></item>\n"
			+ "</rdf:RDF>\n";

	/**
	 * Atom feed with one entry whose published time carries a +01:30 offset, to check offset
	 * handling.
	 */
	static final String ATOM = "<?xml version=\"1.0\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">\n"
			+ "<title>Atom news</title><link href=\"http://atom.test/\"/><subtitle>New style</subtitle>"
			+ "<author><name>Carl</name><email>carl@atom.test</email></author><updated>2024-02-01T12:00:00Z</updated>\n"
			+ "<entry><title>E1</title><link href=\"http://atom.test/e1\"/><summary>Short</summary>"
			+ "<id>urn:e1</id><published>2024-02-01T11:00:00+01:30</published></entry>\n</feed>\n";

	/**
	 * Defaults are saved before each test so restore can put them back; without that, later tests
	 * in the same JVM would inherit the German locale and Tokyo zone.
	 */
	private Locale locale;
	private TimeZone zone;

	/** Feeds give English names and zones of their own, read the same on a German machine in Tokyo. */
	@Before
	public void germanMachineInTokyo() {
		locale = Locale.getDefault();
		zone = TimeZone.getDefault();
		// These defaults are set only after saving. Neither reads English month names nor uses
		// GMT, so a parser that leans on the machine's defaults would fail here.
		Locale.setDefault(Locale.GERMANY);
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	@After
	public void restore() {
		Locale.setDefault(locale);
		TimeZone.setDefault(zone);
	}

	/**
	 * Builds an expected instant from plain numeric text, read in GMT with an English format, so
	 * the expected value does not depend on the swapped defaults.
	 */
	private static Date date(String format, String text) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat(format, Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.parse(text);
	}

	/**
	 * Fetches the feed at a path of the local peer through the shared parser instance.
	 */
	private static Feed get(HttpPeer peer, String path) throws Exception {
		return FeedParser.getInstance().getFeed(new URL(peer.url(path)));
	}

	@Test
	public void readsRss2() throws Exception {
		try (HttpPeer peer = new HttpPeer().page("/rss", RSS)) {
			Feed feed = get(peer, "/rss");
			assertEquals("News", feed.getTitle());
			assertEquals(new URL("http://news.test/"), feed.getLink());
			assertEquals("All news", feed.getDescription());
			assertEquals(new URL("http://news.test/logo.png"), feed.getImage());
			// 10:00 GMT must come out as the same instant even though the default zone is Tokyo.
			assertEquals(date("yyyy-MM-dd HH:mm", "2024-01-02 10:00"), feed.getLastBuildDate());
			assertEquals(2, feed.getItemCount());
			FeedItem item = feed.getItem(0);
			assertEquals("First", item.getTitle());
			assertEquals(new URL("http://news.test/1"), item.getLink());
			// The &amp; entity must be decoded to a plain ampersand.
			assertEquals("One & more", item.getDescription());
			assertEquals("ann@news.test", item.getAuthor());
			assertEquals(new URL("http://news.test/1#c"), item.getComments());
			assertEquals("n-1", item.getGUID());
			assertEquals(date("yyyy-MM-dd HH:mm", "2024-01-01 08:30"), item.getPubDate());
			assertEquals(new URL("http://news.test/1.mp3"), item.getEnclosure().getURL());
			assertEquals(1234, item.getEnclosure().getLength());
			assertEquals("audio/mpeg", item.getEnclosure().getMimeType());
			// The second item has no enclosure element, so its enclosure is null rather than an
			// empty object.
			assertNull(feed.getItem(1).getEnclosure());
		}
	}

	@Test
	public void readsRss1() throws Exception {
		try (HttpPeer peer = new HttpPeer().page("/rdf", RDF)) {
			Feed feed = get(peer, "/rdf");
			assertEquals("RDF news", feed.getTitle());
			assertEquals(new URL("http://rdf.test/"), feed.getLink());
			assertEquals("Old style", feed.getDescription());
			assertEquals(new URL("http://rdf.test/logo.png"), feed.getImage());
			assertEquals("Free", feed.getCopyright());
			assertEquals("Pub", feed.getManagingEditor());
			assertEquals("Crea", feed.getWebMaster());
			// The channel's dc:date, an ISO time ending in Z, becomes the feed's publication date.
			assertEquals(date("yyyy-MM-dd HH:mm:ss", "2024-01-02 03:04:05"), feed.getPubDate());
			assertEquals(1, feed.getItemCount());
			assertEquals("A", feed.getItem(0).getTitle());
			assertEquals(new URL("http://rdf.test/a"), feed.getItem(0).getLink());
			assertEquals("About A", feed.getItem(0).getDescription());
			assertEquals("Bob", feed.getItem(0).getAuthor());
		}
	}

	@Test
	public void readsAtom() throws Exception {
		try (HttpPeer peer = new HttpPeer().page("/atom", ATOM)) {
			Feed feed = get(peer, "/atom");
			assertEquals("Atom news", feed.getTitle());
			assertEquals(new URL("http://atom.test/"), feed.getLink());
			assertEquals("New style", feed.getDescription());
			// The Atom author's name and email map to managing editor and webmaster.
			assertEquals("Carl", feed.getManagingEditor());
			assertEquals("carl@atom.test", feed.getWebMaster());
			assertEquals(1, feed.getItemCount());
			FeedItem entry = feed.getItem(0);
			assertEquals("E1", entry.getTitle());
			assertEquals(new URL("http://atom.test/e1"), entry.getLink());
			assertEquals("Short", entry.getDescription());
			assertEquals("urn:e1", entry.getGUID());
			// 11:00 at +01:30 is 09:30 GMT, so the expected time subtracts the offset.
			assertEquals(date("yyyy-MM-dd HH:mm:ss", "2024-02-01 09:30:00"), entry.getPubDate());
		}
	}

	@Test
	public void feedsWithNoItemsYetGiveTheirValuesAndNoItems() throws Exception {
		// Cuts each feed just before its first item or entry and closes the root again, leaving
		// well-formed feeds with no items.
		String rss = RSS.substring(0, RSS.indexOf("<item>")) + "</channel>\n</rss>\n";
		String atom = ATOM.substring(0, ATOM.indexOf("<entry>")) + "</feed>\n";
		try (HttpPeer peer = new HttpPeer().page("/rss", rss).page("/atom", atom)) {
			Feed feed = get(peer, "/rss");
			assertEquals("News", feed.getTitle());
			assertEquals(0, feed.getItemCount());
			feed = get(peer, "/atom");
			assertEquals("Atom news", feed.getTitle());
			// For Atom, the feed-level updated element serves as the publication date even with no
			// entries.
			assertEquals(date("yyyy-MM-dd HH:mm", "2024-02-01 12:00"), feed.getPubDate());
			assertEquals(0, feed.getItemCount());
		}
	}

	@Test
	public void unknownFormatGivesNullAndAnUnreadableUrlThrows() throws Exception {
		// An HTML page is well-formed XML but matches no feed format, so it gives null. The peer
		// serves no /missing page, so that fetch must fail with FeedException.
		try (HttpPeer peer = new HttpPeer().page("/text", "<html><body>no feed</body></html>")) {
			assertNull(get(peer, "/text"));
			try {
				get(peer, "/missing");
				// Reached only if the fetch returned normally; AssertionError is not a
				// FeedException, so the catch below lets it fail the test.
				throw new AssertionError("no FeedException");
			} catch (FeedException expected) {
			}
		}
	}
}
