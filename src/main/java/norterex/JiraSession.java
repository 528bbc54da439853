/*
 * Fetches the user's unresolved assigned JIRA issues from the server's REST search endpoint, with
 * the password asked for in a modal SWT dialog. prepare must run on the UI thread before
 * fetchBugs, because fetchBugs does nothing while no password is held. The password field is
 * shared by the dialog's Login listener, which sets it, the background thread, which sends it, and
 * that thread's failure path, which clears it. Results and errors reach the UI through
 * Display.asyncExec.
 */
package norterex;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Reads the unresolved issues assigned to the user from a JIRA server (REST API 2). The password
 * is asked once per session.
 */
final class JiraSession {
	/**
	 * Sent URL-encoded as the jql parameter; the most recently updated issues come first.
	 */
	private static final String JQL = "assignee = currentUser() AND resolution = Unresolved ORDER BY updated DESC";
	private final String url;
	private final String user;
	private final ServerContext server;
	private final EdtContext context;
	private String password;

	static JiraSession create(String url, String user, ServerContext server, EdtContext context) {
		return new JiraSession(url, user, server, context);
	}

	private JiraSession(String url, String user, ServerContext server, EdtContext context) {
		this.url = url;
		this.user = user;
		this.server = server;
		this.context = context;
	}

	/** One "KEY: summary" line per issue. */
	static String format(List<BugEntry> bugs) {
		StringBuilder text = new StringBuilder();
		for (BugEntry bug : bugs) {
			// A newline goes before every entry but the first, so two bugs give "A-1: x\nB-2: y"
			// and an empty list gives "".
			text.append(text.length() > 0 ? "\n" : "").append(bug.getId()).append(": ").append(bug.getSummary());
		}
		return text.toString();
	}

	/** Asks for the password on the UI thread unless the session has one. */
	void prepare() {
		// A held password skips the dialog. If the dialog is closed without Login, the password
		// stays null and the next fetchBugs returns at once.
		if (password != null) {
			return;
		}
		Shell shell = new Shell(context.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("JIRA Login");
		shell.setLayout(new GridLayout(2, false));
		new Label(shell, SWT.NONE).setText("Password for " + user + " at " + url + ":");
		Text field = new Text(shell, SWT.BORDER | SWT.PASSWORD);
		field.setLayoutData(new GridData(200, SWT.DEFAULT));
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("Login");
		ok.addListener(SWT.Selection, e -> {
			password = field.getText();
			shell.close();
		});
		shell.setDefaultButton(ok);
		shell.pack();
		WarningDialog.runModal(shell);
	}

	/** Fetches in the background; the callback gets the issues, a failure is shown instead. */
	void fetchBugs(BugCallback callback) {
		if (password == null) {
			return;
		}
		Display display = context.getShell().getDisplay();
		Thread thread = new Thread(() -> {
			try {
				List<BugEntry> bugs = search();
				display.asyncExec(() -> callback.onBugs(bugs));
			} catch (Exception e) {
				// Clearing the password makes the next prepare ask again, for example after a
				// wrong password caused a non-200 response.
				password = null;
				display.asyncExec(() -> {
					MessageBox box = new MessageBox(context.getShell(), SWT.ICON_ERROR | SWT.OK);
					box.setText("JIRA");
					box.setMessage("Reading issues from " + url + " failed: " + e.getMessage());
					box.open();
				});
			}
		}, "JIRA");
		// As a daemon, a request that is still waiting does not keep the JVM running on exit.
		thread.setDaemon(true);
		thread.start();
	}

	private List<BugEntry> search() throws Exception {
		URL search = new URL(url + "/rest/api/2/search?fields=summary,description&maxResults=50&jql=" + URLEncoder.encode(JQL, StandardCharsets.UTF_8));
		// over HTTPS the server's certificate is confirmed and a client certificate asked for
		HttpURLConnection connection = AuthJobs.openConnection(search, server, context);
		connection.setRequestProperty("Accept", "application/json");
		// HTTP Basic credentials: "user:password" encoded as UTF-8, then Base64.
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		// Any status other than 200 throws, and fetchBugs turns that into the error box.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
		}
		List<BugEntry> bugs = new ArrayList<>();
		try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			JSONObject result = (JSONObject) new JSONParser().parse(reader);
			// The URL's maxResults=50 caps the issues read. A missing description becomes ""
			// rather than null.
			for (Object issue : (JSONArray) result.get("issues")) {
				JSONObject fields = (JSONObject) ((JSONObject) issue).get("fields");
				Object description = fields.get("description");
				bugs.add(new BugEntry((String) ((JSONObject) issue).get("key"), (String) fields.get("summary"), description != null ? description.toString() : ""));
			}
		}
		return bugs;
	}
}
