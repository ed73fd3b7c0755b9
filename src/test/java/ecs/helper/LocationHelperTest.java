/*
 * Checks LocationHelper. getCountry sends the key to a country lookup service and reads the code
 * from its XML answer, here served by HttpPeer through the JVM's HTTP proxy settings. isEUCountry
 * matches case-insensitively and treats null as not in the EU.
 */
package ecs.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ecs.HttpPeer;
import ecs.rss.FeedParser;

import java.net.URL;

import org.junit.Test;

public class LocationHelperTest {

	@Test
	public void getCountryReadsTheServiceAnswerThroughTheProxyAfterAFeed() throws Exception {
		try (HttpPeer proxy = new HttpPeer().page("/v3/ip-country/",
				"<?xml version=\"1.0\"?><Response><statusCode>OK</statusCode><countryCode>DE</countryCode></Response>")
				.page("/rss", "<?xml version=\"1.0\"?>\n<rss version=\"2.0\">\n<channel>\n<title>News</title>\n<item><title>First</title></item>\n</channel>\n</rss>\n")) {
			// A feed parse leaves its header and footer on the shared XMLParser.
			assertEquals("News", FeedParser.getInstance().getFeed(new URL(proxy.url("/rss"))).getTitle());
			// The service's address is in the code: the JVM's proxy settings send it to this machine.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(proxy.port()));
			try {
				assertEquals("DE", LocationHelper.getInstance().getCountry("KEY"));
				// The key goes in the query string together with an XML format request.
				assertEquals("key=KEY&format=xml", proxy.lastUri.getQuery());
			} finally {
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
		}
	}

	@Test
	public void isEUCountryIgnoresCase() {
		assertTrue(LocationHelper.getInstance().isEUCountry("de"));
		assertFalse(LocationHelper.getInstance().isEUCountry("US"));
		// Null gives false rather than an exception.
		assertFalse(LocationHelper.getInstance().isEUCountry(null));
	}
}
