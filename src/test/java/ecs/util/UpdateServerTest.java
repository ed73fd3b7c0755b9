/*
 * Tests the update-check client against a local HttpPeer: the query it sends, its user agent, and
 * how it reads a true or false answer placed between -BEGIN- and -END- markers. An answer without
 * markers and a port with no listener both give false instead of an exception.
 */
package ecs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ecs.HttpPeer;

import java.net.ServerSocket;

import org.junit.Test;

public class UpdateServerTest {

	/**
	 * Key, app code and version are fixed so the expected query strings below match exactly.
	 */
	private static UpdateServer server(String url) {
		UpdateServer server = new UpdateServer(url);
		server.setAPI_KEY("K");
		server.setAppCode("A");
		server.setVersionCode(37);
		return server;
	}

	@Test
	public void sendsItsQueryAndReadsTheAnswerBetweenTheMarkers() throws Exception {
		try (HttpPeer peer = new HttpPeer().page("/check", "header\n-BEGIN- true -END-\n")) {
			UpdateServer server = server(peer.url("/check"));
			assertTrue(server.updateCheck());
			assertTrue(peer.lastUserAgent, peer.lastUserAgent.startsWith("Java"));
			// With no API level set, the plain check sends op=1 and the default Java user agent.
			assertEquals("key=K&op=1&app=A&code=37", peer.lastUri.getQuery());

			server.setApiLevel(21);
			server.setUserAgent("Checker/1");
			// The true argument switches op to 2, and the set API level is appended as api=21.
			assertTrue(server.updateCheck(true));
			assertEquals("key=K&op=2&app=A&code=37&api=21", peer.lastUri.getQuery());
			assertEquals("Checker/1", peer.lastUserAgent);

			// Unlike the first answer, this one has no spaces around the value inside the markers.
			peer.page("/check", "-BEGIN-false-END-");
			assertFalse(server.updateCheck());
		}
	}

	@Test
	public void withoutMarkersOrServerItIsFalse() throws Exception {
		try (HttpPeer peer = new HttpPeer().page("/check", "true")) {
			assertFalse(server(peer.url("/check")).updateCheck());
		}
		int port;
		// Opens and closes a server socket to get a port with no listener, so the check's
		// connection fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		assertFalse(server("http://127.0.0.1:" + port + "/check").updateCheck());
	}
}
