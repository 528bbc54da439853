// Stands in for the maker's update feed: it serves one feed file (properties version, url, date).
package com.miratra.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Usage: UpdateFeedServer feed-file [port] (0 or none: a free port). Listens on this machine only,
 * answers every GET with the feed file as it is at that moment and prints each request (with its
 * licensed flag); point the setting updateUrl at the printed URL.
 */
public final class UpdateFeedServer {
	private UpdateFeedServer() {
	}

	public static HttpServer start(File feed, int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			System.out.println("feed " + exchange.getRequestURI());
			final byte[] body = Files.readAllBytes(feed.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		final HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/update");
	}
}
