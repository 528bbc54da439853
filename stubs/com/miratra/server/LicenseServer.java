// Stands in for the maker's licence server: it issues no licence and refuses every request.
package com.miratra.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * Usage: LicenseServer [port] (0 or none: a free port). Listens on this machine only and prints
 * its URL; point the setting licenseServerUrl (or license.serverPing.url) at it.
 */
public final class LicenseServer {
	public static final String REFUSAL = "This license server does not issue licenses.";

	private LicenseServer() {
	}

	public static HttpServer start(int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// Printed before the answer, so the request shows before the client goes on.
			System.out.println("refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
			final byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(403, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		final HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/licenses");
	}
}
