package norterex;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import com.miratra.q.gui.GuiThread;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main window's Local menu actions on the selected repository (commit, undo and edit the last
 * commit, discard, reset, resolve, abort) and its Changes view with the Changes menu.
 */
public final class LocalChangeActions {
	private static final Map<Object, ChangesView> VIEWS = new WeakHashMap<>();
	private static final CommitHistory HISTORY = new CommitHistory();
	/** The message being written in each repository. */
	private static final Map<File, HistoryStore> MESSAGES = new HashMap<>();
	private static final int HISTORY_SIZE = 20;
	private static GitExecutor executor;
	private static SettingsContext settingsContext;

	private final RepositoryWindowActions.Host host;
	private final WindowSelection selection;

	private LocalChangeActions(RepositoryWindowActions.Host host, WindowSelection selection) {
		this.host = host;
		this.selection = selection;
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host) {
		final LocalChangeActions owner = new LocalChangeActions(host, host);
		actions.register(owner.action("Commit", owner::commit), ActionIds.COMMIT);
		actions.register(owner.action("Undo Last Commit", owner::undoLastCommit), ActionIds.UNDO_LAST_COMMIT);
		actions.register(owner.action("Edit Last Commit Message", owner::editCommit), ActionIds.EDIT_COMMIT);
		actions.register(owner.action("Discard", owner::discard), ActionIds.DISCARD);
		actions.register(owner.action("Reset", owner::reset), ActionIds.RESET);
		actions.register(owner.action("Resolve", owner::resolve), ActionIds.RESOLVE);
		actions.register(owner.action("Abort", owner::abort), ActionIds.ABORT);
		actions.register(owner.action("Abort Merge", owner::abort), ActionIds.ABORT_MERGE);
		final ChangesView view = VIEWS.get(host);
		if (view != null) {
			view.register(actions);
		}
	}

	/** The Log window's Local > Reset, to the ref or commit selected there. */
	static <H extends RepositoryWindowActions.Host & WindowSelection> void registerLog(@NotNull ActionRegistry actions, @NotNull H host) {
		final LocalChangeActions owner = new LocalChangeActions(host, host);
		actions.register(owner.action("Reset", owner::reset), LogActionIds.RESET);
	}

	/** Puts the Changes view below the status table; it shows the diff of the selected row. The commit messages are kept in the settings. */
	public static void createChangesView(@NotNull WindowSelection host, @NotNull Composite parent, @NotNull Table status, @NotNull SettingsContext settings) {
		synchronized (LocalChangeActions.class) {
			if (settingsContext == null) {
				settingsContext = settings;
				readMessages(settings.getSettings().new Section("commit"), HISTORY);
			}
		}
		final ChangesView view = new ChangesView(host, status);
		view.create(parent);
		if (parent instanceof org.eclipse.swt.custom.SashForm) {
			((org.eclipse.swt.custom.SashForm) parent).setWeights(2, 3);
		}
		VIEWS.put(host, view);
		status.addListener(SWT.Dispose, e -> VIEWS.remove(host));
	}

	/** Git's local-change actions: a Mercurial repository has none of them. */
	private ActionBase action(String text, Runnable runnable) {
		return ActionBase.of(text, () -> root() != null && RepositoryWindowActions.kindOf(root()) == VcsType.GIT, () -> {
			if (root() != null && RepositoryWindowActions.kindOf(root()) == VcsType.GIT) {
				runnable.run();
			}
		});
	}

	private File root() {
		return host.getSelectedRepository();
	}

	private void git(String title, String done, String... args) {
		RepositoryActions.runGit(title, root(), host, output -> {
			GuiThread.asyncExec(() -> showChanges(host));
			if (done != null) {
				Dialogs.showMessage(title, done, output.trim().isEmpty() ? null : output.trim(), false, host.getShell());
			}
		}, args);
	}

	// --- Commit

	private void commit() {
		new CommandRunner(host, operations()).execute(new CommitTask(root(), selection.getSelectedChanges()), new TaskTitle(CommitTexts.getCommitTitle()));
	}

	/** Reads the changes and the template off the display thread, then asks with the CommitDialog and commits. */
	final class CommitTask extends AbstractCommitOperation {
		private final File root;
		private final List<String> paths;
		private FileSet staged;
		private Session session;

		CommitTask(File root, List<String> paths) {
			super(filePath(root, RepoPath.ROOT), new RefreshOptions() {
				public boolean isEnabled() {
					return true;
				}

				public ScanMode getMode() {
					return ScanMode.FULL;
				}
			});
			this.root = root;
			this.paths = paths;
		}

		@Override
		protected void load(@NotNull GraphRequest graphRequest, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException {
			super.load(graphRequest, progress, cancelCheck);
			staged = stagedFiles(graphRequest.getRepository().getJGitRepository());
		}

		/** The git commands of the commit write into the Output view's Commit entry, whose result becomes theirs. */
		@Override
		public EdtAction execute(Object target, OutputSink sink, CommandListener listener, Progress progress, CancelCheck cancel) throws OperationException {
			session = sink instanceof Session ? (Session) sink : null;
			return super.execute(target, sink, listener, progress, cancel);
		}

		@Override
		protected void runWithMessage(@NotNull FileSet fileSet, String message, SvnConfig target) {
			openCommitDialog(root, staged, fileSet, paths, message, target, session);
		}
	}

	/** The files whose index differs from HEAD, with their index change. */
	static FileSet stagedFiles(Repository repository) throws OperationException {
		try {
			final Status status = Git.wrap(repository).status().call();
			final Map<RepoPath, FileSet.Status> files = new LinkedHashMap<>();
			status.getAdded().forEach(p -> files.put(RepoPath.of(p), FileSet.Status.ADDED));
			status.getChanged().forEach(p -> files.put(RepoPath.of(p), FileSet.Status.CHANGED));
			status.getRemoved().forEach(p -> files.put(RepoPath.of(p), FileSet.Status.REMOVED));
			return new FileSet(repository.getWorkTree(), files);
		} catch (Exception e) {
			throw new OperationException(e);
		}
	}

	/** The local changes, only those at or below the selected paths when there are any. */
	static FileSet selectedFiles(FileSet fileSet, List<String> paths) {
		final Map<RepoPath, FileSet.Status> files = new LinkedHashMap<>();
		fileSet.getFiles().forEach((path, state) -> {
			for (String selected : paths) {
				if (path.getPath().equals(selected) || path.getPath().startsWith(selected + "/")) {
					files.put(path, state);
				}
			}
		});
		return new FileSet(fileSet.getRoot(), files);
	}

	private void openCommitDialog(File root, FileSet staged, FileSet local, List<String> paths, String template, SvnConfig target, Session session) {
		if (staged.isEmpty() && local.isEmpty()) {
			if (session != null) {
				session.finishWith("Completed", false);
			}
			Dialogs.showMessage(CommitTexts.getCommitTitle(), "There are no local changes to commit.", null, false, host.getShell());
			return;
		}
		try (Repository repository = Git.open(root).getRepository()) {
			final boolean merging = repository.getRepositoryState() == org.eclipse.jgit.lib.RepositoryState.MERGING_RESOLVED
					|| repository.getRepositoryState() == org.eclipse.jgit.lib.RepositoryState.MERGING;
			final GitRepository model = GitRepository.create(root, REPOSITORIES, context(root), problemSink());
			final RepoNode node = RepoNode.createFromRepo(root, model, FS.DETECTED);
			// The JIRA issues of the message's "Select" button connect with the Log window's credentials and certificates.
			final ServerContext servers = new LogWindowContext(root, RepoPath.ROOT).getDiffCache();
			final CommitContext commitContext = CommitContextImpl.create(services(root, host), new State(node), HISTORY, servers);
			final ChangesView view = VIEWS.get(host);
			final ChangesViewer viewer = (file, source) -> {
				if (view != null) {
					view.show(root, file.getPath().getPath(), source == ChangesSource.INDEX ? ConflictSide.HEAD_INDEX : ConflictSide.INDEX_WORKING_TREE);
				}
			};
			// Without a message being written in this repository, the message starts as its commit.template; drafts are kept in the settings, not in the template file.
			final HistoryStore messages = messages(root);
			if (template != null && (messages.getLastMessage() == null || messages.getLastMessage().trim().isEmpty())) {
				messages.setLastMessage(template);
			}
			final CommitDialog dialog = new CommitDialog(staged, paths.isEmpty() ? local : selectedFiles(local, paths), !paths.isEmpty(), merging, false, null, messages,
					null, template, Collections.emptyList(), target, commitContext, viewer, node,
					pushSettings(repository), AmendSupport.of(repository), servers, settings(), host);
			final boolean ok = dialog.open() == BaseDialog.OK;
			if (ok) {
				HISTORY.add(dialog.getMessage());
			}
			saveMessages();
			if (!ok) {
				if (session != null) {
					session.finishWith("Cancelled", false);
				}
				return;
			}
			final List<String> args = commitArguments(dialog, local);
			// A merge commit takes the whole index: the local files are added to it (--include), as git can't commit only them.
			if (merging && !dialog.isSimpleCommit() && dialog.isCommitLocalChanges()) {
				args.add(args.indexOf("--"), "--include");
			}
			// Like git's editor, the commit drops the comment lines of the commit.template the message started with.
			if (template != null) {
				args.add(1, "--cleanup=strip");
			}
			final GitPusher push = dialog.getPendingOperation();
			final Consumer<String> committed = output -> {
				messages.setLastMessage(null);
				saveMessages();
				GuiThread.asyncExec(() -> showChanges(host));
				continuePicks(host, root);
				if (push != null) {
					new CommandRunner(host, operations()).submit((argument, progress, cancel, context) -> {
						final GraphRequest request = operations().open(() -> root);
						try {
							push.push(request, OutputSink.NONE, progress, cancel);
						} finally {
							request.close();
						}
						return edt -> Dialogs.showMessage("Commit & Push", "The commit has been pushed.", null, false, host.getShell());
					});
				}
			};
			if (dialog.isSimpleCommit()) {
				new File(repository.getDirectory(), Constants.MERGE_HEAD).delete();
			}
			if (SvnHgActions.svnUrl(root) != null) {
				SvnHgActions.commit(host, root, dialog.isCommitLocalChanges() ? dialog.getSelection().getPaths() : staged.getFiles().keySet(), dialog, push);
				if (session != null) {
					session.finishWith("Completed", false);
				}
				return;
			}
			if (dialog.isCommitLocalChanges()) {
				final List<String> untracked = new ArrayList<>();
				for (RepoPath path : dialog.getSelection().getPaths()) {
					if (local.getFiles().get(path) == FileSet.Status.UNTRACKED) {
						untracked.add(path.getPath());
					}
				}
				if (!untracked.isEmpty()) {
					untracked.add(0, "--");
					untracked.add(0, "add");
					RepositoryActions.runGit(CommitTexts.getCommitTitle(), root, host, session, Map.of(), added -> RepositoryActions.runGit(CommitTexts.getCommitTitle(), root, host, session, Map.of(), committed, args.toArray(new String[0])), untracked.toArray(new String[0]));
					return;
				}
			}
			// Staged files left unchecked stay staged: the commit is made from a copy of the index (GIT_INDEX_FILE) in which they are reset.
			final List<String> unchecked = new ArrayList<>();
			staged.getFiles().keySet().stream().filter(path -> !dialog.isCommitLocalChanges() && !dialog.getSelection().getPaths().contains(path)).forEach(path -> unchecked.add(path.getPath()));
			if (!unchecked.isEmpty()) {
				final File index = File.createTempFile("index", null, repository.getDirectory());
				index.deleteOnExit();
				java.nio.file.Files.copy(repository.getIndexFile().toPath(), index.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				final Map<String, String> environment = Map.of("GIT_INDEX_FILE", index.getAbsolutePath());
				unchecked.addAll(0, List.of("reset", "-q", "--"));
				RepositoryActions.runGit(CommitTexts.getCommitTitle(), root, host, session, environment, reset -> RepositoryActions.runGit(CommitTexts.getCommitTitle(), root, host, session, environment, committed.andThen(output -> index.delete()), args.toArray(new String[0])), unchecked.toArray(new String[0]));
				return;
			}
			RepositoryActions.runGit(CommitTexts.getCommitTitle(), root, host, session, Map.of(), committed, args.toArray(new String[0]));
		} catch (IOException e) {
			if (session != null) {
				session.finishWith("Failed", true);
			}
			Dialogs.showError(CommitTexts.getCommitTitle(), "The repository could not be read.", e.getMessage(), false, host.getShell());
		}
	}

	/** Writes the commits' messages and the message being written (kept when the dialog is cancelled) to the settings file. */
	private static synchronized void saveMessages() {
		if (settingsContext != null) {
			writeMessages(settingsContext.getSettings().new Section("commit"), HISTORY, MESSAGES);
			settingsContext.saveUpdateState();
		}
	}

	static void writeMessages(SettingsStore store, CommitHistory history, Map<File, HistoryStore> messages) {
		final List<String> list = history.getMessages();
		for (int i = 0; i < HISTORY_SIZE; i++) {
			store.setString("history." + i, i < list.size() ? list.get(i) : null);
		}
		messages.forEach((root, draft) -> store.setString("lastMessage." + PathNames.toKey(root, true), draft.getLastMessage()));
	}

	static void readMessages(SettingsStore store, CommitHistory history) {
		for (int i = HISTORY_SIZE - 1; i >= 0; i--) {
			final String message = store.getString("history." + i, null);
			if (message != null) {
				history.add(message);
			}
		}
	}

	/** The message being written in the repository, as the settings keep it; the Commit dialog and the Commit Message view start with it. */
	static synchronized HistoryStore messages(File root) {
		return MESSAGES.computeIfAbsent(root, r -> {
			final HistoryStore draft = new HistoryStore(new RootSettingsMap());
			draft.setLastMessage(settings().getString("commit.lastMessage." + PathNames.toKey(r, true), null));
			return draft;
		});
	}

	// --- The Commit Message view (CommitMessageView) shares the history and the message of the Commit dialog

	static CommitHistory history() {
		return HISTORY;
	}

	static String keptMessage(File root) {
		return messages(root).getLastMessage();
	}

	/** The message being written in the repository, which its Commit dialog starts with; save writes it to the settings. */
	static void keepMessage(File root, String message, boolean save) {
		messages(root).setLastMessage(message);
		if (save) {
			saveMessages();
		}
	}

	static void clearHistory() {
		HISTORY.clear();
		MESSAGES.values().forEach(HistoryStore::clear);
		saveMessages();
	}

	/** Commits the staged changes with the message, as the Commit dialog does; committed runs after success. */
	static void commitStaged(RepositoryWindowActions.Host host, File root, String message, Runnable committed) {
		HISTORY.add(message);
		saveMessages();
		// The comment lines of a commit.template the message started with are dropped, as in the Commit dialog.
		final GraphRequest request = operations().open(() -> root);
		final String cleanup = SvnTaskFactory.readMessageTemplate(request, Progress.NONE) != null ? "--cleanup=strip" : "--cleanup=default";
		request.close();
		RepositoryActions.runGit(CommitTexts.getCommitTitle(), root, host, output -> {
			messages(root).setLastMessage(null);
			saveMessages();
			GuiThread.asyncExec(() -> {
				showChanges(host);
				committed.run();
			});
			continuePicks(host, root);
		}, "commit", cleanup, "-m", message);
	}

	/** A commit that ends a stopped pick (or revert) of several commits lets git go on with the rest of them. */
	private static void continuePicks(RepositoryWindowActions.Host host, File root) {
		try (Repository repository = new FileRepositoryBuilder().findGitDir(root).setMustExist(true).build()) {
			final File todo = new File(repository.getDirectory(), "sequencer/todo");
			if (todo.isFile()) {
				final String command = java.nio.file.Files.readString(todo.toPath()).startsWith("revert") ? "revert" : "cherry-pick";
				RepositoryActions.runGit(CherryPickText.getRawName(), root, host, output -> GuiThread.asyncExec(() -> showChanges(host)), command, "--continue");
			}
		} catch (IOException e) {
			Dialogs.showError(CherryPickText.getRawName(), "The repository could not be read.", e.getMessage(), false, host.getShell());
		}
	}

	/** The git commit arguments for the dialog's choices; local changes are committed by path. */
	static List<String> commitArguments(CommitDialog dialog, FileSet local) {
		final List<String> args = new ArrayList<>(List.of("commit", "-m", dialog.getMessage()));
		if (dialog.isAmend()) {
			args.add("--amend");
		}
		if (dialog.isSignOff()) {
			args.add("--signoff");
		}
		if (dialog.isBypassHook()) {
			args.add("--no-verify");
		}
		if (dialog.isCommitLocalChanges()) {
			args.add("--");
			for (RepoPath path : dialog.getSelection().getPaths()) {
				args.add(path.getPath());
			}
		}
		return args;
	}

	/** Commit & Push pushes the current branch to its remote; none when the branch has no remote. */
	private static SvnContext pushSettings(Repository repository) throws IOException {
		final String branch = repository.getBranch();
		String remote = new BranchConfig(repository.getConfig(), branch).getRemote();
		// A branch of an SVN clone (its remote none, or "." for its SVN ref) goes to the svn-remote, as Push takes it.
		final String svn = remote == null || remote.equals(".") ? repository.getConfig().getSubsections("svn-remote").stream().findFirst().orElse(null) : null;
		remote = svn != null ? svn : remote;
		if (remote == null && repository.getRemoteNames().size() == 1) {
			remote = repository.getRemoteNames().iterator().next();
		}
		if (remote == null || repository.resolve(Constants.HEAD) == null) {
			return null;
		}
		final PushSelection selection = new PushSelection();
		selection.add(Branch.of(Constants.R_HEADS + branch));
		final RemoteId gitRemote = svn != null ? new SvnRemote(svn, new SvnRepo(repository.getConfig().getString("svn-remote", svn, "url"))) : new GitRemote(remote, repository.getConfig().getString("remote", remote, "url"), null, true);
		return new SvnContext(gitRemote, selection, PushConfirmation.create(null, Collections.emptySet(), false, false, operations(), selection.getTargets(false), new MemorySettings()));
	}

	// --- Undo, edit, discard, reset, resolve, abort

	private void undoLastCommit() {
		try (Git git = Git.open(root())) {
			final Repository repository = git.getRepository();
			if (repository.resolve(Constants.HEAD) == null) {
				Dialogs.showError("Undo Last Commit", "There is no commit to undo.", null, false, host.getShell());
				return;
			}
			if (!Dialogs.confirm("Undo Last Commit", "Do you want to undo the last commit?", "The commit is removed from the current branch; its changes are kept staged.", "Undo", false, host.getShell())) {
				return;
			}
			if (repository.resolve("HEAD~1") == null) {
				git("Undo Last Commit", null, "update-ref", "-d", "HEAD");
			} else {
				git("Undo Last Commit", null, "reset", "--soft", "HEAD~1");
			}
		} catch (IOException e) {
			Dialogs.showError("Undo Last Commit", "The repository could not be read.", e.getMessage(), false, host.getShell());
		}
	}

	private void editCommit() {
		try (Git git = Git.open(root())) {
			final Repository repository = git.getRepository();
			if (repository.resolve(Constants.HEAD) == null) {
				Dialogs.showError("Edit Last Commit Message", "There is no commit yet.", null, false, host.getShell());
				return;
			}
			final String old = repository.parseCommit(repository.resolve(Constants.HEAD)).getFullMessage().trim();
			final String message = LogActions.prompt("Edit Last Commit Message", "Message of the last commit:", old, true);
			if (message == null || message.trim().isEmpty() || message.trim().equals(old)) {
				return;
			}
			AmendSupport.of(repository).confirm(host.getShell(), host, () -> git("Edit Last Commit Message", null, "commit", "--amend", "--only", "--allow-empty", "-m", message.trim()));
		} catch (IOException e) {
			Dialogs.showError("Edit Last Commit Message", "The repository could not be read.", e.getMessage(), false, host.getShell());
		}
	}

	/** Discards the local changes of the selected files, a rename with its source (all files when none is selected): back to HEAD, untracked ones deleted. */
	private void discard() {
		final File root = root();
		// A file inside a checked-out submodule is discarded in the submodule's repository.
		final Map<File, Map<String, String>> changes = new LinkedHashMap<>();
		final List<String> files = new ArrayList<>();
		final Map<File, List<String>> repositories = WorkingTreeActions.byRepository(root, selection.getSelectedChanges());
		(repositories.isEmpty() ? Map.of(root, selection.getSelectedChanges()) : repositories).forEach((repository, paths) -> {
			changes.put(repository, changedFiles(repository, paths));
			changes.get(repository).keySet().forEach(path -> files.add(FileList.relativize(root, new File(repository, path))));
		});
		if (files.isEmpty()) {
			Dialogs.showMessage("Discard", "There are no local changes to discard.", null, false, host.getShell());
			return;
		}
		if (!Dialogs.confirm("Discard", "Do you want to discard the local changes of " + (files.size() == 1 ? "'" + files.get(0) + "'" : files.size() + " files") + "?",
				"The files are reset to their committed state; untracked files are deleted. This can't be undone.", "Discard", true, host.getShell())) {
			return;
		}
		changes.forEach((repository, changed) -> {
			if (!changed.isEmpty()) {
				runFileAction(host, repository, WorkArea.Action.DISCARD, "Discard", new ArrayList<>(changed.keySet()));
			}
		});
	}

	/**
	 * Runs the file action on the paths as a background command (SimpleGitAction): the repository
	 * is refreshed after it and the Changes view shows the files again; a failure moves the Changes
	 * view to its first change.
	 */
	static void runFileAction(RepositoryWindowActions.Host host, File root, WorkArea.Action action, String title, List<String> paths) {
		final ChangesView view = VIEWS.get(host);
		final GitRepository model = GitRepository.create(root, REPOSITORIES, context(root), problemSink());
		final CommitContext commitContext = CommitContextImpl.create(services(root, host), new State(RepoNode.createFromRepo(root, model, FS.DETECTED)), HISTORY, null);
		final List<RepoPath> files = new ArrayList<>();
		paths.forEach(path -> files.add(RepoPath.of(path)));
		new CommandRunner(host, operations()).schedule(new SimpleGitAction(new RepositoryInfo(root), commitContext, new WorkArea(action, files),
				result -> GuiThread.asyncExec(() -> showChanges(host)), operations(), view.panel, view), title);
	}

	/** The changed files (path to state) at or below the paths; all when paths is empty. */
	static Map<String, String> changedFiles(File root, List<String> paths) {
		final Map<String, String> files = new LinkedHashMap<>();
		// The work tree's .git may be a file (a submodule's), which Git.open does not follow.
		try (Repository repository = new FileRepositoryBuilder().setWorkTree(root).setMustExist(true).build(); Git git = Git.wrap(repository)) {
			final Status status = git.status().call();
			final Map<String, Set<String>> states = new LinkedHashMap<>();
			states.put("Untracked", status.getUntracked());
			states.put("Added", status.getAdded());
			states.put("Modified", status.getModified());
			states.put("Staged", status.getChanged());
			states.put("Missing", status.getMissing());
			states.put("Removed", status.getRemoved());
			states.put("Conflict", status.getConflicting());
			states.forEach((state, set) -> {
				for (String path : set) {
					if (paths.isEmpty() || paths.stream().anyMatch(p -> path.equals(p) || path.startsWith(p + "/"))) {
						files.putIfAbsent(path, state);
					}
				}
			});
		} catch (Exception e) {
			LoggerFactory.get("norterex.commit").warn("status of " + root + ": " + e.getMessage());
		}
		return files;
	}

	private void reset() {
		final String target = LogActions.prompt("Reset", "Reset the current branch (HEAD) to commit:", selection.getSelectedRef() != null ? Repository.shortenRefName(selection.getSelectedRef()) : "HEAD", false);
		if (target == null || target.trim().isEmpty()) {
			return;
		}
		final ConfirmDialog dialog = new ConfirmDialog("Reset", "How do you want to reset to '" + target.trim() + "'?",
				"Mixed keeps the working tree files and resets the index; Hard also discards all local changes.", "Mixed", "Hard", false, false, host);
		dialog.show(new AbstractCallback() {
			@Override
			public void handleOption(int option) {
				git("Reset", null, "reset", option == AbstractCallback.OPTION_ALTERNATIVE ? "--hard" : "--mixed", "-q", target.trim());
			}
		});
	}

	/** Resolves the selected conflicted files (all when none is selected). */
	private void resolve() {
		resolve(root(), selection.getSelectedPaths());
	}

	/** Preferences > Conflict Solver's "Open the conflict solver for conflicting files": Local > Resolve for the conflicts a merge, pull, cherry-pick or rebase left in the repository at root. */
	static void resolveAfter(@NotNull File root, @NotNull EdtContext window) {
		if (window instanceof RepositoryWindowActions.Host && window instanceof WindowSelection && AppServices.settings().getSettings().generalSettings().conflictOptions().getBoolean("openAutomatically", true)
				&& changedFiles(root, List.of()).containsValue("Conflict")) {
			new LocalChangeActions((RepositoryWindowActions.Host) window, (WindowSelection) window).resolve(root, List.of());
		}
	}

	/**
	 * Resolves the conflicted files of the paths (all when there are none) with the conflict solver of the preferences (as git
	 * mergetool's command, with its $BASE, $LOCAL, $REMOTE and $MERGED), else with our or their side: the one the preferences
	 * prefer, else the one asked for.
	 */
	private void resolve(File root, List<String> paths) {
		final List<RepoPath> conflicts = new ArrayList<>();
		changedFiles(root, paths).forEach((path, state) -> {
			if (state.equals("Conflict")) {
				conflicts.add(RepoPath.of(path));
			}
		});
		if (conflicts.isEmpty()) {
			Dialogs.showMessage("Resolve", "There are no conflicted files to resolve.", null, false, host.getShell());
			return;
		}
		final String solver = AppServices.settings().getSettings().conflictSolver().getString("command", null);
		if (solver != null) {
			PreferencesActions.runTool("Conflict Solver", List.of(GitSettings2.configured().getPath(), "-c", "mergetool.norterex.cmd=" + solver, "-c", "mergetool.norterex.trustExitCode=true", "mergetool", "-y", "--tool=norterex", "--", "${paths}"),
					host, root, conflicts.stream().map(RepoPath::getPath).collect(java.util.stream.Collectors.toList()), null);
			return;
		}
		final AbstractCallback sides = new AbstractCallback() {
			@Override
			public void handleOption(int option) {
				final ConflictSide side = option == AbstractCallback.OPTION_ALTERNATIVE ? ConflictSide.theirs : ConflictSide.ours;
				new CommandRunner(host, operations()).submit((argument, progress, cancel, context) -> {
					final GraphRequest request = operations().open(() -> root);
					try {
						resolve(request, conflicts, side, progress);
					} catch (org.eclipse.jgit.api.errors.GitAPIException e) {
						throw new OperationException(e);
					} finally {
						request.close();
						RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
						RepositoryRefresh.flush();
					}
					return edt -> showChanges(host);
				});
			}
		};
		// Preferences > Conflict Solver's "Resolve conflicts": the current side is ours, the defined one theirs.
		final ConflictPreference preference = ConflictPreference.valueOf(AppServices.settings().getSettings().generalSettings().conflictOptions().getString("preference", ConflictPreference.NONE.name()));
		if (preference != ConflictPreference.NONE) {
			sides.handleOption(preference == ConflictPreference.PREFER_DEFINED ? AbstractCallback.OPTION_ALTERNATIVE : AbstractCallback.OPTION_CONFIRM);
			return;
		}
		new ConfirmDialog("Resolve", "How do you want to resolve " + conflicts.size() + " conflicted file" + (conflicts.size() == 1 ? "" : "s") + "?",
				"Take the file contents of the current branch (ours) or of the merged branch (theirs); the files are then staged.", "Ours", "Theirs", false, false, host)
				.show(sides);
	}

	/** Takes our or their side of the conflicted files and stages them. */
	static void resolve(GraphRequest request, List<RepoPath> conflicts, ConflictSide side, Progress progress) throws org.eclipse.jgit.api.errors.GitAPIException {
		// A file the chosen side deleted has no version to take: it is removed (git rm).
		final Git git = Git.wrap(request.getRepository().getJGitRepository());
		final Map<String, org.eclipse.jgit.lib.IndexDiff.StageState> states = git.status().call().getConflictingStageState();
		final org.eclipse.jgit.api.RmCommand rm = git.rm();
		final List<RepoPath> taken = new ArrayList<>();
		for (RepoPath path : conflicts) {
			final org.eclipse.jgit.lib.IndexDiff.StageState state = states.get(path.getPath());
			if (side == ConflictSide.theirs ? state.hasTheirs() : state.hasOurs()) {
				taken.add(path);
			} else {
				rm.addFilepattern(path.getPath());
			}
		}
		if (taken.size() < conflicts.size()) {
			rm.call();
		}
		if (!taken.isEmpty()) {
			request.getCheckout().checkoutConflictSide(taken, side, CommandOutputListener.NONE, progress);
			final org.eclipse.jgit.api.AddCommand add = git.add();
			taken.forEach(path -> add.addFilepattern(path.getPath()));
			add.call();
		}
	}

	/** Offers to abort the halted rebase, merge or cherry-pick (RepositoryStateAbortCommand's dialog and command). */
	private void abort() {
		final BranchEntry entry = new BranchEntry(root(), NodeType.REPO, Layout.DEFAULT, null, null, true, null, null, null, null, Filters.empty(), null, false, Extras.empty(), null, null, null, FS.DETECTED, null);
		final GitRepo pair = RepositoryStateAbortCommand.createAbortDialog(entry, MergeText.getAbortTitle(), AbortStrategy.DISCARD_CHANGES, id -> "'" + id + "'", host);
		if (pair == null) {
			Dialogs.showMessage(MergeText.getAbortTitle(), "There is no halted merge, rebase or cherry-pick to abort.", null, false, host.getShell());
			return;
		}
		((WarningDialog) pair.getFirst()).show(new AbstractCallback() {
			@Override
			protected void invoke() {
				new CommandRunner(host, operations()).execute((AbortableCommand) pair.getSecond(), new TaskTitle("Abort"));
			}
		});
	}

	// --- The Git environment of the main window's operations

	static synchronized GitExecutor executor() {
		// Made again when the Git executable of the Preferences changed; git asks for logins in the window (AskPassSession).
		if (executor == null || !executor.getExecutable().equals(GitSettings2.configured())) {
			executor = new GitExecutor(GitSettings2.configured(), new MemorySettings(), (wd, shared, token) -> AskPassSession.wrap(new RemoteActions.Session(), wd), ExecutionListener.DEFAULT);
		}
		return executor;
	}

	static GitEnvironment context(File directory) {
		return new GitEnvironment(executor(), directory, REPOSITORIES, MonitorOptions.DEFAULT);
	}

	/** The repositories the program opens, shared per directory while open (Debug > Log Open Repositories lists them). */
	static final PooledRepositoryFactory REPOSITORIES = new PooledRepositoryFactory(() -> new File(System.getProperty("user.home")));

	static RepositorySessionFactory operations() {
		return new GitOperationFactory(context(new File(System.getProperty("user.home"))));
	}

	static RepositoryProblemSink problemSink() {
		return BackgroundServices.problems();
	}

	static FilePath filePath(File root, RepoPath path) {
		return new FilePath() {
			public File getFile() {
				return path.isRoot() ? root : new File(root, path.getPath());
			}

			public RepoPath getPath() {
				return path;
			}
		};
	}

	/** The window read the repository's status again (after a command or a file edit): the Changes view reloads its diff in place. */
	public static void statusShown(@NotNull WindowSelection host, @NotNull File root) {
		CommitMessageView.statusShown(host, root);
		final ChangesView view = VIEWS.get(host);
		if (view != null && view.statusShown(root)) {
			view.events.dispatch(new FilesChanged(root));
		}
	}

	/** The files of a repository changed; PreserveStateTask reloads the shown diff of that repository. */
	static final class FilesChanged implements ChangeEvent, DataEvent, ChangeEntry {
		private final File root;

		FilesChanged(File root) {
			this.root = root;
		}

		public @NotNull String getRemoteName() {
			return "";
		}

		public @NotNull List<ChangeEntry> getEntries() {
			return Collections.singletonList(this);
		}

		public boolean isModified() {
			return true;
		}

		public RepositoryInfo getLocation() {
			return new RepositoryInfo(root);
		}
	}

	private static void showChanges(Object host) {
		final ChangesView view = VIEWS.get(host);
		if (view != null) {
			view.reload();
		}
	}

	/** The date formats of the main window: the default medium format. */
	static final class DateOptions implements DetailOptions, SettingsHolder {
		private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

		public @NotNull DateFormat getDateFormat() {
			return format;
		}

		public @NotNull DateSettings getFormatting() {
			return this;
		}

		public @NotNull DateSettings getDateSettings() {
			return this;
		}

		public @NotNull DateTextRenderer getFormatter() {
			return new DateTextRenderer();
		}

		public @NotNull DateFormatSet getDateFormats() {
			return new DateFormatSet(DateFormat.getDateInstance(DateFormat.SHORT), format);
		}

		public @NotNull DeleteContext getContext() {
			return this;
		}

		public @NotNull SettingsHolder getClock() {
			return this;
		}
	}

	/** What the commit dialog takes from the window for root: the collaborators of root's Log window (its stored root settings and handles) over the window's shell. */
	static ServiceHub services(File root, EdtContext window) {
		final LogWindowContext log = new LogWindowContext(root, RepoPath.ROOT);
		final Map<String, com.miratra.q.gui.Window> windows = new LinkedHashMap<>();
		final com.miratra.q.gui.DialogHost dialogs = new com.miratra.q.gui.DialogHost() {
			public Shell getShell() {
				return window.getShell();
			}

			public com.miratra.q.gui.Window getFilter(String key) {
				return windows.computeIfAbsent(key, k -> new com.miratra.q.gui.Window(window.getShell().getDisplay(), k));
			}
		};
		return new RepoServices(operations(), log, log.getSettingsStore(), dialogs, log.getItemTree(), log.getSettings(), window::getShell, new DateOptions(), log.getRepoState());
	}

	/** The settings the commit dialog keeps its options in: the application's, else (no main window) for this run. */
	static SettingsStore settings() {
		return settingsContext != null ? settingsContext.getSettings() : new SettingsStore() {
			private final Map<String, String> values = new LinkedHashMap<>();

			public String getString(@NotNull String key, String defaultValue) {
				return values.getOrDefault(key, defaultValue);
			}

			public void setString(@NotNull String key, String value) {
				values.put(key, value);
			}

			public boolean getBoolean(@NotNull String key, boolean defaultValue) {
				return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
			}

			public void setBoolean(@NotNull String key, boolean value) {
				setString(key, String.valueOf(value));
			}
		};
	}

	/** The repository a commit is made in: its current branch; untracked and missing files are offered. */
	static final class State implements RepositoryState, CommitRepository.State {
		private final RepoNode node;
		private GraphCache graph;

		State(RepoNode node) {
			this.node = node;
		}

		/** The operation runs on the repository's log graph, loaded on first use as the Log window loads it. */
		public synchronized Object execute(GraphOperation operation) {
			if (graph == null) {
				final Keys key = new Keys(node.getDirectory());
				final GraphCache cache = new GraphCache(new RepoHolder() {
					public Keys getRepositoryInfo() {
						return key;
					}

					public RepoPath getRepoPath() {
						return RepoPath.ROOT;
					}
				}, null, ObjectType.FULL, false, RepoOperations.DEFAULT);
				final GraphRequest request = operations().open(key);
				try {
					cache.initialize(request, new ScanOptions(true, true, true, false, null), CancelCheck.NEVER);
				} catch (OperationException e) {
					throw new IllegalStateException("The log of " + key.getDirectory() + " could not be read: " + e.getMessage(), e);
				} finally {
					request.dispose();
				}
				graph = cache;
			}
			return graph.accept(operation);
		}

		public CommitRepository.State getState() {
			return this;
		}

		public BranchEntry getBranch() {
			return node;
		}

		public boolean isShowUntracked() {
			return true;
		}

		public boolean isShowMissing() {
			return true;
		}

		public boolean isPreferStaged() {
			return Settings2.getBoolean("commit.preferStaged", true);
		}
	}

	// --- The Changes view

	/** The ChangesPanel below the status table, fed with the selected row of the table. */
	static final class ChangesView implements PanelHost, FileTable, Token {
		private final WindowSelection host;
		private final Table status;
		private final List<RowSelectionListener> listeners = new ArrayList<>();
		private final PanelOptions options = new PanelOptions();
		final EventBroadcaster events = new EventBroadcaster();
		private final DiffOptions diffOptions = new DiffOptions();
		private ChangesPanel panel;
		private DetailedItemInfo item;
		private boolean automatic;
		/** The Compare page's "Ignore whitespace changes" as last read: when it changes, Ignore Whitespace follows it. */
		private boolean savedIgnoreWhitespace;
		private GitRepository model;

		ChangesView(WindowSelection host, Table status) {
			this.host = host;
			this.status = status;
		}

		void create(Composite parent) {
			final MemorySettings queue = new MemorySettings();
			final RepositorySessionFactory operations = operations();
			panel = new ChangesPanel(this, new ActionRegistry(), new ChangesViewState(), events, diffOptions, operations, queue, this, new DateOptions(), getEdtContext());
			options.setLineNumbers(true);
			// The HEAD and Working Tree arrows are strips left and right of the diff.
			final Composite diff = panel.createControl(parent, options);
			final Composite container = diff.getParent();
			container.setLayout(new GridLayout(3, false));
			container.getChildren()[1].moveAbove(diff);
			for (Control child : container.getChildren()) {
				child.setLayoutData(child == diff ? new GridData(SWT.FILL, SWT.FILL, true, true) : new GridData(24, SWT.DEFAULT));
				((GridData) child.getLayoutData()).verticalAlignment = SWT.FILL;
			}
			panel.setup(this, operations, DocumentLoader.DEFAULT, viewer -> { }, (menu, left) -> { });
			panel.getActionContext().update();
			status.addListener(SWT.Selection, e -> select());
		}

		/** Shows the row selected in the status table. */
		void select() {
			final java.util.List<String> paths = host.getSelectedPaths();
			if (paths.size() == 1 && host.getRoot() != null) {
				// A file inside a checked-out submodule is shown from the submodule's repository, as Discard takes it.
				WorkingTreeActions.byRepository(host.getRoot(), paths).forEach((repository, relative) -> show(repository, relative.get(0), null));
			}
		}

		/** Shows the file's changes; mode null keeps the chosen one (or picks it when automatic). */
		void show(File root, String path, ConflictSide mode) {
			final CompareOptions compare = settingsContext.getSettings().generalSettings().compareOptions();
			if (compare.getBoolean("ignoreWhitespace", false) != savedIgnoreWhitespace) {
				savedIgnoreWhitespace = !savedIgnoreWhitespace;
				diffOptions.setIgnoreWhitespace(savedIgnoreWhitespace);
				panel.setIgnoreWhitespace(savedIgnoreWhitespace);
			}
			item = ChangeItems.create(root, path, modelOf(root));
			if (item == null) {
				return;
			}
			if (mode == null && automatic) {
				mode = ConflictSide.HEAD_INDEX;
				if (item.getExtra() == IndexState.TRACKED || item.getExtra() == IndexState.ABSENT || !ChangeType.isUnmodified(item.getStatsDetail()) || compare.isCompareWithWorkingTree()) {
					mode = ConflictSide.INDEX_WORKING_TREE;
				}
			}
			if (mode != null && mode != panel.getMode()) {
				panel.setMode(mode);
			}
			for (RowSelectionListener listener : listeners) {
				listener.rowSelectionChanged();
			}
		}

		private GitRepository modelOf(File root) {
			if (model == null || !model.getDirectory().equals(root)) {
				model = GitRepository.create(root, REPOSITORIES, context(root), problemSink());
			}
			return model;
		}

		/** The status table was filled again: a file of another repository or no longer listed gives way to the selected row. False if nothing is shown. */
		boolean statusShown(File root) {
			if (item != null && (!item.getNode().getDirectory().equals(root) || !host.getSelectedPaths().contains(item.getPath().getPath()))) {
				item = null;
				for (RowSelectionListener listener : listeners) {
					listener.rowSelectionChanged();
				}
				select();
			}
			return item != null;
		}

		/** Reads the shown file's state again and shows its diff. */
		void reload() {
			if (item != null) {
				show(item.getNode().getDirectory(), item.getPath().getPath(), null);
			}
		}

		void register(ActionRegistry actions) {
			final AbstractDiffPanel.Viewer viewer = panel.getDiffViewer();
			actions.register(action("Reload", this::reload), ActionIds.RELOAD);
			actions.register(toggle("Swap Sides", viewer::isSwapped, viewer::setSwapped), ActionIds.SWAP_SIDES);
			actions.register(mode("Index vs. HEAD", panel.getHeadModel()), ActionIds.COMPARE_INDEX_WITH_HEAD);
			actions.register(mode("Working Tree vs. Index", panel.getWorkModel()), ActionIds.COMPARE_WORKING_TREE_WITH_INDEX);
			actions.register(toggle("Automatic", () -> automatic, on -> {
				automatic = on;
				reload();
			}), ActionIds.COMPARE_AUTOMATIC);
			final ActionBase ignoreWhitespace = panel.createModel();
			actions.register(toggle("Ignore Whitespace", ignoreWhitespace::isChecked, on -> {
				diffOptions.setIgnoreWhitespace(on);
				ignoreWhitespace.invoke();
			}), ActionIds.IGNORE_WHITESPACE);
			actions.register(action("Previous Change", () -> next(-1)), ActionIds.PREVIOUS_CHANGE);
			actions.register(action("Next Change", () -> next(1)), ActionIds.NEXT_CHANGE);
			actions.register(toggle("Wrap Lines", options::isWrapLines, on -> {
				options.setWrapLines(on);
				viewer.setOptions(options);
			}), ActionIds.WRAP_LINES);
			actions.register(toggle("Line Numbers", options::isLineNumbers, on -> {
				options.setLineNumbers(on);
				viewer.setOptions(options);
			}), ActionIds.SHOW_LINE_NUMBERS);
			actions.register(toggle("Whitespace", viewer::isShowWhitespace, viewer::setShowWhitespace), ActionIds.SHOW_WHITESPACE);
			actions.register(toggle("Inline Changes", viewer::isInlineChanges, viewer::setInlineChanges), ActionIds.SHOW_INLINE_CHANGES);
			// Preferences > Built-in Text Editors: line numbers, wrapping and whitespace, taken again when they change.
			SpellSupport.listen(new TextComponentListener() {
				private SpellSupport.State editors;
				private String applied;

				@Override
				public void update(TextServices.State state) {
					editors = (SpellSupport.State) state;
				}

				@Override
				public void refresh() {
					final String values = editors.lineNumbers() + " " + editors.wrapLines() + " " + editors.showWhitespace();
					if (!values.equals(applied)) {
						applied = values;
						options.setLineNumbers(editors.lineNumbers());
						options.setWrapLines(editors.wrapLines());
						viewer.setOptions(options);
						if (viewer.isShowWhitespace() != editors.showWhitespace()) {
							viewer.setShowWhitespace(editors.showWhitespace());
						}
					}
				}
			}, status);
		}

		/** A compare mode chosen in the menu: checked when it is shown and not chosen automatically; choosing it ends Automatic. */
		private ActionBase mode(String text, ActionBase model) {
			return toggle(text, () -> !automatic && model.isChecked(), on -> {
				automatic = false;
				model.invoke();
			});
		}

		/** The next change block of the shown file, else the next row of the table with changes. */
		private void next(int delta) {
			if (!panel.getDiffViewer().scrollToChange(delta) && panel.navigate(delta) != null) {
				for (TableItem row : status.getItems()) {
					if (WorkingTreeActions.pathOf(row).equals(item.getPath().getPath())) {
						status.setSelection(row);
					}
				}
				for (RowSelectionListener listener : listeners) {
					listener.rowSelectionChanged();
				}
			}
		}

		private ActionBase action(String text, Runnable runnable) {
			return new ActionBase(text) {
				@Override
				protected boolean isApplicable() {
					return item != null;
				}

				@Override
				protected void perform() {
					runnable.run();
				}
			};
		}

		private static ActionBase toggle(String text, java.util.function.BooleanSupplier state, Consumer<Boolean> change) {
			final ActionBase action = new ActionBase(text) {
				@Override
				public boolean isChecked() {
					return state.getAsBoolean();
				}

				@Override
				protected void perform() {
					change.accept(!state.getAsBoolean());
				}
			};
			action.setCheckable(true);
			return action;
		}

		// PanelHost and Token: the main window
		public Shell getShell() {
			return status.getShell();
		}

		public @NotNull Display getDisplay() {
			return status.getDisplay();
		}

		public @NotNull EdtContext getEdtContext() {
			return (EdtContext) host;
		}

		public @NotNull EdtContext getContext() {
			return (EdtContext) host;
		}

		// FileTable: the shown file is the one row
		public List getSelectedItems() {
			return item != null ? Collections.singletonList(item) : Collections.emptyList();
		}

		public List getAllItems() {
			final List<DetailedItemInfo> items = new ArrayList<>();
			if (item != null) {
				final File root = item.getNode().getDirectory();
				for (TableItem row : status.getItems()) {
					final DetailedItemInfo other = WorkingTreeActions.pathOf(row).equals(item.getPath().getPath()) ? item : ChangeItems.create(root, WorkingTreeActions.pathOf(row), modelOf(root));
					if (other != null) {
						items.add(other);
					}
				}
			}
			return items;
		}

		public Object getSelectedItem() {
			return item;
		}

		public void select(Object selected) {
			item = (DetailedItemInfo) selected;
		}

		public void addSelectionListener(RowSelectionListener listener) {
			listeners.add(listener);
		}
	}

	/** The rows of the Changes view: a file's index and working tree state read with JGit. */
	static final class ChangeItems {
		private ChangeItems() {
		}

		@Nullable
		static DetailedItemInfo create(File root, String path, GitRepository model) {
			return create(root, path, model, false);
		}

		/** A row of the Changes view (its change), or with asStatus one of the file table (its working tree state). */
		@Nullable
		static DetailedItemInfo create(File root, String path, GitRepository model, boolean asStatus) {
			final IndexState index;
			final ChangeType work;
			try (Repository repository = new FileRepositoryBuilder().setWorkTree(root).setMustExist(true).build(); Git git = Git.wrap(repository)) {
				final Status status = git.status().addPath(path).call();
				index = status.getConflicting().contains(path) ? IndexState.CONFLICT : status.getAdded().contains(path) ? IndexState.ADDED
						: status.getChanged().contains(path) ? IndexState.STAGED : status.getRemoved().contains(path) ? IndexState.REMOVED
						: status.getUntracked().contains(path) ? IndexState.ABSENT : IndexState.TRACKED;
				work = status.getUntracked().contains(path) ? ChangeType.UNTRACKED : status.getMissing().contains(path) || status.getRemoved().contains(path) ? ChangeType.MISSING
						: status.getModified().contains(path) || status.getConflicting().contains(path) ? ChangeType.MODIFIED : ChangeType.UNCHANGED;
			} catch (Exception e) {
				return null;
			}
			final RepoPath repoPath = RepoPath.of(path);
			final File file = new File(root, path);
			return new ItemInfoImpl(repoPath, repoPath, repoPath, new Store(RepoPath.ROOT, RepoNode.createFromRepo(root, model, FS.DETECTED)), new IndexEntry(index, null, null),
					asStatus ? null : new ChangeInfo(work, work != ChangeType.UNCHANGED, false, false), asStatus ? statusOf(work) : null, null, file.getName(), work != ChangeType.UNCHANGED, false, file.length(), file.lastModified());
		}

		private static StatusType statusOf(ChangeType work) {
			return work == ChangeType.MISSING ? StatusType.MISSING : work == ChangeType.UNCHANGED ? StatusType.UNCHANGED : work == ChangeType.UNTRACKED ? StatusType.UNKNOWN : StatusType.MODIFIED;
		}
	}
}
