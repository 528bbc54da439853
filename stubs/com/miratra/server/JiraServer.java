// Stands in for a JIRA server: the issues' transitions of its REST API, which pushes resolve issues with.
package com.miratra.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Usage: JiraServer [port] KEY... (port 0: a free one). Listens on this machine only and knows the
 * given issues, all "Open": GET /rest/api/2/issue/KEY gives its status, GET .../transitions offers
 * "Resolve Issue" (id 5) and POST .../transitions with that id resolves it; each request is printed.
 * Point the repository at it with git config bugtraq.url http://127.0.0.1:PORT/browse/%BUGID%.
 */
public final class JiraServer {
	private JiraServer() {
	}

	/** The server with the issues (key to status), which it updates. */
	public static HttpServer start(int port, Map<String, String> issues) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/rest/api/2/issue/", exchange -> {
			final String[] path = exchange.getRequestURI().getPath().substring("/rest/api/2/issue/".length()).split("/");
			final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
			final String status = issues.get(path[0]);
			if (status == null) {
				answer(exchange, 404, "{\"errorMessages\":[\"Issue Does Not Exist\"]}");
			}
			else if (path.length == 1) {
				answer(exchange, 200, "{\"key\":\"" + path[0] + "\",\"fields\":{\"status\":{\"name\":\"" + status + "\"}}}");
			}
			else if (exchange.getRequestMethod().equals("GET")) {
				answer(exchange, 200, status.equals("Open") ? "{\"transitions\":[{\"id\":\"5\",\"name\":\"Resolve Issue\"},{\"id\":\"2\",\"name\":\"Close Issue\"}]}" : "{\"transitions\":[{\"id\":\"3\",\"name\":\"Reopen Issue\"}]}");
			}
			else if (body.replace(" ", "").contains("\"id\":\"5\"") && status.equals("Open")) {
				issues.put(path[0], "Resolved");
				answer(exchange, 204, null);
			}
			else {
				answer(exchange, 400, "{\"errorMessages\":[\"It seems that you have tried to perform a workflow operation that is not valid.\"]}");
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int code, String json) throws IOException {
		final byte[] bytes = json != null ? json.getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, json != null ? bytes.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		final Map<String, String> issues = new ConcurrentHashMap<>();
		for (int i = 1; i < args.length; i++) {
			issues.put(args[i], "Open");
		}
		final HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, issues);
		System.out.println("JIRA at http://127.0.0.1:" + server.getAddress().getPort() + "/browse/%BUGID% with " + issues.keySet());
	}
}
