/*
 * Runs the hosting account and pull request code against an HTTP server started in process, with
 * two users: one plain and one that needs a one-time code. startServer prepares static state once
 * for the whole class: a passwords file, the server, and a work repository whose master and
 * feature branches are pushed to the server's tools repository. Tests then add branches, pull
 * requests and comments on top of this shared state, and several close the pull requests they
 * opened before finishing. account() signs in and keeps the returned token, and the tests reach
 * the server through a client built from such an account or through PullRequestActions.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.server.HostingServer;
import com.sun.net.httpserver.HttpServer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hosting jobs against the local stand-in of the hosting service (GitHub API and Bitbucket Server API). */
class HostingJobsTest {
	/**
	 * The folder is static, so one temporary folder holds the server's data, the repositories and
	 * every settings file for all tests.
	 */
	@TempDir
	static Path temp;
	static HttpServer server;
	static String url;
	static File work;

	/**
	 * Any attempt to get a window throws IllegalStateException, isBusy is always false, and
	 * listeners are neither kept nor reported as added.
	 */
	static final EdtContext UI = new EdtContext() {
		@Override
		public Shell getShell() {
			throw new IllegalStateException("no window in this test");
		}

		@Override
		public boolean isBusy() {
			return false;
		}

		@Override
		public boolean addListener(@NotNull DialogHandle listener) {
			return false;
		}

		@Override
		public void removeListener(@NotNull DialogHandle listener) {
		}
	};

	/**
	 * Values live in a map held in memory. Booleans are stored as their string form and parsed
	 * back, and a missing key returns the given default.
	 */
	static final ProxySettings PROXY = new ProxySettings(new SettingsStore() {
		private final Map<String, String> values = new HashMap<>();

		@Override
		public String getString(@NotNull String key, String defaultValue) {
			return values.getOrDefault(key, defaultValue);
		}

		@Override
		public void setString(@NotNull String key, String value) {
			values.put(key, value);
		}

		@Override
		public boolean getBoolean(@NotNull String key, boolean defaultValue) {
			return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
		}

		@Override
		public void setBoolean(@NotNull String key, boolean value) {
			values.put(key, String.valueOf(value));
		}
	});

	@BeforeAll
	static void startServer() throws Exception {
		// The passwords file location is set before AppRuntime.init and before any account is
		// created.
		System.setProperty("norterex.passwords", temp.resolve("passwords.xml").toString());
		AppRuntime.init(NoticesJobsTest.NOW);
		final HostingServer hosting = new HostingServer(temp.resolve("hosting").toFile());
		hosting.addUser("alice", "secret", null);
		// The third argument is the one-time code that the server requires for this user. The
		// first user has none, so it passes null.
		hosting.addUser("bob", "pw", "123456");
		// Port 0 lets the system choose a free port, and url is then built from the port that was
		// actually bound.
		server = hosting.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		work = temp.resolve("work").toFile();
		git(temp.toFile(), "init", "-q", "-b", "master", work.getPath());
		git(work, "config", "user.email", "a@example.com");
		git(work, "config", "user.name", "A");
		Files.writeString(new File(work, "a.txt").toPath(), "a\n");
		git(work, "add", "a.txt");
		git(work, "commit", "-qm", "init");
		// The /scm/owner/name.git form of the remote is what repositoryName turns into owner/name,
		// as the last test checks.
		git(work, "remote", "add", "origin", url + "/scm/alice/tools.git");
		git(work, "push", "-q", "origin", "master");
		// After this push, feature is one commit ahead of master on the server.
		git(work, "checkout", "-qb", "feature");
		Files.writeString(new File(work, "b.txt").toPath(), "b\n");
		git(work, "add", "b.txt");
		git(work, "commit", "-qm", "feature");
		git(work, "push", "-q", "origin", "feature");
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	static String git(File dir, String... args) throws Exception {
		final List<String> command = new ArrayList<>(List.of("git"));
		command.addAll(List.of(args));
		// Error output goes to the test's own stderr, so only stdout is read. Reading all of
		// stdout before waitFor keeps the child process from blocking on a full pipe.
		final Process process = new ProcessBuilder(command).directory(dir).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The output is trimmed, so rev-parse gives a bare hash that ObjectId.fromString accepts.
		final String output = new String(process.getInputStream().readAllBytes()).trim();
		// A non-zero exit fails the test, and the joined command serves as the failure message.
		assertEquals(0, process.waitFor(), String.join(" ", command));
		return output;
	}

	/**
	 * The code callback ignores the name it is given and returns otp, which is null for a user
	 * without a code.
	 */
	static GitHubAccount account(String user, String password, String otp) {
		final GitHubAccount account = new GitHubAccount(new HostingConfig());
		account.setUserName(user);
		account.setBaseUrl(url);
		// Only the token returned by signIn is kept on the account; the password is never stored
		// on it.
		account.getToken().setValue(hosting().signIn(account, password, name -> otp, UI));
		return account;
	}

	static GitHubHosting hosting() {
		final GitHubHosting provider = new GitHubHosting();
		provider.createConfigurationPage(true, hostInfo(), null, UI);
		return provider;
	}

	static HostInfo hostInfo() {
		// Every call builds a new HostInfo over the same hostingProviders.xml file, with fresh
		// GeneralSettings and a callback that does nothing.
		return new HostInfo(new SettingsContext.HostingProviders(temp.resolve("hostingProviders.xml").toFile()), new GeneralSettings(), PROXY, () -> {
		});
	}

	@Test
	void addAccountChecksConnectivityWithTheToken() throws Exception {
		final GitHubAccount account = account("alice", "secret", null);
		// Changing only the user name leaves the first user's token on the account, and the
		// connection test then throws.
		hosting().testConnection(account, ConnectionHandlers.create(UI), UI);
		account.setUserName("bob");
		assertThrows(ConnectionException.class, () -> hosting().testConnection(account, ConnectionHandlers.create(UI), UI));
	}

	@Test
	void tokenLoginAsksForTheTwoFactorCode() {
		final List<String> asked = new ArrayList<>();
		final GitHubAccount account = new GitHubAccount(new HostingConfig());
		account.setUserName("bob");
		account.setBaseUrl(url);
		// The callback receives the user name it is asked about, and the assertion below shows it
		// is called exactly once.
		final String token = hosting().signIn(account, "pw", name -> {
			asked.add(name);
			return "123456";
		}, UI);
		account.getToken().setValue(token);
		assertEquals(List.of("bob"), asked);
		// getLogin reports the user that the stored token belongs to.
		assertEquals("bob", new GitHubUserApi(GitHubHosting.createClient(account, PROXY, UI)).getLogin());
	}

	@Test
	void wrongPasswordOrCodeGivesNoToken() {
		final GitHubAccount account = new GitHubAccount(new HostingConfig());
		account.setUserName("bob");
		account.setBaseUrl(url);
		// signIn throws both for a wrong one-time code and for a wrong password given with the
		// right code.
		assertThrows(Exception.class, () -> hosting().signIn(account, "pw", name -> "000000", UI));
		assertThrows(Exception.class, () -> hosting().signIn(account, "wrong", name -> "123456", UI));
	}

	@Test
	void listsHostedRepositories() throws Exception {
		final List repositories = new GitHubUserApi(GitHubHosting.createClient(account("alice", "secret", null), PROXY, UI)).getRepositories();
		assertEquals(1, repositories.size());
		assertEquals("alice/tools", ((GitHubRepository) repositories.get(0)).getFullName());
	}

	@Test
	void createSyncAndChangeComments() throws Exception {
		final GitHubAccount alice = account("alice", "secret", null);
		final GitHubApiClient client = GitHubHosting.createClient(alice, PROXY, UI);
		// createPullRequest returns the new pull request's number. A second request with the same
		// head and base is refused with an exception.
		final long number = PullRequestActions.createPullRequest(client, "alice/tools", "feature", "master", "Feature", "please merge");
		assertThrows(Exception.class, () -> PullRequestActions.createPullRequest(client, "alice/tools", "feature", "master", "Again", ""));
		final long comment = PullRequestActions.postComment(client, "alice/tools", number, "first");
		PullRequestActions.postComment(client, "alice/tools", number, "second");

		PullRequestActions.configure(url, alice.getToken().getValue());
		final PullRequestActions actions = new PullRequestActions(hostInfo(), UI);
		// getAll(true) also counts the extras, and this refresh finds exactly one pull request,
		// whose id is the number created above.
		PullRequestIndex index = PullRequestActions.index(work, actions.refresh(work), "alice");
		assertEquals(1, index.getAll(true).size());
		final PullRequestState state = (PullRequestState) index.getAll(true).iterator().next();
		assertEquals(number, state.getPullRequest().getId());
		// The source branch is reported by its full ref name.
		assertEquals("refs/heads/feature", state.getSourceBranch().getFullName());
		assertTrue(state.concernsUser());
		final PullRequestStore store = actions.refresh(work);
		// Comments are looked up by the pull request's tip commit, and they come back in the order
		// they were posted.
		assertEquals(List.of("first", "second"), PullRequestActions.comments(store, state.getTipHead()).stream().map(BaseComment::getBody).toList());
		assertTrue(actions.dump(work).contains("Feature"));

		PullRequestActions.editComment(client, "repos/alice/tools/issues/comments/" + comment, "edited");
		client.delete("repos/alice/tools/issues/comments/" + comment);
		// A new refresh reflects the deletion, so only "second" remains.
		assertEquals(List.of("second"), PullRequestActions.comments(actions.refresh(work), state.getTipHead()).stream().map(BaseComment::getBody).toList());
		final GitHubApiClient bob = GitHubHosting.createClient(account("bob", "pw", "123456"), PROXY, UI);
		final long other = PullRequestActions.postComment(client, "alice/tools", number, "mine");
		// A client signed in as the second user cannot delete a comment that the first user
		// posted.
		assertThrows(Exception.class, () -> bob.delete("repos/alice/tools/issues/comments/" + other));

		// Bitbucket Server comments are answered (threaded), edited and deleted through its own API, at the version read.
		final RepositoryApi api = (RepositoryApi) ServerConnections.createApi(false, actions.gitContext(work), PullRequestActions.entry(work), new RepositoryId("ALICE", "tools"), UI).getFirst();
		final Comment mine = (Comment) find(actions.refresh(work), "mine");
		api.addComment(number, mine, "reply");
		api.editComment(number, mine, "edited");
		// mine still carries the version that was read before the edit, so a second edit made
		// through it is refused.
		assertThrows(Exception.class, () -> api.editComment(number, mine, "stale version"));
		// The edited comment is read again from a new refresh before it is deleted.
		api.deleteComment(number, (Comment) find(actions.refresh(work), "edited"));
		// The reply outlives its deleted parent, and it is listed after "second".
		assertEquals(List.of("second", "reply"), PullRequestActions.comments(actions.refresh(work), state.getTipHead()).stream().map(BaseComment::getBody).toList());
	}

	/** Without a Bitbucket Server the sync reads the GitHub repository of the remote: pull requests, issue comments, review comments on their line. */
	@Test
	void gitHubSyncReadsPullRequestsWithIssueAndReviewComments() throws Exception {
		final File repo = temp.resolve("app").toFile();
		git(temp.toFile(), "init", "-q", "-b", "master", repo.getPath());
		git(repo, "commit", "-q", "--allow-empty", "-m", "init");
		git(repo, "remote", "add", "origin", url + "/scm/alice/app.git");
		git(repo, "push", "-q", "origin", "master");
		// Each branch adds a three-line file, so the review comment can sit at position 2 of
		// two.txt.
		for (String branch : new String[] {"one", "two"}) {
			git(repo, "checkout", "-qb", branch, "master");
			Files.writeString(new File(repo, branch + ".txt").toPath(), "1\n2\n3\n");
			git(repo, "add", ".");
			git(repo, "commit", "-qm", branch);
			git(repo, "push", "-q", "origin", branch);
		}
		final GitHubAccount alice = account("alice", "secret", null);
		final GitHubApiClient client = GitHubHosting.createClient(alice, PROXY, UI);
		PullRequestActions.postComment(client, "alice/app", PullRequestActions.createPullRequest(client, "alice/app", "one", "master", "One", ""), "looks good");
		final org.json.simple.JSONObject onCommit = new org.json.simple.JSONObject();
		onCommit.put("body", "nice commit");
		// This comment is placed on the tip commit of branch one rather than on a pull request.
		client.post("repos/alice/app/commits/" + git(repo, "rev-parse", "one") + "/comments", org.json.simple.JSONObject.class, onCommit);
		final org.json.simple.JSONObject review = new org.json.simple.JSONObject();
		review.put("body", "why 2?");
		review.put("path", "two.txt");
		// Position 2 shows up as the :2 in the formatted text below.
		review.put("position", 2L);
		client.post("repos/alice/app/pulls/" + PullRequestActions.createPullRequest(client, "alice/app", "two", "master", "Two", "") + "/comments", org.json.simple.JSONObject.class, review);
		// The server URL property is cleared, so this refresh does not use it.
		System.clearProperty(Settings2.qualify("stash.url"));
		final HostInfo hosting = new HostInfo(new SettingsContext.HostingProviders(temp.resolve("app.xml").toFile()), new GeneralSettings(), PROXY, () -> {
		});
		hosting.add(alice);
		final PullRequestStore store = new PullRequestActions(hosting, UI).refresh(repo);
		assertEquals(null, store.getErrorMessage());
		assertEquals(2, PullRequestActions.index(repo, store, "alice").getAll(true).size());
		// Branch one is read through the repository overload and branch two through the store that
		// was just refreshed.
		final List<BaseComment> one = PullRequestActions.comments(repo, new Commit(org.eclipse.jgit.lib.ObjectId.fromString(git(repo, "rev-parse", "one"))));
		final List<BaseComment> two = PullRequestActions.comments(store, new Commit(org.eclipse.jgit.lib.ObjectId.fromString(git(repo, "rev-parse", "two"))));
		// text puts the author before the body, and for a review comment it adds the file and
		// line, as in "owner on two.txt:2: body".
		assertEquals(List.of("alice: looks good", "alice: nice commit"), one.stream().map(comment -> PullRequestActions.text(repo, comment)).toList());
		assertEquals(List.of("alice on two.txt:2: why 2?"), two.stream().map(comment -> PullRequestActions.text(repo, comment)).toList());
		// An issue comment and a commit comment have different API paths, issues/comments/<id> and
		// comments/<id>, and commentPath picks the path by the kind of comment.
		assertEquals("repos/alice/app/issues/comments/" + PullRequestActions.id(one.get(0)), PullRequestActions.commentPath("alice/app", (AbstractGitHubComment) one.get(0)));
		assertEquals("repos/alice/app/comments/" + PullRequestActions.id(one.get(1)), PullRequestActions.commentPath("alice/app", (AbstractGitHubComment) one.get(1)));
		PullRequestActions.editComment(client, PullRequestActions.commentPath("alice/app", (AbstractGitHubComment) two.get(0)), "edited");
		// The edit is seen only after a new PullRequestActions refreshes the repository.
		assertEquals("edited", PullRequestActions.comments(new PullRequestActions(hosting, UI).refresh(repo), two.get(0).getCommit()).get(0).getBody());
	}

	/**
	 * This scans the first element of the comment result for an exact body match. It returns the
	 * first match in list order, or null when there is none.
	 */
	private static BaseComment find(PullRequestStore store, String body) {
		for (Object comment : (List) store.getCommentResult().getFirst()) {
			if (((BaseComment) comment).getBody().equals(body)) {
				return (BaseComment) comment;
			}
		}
		return null;
	}

	/** The Log's Branches tab marks the local branch an open pull request comes from (PullRequestsView, Bitbucket Server refresher). */
	@Test
	void logBranchesTabMarksTheBranchOfAnOpenPullRequest() throws Exception {
		git(work, "checkout", "-qb", "marked");
		git(work, "commit", "-q", "--allow-empty", "-m", "marked");
		// With -u the new branch gets an upstream on origin.
		git(work, "push", "-q", "-u", "origin", "marked");
		final GitHubAccount alice = account("alice", "secret", null);
		final GitHubApiClient client = GitHubHosting.createClient(alice, PROXY, UI);
		final long number = PullRequestActions.createPullRequest(client, "alice/tools", "marked", "master", "Marked", "");
		PullRequestActions.configure(url, alice.getToken().getValue());
		// The settings directory property is set before the settings context for the opened window
		// is created, and it is cleared after the shells are disposed.
		System.setProperty("norterex.settingsDir", temp.resolve("settings").toString());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		final Display display = Display.getDefault();
		LogWindowActions.open(work, RepoPath.ROOT, null);
		final List<String> marked = new ArrayList<>();
		// The loop polls for up to twenty seconds. Each round it dispatches pending events and
		// scans the tree text of every shell for lines that mention a pull request, and it stops
		// as soon as one is found.
		for (long end = System.currentTimeMillis() + 20000; marked.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
			while (display.readAndDispatch()) {
			}
			for (Shell shell : display.getShells()) {
				for (String line : LogJobsTest.treeText(shell).split("\n")) {
					if (line.contains("pull request")) {
						marked.add(line);
					}
				}
			}
		}
		// All shells are disposed and the pull request is closed before the assertions, so a
		// failing assertion leaves no window or open pull request behind.
		for (Shell shell : display.getShells()) {
			shell.dispose();
		}
		System.clearProperty("norterex.settingsDir");
		git(work, "checkout", "-q", "feature");
		final org.json.simple.JSONObject close = new org.json.simple.JSONObject();
		close.put("state", "closed");
		client.patch("repos/alice/tools/pulls/" + number, org.json.simple.JSONObject.class, close);
		// The full list of marked lines serves as the failure message.
		assertEquals(1, marked.size(), marked.toString());
		assertTrue(marked.get(0).contains("pull request marked"), marked.get(0));
	}

	@Test
	void closedPullRequestsAreSyncedOnlyWhenShown() throws Exception {
		git(work, "push", "-q", "origin", "feature:refs/heads/fix");
		final GitHubAccount alice = account("alice", "secret", null);
		final GitHubApiClient client = GitHubHosting.createClient(alice, PROXY, UI);
		final long number = PullRequestActions.createPullRequest(client, "alice/tools", "fix", "master", "Fix", "");
		final org.json.simple.JSONObject close = new org.json.simple.JSONObject();
		close.put("state", "closed");
		client.patch("repos/alice/tools/pulls/" + number, org.json.simple.JSONObject.class, close);
		PullRequestActions.configure(url, alice.getToken().getValue());
		final PullRequestActions actions = new PullRequestActions(hostInfo(), UI);
		// Closed pull requests are left out of the sync by default.
		assertTrue(PullRequestActions.index(work, actions.refresh(work), "alice").getAll(true).stream().noneMatch(state -> ((PullRequestState) state).getPullRequest().getId() == number));
		// showClosed is static, so the finally block turns it off again for the tests that follow.
		PullRequestActions.showClosed(true);
		try {
			final List<String> numbers = new ArrayList<>();
			for (Object state : PullRequestActions.index(work, actions.refresh(work), "alice").getAll(true)) {
				numbers.add(PullRequestActions.number(((PullRequestState) state).getPullRequest()));
			}
			// A closed pull request is formatted as "#" followed by its number and " (declined)".
			assertTrue(numbers.contains("#" + number + " (declined)"), numbers.toString());
		}
		finally {
			PullRequestActions.showClosed(false);
		}
	}

	/** Create Pull Request of loc, which tracks origin/other, sends the head "other". */
	@Test
	void pullRequestOfABranchPushedUnderAnotherNameHasItsUpstreamAsHead() throws Exception {
		git(work, "branch", "loc", "feature");
		git(work, "push", "-q", "-u", "origin", "loc:other");
		final GitHubApiClient client = GitHubHosting.createClient(account("alice", "secret", null), PROXY, UI);
		// There is no assertion here; if createPullRequest throws, the test fails.
		final long number = PullRequestActions.createPullRequest(client, "alice/tools", PullRequestActions.remoteHead(work, "loc"), "master", "Other", "");
		final org.json.simple.JSONObject close = new org.json.simple.JSONObject();
		close.put("state", "closed");
		client.patch("repos/alice/tools/pulls/" + number, org.json.simple.JSONObject.class, close);
	}

	/** After a restart Sync signs in with the token of the account Configure kept, the server on another host than the account. */
	@Test
	void afterARestartSyncSignsInWithTheKeptAccountOnAnotherHost(@TempDir File settingsDir) throws Exception {
		git(work, "push", "-q", "origin", "feature:refs/heads/restart");
		final GitHubAccount alice = account("alice", "secret", null);
		final GitHubApiClient client = GitHubHosting.createClient(alice, PROXY, UI);
		final long number = PullRequestActions.createPullRequest(client, "alice/tools", "restart", "master", "Restart", "");
		final Map<String, String> saved = new HashMap<>();
		// System.clearProperty returns the old value, which the finally block puts back. Both
		// properties are cleared so that this refresh must start from the settings saved below.
		for (String key : List.of("stash.url", "stash.token")) {
			saved.put(key, System.clearProperty(Settings2.qualify(key)));
		}
		System.setProperty("norterex.settingsDir", settingsDir.getPath());
		try {
			final SettingsContext context = PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File(".")));
			alice.setBaseUrl("http://localhost:" + server.getAddress().getPort());
			context.getHostingProviders().add(alice);
			// Each Section object is created as an inner class of the settings for the "stash"
			// prefix. These calls store the server URL with a trailing slash and the account name.
			context.getSettings().new Section("stash").setString("url", url + "/");
			context.getSettings().new Section("stash").setString("account", "alice");
			// As the main window registers its actions at start.
			PullRequestActions.register(new ActionRegistry(), new StashBlameJobsTest.Host(work), context);
			final PullRequestStore store = new PullRequestActions(PreferencesContext.createHostInfo(context), UI).refresh(work);
			assertEquals(null, store.getErrorMessage());
			assertTrue(PullRequestActions.index(work, store, "alice").getAll(true).stream().anyMatch(state -> ((PullRequestState) state).getPullRequest().getId() == number));
		}
		finally {
			System.clearProperty("norterex.settingsDir");
			// When compute's function returns null the key is removed, so a property that was
			// unset before the test ends unset again.
			saved.forEach((key, value) -> System.getProperties().compute(Settings2.qualify(key), (name, old) -> value));
			// The static serverAccount field of PullRequestActions is set back to null by
			// reflection, so its value does not carry into later tests.
			final java.lang.reflect.Field account = PullRequestActions.class.getDeclaredField("serverAccount");
			account.setAccessible(true);
			account.set(null, null);
			final org.json.simple.JSONObject close = new org.json.simple.JSONObject();
			close.put("state", "closed");
			client.patch("repos/alice/tools/pulls/" + number, org.json.simple.JSONObject.class, close);
		}
	}

	@Test
	void accountsAndTokensAreKeptAcrossRestarts() throws Exception {
		final File file = temp.resolve("accounts.xml").toFile();
		final GitHubAccount account = account("alice", "secret", null);
		new SettingsContext.HostingProviders(file).add(account);
		// Reading through a second HostingProviders object over the same file shows what was
		// written to disk.
		final List<RemoteConfig> read = new SettingsContext.HostingProviders(file).getProviders();
		assertEquals(1, read.size());
		assertEquals("alice", ((GitHubAccount) read.get(0)).getUserName());
		assertEquals(url, ((GitHubAccount) read.get(0)).getBaseUrl().toString());
		assertEquals(account.getToken().getValue(), ((GitHubAccount) read.get(0)).getToken().getValue());
		// The file's text does not contain the token, yet the token that is read back still
		// matches the original.
		assertTrue(!java.nio.file.Files.readString(file.toPath()).contains(account.getToken().getValue()));
	}

	@Test
	void aRemovedAccountIsGoneAfterARestartAndCanBeAddedAgain() throws Exception {
		final File file = temp.resolve("removed.xml").toFile();
		final HostInfo hosting = new HostInfo(new SettingsContext.HostingProviders(file), new GeneralSettings(), PROXY, () -> {
		});
		final GitHubAccount account = account("alice", "secret", null);
		hosting.add(account);
		hosting.remove(account);
		// After removal, a fresh read of the file finds no accounts.
		assertTrue(new SettingsContext.HostingProviders(file).getProviders().isEmpty());
		// validateUnique throws for a duplicate, as duplicateAccountsAreRejected shows. Here it
		// does not throw, so the removed account no longer counts.
		HostingProviderPanel.validateUnique(hosting.getConfigurations(), new GitHubHosting(), account("alice", "secret", null));
	}

	@Test
	void cloneListsOwnAndStarredRepositoriesOfTheAccounts() throws Exception {
		// A bare repository created directly in the server's data folder is served as bob/lib. The
		// listing shows it as starred for the first account.
		git(temp.toFile(), "init", "-q", "--bare", temp.resolve("hosting/bob/lib.git").toString());
		final HostInfo hosting = hostInfo();
		hosting.add(account("alice", "secret", null));
		// Each key is the repository name followed by the account in parentheses, and starred
		// repositories are also marked; each value is the clone URL.
		final Map<String, String> repositories = PullRequestActions.hostedRepositories(hosting, UI);
		assertEquals(url + "/scm/alice/tools.git", repositories.get("alice/tools (alice)"));
		assertEquals(url + "/scm/bob/lib.git", repositories.get("bob/lib (alice, starred)"));
	}

	@Test
	void codebaseAccountListsTheProjectsRepositories() throws Exception {
		// The property points the provider at the test server's /codebase/ path.
		System.setProperty(Settings2.qualify("hosting.codebasehq.com.url"), url + "/codebase/");
		final CodebaseAccount account = (CodebaseAccount) new CodebaseProvider().createConfiguration(null);
		account.set("acme", "alice");
		// With a wrong value the connection test throws; after the right value is set, the account
		// lists the server's repository.
		account.getSettings().setValue("wrong");
		assertThrows(ConnectionException.class, () -> new CodebaseProvider().testConnection(account, null, UI));
		account.getSettings().setValue("secret");
		final HostInfo hosting = hostInfo();
		hosting.add(account);
		assertEquals(url + "/scm/alice/tools.git", PullRequestActions.hostedRepositories(hosting, UI).get("alice/tools (acme/alice, Codebase)"));
	}

	@Test
	void indexKeepsRemoteOnlyPullRequestsAsExtras() throws Exception {
		final Commit head = new Commit(org.eclipse.jgit.lib.ObjectId.fromString(git(work, "rev-parse", "feature")));
		final Commit base = new Commit(org.eclipse.jgit.lib.ObjectId.fromString(git(work, "rev-parse", "master")));
		// This commit id is not in the work repository, so it describes a pull request known only
		// from the server.
		final Commit missing = new Commit(org.eclipse.jgit.lib.ObjectId.fromString("1111111111111111111111111111111111111111"));
		final RepositoryId repository = new RepositoryId("ALICE", "tools");
		final PullRequestRecord local = record(1, "feature", head, base, false);
		final PullRequestRecord fork = record(2, "feature", missing, base, true);
		final GraphRequest request = RemoteActions.operations(work).open(() -> work);
		try {
			final PullRequestIndex index = PullRequestIndex.create(List.of(local, fork), new FileRef("bob", "", new java.util.Date()), null, request.getRepository());
			final PullRequestState main = index.get(Branch.of("refs/heads/feature"), Branch.of("refs/heads/master"));
			assertEquals(1, main.getPullRequest().getId());
			assertTrue(main.concernsUser());
			// getAll(false) leaves out the pull request flagged as remote only, and getAll(true)
			// counts it as well.
			assertEquals(1, index.getAll(false).size());
			assertEquals(2, index.getAll(true).size());
			// find looks among the extras only when its flag is true.
			assertEquals(null, index.find(ObjectRef.of(missing), false));
			assertEquals(2, index.find(ObjectRef.of(missing), true).getPullRequest().getId());
			// feature was branched from master, and master has not moved in the work repository,
			// so their merge base is master's tip.
			assertEquals(PullRequestActions.mergeBase(request.getRepository().getJGitRepository(), head, base), base);
		}
		finally {
			request.close();
		}
	}

	/**
	 * The record is an OPEN pull request from the given branch to master in ALICE/tools, and its
	 * commits are fixed by FixedCommitMatcher. remoteOnly decides whether the index treats it as
	 * an extra.
	 */
	static PullRequestRecord record(long id, String branch, Commit head, Commit base, boolean remoteOnly) {
		final RepositoryId repository = new RepositoryId("ALICE", "tools");
		final RemoteSpec source = new RemoteSpec(repository, null, Branch.of("refs/heads/" + branch), null, new FixedCommitMatcher(head));
		final RemoteSpec target = new RemoteSpec(repository, null, Branch.of("refs/heads/master"), null, new FixedCommitMatcher(base));
		return new PullRequestRecord(new PullRequest(id, "PR " + id, target, source, "", "alice", "OPEN", List.of("bob")), remoteOnly, null, null);
	}

	@Test
	void syncWithoutServerSettingReadsNothing() throws Exception {
		final File plain = temp.resolve("plain").toFile();
		git(temp.toFile(), "init", "-q", plain.getPath());
		// The repository has no remote and no server setting, so the store has no configuration
		// and no pull request paths.
		final PullRequestStore store = new PullRequestActions(hostInfo(), UI).refresh(plain);
		assertEquals(null, store.getConfiguration());
		assertTrue(store.getPullRequestResult().getPaths().isEmpty());
	}

	@Test
	void duplicateAccountsAreRejected() throws Exception {
		final GitHubAccount first = new GitHubAccount(new HostingConfig());
		first.setUserName("alice");
		first.setBaseUrl(url);
		final GitHubAccount second = new GitHubAccount(new HostingConfig());
		second.setUserName("alice");
		second.setBaseUrl(url);
		// The same user name on the same URL is rejected, and clearing the second account's base
		// URL makes it acceptable.
		assertThrows(GitException.class, () -> HostingProviderPanel.validateUnique(Set.of(first), new GitHubHosting(), second));
		second.setBaseUrl(null);
		HostingProviderPanel.validateUnique(Set.of(first), new GitHubHosting(), second);
	}

	@Test
	void replyQuotesAndRemoteNamesTheRepository() {
		assertEquals("alice/tools", PullRequestActions.repositoryName(UrlBuilder.parse("http://host/scm/alice/tools.git")));
		assertEquals(null, PullRequestActions.repositoryName(UrlBuilder.parse("http://host/tools")));
		final Comment comment = new Comment(new RepositoryId("ALICE", "tools"), 1, new Commit(org.eclipse.jgit.lib.ObjectId.zeroId()), new java.util.Date(), "bob", "line one\nline two");
		// Only the first line of the comment is quoted, prefixed with "> @author: ". A blank line
		// then separates the quote from the reply.
		assertEquals("> @bob: line one\n\nthanks", PullRequestActions.replyText(comment, "thanks"));
		// createConfig yields an API URL even for an account on which nothing has been set.
		assertNotNull(GitHubHosting.createConfig(new GitHubAccount(new HostingConfig())).getApiUrl());
	}
}
