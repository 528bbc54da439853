/*
 * Sends JSON requests to a hosting API and turns the answers into json-simple values. get, post,
 * put and delete all go through execute, which opens a fresh connection for each attempt, writes
 * an optional JSON body, checks the status, then collects headers and reads the body; download
 * shares open and checkStatus but copies the raw body to a stream without retries. Subclasses
 * supply the auth header and the retry decision, and prepareConnection uses baseUrls to decide
 * whether the header is added. The static helpers check the types of values found inside parsed
 * JSON.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * One authenticated JSON request to a hosting API over HttpURLConnection. A failed request is sent
 * again while shouldRetry asks for it (at most MAX_TRIES times). The auth header goes only to URLs
 * under baseUrls, or to every URL when none are given.
 */
public abstract class ApiRequest {
	/**
	 * Counts all attempts including the first, so with 3 a failing request is sent at most three
	 * times.
	 */
	private static final int MAX_TRIES = 3;

	private final SslProvider sslProvider;
	private final SslContextFactory sslContextFactory;
	private final CertificatePolicy certificatePolicy;
	private final String[] baseUrls;

	protected ApiRequest(@NotNull SslProvider sslProvider, @NotNull SslContextFactory sslContextFactory, @NotNull CertificatePolicy certificatePolicy, String... baseUrls) {
		this.sslProvider = sslProvider;
		this.sslContextFactory = sslContextFactory;
		this.certificatePolicy = certificatePolicy;
		this.baseUrls = baseUrls;
	}

	protected abstract void addAuthHeader(String urlString, @NotNull HttpURLConnection conn);

	protected abstract boolean shouldRetry(@NotNull String urlString, @NotNull HttpURLConnection conn, @NotNull IOException exception);

	protected void prepareConnection(@NotNull String urlString, @NotNull HttpURLConnection conn) {
		conn.setRequestProperty("Accept", "application/json");
		// True from the start only when no base URLs are given; otherwise any one plain string
		// prefix match on the full URL text turns it on, whatever the order of baseUrls.
		boolean matches = baseUrls.length == 0;
		for (String baseUrl : baseUrls) {
			matches |= urlString.startsWith(baseUrl);
		}
		if (matches) {
			addAuthHeader(urlString, conn);
		}
	}

	/**
	 * Lombok rethrows the IOException from execute without declaring it, so callers receive it as
	 * an unchecked throw.
	 */
	@SneakyThrows
	public Object get(String url, Class type) {
		return execute(url, "GET", false, type, null).body;
	}

	@SneakyThrows
	public Object post(String url, Class type, JSONObject parameters) {
		return execute(url, "POST", false, type, parameters).body;
	}

	public Object postJson(String url, Class type, JSONObject payload) {
		return post(url, type, payload);
	}

	@SneakyThrows
	public Object put(String url, Class type, JSONObject parameters) {
		return execute(url, "PUT", false, type, parameters).body;
	}

	/** Sends payload to replace the resource at url (PUT) and reads back the JSON answer. */
	public Object getJson(String url, Class type, JSONObject payload) {
		return put(url, type, payload);
	}

	@SneakyThrows
	public void delete(String url) {
		// ignoreBody makes execute read the answer body but skip parsing it, and the result is
		// discarded.
		execute(url, "DELETE", true, null, null);
	}

	@SneakyThrows
	public void download(String url, OutputStream output) {
		// A status of 400 or more throws here before any bytes are written to output.
		final HttpURLConnection conn = open(url, "GET");
		checkStatus(url, conn);
		try (InputStream in = conn.getInputStream()) {
			FileList.copy(in, output);
		}
	}

	/**
	 * Sends one request, with body as JSON if given. With ignoreBody the answer is not parsed; else
	 * it must be JSON of the given type.
	 */
	public ResponseEntry execute(String url, String method, boolean ignoreBody, Class type, JSONObject body) throws IOException {
		// The loop ends only by return or throw; a retry opens a new connection and writes the
		// body again, since a connection that already has its response cannot be sent again.
		for (int tries = 1; ; tries++) {
			final HttpURLConnection conn = open(url, method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					// Encoded as UTF-8 to match the charset named in the Content-Type header.
					out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try {
				checkStatus(url, conn);
			}
			catch (IOException ex) {
				// shouldRetry is asked only while attempts remain: on attempt 1 or 2 a true answer
				// loops again, while on attempt 3 the exception is thrown without consulting it.
				if (tries < MAX_TRIES && shouldRetry(url, conn, ex)) {
					continue;
				}
				throw ex;
			}
			// Header names are compared case-insensitively and only the first value of each is
			// kept; the null key HttpURLConnection uses for the status line is skipped.
			final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			final String text;
			// The body is read in full even when it will not be parsed.
			try (InputStream in = conn.getInputStream()) {
				text = new String(FileList.readFully(in), StandardCharsets.UTF_8);
			}
			// A null type also skips parsing, giving a null body with the headers.
			if (ignoreBody || type == null) {
				return new ResponseEntry(null, headers);
			}
			final Object json;
			try {
				json = new JSONParser().parse(text);
			}
			catch (ParseException ex) {
				// Parse and type errors come after the retry block, so they are thrown at once and
				// never retried.
				throw new IOException("Invalid response from " + url + ": " + ex, ex);
			}
			// For example, with type JSONObject an answer that is a JSON array fails here.
			if (!type.isInstance(json)) {
				throw new IOException("Unexpected response from " + url + ": expected " + type.getSimpleName());
			}
			return new ResponseEntry(json, headers);
		}
	}

	private HttpURLConnection open(String url, String method) throws IOException {
		final HttpURLConnection conn = (HttpURLConnection) ConnectionFactory.open(new URL(url), sslContextFactory, certificatePolicy);
		ConnectionSetup.configure(conn, sslProvider, url, new boolean[1], new boolean[1]);
		// HttpURLConnection refuses PATCH: it goes as POST, with the method in X-HTTP-Method-Override.
		conn.setRequestMethod(method.equals("PATCH") ? "POST" : method);
		if (method.equals("PATCH")) {
			conn.setRequestProperty("X-HTTP-Method-Override", method);
		}
		prepareConnection(url, conn);
		return conn;
	}

	private static void checkStatus(String url, HttpURLConnection conn) throws IOException {
		final int code = conn.getResponseCode();
		// Every code below 400, including 3xx, counts as success.
		if (code < 400) {
			return;
		}
		final String text;
		try (InputStream err = conn.getErrorStream()) {
			// getErrorStream can be null, and then the exception message carries no body text.
			text = err != null ? new String(FileList.readFully(err), StandardCharsets.UTF_8) : "";
		}
		throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + " for " + url + (text.isEmpty() ? "" : ": " + text));
	}

	/** Looks up a slash-separated path such as "user/login"; null if a part is missing. */
	@SneakyThrows
	public static Object optional(JSONObject json, String path, Class type) {
		// Walks one key per path part: "user/login" on {"user":{"login":"x"}} gives "x", while if
		// "user" holds a string the next step finds no JSONObject and returns null.
		Object value = json;
		for (String key : path.split("/")) {
			if (!(value instanceof JSONObject)) {
				return null;
			}
			value = ((JSONObject) value).get(key);
		}
		// A present value of the wrong type throws rather than returning null; a JSON null or
		// missing key passes through as null.
		if (value != null && !type.isInstance(value)) {
			throw new IOException("Invalid value of '" + path + "': expected " + type.getSimpleName());
		}
		return value;
	}

	@SneakyThrows
	public static Object require(JSONObject json, String path, Class type) {
		// Null here means missing or JSON null, and both are reported as missing.
		final Object value = optional(json, path, type);
		if (value == null) {
			throw new IOException("Missing '" + path + "' in response.");
		}
		return value;
	}

	/**
	 * Both getOptional and getField behave exactly like optional.
	 */
	public static Object getOptional(JSONObject json, String path, Class type) {
		return optional(json, path, type);
	}

	public static Object getField(JSONObject json, String path, Class type) {
		return optional(json, path, type);
	}

	public static Object getRequired(JSONObject json, String path, Class type) {
		return require(json, path, type);
	}

	@SneakyThrows
	public static List toList(JSONArray array, Class type) {
		final List list = new ArrayList();
		for (Object value : array) {
			// A null entry also fails isInstance, so arrays containing JSON null throw here.
			if (!type.isInstance(value)) {
				throw new IOException("Invalid list entry: expected " + type.getSimpleName());
			}
			list.add(value);
		}
		return list;
	}
}
