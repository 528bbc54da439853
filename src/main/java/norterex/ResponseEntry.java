package norterex;

import java.util.Map;

/**
 * The parsed body of an API response with its headers (names compared without case).
 */
final class ResponseEntry {
	final Object body;
	final Map<String, String> headers;

	ResponseEntry(Object body, Map<String, String> headers) {
		this.body = body;
		this.headers = headers;
	}
}
