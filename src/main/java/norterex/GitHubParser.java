/*
 * Reads GitHub API JSON: parseDate turns timestamp text into a Date with the parser's own format,
 * and parseRepository builds a GitHubRepository from the full name and clone URLs.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

/**
 * Turns GitHub API JSON into the hosting model: comment dates and repositories.
 */
public final class GitHubParser {
	static final Logger2 LOG = LoggerFactory.getLogger("norterex.github");

	final CommentContext context;
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	public GitHubParser(@NotNull CommentContext context) {
		this.context = context;
		// The 'Z' in the pattern is matched as a literal letter, so this zone setting is what
		// makes the text read as UTC.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/** Parses an ISO 8601 UTC timestamp such as "2011-04-14T16:00:49Z". */
	static Date parseDate(@NotNull GitHubParser parser, @NotNull String text) throws IOException {
		// SimpleDateFormat keeps mutable state while parsing, so parses through one parser's
		// format are serialized on it.
		synchronized (parser.dateFormat) {
			try {
				return parser.dateFormat.parse(text);
			}
			catch (ParseException ex) {
				throw new IOException("Invalid date '" + text + "'.", ex);
			}
		}
	}

	static GitHubRepository parseRepository(@NotNull JSONObject json, @NotNull HttpClient connection) {
		return new GitHubRepository((String) json.get("full_name"), (String) json.get("clone_url"), (String) json.get("ssh_url"), connection);
	}
}
