package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The JIRA issues a push resolves: asks the user whether to resolve them, then moves each issue
 * through its "Resolve"/"Done" transition over JIRA's REST API. Cancelling stops the push.
 */
final class IssueFinder {
	private final ServerContext environment;
	private final List<IssueInfo> issues;

	private IssueFinder(ServerContext environment, List<IssueInfo> issues) {
		this.environment = environment;
		this.issues = issues;
	}

	/**
	 * The issue keys in a message, in order of appearance.
	 */
	@NotNull
	static Collection find(@NotNull String message, @NotNull IssueUrl url, Object source) {
		final Set<IssueInfo> result = new LinkedHashSet<>();
		final Matcher matcher = url.getKeyPattern().matcher(message);
		while (matcher.find()) {
			result.add(new IssueInfo(matcher.groupCount() > 0 ? matcher.group(1) : matcher.group(), url, source));
		}
		return result;
	}

	/**
	 * Null when there is nothing to resolve.
	 */
	@Nullable
	static IssueFinder create(ServerContext environment, @NotNull Set issues) {
		return issues.isEmpty() ? null : new IssueFinder(environment, new ArrayList<>((Set<IssueInfo>) issues));
	}

	List<IssueInfo> getIssues() {
		return issues;
	}

	/**
	 * Without a context nobody is asked and the push may go on. Otherwise false means the user
	 * cancelled the push.
	 */
	boolean canProceed(@NotNull Progress progress, @Nullable EdtContext context) {
		if (context == null) {
			return true;
		}
		final int[] answer = new int[1];
		Display.getDefault().syncExec(() -> {
			final MessageBox box = new MessageBox(context.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
			box.setText("Resolve Issues");
			box.setMessage("This push completes the issues " + issues + ". Do you want to resolve them?\n\n"
				+ "Yes resolves them, No pushes without resolving, Cancel stops the push.");
			answer[0] = box.open();
		});
		if (answer[0] == SWT.CANCEL) {
			return false;
		}
		if (answer[0] == SWT.YES) {
			final StringBuilder failed = new StringBuilder();
			for (IssueInfo issue : issues) {
				progress.setMessage("Resolving " + issue.getKey());
				try {
					resolve(issue, context);
				}
				catch (IOException | ParseException ex) {
					PushRunner.LOG.warn("Resolving " + issue.getKey() + " failed", ex);
					failed.append('\n').append(issue.getKey()).append(": ").append(ex.getMessage());
				}
			}
			if (failed.length() > 0) {
				Display.getDefault().syncExec(() -> Dialogs.showWarning("Resolve Issues", "Some issues could not be resolved." + failed, null, false, context.getShell()));
			}
		}
		return true;
	}

	/** Over HTTPS the server's certificate is confirmed in the window as for the server's login. */
	void resolve(IssueInfo issue, EdtContext context) throws IOException, ParseException {
		final String base = issue.getUrl().getServerUrl() + "/rest/api/2/issue/" + issue.getKey() + "/transitions";
		String transition = null;
		final HttpURLConnection get = open(base, context);
		try (Reader reader = new InputStreamReader(check(get).getInputStream(), StandardCharsets.UTF_8)) {
			for (Object item : (JSONArray) ((JSONObject) new JSONParser().parse(reader)).get("transitions")) {
				final String name = String.valueOf(((JSONObject) item).get("name"));
				if (transition == null && (name.contains("Resolve") || name.equals("Done"))) {
					transition = String.valueOf(((JSONObject) item).get("id"));
				}
			}
		}
		if (transition == null) {
			throw new IOException(issue.getKey() + " offers no Resolve transition.");
		}
		final HttpURLConnection post = open(base, context);
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = post.getOutputStream()) {
			out.write(("{\"transition\":{\"id\":\"" + transition + "\"}}").getBytes(StandardCharsets.UTF_8));
		}
		check(post).disconnect();
	}

	private HttpURLConnection open(String address, EdtContext context) throws IOException {
		final URL url = new URL(address);
		final HttpURLConnection connection = AuthJobs.openConnection(new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile()), environment, context);
		connection.setRequestProperty("Accept", "application/json");
		if (url.getUserInfo() != null) {
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(url.getUserInfo().getBytes(StandardCharsets.UTF_8)));
		}
		return connection;
	}

	private static HttpURLConnection check(HttpURLConnection connection) throws IOException {
		if (connection.getResponseCode() / 100 != 2) {
			throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
		}
		return connection;
	}
}
