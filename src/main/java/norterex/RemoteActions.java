package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main window's Remote menu on the selected repository: push through PushExecutor's
 * confirmations, push to a chosen remote, pull and sync per the settings, Gerrit review pushes,
 * adding, editing, renaming, deleting and pruning remotes, and the history of remote URLs.
 */
public final class RemoteActions {
	private final RepositoryWindowActions.Host host;
	private final SettingsStore settings;
	private final RepositoryPreferences history;
	private RepositoryRegistry repositories = new RepositoryRegistry();
	/** The Remote actions of each window, for the ref context menu of its Branches window. */
	private static final Map<RepositoryWindowActions.Host, RemoteActions> WINDOWS = new java.util.concurrent.ConcurrentHashMap<>();

	RemoteActions(RepositoryWindowActions.Host host, SettingsStore settings) {
		this.host = host;
		this.settings = settings;
		this.history = new RepositoryPreferences(settings);
		history.loadClonedUrls();
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host, @NotNull SettingsStore settings, @NotNull RepositoryRegistry repositories) {
		final RemoteActions owner = new RemoteActions(host, settings);
		owner.repositories = repositories;
		WINDOWS.put(host, owner);
		host.getShell().addDisposeListener(event -> WINDOWS.remove(host, owner));
		owner.add(actions, ActionIds.PULL, "Pull", owner::pull);
		owner.add(actions, ActionIds.SYNC, "Sync", owner::sync);
		owner.add(actions, ActionIds.PUSH, "Push", root -> owner.onCurrentBranch(root, ActionIds.PUSH_REF, "Push"));
		owner.add(actions, ActionIds.PUSH_TO, "Push To", root -> owner.executor(root).pushWithRemote(owner.entry(root), owner.currentBranch(root), true));
		owner.add(actions, ActionIds.PUSH_ADVANCED, "Push Advanced", owner::pushAdvanced);
		owner.add(actions, ActionIds.PUSH_TO_GERRIT, "Push to Gerrit", root -> owner.onCurrentBranch(root, ActionIds.PUSH_TO_GERRIT, "Push to Gerrit"));
		owner.add(actions, ActionIds.ADD_REMOTE, "Add Remote", root -> owner.executor(root).pushHelper.addRemote(owner.entry(root)));
		owner.add(actions, ActionIds.REMOTE_PROPERTIES, "Remote Properties", root -> owner.withRemote(root, "Remote Properties", true, name -> owner.remoteAction(root, ActionIds.EDIT_REMOTE, name).invoke()));
		owner.add(actions, ActionIds.RENAME_REMOTE, "Rename Remote", root -> owner.withRemote(root, "Rename Remote", false, name -> owner.remoteAction(root, ActionIds.RENAME_REMOTE, name).invoke()));
		owner.add(actions, ActionIds.DELETE_REMOTE, "Delete Remote", root -> owner.withRemote(root, "Delete Remote", false, name -> owner.deleteRemote(root, name)));
		owner.add(actions, ActionIds.PRUNE_REMOTE, "Prune", root -> owner.withRemote(root, "Prune", false, name -> owner.git("Prune", root, "remote", "prune", name)));
		owner.add(actions, ActionIds.SHOW_HISTORY, "Show History", root -> LogActions.showText("Remote URL History", String.join("\n", owner.historyUrls()), host));
		owner.add(actions, ActionIds.SEARCH_HISTORY, "Search History", root -> owner.searchHistory());
		owner.add(actions, ActionIds.COMPARE_HISTORY, "Compare History", owner::compareHistory);
		owner.add(actions, ActionIds.CLEAR_HISTORY, "Clear History", root -> owner.clearHistory());
		owner.add(actions, ActionIds.EXPORT_HISTORY, "Export History", root -> owner.exportHistory());
		owner.add(actions, ActionIds.IMPORT_HISTORY, "Import History", root -> owner.importHistory());
	}

	private void add(ActionRegistry actions, ActionId id, String title, Consumer<File> job) {
		actions.register(new ActionBase(title) {
			@Override
			protected boolean isApplicable() {
				return host.getSelectedRepository() != null;
			}

			@Override
			protected void perform() {
				final File root = host.getSelectedRepository();
				if (root != null && RepositoryWindowActions.kindOf(root) == VcsType.GIT) {
					job.accept(root);
				}
				else {
					Dialogs.showWarning(title, "Select a Git repository first.", null, false, host.getShell());
				}
			}
		}, id);
	}

	/** The window's repository operations on root: sessions through the git executable. */
	@NotNull
	static RepositorySessionFactory operations(@NotNull File root) {
		return operations(root, false);
	}

	/** refresh: the window's views are refreshed when a session on a repository closes. */
	@NotNull
	static RepositorySessionFactory operations(@NotNull File root, boolean refresh) {
		final GitEnvironment context = gitContext(root);
		return !refresh ? new GitOperationFactory(context) : new RepositorySessionFactory() {
			@Override
			public @NotNull GraphRequest createOperation(@NotNull ContentKey key) {
				return new GraphRequest(key, context, this, 0) {
					@Override
					public synchronized void close() {
						super.close();
						RepositoryRefresh.schedule(key.getDirectory(), RefreshScope.DEFAULT);
						RepositoryRefresh.flush();
					}
				};
			}
		};
	}

	/** Git runs on root with the configured executable, asking for logins in the window (AskPassSession). */
	@NotNull
	static GitEnvironment gitContext(@NotNull File root) {
		final GitExecutor executor = new GitExecutor(GitSettings2.configured(), AppRuntime.get().getScheduler(), (dir, shared, token) -> AskPassSession.wrap(new Session(), dir), ExecutionListener.DEFAULT);
		return new GitEnvironment(executor, root, LocalChangeActions.REPOSITORIES, MonitorOptions.DEFAULT);
	}

	/** The action context of the window for root: its commands run on root's operations. */
	@NotNull
	ActionContext context(@NotNull File root) {
		return context(host, operations(root, true));
	}

	/** The window's shell and display thread as an action context; its commands run on the operations (none: on their own sessions). */
	@NotNull
	static ActionContext context(@NotNull RepositoryWindowActions.Host host, @Nullable RepositorySessionFactory operations) {
		return new ActionContext() {
			@Override
			public Shell getShell() {
				return host.getShell();
			}

			@Override
			public @NotNull Display getDisplay() {
				return host.getShell().getDisplay();
			}

			@Override
			public @NotNull EdtContext getEdtContext() {
				return host;
			}

			@Override
			public @NotNull CommandRunner getCommandRunner() {
				return new CommandRunner(host, operations);
			}
		};
	}

	@NotNull
	BranchEntry entry(@NotNull File root) {
		final GraphRequest request = operations(root).open(() -> root);
		try {
			return BranchEntry.load(root, request.getRepository(), request.getConfigLookup());
		}
		finally {
			request.close();
		}
	}

	@NotNull
	PushExecutor executor(@NotNull File root) {
		final ActionContext context = context(root);
		final PushHelper helper = new PushHelper(context, null, AppRuntime.get().getScheduler(), host);
		return new PushExecutor(() -> settings.getBoolean("pushAllTags", false), null, operations(root), host::getShell, context, AppRuntime.get().getScheduler(), helper, SERVER);
	}

	/** The checked-out branch; none on a detached HEAD. */
	@NotNull
	List<Branch> currentBranch(@NotNull File root) {
		final Branch current = entry(root).getCurrentBranch();
		return current != null ? List.of(current) : List.of();
	}

	private void pushAdvanced(File root) {
		final BranchEntry entry = entry(root);
		final List<Branch> current = currentBranch(root);
		final String refs = LogActions.prompt("Push Advanced", "Branches and tags to push (separated by spaces):", current.isEmpty() ? "" : current.get(0).getShortName(), false);
		if (refs == null) {
			return;
		}
		final List<Branch> branches = new ArrayList<>();
		for (Branch ref : entry.getRefs()) {
			if (Arrays.asList(refs.trim().split("\\s+")).contains(ref.getShortName()) && (ref.isLocal() || ref.isTag())) {
				branches.add(ref);
			}
		}
		executor(root).pushWithRemote(entry, branches, true);
	}

	/** Git's pull options per the repository's settings: rebase or merge, prune, tags, submodules updated. */
	@NotNull
	static List<String> pullArgs(@NotNull File root) throws IOException {
		final List<String> args = new ArrayList<>(List.of("pull"));
		Branch branch = null;
		Branch tracking = null;
		final File gitDir;
		try (Repository repository = new FileRepositoryBuilder().findGitDir(root).setMustExist(true).build()) {
			gitDir = repository.getDirectory();
			final String name = repository.getBranch();
			if (repository.findRef(org.eclipse.jgit.lib.Constants.R_HEADS + name) != null) {
				branch = Branch.fromName(name);
				final String tracked = new BranchConfig(repository.getConfig(), name).getRemoteTrackingBranch();
				tracking = tracked != null ? Branch.of(tracked) : null;
			}
		}
		final RepositoryConfig config = RepositoryConfig.get(root, gitDir);
		MergeType type = config.getPullType(branch, tracking);
		type = type != null ? type : config.getDefaultMergeType();
		args.add(type == MergeType.REBASE ? "--rebase" : "--no-rebase");
		if (config.isPruneDuringFetch()) {
			args.add("--prune");
		}
		if (config.isFetchTags()) {
			args.add("--tags");
		}
		if (config.isSubmoduleUpdate()) {
			args.add("--recurse-submodules");
		}
		return args;
	}

	private void pull(File root) {
		pull(root, output -> Dialogs.showMessage("Pull", "git pull has finished.", output.trim().isEmpty() ? null : output.trim(), false, host.getShell()));
	}

	void pull(File root, Consumer<String> done) {
		final SvnRepo svn = SvnHgActions.svnUrl(root) != null ? svnBranch(root) : null;
		if (svn != null) {
			pullSvn(root, svn, done);
			return;
		}
		if (!new RepositoryChecker(() -> root, host).check("Pull", true, true)) {
			return;
		}
		try {
			RepositoryActions.runGit("Pull", root, host, done, pullArgs(root).toArray(new String[0]));
		}
		catch (IOException ex) {
			Dialogs.showError("Pull", "The repository settings could not be read.", ex.getMessage(), false, host.getShell());
		}
	}

	/**
	 * The SVN branch the checked-out branch follows, as git svn finds it: the URL in the git-svn-id
	 * line of the newest commit on HEAD's first-parent line whose URL is that of an SVN ref (the
	 * markers of the svn-remote's fetch, branches and tags lines); when none is (the repository moved, the
	 * svn-remote's URL changed), the SVN ref with the same path below the new URL as the newest git-svn-id
	 * URL below the old one. None for a branch with a Git upstream.
	 */
	@Nullable
	SvnRepo svnBranch(@NotNull File root) {
		final RefsSnapshot view = entry(root).getRepoView();
		final ParentInfo upstream = view.getBranch() != null ? view.getTrackingInfo(view.getBranch()) : null;
		final List<SvnRepo> urls = new ArrayList<>();
		for (Branch ref : view.getRemoteBranches()) {
			urls.add(view.getMarkers().get(ref));
		}
		try (Repository repository = new FileRepositoryBuilder().findGitDir(root).setMustExist(true).build(); RevWalk walk = new RevWalk(repository)) {
			final ObjectId head = repository.resolve(Constants.HEAD);
			if (head == null || upstream != null && view.findRemote(upstream.getRemoteName()) != null) {
				return null;
			}
			walk.setFirstParent(true);
			walk.markStart(walk.parseCommit(head));
			SvnRepo moved = null;
			for (RevCommit commit : walk) {
				final Matcher id = SvnHgActions.GIT_SVN_ID.matcher(commit.getFullMessage());
				if (id.find() && urls.contains(new SvnRepo(id.group(1)))) {
					return new SvnRepo(id.group(1));
				}
				moved = moved == null && id.find(0) ? movedBranch(view, id.group(1)) : moved;
			}
			return moved;
		}
		catch (IOException ex) {
			LoggerFactory.getLogger("norterex.remote").warn(ex.getMessage());
		}
		return null;
	}

	/**
	 * The marker of the SVN ref whose path below its svn-remote's URL ends url (the longest path), as the
	 * git-svn-id URL of a moved repository keeps the old URL before that path; none if no ref's does.
	 */
	@Nullable
	private static SvnRepo movedBranch(@NotNull RefsSnapshot view, @NotNull String url) {
		SvnRepo found = null;
		int longest = -1;
		for (Branch ref : view.getRemoteBranches()) {
			final SvnRepo marker = view.getMarkers().get(ref);
			for (SvnRemote svnRemote : marker != null ? view.getSvnRemotes() : List.<SvnRemote>of()) {
				final String path = marker.toString().startsWith(svnRemote.getSvnRepo().toString()) ? marker.toString().substring(svnRemote.getSvnRepo().toString().length()) : null;
				if (path != null && path.length() > longest && url.endsWith(path)) {
					found = marker;
					longest = path.length();
				}
			}
		}
		return found;
	}

	/**
	 * Pull of an SVN clone: SvnFetcher fetches the new revisions of the SVN branch svn onto the ref the
	 * svn-remote's fetch, branches or tags line gives it, onto which the checked-out branch is then rebased, as git svn rebase does (git svn dcommit takes no merges).
	 */
	private void pullSvn(File root, SvnRepo svn, Consumer<String> done) {
		if (!new RepositoryChecker(() -> root, host).check("Pull", false, true)) {
			return;
		}
		final String ref;
		try (Repository repository = new FileRepositoryBuilder().findGitDir(root).setMustExist(true).build()) {
			ref = SvnHgActions.svnFetchLine(repository.getConfig(), svn.toString())[1];
		}
		catch (IOException ex) {
			Dialogs.showError("Pull", "The repository settings could not be read.", ex.getMessage(), false, host.getShell());
			return;
		}
		context(root).getCommandRunner().execute(new ContentTaskBase(() -> root) {
			@Override
			protected EdtAction createTask(@NotNull ExecContext context, @NotNull GraphRequest request, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
				request.getSvnFetcher().fetch(svn, sink.getSink(), progress, cancel);
				return edt -> RepositoryActions.runGit("Pull", root, host, done, "rebase", ref);
			}
		}, new TaskTitle("Pull"));
	}

	/** Pull, then push, or the other way round (setting pushBeforePull). */
	private void sync(File root) {
		final Consumer<String> finished = output -> Dialogs.showMessage("Sync", "Sync has finished.", output.trim().isEmpty() ? null : output.trim(), false, host.getShell());
		if (settings.getBoolean("pushBeforePull", false)) {
			if (new RepositoryChecker(() -> root, host).check("Sync", true, true)) {
				push(root, () -> pull(root, finished));
			}
		}
		else {
			pull(root, pulled -> push(root, () -> finished.accept(pulled)));
		}
	}

	/** Sync's push step: the checked-out branch to its remote through Push's PushTask, then done. */
	void push(File root, Runnable done) {
		final BranchEntry entry = entry(root);
		final Branch current = entry.getCurrentBranch();
		final UrlEntry remote = current == null ? null : RemoteResolver.resolveRemote(current, entry.getRepoView(), true);
		if (remote == null) {
			Dialogs.showWarning("Sync", current == null ? "No branch is checked out." : "The repository has no remote to push to.", null, false, host.getShell());
			return;
		}
		final PushSession session = new PushSession(null);
		session.add(new PushParams(entry, remote.getEntry(), new PushOptions(java.util.Collections.singletonMap(current, null), false), false, settings.getBoolean("pushAllTags", false)));
		final PushTask task = new PushTask(session);
		context(root).getCommandRunner().execute(new CommandHandler() {
			public java.util.Set getCommands() {
				return task.getCommands();
			}

			public EdtAction execute(Object operations, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
				task.execute(operations, sink, listener, progress, cancel);
				return edt -> done.run();
			}
		}, new TaskTitle("Push"));
	}

	/** Runs job with the remote the user picks (svn: of the Git and SVN remotes, else of the Git remotes); a single remote is taken without asking. */
	void withRemote(File root, String title, boolean svn, Consumer<String> job) {
		final List<String> names = new ArrayList<>();
		for (Object remote : RemoteChooser.collectEntries(entry(root).getRepoView(), svn)) {
			names.add(((UrlEntry) remote).getName());
		}
		if (names.isEmpty()) {
			Dialogs.showWarning(title, "The repository has no remote.", null, false, host.getShell());
			return;
		}
		final String name = names.size() == 1 ? names.get(0) : LogActions.prompt(title, "Remote (" + String.join(", ", names) + "):", names.get(0), false);
		if (name == null) {
			return;
		}
		if (!names.contains(name.trim())) {
			Dialogs.showWarning(title, "There is no remote '" + name.trim() + "'.", null, false, host.getShell());
			return;
		}
		job.accept(name.trim());
	}

	private void git(String title, File root, String... args) {
		RepositoryActions.runGit(title, root, host, output -> Dialogs.showMessage(title, "git " + String.join(" ", args) + " has finished.", output.trim().isEmpty() ? null : output.trim(), false, host.getShell()), args);
	}

	private void deleteRemote(File root, String name) {
		if (Dialogs.confirm("Delete Remote", "Do you want to delete the remote '" + name + "'?", "Its remote branches and configuration are removed.", "Delete", false, host.getShell())) {
			git("Delete Remote", root, "remote", "remove", name);
		}
	}

	/** Runs the branch row action (PUSH_REF, PUSH_TO_GERRIT) on the checked-out branch. */
	private void onCurrentBranch(File root, ActionId id, String title) {
		final Branch current = entry(root).getCurrentBranch();
		final ActionBase action = current != null ? rowAction(root, id, current.getFullName()) : null;
		if (action != null && action.isEnabled()) {
			action.invoke();
		}
		else {
			Dialogs.showWarning(title, current == null ? "No branch is checked out." : "The repository has no Gerrit remote.",
					current == null ? null : "A remote counts as Gerrit remote when it pushes to refs/for/ or its URL uses port 29418.", false, host.getShell());
		}
	}

	/** The Remote actions of the window: the Clone dialog records and offers its URLs in their history. */
	@NotNull
	static RemoteActions of(@NotNull RepositoryWindowActions.Host host) {
		return WINDOWS.get(host);
	}

	/** The remote actions of the Branches window's ref context menu for the selected ref (full name), or null where none applies. */
	@Nullable
	static ActionBase refAction(@NotNull RepositoryWindowActions.Host host, @Nullable File root, @NotNull ActionId id, @Nullable String ref) {
		final RemoteActions owner = WINDOWS.get(host);
		return owner != null && root != null && ref != null ? owner.rowAction(root, id, ref) : null;
	}

	@Nullable
	ActionBase rowAction(@NotNull File root, @NotNull ActionId id, @NotNull String ref) {
		final Branch branch = Branch.of(ref);
		final String remote = branch.isRemote() ? branch.getRemoteName() : null;
		if (id == ActionIds.PUSH_REF) {
			final PushAction push = new PushAction(select(root, ref, null), pushContext(root), context(root), null, AppRuntime.get().getScheduler(), (com.miratra.common.gui.AppWindow) host);
			push.setText("Push");
			return push;
		}
		else if (id == ActionIds.PUSH_TO_GERRIT) {
			final PushToGerritAction gerrit = new PushToGerritAction(select(root, ref, null), pushContext(root), context(root));
			gerrit.setText("Push to Gerrit");
			return gerrit.isVisible(gerrit.getContext()) ? gerrit : null;
		}
		else if (id == ActionIds.FETCH_REF || id == ActionIds.PULL_REF) {
			final Branch source = branch.isLocal() ? BranchActions.upstreamOf(root, branch) : branch.isRemote() ? branch : null;
			final boolean pull = id == ActionIds.PULL_REF;
			return action(pull ? "Pull" : "Fetch", source != null && (!pull || branch.isLocal() || entry(root).getCurrentBranch() != null), () -> fetch(root, source, pull ? branch : null));
		}
		else if (id == ActionIds.EDIT_REMOTE || id == ActionIds.REMOVE_REMOTE) {
			return remote == null ? null : id == ActionIds.EDIT_REMOTE ? remoteAction(root, id, svnRemoteName(root, branch, remote))
					: entry(root).getRepoView().findRemote(remote) == null ? null : action("Delete Remote '" + remote + "'", true, () -> deleteRemote(root, remote));
		}
		else if (id == ActionIds.ADD_REMOTE) {
			return action("Add Remote", true, () -> executor(root).pushHelper.addRemote(entry(root)));
		}
		return null;
	}

	/** An action whose applicability is fixed when it is made (the ref context menu is made for each selection). */
	private static ActionBase action(String title, boolean applicable, Runnable runnable) {
		return ActionBase.of(title, () -> applicable, runnable);
	}

	/** The svn-remote that fetches the ref (git svn clone -s: 'svn' fetches trunk to origin/trunk), else remote. */
	@NotNull
	private String svnRemoteName(@NotNull File root, @NotNull Branch ref, @NotNull String remote) {
		final RefsSnapshot view = entry(root).getRepoView();
		final SvnRepo svn = view.getMarkers().get(ref);
		for (SvnRemote svnRemote : svn != null ? view.getSvnRemotes() : List.<SvnRemote>of()) {
			if (svn.toString().startsWith(svnRemote.getSvnRepo().toString())) {
				return svnRemote.getName();
			}
		}
		return remote;
	}

	/** The first-commit action on the named remote: EDIT_REMOTE (its properties dialog) or RENAME_REMOTE. */
	@NotNull
	ActionBase remoteAction(@NotNull File root, @NotNull ActionId id, @NotNull String remote) {
		final CurrentEntryProvider view = select(root, null, remote);
		if (id == ActionIds.EDIT_REMOTE) {
			final EditRemoteAction edit = new EditRemoteAction((ViewContext) view, context(root), repositories);
			edit.setText("Edit Remote '" + remote + "'");
			return edit;
		}
		final ActionCallback names = ActionCallback.create(operations(root), null, null, false, new CompositeFilter(), null);
		names.update(() -> root, false, false);
		return new RenameRemoteAction((ViewContext) view, context(root), names);
	}

	/**
	 * Fetches the remote branch (with fetch): into its remote-tracking branch, or with into a local
	 * branch as fast-forward when that is not checked out, else merged or rebased into the
	 * checked-out branch per the pull settings. The ref of an SVN remote gets its new revisions.
	 */
	void fetch(@NotNull File root, @NotNull Branch source, @Nullable Branch into) {
		final Branch current = entry(root).getCurrentBranch();
		final SvnRepo svn = entry(root).getRepoView().getMarkers().get(source);
		if (into != null && (into.isRemote() || into.equals(current)) && svn != null) {
			pullSvn(root, svn, output -> {});
			return;
		}
		if (into != null && (into.isRemote() || into.equals(current))) {
			if (new RepositoryChecker(() -> root, host).check("Pull", true, true)) {
				try {
					final List<String> args = pullArgs(root);
					args.addAll(List.of(source.getRemoteName(), source.getBranchName()));
					RepositoryActions.runGit("Pull", root, host, output -> {}, args.toArray(new String[0]));
				}
				catch (IOException ex) {
					Dialogs.showError("Pull", "The repository settings could not be read.", ex.getMessage(), false, host.getShell());
				}
			}
			return;
		}
		final GitRemote remote = entry(root).getRepoView().findRemote(source.getRemoteName());
		final String spec = source.getBranchName() + ":" + (into != null ? into.getFullName() : source.getFullName());
		final ContentKey key = () -> root;
		context(root).getCommandRunner().execute(new ContentTaskBase(key) {
			@Override
			protected EdtAction createTask(@NotNull ExecContext context, @NotNull GraphRequest request, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
				if (svn != null) {
					request.getSvnFetcher().fetch(svn, sink.getSink(), progress, cancel);
				}
				else {
					request.getFetcher().fetch(remote, spec, false, false, false, 0, sink.getSink(), progress);
				}
				return null;
			}
		}, new TaskTitle(into != null ? "Pull" : "Fetch"));
	}

	/** The selection of a Branches window row (ref) or of a remote, as the first-commit branch view actions read it. */
	@NotNull
	CurrentEntryProvider select(@NotNull File root, @Nullable String ref, @Nullable String remoteName) {
		return new RefSelection(host, root, ref, remoteName);
	}

	/** The window side of the push chain: push settings, sessions and the issue tracker context. */
	@NotNull
	PushContext pushContext(@NotNull File root) {
		return new PushContext() {
			@Override
			public @NotNull PushPreferences getRemoteResolver(@NotNull BranchEntry entry) {
				return () -> settings.getBoolean("pushAllTags", false);
			}

			@Override
			public Dialogs getDialogs() {
				// Dialogs has static members only
				return null;
			}

			@Override
			public @NotNull RepositorySessionFactory getOperationFactory() {
				return operations(root);
			}

			@Override
			public ServerContext getServerContext() {
				return SERVER;
			}
		};
	}

	/** The services that push asks the issue tracker (bugtraq.url) with; its resolution of JIRA issues needs one. */
	static final ServerContext SERVER = new ServerContext() {
		@Override
		public @NotNull CredentialStore getSettings() {
			return AuthJobs.getCredentialStore();
		}

		@Override
		public @NotNull SslContextFactory getRepositories() {
			return () -> null;
		}

		@Override
		public @NotNull CertificatePolicy createSession(@NotNull EdtContext uiContext) {
			return CertificatePolicy.DEFAULT;
		}

		@Override
		public @NotNull com.miratra.q.gui.GuiDisplay getDisplay() {
			return new com.miratra.q.gui.GuiDisplay(Display.getDefault());
		}
	};

	/** The remembered remote URLs, latest first. */
	@NotNull
	List<String> historyUrls() {
		final List<String> urls = new ArrayList<>();
		for (Object url : history.getItems()) {
			urls.add((String) url);
		}
		return urls;
	}

	void rememberUrl(@NotNull String url) {
		history.addClonedUrl(url);
		history.saveClonedUrls();
	}

	private void searchHistory() {
		final String text = LogActions.prompt("Search History", "Find remote URLs containing:", "", false);
		if (text != null) {
			final List<String> found = new ArrayList<>(historyUrls());
			found.removeIf(url -> !url.toLowerCase().contains(text.trim().toLowerCase()));
			LogActions.showText("Search History", found.isEmpty() ? "No URL contains '" + text.trim() + "'." : String.join("\n", found), host);
		}
	}

	/** The repository's remote URLs against the history: which are remembered, which not, and the rest of the history. */
	@NotNull
	String compareHistory(@NotNull BranchEntry entry) {
		final List<String> urls = historyUrls();
		final StringBuilder text = new StringBuilder();
		for (GitRemote remote : entry.getRepoView().getRemotes()) {
			text.append(urls.remove(remote.getUrlText()) ? "= " : "+ ").append(remote.getName()).append(": ").append(remote.getUrlText()).append('\n');
		}
		for (String url : urls) {
			text.append("- ").append(url).append('\n');
		}
		return text.toString();
	}

	private void compareHistory(File root) {
		LogActions.showText("Compare History", "= in the history, + only in the repository, - only in the history\n\n" + compareHistory(entry(root)), host);
	}

	private void clearHistory() {
		if (Dialogs.confirm("Clear History", "Do you want to forget all remembered remote URLs?", historyUrls().size() + " URLs are remembered.", "Clear", false, host.getShell())) {
			importUrls(List.of(), true);
		}
	}

	/** Adds the URLs to the history (replace: instead of its entries) and saves it. */
	void importUrls(@NotNull List<String> urls, boolean replace) {
		final List<String> all = new ArrayList<>(urls);
		if (!replace) {
			all.addAll(historyUrls());
		}
		final Map<String, String> keys = new java.util.LinkedHashMap<>();
		for (int i = 0; settings.getString("lastClonedUrls." + i, null) != null; i++) {
			keys.put("lastClonedUrls." + i, null);
		}
		keys.forEach(settings::setString);
		history.loadClonedUrls();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (!all.get(i).trim().isEmpty()) {
				history.addClonedUrl(all.get(i).trim());
			}
		}
		history.saveClonedUrls();
	}

	private void exportHistory() {
		final String path = chooseFile(SWT.SAVE, "Export History");
		if (path != null) {
			try {
				Files.write(new File(path).toPath(), historyUrls(), StandardCharsets.UTF_8);
			}
			catch (IOException ex) {
				Dialogs.showError("Export History", "The history could not be written.", ex.getMessage(), false, host.getShell());
			}
		}
	}

	private void importHistory() {
		final String path = chooseFile(SWT.OPEN, "Import History");
		if (path != null) {
			try {
				importUrls(Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8), false);
			}
			catch (IOException ex) {
				Dialogs.showError("Import History", "The history could not be read.", ex.getMessage(), false, host.getShell());
			}
		}
	}

	@Nullable
	private String chooseFile(int style, String title) {
		final FileDialog dialog = new FileDialog(host.getShell(), style);
		dialog.setText(title);
		dialog.setFileName("remote-urls.txt");
		return dialog.open();
	}

	/** A git run from this window: no terminal prompts, plain output. */
	static final class Session implements GitSession {
		private volatile CancelCheck cancel = CancelCheck.NEVER;

		@Override
		public CancelCheck filter(CancelCheck cancelCheck) {
			cancel = cancelCheck != null ? cancelCheck : CancelCheck.NEVER;
			return cancel;
		}

		@Override
		public boolean isCancelled() {
			return cancel.isCancelled();
		}

		@Override
		public void setStatus(ExecutionStatus status) {
			if (status != ExecutionStatus.success) {
				LoggerFactory.getLogger("norterex.remote").info("git ended: " + status);
			}
		}

		@Override
		public void applyEnvironment(Map env) {
			env.put("GIT_TERMINAL_PROMPT", "0");
		}

		@Override
		public void collectConfigOverrides(Map overrides) {
			overrides.put("color.ui", "false");
		}
	}
}
