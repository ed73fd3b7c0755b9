/*
 * Test HTTP server: the constructor binds to a free loopback port and starts serving at once, page
 * registers a response text per path, and url builds the address a client should request. Each
 * request overwrites lastUri and lastUserAgent before the response is sent.
 */
package ecs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP server on a loopback port: answers each path with the text it is given (404 for others)
 * and keeps the last request's URI and User-Agent.
 */
public class HttpPeer implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, String> pages = new HashMap<String, String>();
	/**
	 * Volatile because the server's handler thread writes these and the test thread reads them.
	 */
	public volatile URI lastUri;
	public volatile String lastUserAgent;

	public HttpPeer() throws IOException {
		// Port 0 lets the system pick a free port; port() reports which one.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			lastUri = exchange.getRequestURI();
			lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			String page = pages.get(lastUri.getPath());
			byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends no body for the 404; otherwise it is the exact UTF-8 byte
			// count.
			exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public HttpPeer page(String path, String text) {
		pages.put(path, text);
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
