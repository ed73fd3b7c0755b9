package ecs.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ecs.HttpPeer;
import ecs.util.sax.XMLParser;

import org.junit.Test;

public class LocationHelperTest {

	@Test
	public void getCountryReadsTheServiceAnswerThroughTheProxy() throws Exception {
		try (HttpPeer proxy = new HttpPeer().page("/v3/ip-country/",
				"<?xml version=\"1.0\"?><Response><statusCode>OK</statusCode><countryCode>DE</countryCode></Response>")) {
			// The service's address is in the code: the JVM's proxy settings send it to this machine.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(proxy.port()));
			// The feed parsers leave their header and footer set on the shared XMLParser.
			XMLParser.getInstance().setXmlHeaderAndFooter(null, null);
			try {
				assertEquals("DE", LocationHelper.getInstance().getCountry("KEY"));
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
		assertFalse(LocationHelper.getInstance().isEUCountry(null));
	}
}
