package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * The Pull Request menu of the main window: create a pull request on the account's server, sync
 * the pull requests and comments of the repository's server (stash.url, stash.token) or, without
 * one, of the GitHub account its remote is on into a window where comments are added, answered,
 * edited, deleted (each on the host it was read from) and walked through, configure the account
 * and the server, dump what was read.
 */
public final class PullRequestActions {
	private final HostInfo hosting;
	private final EdtContext host;
	/** Shared by the main and Log windows' actions: one Pull Requests window a repository. */
	private static final Map<File, PullRequestStore> stores = new LinkedHashMap<>();
	private static final Map<File, Shell> windows = new LinkedHashMap<>();
	private static final Map<File, PullRequestIndex> indexes = new LinkedHashMap<>();
	private static HostInfo accounts;
	/** The user of the account whose token Configure's server signs in with; null: not configured in the program. */
	private static String serverAccount;
	/** The comments of each repository's last sync, for its Log windows. */
	private static final Map<File, List<BaseComment>> COMMENTS = new java.util.concurrent.ConcurrentHashMap<>();

	PullRequestActions(@NotNull HostInfo hosting, @NotNull EdtContext host) {
		this.hosting = hosting;
		this.host = host;
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host, @NotNull SettingsContext settingsContext) {
		accounts = PreferencesContext.createHostInfo(settingsContext);
		// The server and account that Configure kept in settings.xml, unless norterex.stash.url is set (-D, norterex.properties).
		final SettingsStore server = settingsContext.getSettings().new Section("stash");
		if (Settings2.getString("stash.url") == null && server.getString("url", null) != null) {
			serverAccount = server.getString("account", null);
			configure(server.getString("url", null), "");
			signIn(accounts, null);
		}
		final PullRequestActions pullRequests = new PullRequestActions(accounts, host);
		actions.register(action("Create Pull Request", host, () -> pullRequests.createPullRequest(host.getSelectedRepository())), ActionIds.CREATE_PULL_REQUEST);
		actions.register(action("Sync", host, () -> pullRequests.sync(host.getSelectedRepository())), ActionIds.SYNC_PULL_REQUESTS);
		actions.register(ActionBase.of("Configure", pullRequests::configure), ActionIds.CONFIGURE_PULL_REQUESTS);
		actions.register(action("Dump Database", host, () -> LogActions.showText("Pull Request Database", pullRequests.dump(host.getSelectedRepository()), host)), ActionIds.DUMP_PULL_REQUEST_DATABASE);
	}

	private static ActionBase action(@NotNull String label, @NotNull RepositoryWindowActions.Host host, @NotNull Runnable runnable) {
		return ActionBase.of(label, () -> host.getSelectedRepository() != null, runnable);
	}

	/** Opens the Add Hosting Provider dialog; an account it accepts is stored. Null if cancelled. */
	@Nullable
	public static RemoteConfig addAccount(@NotNull HostInfo hosting, @NotNull EdtContext ui) {
		final AddProviderDialog dialog = new AddProviderDialog(hosting::getConfigurations, hosting.getDefaultProvider(), AppRuntime.get().getScheduler(), ui);
		dialog.open();
		final RemoteConfig config = dialog.getConfiguration();
		if (config != null) {
			hosting.add(config);
		}
		return config;
	}

	/**
	 * The repositories of the enabled GitHub accounts with a token, own then starred, as
	 * "owner/name (user)" or "owner/name (user, starred)", and of the Codebase accounts, as
	 * "project/name (domain/user, Codebase)", to the clone URL.
	 */
	@NotNull
	static Map<String, String> hostedRepositories(@NotNull HostInfo hosting, @NotNull EdtContext ui) throws java.io.IOException {
		final Map<String, String> result = new LinkedHashMap<>();
		// An account that fails doesn't hide the others' repositories; its error shows when none are listed.
		java.io.IOException failure = null;
		for (Object config : hosting.getConfigurations()) {
			try {
				if (config instanceof GitHubAccount && ((GitHubAccount) config).isEnabled() && ((GitHubAccount) config).getToken().getValue(CredentialScopes.of(ui)) != null) {
					final GitHubUserApi api = new GitHubUserApi(GitHubHosting.createClient((GitHubAccount) config, hosting.getProxySettings(), ui));
					for (Object repository : api.getRepositories()) {
						result.put(repository + " (" + ((GitHubAccount) config).getUserName() + ")", ((GitHubRepository) repository).getUrl());
					}
					for (Object repository : api.getStarredRepositories()) {
						result.put(repository + " (" + ((GitHubAccount) config).getUserName() + ", starred)", ((GitHubRepository) repository).getUrl());
					}
				}
				if (config instanceof CodebaseAccount) {
					for (Object repository : CodebaseProvider.listRepositories((CodebaseAccount) config, ui)) {
						result.put(((CodebaseRepositoryInfo) repository).getProjectName() + "/" + ((CodebaseRepositoryInfo) repository).getName() + " (" + ((CodebaseAccount) config).getDomain() + "/" + ((CodebaseAccount) config).getUserName() + ", Codebase)", ((CodebaseRepositoryInfo) repository).getUrl());
					}
				}
			}
			catch (java.io.IOException exc) {
				failure = exc;
			}
		}
		if (result.isEmpty() && failure != null) {
			throw failure;
		}
		return result;
	}

	/** Lets the user pick one of the accounts' repositories (Clone dialog); its clone URL, null if cancelled or there is none. */
	@Nullable
	public static String chooseRepository(@NotNull EdtContext ui) {
		final Map<String, String> repositories;
		try {
			repositories = hostedRepositories(accounts, ui);
		}
		catch (Exception exc) {
			Dialogs.showError("Hosted Repositories", "The repositories could not be listed.", String.valueOf(exc.getMessage()), false, ui);
			return null;
		}
		if (repositories.isEmpty()) {
			Dialogs.showMessage("Hosted Repositories", "There are no hosted repositories.", "Add a hosting account in Preferences > Hosting Providers or with Pull Request > Configure.", false, ui);
			return null;
		}
		final String[] chosen = new String[1];
		final Shell shell = new Shell(ui.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText("Hosted Repositories");
		shell.setLayout(new GridLayout(2, true));
		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		list.setItems(repositories.keySet().toArray(new String[0]));
		list.select(0);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		final Runnable ok = () -> {
			chosen[0] = repositories.get(list.getItem(list.getSelectionIndex()));
			shell.dispose();
		};
		list.addListener(SWT.DefaultSelection, e -> ok.run());
		button(shell, "OK", ok);
		button(shell, Images.getCancelLabel(), shell::dispose);
		shell.setSize(450, 350);
		WarningDialog.runModal(shell);
		return chosen[0];
	}

	/** The first enabled GitHub account with a token whose server serves url (any, without url). */
	@Nullable
	GitHubAccount findAccount(@Nullable UrlBuilder url) {
		for (Object config : hosting.getConfigurations()) {
			if (config instanceof GitHubAccount && ((GitHubAccount) config).isEnabled() && (url == null || GitHubHosting.isGitHubUrl(url, ((GitHubAccount) config).getBaseUrl()))
					&& ((GitHubAccount) config).getToken().getValue(CredentialScopes.of(host)) != null) {
				return (GitHubAccount) config;
			}
		}
		return null;
	}

	/** Adds an account when there is none, then asks for the pull request server (Bitbucket Server API) and signs in to it with the account's token. */
	void configure() {
		GitHubAccount account = findAccount(null);
		if (account == null && addAccount(hosting, host) instanceof GitHubAccount) {
			account = findAccount(null);
		}
		if (account == null) {
			return;
		}
		final UrlBuilder base = account.getBaseUrl();
		final String url = LogActions.prompt("Configure Pull Requests", "Pull request server URL:", Settings2.getString("stash.url", base != null ? base + "/" : ""), false);
		if (url != null) {
			configure(url, account.getToken().getValue());
			serverAccount = account.getUserName();
			final SettingsStore server = AppServices.settings().getSettings().new Section("stash");
			server.setString("url", Settings2.getString("stash.url"));
			server.setString("account", serverAccount);
			AppServices.settings().saveUpdateState();
		}
	}

	static void configure(@NotNull String serverUrl, @NotNull String token) {
		System.setProperty(Settings2.qualify("stash.url"), serverUrl.endsWith("/") ? serverUrl : serverUrl + "/");
		System.setProperty(Settings2.qualify("stash.token"), token);
	}

	/** The remote's owner and repository name, e.g. "alice/tools" for http://host/scm/alice/tools.git. */
	@Nullable
	static String repositoryName(@NotNull UrlBuilder url) {
		final String[] segments = url.getPath() != null ? url.getPath().asString().replaceAll("^/+|(\\.git)?/*$", "").split("/") : new String[0];
		return segments.length >= 2 ? segments[segments.length - 2] + "/" + segments[segments.length - 1] : null;
	}

	/** The remote "origin" (else the first) of the repository, or null. */
	@Nullable
	static GitRemote origin(@NotNull File root) {
		GitRemote origin = null;
		for (GitRemote remote : entry(root).getCommitIndex().getRemotes()) {
			if (origin == null || remote.getName().equals("origin")) {
				origin = remote;
			}
		}
		return origin;
	}

	void createPullRequest(@NotNull File root) {
		createPullRequest(root, currentBranch(root));
	}

	/** The ref menus' Create Pull Request: of the local branch head. */
	static void createPullRequest(@NotNull EdtContext host, @NotNull File root, @NotNull String head) {
		new PullRequestActions(accounts, host).createPullRequest(root, head);
	}

	private void createPullRequest(@NotNull File root, @Nullable String head) {
		final GitRemote origin = origin(root);
		final GitHubAccount account = origin != null ? findAccount(origin.getUrl()) : null;
		if (account == null || repositoryName(origin.getUrl()) == null) {
			Dialogs.showError("Create Pull Request", "No hosting account for this repository.", "Add the account of " + (origin != null ? origin.getUrl() : "the repository's remote") + " with Pull Request > Configure.", false, host);
			return;
		}
		final String base = head != null ? LogActions.prompt("Create Pull Request", "Merge " + head + " into branch:", "master", false) : null;
		final String title = base != null ? LogActions.prompt("Create Pull Request", "Title:", head, false) : null;
		final String body = title != null ? LogActions.prompt("Create Pull Request", "Description:", "", true) : null;
		if (body == null) {
			return;
		}
		final String repository = repositoryName(origin.getUrl());
		run("Create Pull Request", () -> {
			final long number = createPullRequest(GitHubHosting.createClient(account, hosting.getProxySettings(), host), repository, remoteHead(root, head), base, title, body);
			return () -> Dialogs.showMessage("Create Pull Request", "Pull request #" + number + " created in " + repository + ".", null, false, host);
		});
	}

	/** The name on its remote of the branch's upstream (a branch pushed under another name), else the branch's own name. */
	@NotNull
	static String remoteHead(@NotNull File root, @NotNull String branch) {
		final ParentInfo upstream = entry(root).getCommitIndex().getTrackingInfo(Branch.fromName(branch));
		return upstream != null && upstream.getMerge() != null ? upstream.getMerge().getShortName() : branch;
	}

	/** POSTs the pull request of head into base; returns its number. */
	static long createPullRequest(@NotNull GitHubApiClient client, @NotNull String repository, @NotNull String head, @NotNull String base, @NotNull String title, @NotNull String body) {
		final JSONObject request = new JSONObject();
		request.put("title", title);
		request.put("head", head);
		request.put("base", base);
		request.put("body", body);
		return (Long) ApiRequest.require((JSONObject) client.post("repos/" + repository + "/pulls", JSONObject.class, request), "number", Long.class);
	}

	/** Reads the pull requests and comments with PullRequestRefresher, then shows them. */
	void sync(@NotNull File root) {
		run("Sync Pull Requests", () -> {
			final PullRequestStore store = refresh(root);
			return () -> {
				if (store.getErrorMessage() == null && store.getConfiguration() == null && store.getPullRequests() == null) {
					PullRequestRefresher.loadConfiguration(entry(root), gitContext(root), true, host);
				}
				else {
					show(root, store);
				}
				RepositoryRefresh.flush();
			};
		});
	}

	/** Configure's server signs in with the token its account has now (one removed and added again has a new one). */
	private static void signIn(@NotNull HostInfo hosting, @Nullable EdtContext ui) {
		for (Object config : serverAccount != null ? hosting.getConfigurations() : List.of()) {
			final String token = config instanceof GitHubAccount && serverAccount.equals(((GitHubAccount) config).getUserName()) ? ((GitHubAccount) config).getToken().getValue(CredentialScopes.of(ui)) : null;
			if (token != null) {
				configure(Settings2.getString("stash.url"), token);
			}
		}
	}

	@NotNull
	PullRequestStore refresh(@NotNull File root) throws ScanException {
		final BranchEntry entry = entry(root);
		final GitContext context = gitContext(root);
		signIn(hosting, host);
		final PullRequestStore store = new PullRequestStore(ServerConnections.getConfiguration(entry, context));
		final GitHubAccount gitHub = gitHubAccount(root, store);
		if (gitHub != null) {
			readGitHub(GitHubHosting.createClient(gitHub, hosting.getProxySettings(), host), repositoryName(origin(root).getUrl()), entry, store);
		}
		else {
			new PullRequestRefresher(entry, store, false, null, RemoteActions.operations(root), (pullRequests, truncated, comments) -> {
			}, context, host).refresh(StatusSink.SILENT, CancelCheck.NONE);
		}
		final GitHubAccount account = gitHub != null ? gitHub : findAccount(UrlBuilder.parse(Settings2.getString("stash.url", "")));
		final PullRequestIndex index = index(root, store, account != null ? account.getUserName() : null);
		synchronized (stores) {
			stores.put(root, store);
			indexes.put(root, index);
		}
		COMMENTS.put(root, new ArrayList<>((List<BaseComment>) store.getCommentResult().getFirst()));
		RepositoryRefresh.schedule(root, RefreshScope.LOCAL);
		return store;
	}

	/** Without a Bitbucket Server for the repository: the GitHub account its remote is on, else null. */
	@Nullable
	private GitHubAccount gitHubAccount(@NotNull File root, @NotNull PullRequestStore store) {
		final GitRemote origin = origin(root);
		return store.getConfiguration() == null && origin != null && repositoryName(origin.getUrl()) != null ? findAccount(origin.getUrl()) : null;
	}

	/**
	 * Reads the repository's pull requests (the closed ones too with showClosed) from the GitHub
	 * API into the store, with their issue comments, the comments on their head commits and the
	 * review comments on their files; a failure is kept as the store's error.
	 */
	static void readGitHub(@NotNull GitHubApiClient client, @NotNull String repository, @NotNull BranchEntry entry, @NotNull PullRequestStore store) {
		final RepositoryId id = new RepositoryId(repository.split("/")[0], repository.split("/")[1]);
		final GitHubParser parser = new GitHubParser(id);
		final Map<Long, PullRequest> pullRequests = new LinkedHashMap<>();
		final List comments = new ArrayList();
		try {
			client.paginate("repos/" + repository + "/pulls?state=" + (showsClosed() ? "all" : "open"), new PageVisitor() {
				@Override
				public void visit(JSONObject json) throws java.io.IOException {
					final long number = (Long) ApiRequest.require(json, "number", Long.class);
					pullRequests.put(number, new PullRequest((Long) ApiRequest.require(json, "id", Long.class), number, remoteSpec((JSONObject) ApiRequest.require(json, "base", JSONObject.class)),
							remoteSpec((JSONObject) ApiRequest.require(json, "head", JSONObject.class)), GitHubParser.parseDate(parser, (String) ApiRequest.require(json, "updated_at", String.class)),
							(String) ApiRequest.require(json, "title", String.class), (String) ApiRequest.require(json, "user/login", String.class), (String) ApiRequest.require(json, "html_url", String.class),
							"open".equals(json.get("state"))));
				}
			});
			final Set entries = new HashSet();
			for (PullRequest pullRequest : pullRequests.values()) {
				entries.add(PullRequestEntry.create(id, true, pullRequest));
				client.paginate("repos/" + repository + "/issues/" + pullRequest.getPullRequestNumber() + "/comments", new PullRequestCommentParser(parser, pullRequest, comments));
				final Commit head = PullRequestRecord.commit(pullRequest.getSource());
				client.paginate("repos/" + repository + "/commits/" + head.getHash() + "/comments", new PageVisitor() {
					@Override
					public void visit(JSONObject json) throws java.io.IOException {
						comments.add(new GitHubComment(id, (Long) ApiRequest.require(json, "id", Long.class), head, GitHubParser.parseDate(parser, (String) ApiRequest.require(json, "updated_at", String.class)),
								(String) ApiRequest.require(json, "user/login", String.class), (String) ApiRequest.require(json, "body", String.class)));
					}
				});
			}
			client.paginate("repos/" + repository + "/pulls/comments", new PullRequestReviewCommentParser(parser, pullRequests, comments));
			store.setPullRequests(entry, entries, false, RemoteActions.operations(entry.getFile()));
			store.setComments(comments, Collections.emptyMap(), false);
		}
		catch (java.io.IOException | RuntimeException exc) {
			store.setErrorMessage(String.valueOf(exc.getMessage()));
		}
	}

	/** A pull request's head or base: its repository, clone URL, branch and commit. */
	@NotNull
	private static RemoteSpec remoteSpec(@NotNull JSONObject ref) {
		final String[] repository = ((String) ApiRequest.require(ref, "repo/full_name", String.class)).split("/");
		return new RemoteSpec(new RepositoryId(repository[0], repository[1]), UrlBuilder.parse((String) ApiRequest.require(ref, "repo/clone_url", String.class)),
				Branch.create(org.eclipse.jgit.lib.Constants.R_HEADS + ApiRequest.require(ref, "ref", String.class)), null,
				new FixedCommitMatcher(new Commit(org.eclipse.jgit.lib.ObjectId.fromString((String) ApiRequest.require(ref, "sha", String.class)))));
	}

	/**
	 * The index of what the sync read: one record per pull request (its head fetched or not, the
	 * merge base, the last comment), matched against user as author or reviewer.
	 */
	@NotNull
	static PullRequestIndex index(@NotNull File root, @NotNull PullRequestStore store, @Nullable String user) {
		final List records = new ArrayList();
		final Set<Long> ids = new HashSet<>();
		final GraphRequest request = RemoteActions.operations(root).open(() -> root);
		try {
			final JGitRepository repository = request.getRepository();
			for (Object entry : store.getPullRequestResult().getPaths()) {
				final PullRequest pullRequest = ((PullRequestEntry) entry).getPullRequest();
				if (!ids.add(pullRequest.getId())) {
					continue;
				}
				final Commit tip = PullRequestRecord.commit(pullRequest.getSource());
				FileRef last = null;
				for (BaseComment comment : comments(store, tip)) {
					last = new FileRef(comment.getAuthor(), "", comment.getDate());
				}
				records.add(new PullRequestRecord(pullRequest, !repository.hasCommit(tip), mergeBase(repository.getJGitRepository(), tip, PullRequestRecord.commit(pullRequest.getTarget())), last));
			}
			return PullRequestIndex.create(records, user != null ? new FileRef(user, "", new java.util.Date()) : null, null, repository);
		}
		finally {
			request.close();
		}
	}

	@Nullable
	static Commit mergeBase(@NotNull org.eclipse.jgit.lib.Repository repository, @NotNull Commit first, @NotNull Commit second) {
		try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(repository)) {
			walk.setRevFilter(org.eclipse.jgit.revwalk.filter.RevFilter.MERGE_BASE);
			walk.markStart(walk.parseCommit(first));
			walk.markStart(walk.parseCommit(second));
			final org.eclipse.jgit.revwalk.RevCommit base = walk.next();
			return base != null ? new Commit(base) : null;
		}
		catch (java.io.IOException exc) {
			return null;
		}
	}

	/** "#number", with the state of a closed pull request, e.g. "#3 (declined)". */
	@NotNull
	static String number(@NotNull PullRequest pullRequest) {
		return "#" + pullRequest.getPullRequestNumber() + (pullRequest.isOpen() ? "" : " (" + pullRequest.getState().toLowerCase() + ")");
	}

	/** Whether the sync reads the closed (declined, merged) pull requests too. */
	static boolean showsClosed() {
		return Settings2.getBoolean("stash.showClosed", false);
	}

	static void showClosed(boolean show) {
		System.setProperty(Settings2.qualify("stash.showClosed"), String.valueOf(show));
	}

	/** The text of what the last sync read. */
	@NotNull
	String dump(@NotNull File root) {
		final PullRequestStore store;
		synchronized (stores) {
			store = stores.get(root);
		}
		if (store == null) {
			return "Nothing read yet for " + root + ": use Pull Request > Sync.";
		}
		final StringBuilder text = new StringBuilder("Server: " + store.getConfiguration() + "\nError: " + store.getErrorMessage() + "\n\nPull requests:\n");
		for (Object entry : store.getPullRequestResult().getPaths()) {
			final PullRequest pullRequest = ((PullRequestEntry) entry).getPullRequest();
			text.append(((PullRequestEntry) entry).isIncoming() ? "in  #" : "out #").append(pullRequest.getId()).append(' ').append(pullRequest.getTitle()).append(" (").append(pullRequest.getSource().getRef()).append(" -> ").append(pullRequest.getTarget().getRef()).append(") ").append(pullRequest.getSource().getCommit()).append('\n');
		}
		text.append("\nIndex:\n");
		synchronized (stores) {
			for (Object state : indexes.get(root).getAll(true)) {
				text.append('#').append(((PullRequestState) state).getPullRequest().getId()).append(' ').append(state).append('\n');
			}
		}
		text.append("\nComments:\n");
		for (Object comment : (List) store.getCommentResult().getFirst()) {
			text.append('#').append(id((BaseComment) comment)).append(' ').append(((BaseComment) comment).getAuthor()).append(" on ").append(((BaseComment) comment).getCommit()).append(": ").append(((BaseComment) comment).getBody()).append('\n');
		}
		return text.toString();
	}

	/** The comments tied to the pull request head, oldest first. */
	@NotNull
	static List<BaseComment> comments(@NotNull PullRequestStore store, @NotNull Commit head) {
		return comments((List<BaseComment>) store.getCommentResult().getFirst(), head);
	}

	/** The comments of the repository's last sync tied to the commit, oldest first. */
	@NotNull
	public static List<BaseComment> comments(@NotNull File root, @NotNull Commit commit) {
		return comments(COMMENTS.getOrDefault(root, Collections.emptyList()), commit);
	}

	@NotNull
	private static List<BaseComment> comments(@NotNull List<BaseComment> all, @NotNull Commit commit) {
		final List<BaseComment> comments = new ArrayList<>();
		for (BaseComment comment : all) {
			if (comment.getCommit().equals(commit)) {
				comments.add(comment);
			}
		}
		comments.sort(((java.util.Comparator<BaseComment>) DateComparator.INSTANCE).thenComparingLong(PullRequestActions::id));
		return comments;
	}

	/** The comment's id on the host it was read from. */
	static long id(@NotNull BaseComment comment) {
		return comment instanceof Comment ? ((Comment) comment).getId() : ((AbstractGitHubComment) comment).getId();
	}

	/** "author: body", for a review comment "author on path:line: body" (the line where the commits are here, else the diff position). */
	@NotNull
	static String text(@NotNull File root, @NotNull BaseComment comment) {
		if (comment instanceof PullRequestReviewComment) {
			final int line = line(root, (PullRequestReviewComment) comment);
			return comment.getAuthor() + " on " + comment.getPath() + (line > 0 ? ":" + line : " (position " + ((PullRequestReviewComment) comment).getPosition() + ")") + ": " + comment.getBody();
		}
		return comment.getAuthor() + ": " + comment.getBody();
	}

	/**
	 * The new-side line of a review comment: PatchProcessor walks the pull request's diff of the
	 * file (merge base to head) to the comment's position. 0 when the commits aren't here.
	 */
	static int line(@NotNull File root, @NotNull PullRequestReviewComment comment) {
		final Commit head = PullRequestRecord.commit(comment.getPullRequest().getSource());
		final int[] line = {0};
		try (org.eclipse.jgit.lib.Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().findGitDir(root).build()) {
			final Commit base = mergeBase(repository, head, PullRequestRecord.commit(comment.getPullRequest().getTarget()));
			if (base == null) {
				return 0;
			}
			new PatchProcessor((path, position, oldLine, newLine, text) -> {
				if (position == comment.getPosition() && path.getPath().equals(comment.getPath())) {
					line[0] = newLine;
				}
			}).parse(new java.io.ByteArrayInputStream(LogWindowActions.diff(root, base, head, List.of(comment.getPath())).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		}
		catch (java.io.IOException exc) {
			return 0;
		}
		return line[0];
	}

	private void show(@NotNull File root, @NotNull PullRequestStore store) {
		Shell shell = windows.get(root);
		if (shell == null || shell.isDisposed()) {
			shell = new Shell(org.eclipse.swt.widgets.Display.getCurrent(), SWT.SHELL_TRIM);
			shell.setLayout(new GridLayout(1, false));
			new Tree(shell, SWT.BORDER | SWT.SINGLE).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			final Composite buttons = new Composite(shell, SWT.NONE);
			buttons.setLayout(new RowLayout());
			windows.put(root, shell);
			shell.setSize(700, 450);
			shell.open();
		}
		else {
			// Synced again: the window comes to the front.
			shell.setMinimized(false);
			shell.forceActive();
		}
		shell.setText("Pull Requests - " + root.getName() + (store.getErrorMessage() != null ? " (" + store.getErrorMessage().trim() + ")" : ""));
		final Tree tree = (Tree) shell.getChildren()[0];
		final Composite buttons = (Composite) shell.getChildren()[1];
		// The buttons act for the Pull Requests window, not for the window that synced it (which may be closed before them).
		final PullRequestActions actions = new PullRequestActions(hosting, com.miratra.q.gui.Dispatch.getInstance().createContext(shell));
		tree.removeAll();
		for (org.eclipse.swt.widgets.Control button : buttons.getChildren()) {
			button.dispose();
		}
		final PullRequestIndex index;
		synchronized (stores) {
			index = indexes.get(root);
		}
		for (Object state : index.getAll(true)) {
			final PullRequest request = ((PullRequestState) state).getPullRequest();
			final TreeItem item = new TreeItem(tree, SWT.NONE);
			item.setText(number(request) + " " + request.getTitle() + " (" + request.getSource().getRef().getShortName() + " -> " + request.getTarget().getRef().getShortName() + ", by " + request.getAuthor() + ")");
			item.setData(request);
			for (BaseComment comment : comments(store, ((PullRequestState) state).getTipHead())) {
				final TreeItem child = new TreeItem(item, SWT.NONE);
				child.setText(text(root, comment));
				child.setData(comment);
			}
			item.setExpanded(true);
		}
		button(buttons, "Add Comment", () -> {
			final TreeItem selected = selection(tree);
			final TreeItem pullRequest = selected != null && selected.getParentItem() != null ? selected.getParentItem() : selected;
			final String text = pullRequest != null ? LogActions.prompt("Add Comment", "Comment:", "", true) : null;
			if (text != null) {
				actions.change(root, store, (PullRequest) pullRequest.getData(), null, text, false);
			}
		});
		button(buttons, "Reply", () -> {
			final BaseComment comment = selectedComment(tree);
			final String text = comment != null ? LogActions.prompt("Reply", "Reply to " + comment.getAuthor() + ":", "", true) : null;
			if (text != null) {
				actions.change(root, store, (PullRequest) selection(tree).getParentItem().getData(), comment, text, false);
			}
		});
		button(buttons, "Edit", () -> {
			final BaseComment comment = selectedComment(tree);
			final String text = comment != null ? LogActions.prompt("Edit Comment", "Comment:", comment.getBody(), true) : null;
			if (text != null) {
				actions.change(root, store, (PullRequest) selection(tree).getParentItem().getData(), comment, text, true);
			}
		});
		button(buttons, "Delete", () -> {
			final BaseComment comment = selectedComment(tree);
			if (comment != null && Dialogs.confirm("Delete Comment", "Delete the comment of " + comment.getAuthor() + "?", comment.getBody(), "Delete", true, actions.host)) {
				actions.change(root, store, (PullRequest) selection(tree).getParentItem().getData(), comment, null, true);
			}
		});
		final Button closed = new Button(buttons, SWT.CHECK);
		closed.setText("Show Closed Pull Requests");
		closed.setSelection(showsClosed());
		closed.addListener(SWT.Selection, event -> {
			showClosed(closed.getSelection());
			actions.sync(root);
		});
		button(buttons, "Previous Comment", () -> step(tree, -1));
		button(buttons, "Next Comment", () -> step(tree, 1));
		button(buttons, "Jump to Comment", () -> {
			final BaseComment comment = selectedComment(tree);
			if (comment != null) {
				LogWindowActions.jumpTo(root, comment);
			}
		});
		buttons.layout();
		shell.layout();
	}

	private static void button(@NotNull Composite parent, @NotNull String label, @NotNull Runnable runnable) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.addListener(SWT.Selection, event -> runnable.run());
	}

	@Nullable
	private static TreeItem selection(@NotNull Tree tree) {
		return tree.getSelectionCount() > 0 ? tree.getSelection()[0] : null;
	}

	@Nullable
	private static BaseComment selectedComment(@NotNull Tree tree) {
		final TreeItem item = selection(tree);
		return item != null && item.getData() instanceof BaseComment ? (BaseComment) item.getData() : null;
	}

	/** Selects the comment after (direction 1) or before (-1) the selected item, in tree order. */
	static void step(@NotNull Tree tree, int direction) {
		final List<TreeItem> comments = new ArrayList<>();
		int index = -1;
		for (TreeItem pullRequest : tree.getItems()) {
			if (pullRequest == selection(tree)) {
				index = comments.size() - (direction > 0 ? 1 : 0);
			}
			for (TreeItem comment : pullRequest.getItems()) {
				if (comment == selection(tree)) {
					index = comments.size();
				}
				comments.add(comment);
			}
		}
		final int next = index < 0 ? (direction > 0 ? 0 : comments.size() - 1) : index + direction;
		if (next >= 0 && next < comments.size()) {
			tree.setSelection(comments.get(next));
		}
	}

	/** The reply quotes the first line of the answered comment. */
	@NotNull
	static String replyText(@NotNull BaseComment comment, @NotNull String text) {
		return "> @" + comment.getAuthor() + ": " + comment.getBody().split("\n", 2)[0] + "\n\n" + text;
	}

	static long postComment(@NotNull GitHubApiClient client, @NotNull String repository, long number, @NotNull String text) {
		final JSONObject body = new JSONObject();
		body.put("body", text);
		return (Long) ApiRequest.require((JSONObject) client.post("repos/" + repository + "/issues/" + number + "/comments", JSONObject.class, body), "id", Long.class);
	}

	/** A GitHub comment's URL: an issue comment's, a review comment's under "pulls", a commit comment's at the repository. */
	@NotNull
	static String commentPath(@NotNull String repository, @NotNull AbstractGitHubComment comment) {
		return "repos/" + repository + (comment instanceof ReviewComment ? "/pulls" : comment instanceof IssueComment ? "/issues" : "") + "/comments/" + comment.getId();
	}

	static void editComment(@NotNull GitHubApiClient client, @NotNull String path, @NotNull String text) {
		final JSONObject body = new JSONObject();
		body.put("body", text);
		client.patch(path, JSONObject.class, body);
	}

	/**
	 * Adds a comment to the pull request (comment: answers it) or, with edit, replaces the
	 * comment's text (null text: deletes it), on the host the store was read from: Bitbucket Server
	 * (a reply is threaded under the comment) or GitHub (a reply quotes it), then syncs again.
	 */
	private void change(@NotNull File root, @NotNull PullRequestStore store, @NotNull PullRequest pullRequest, @Nullable BaseComment comment, @Nullable String text, boolean edit) {
		final GitHubAccount account = gitHubAccount(root, store);
		if (store.getConfiguration() == null && account == null) {
			Dialogs.showError("Pull Requests", "No hosting account for " + (origin(root) != null ? origin(root).getUrl() : "the repository's remote") + ".", "Add it with Pull Request > Configure.", false, host);
			return;
		}
		run("Pull Request Comment", () -> {
			if (account == null) {
				final RepositoryApi api = (RepositoryApi) ServerConnections.createApi(true, gitContext(root), entry(root), comment != null ? ((Comment) comment).getRepository() : (RepositoryId) pullRequest.getTarget().getRemote(), host).getFirst();
				if (!edit) {
					api.addComment(pullRequest.getId(), (Comment) comment, text);
				}
				else if (text != null) {
					api.editComment(pullRequest.getId(), (Comment) comment, text);
				}
				else {
					api.deleteComment(pullRequest.getId(), (Comment) comment);
				}
			}
			else {
				final GitHubApiClient client = GitHubHosting.createClient(account, hosting.getProxySettings(), host);
				final String repository = repositoryName(origin(root).getUrl());
				if (!edit) {
					postComment(client, repository, pullRequest.getPullRequestNumber(), comment != null ? replyText(comment, text) : text);
				}
				else if (text != null) {
					editComment(client, commentPath(repository, (AbstractGitHubComment) comment), text);
				}
				else {
					client.delete(commentPath(repository, (AbstractGitHubComment) comment));
				}
			}
			final PullRequestStore read = refresh(root);
			return () -> {
				show(root, read);
				RepositoryRefresh.flush();
			};
		});
	}

	private interface Job {
		Runnable call() throws Exception;
	}

	/** Runs job off the display thread and its result on it; errors are shown. */
	private void run(@NotNull String title, @NotNull Job job) {
		final org.eclipse.swt.widgets.Display display = host.getShell().getDisplay();
		new Thread(() -> {
			try {
				display.asyncExec(job.call());
			}
			catch (Exception exc) {
				display.asyncExec(() -> Dialogs.showError(title, title + " failed.", String.valueOf(exc.getMessage()), false, host));
			}
		}, "pull-requests").start();
	}

	@Nullable
	static String currentBranch(@NotNull File root) {
		try (org.eclipse.jgit.lib.Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().findGitDir(root).build()) {
			final String branch = repository.getBranch();
			return repository.resolve(org.eclipse.jgit.lib.Constants.R_HEADS + branch) != null ? branch : null;
		}
		catch (java.io.IOException exc) {
			return null;
		}
	}

	@NotNull
	static BranchEntry entry(@NotNull File root) {
		final GraphRequest request = RemoteActions.operations(root).open(() -> root);
		try {
			return BranchEntry.load(root, request.getRepository(), request.getConfigLookup());
		}
		finally {
			request.close();
		}
	}

	/** What PullRequestRefresher and ServerConnections ask of the application: sessions on the repository, the accounts and their proxy. */
	@NotNull
	GitContext gitContext(@NotNull File root) {
		return new AppServices(root, host::getShell, () -> hosting, new DependencyTracker(), new GraphSettings());
	}

	/** The same with the accounts the Log windows use (AppServices.hosting), for the pull request markers of a Log's Branches tab. */
	@NotNull
	static GitContext gitContext(@NotNull File root, @NotNull EdtContext host) {
		return new AppServices(root, host::getShell, AppServices::hosting, new DependencyTracker(), new GraphSettings());
	}
}
