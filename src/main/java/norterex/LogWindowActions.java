package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.miratra.q.gui.ClipboardUtil;
import com.miratra.q.gui.GuiThread;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the Log window of a repository, or of a file or directory in it. The Log window's own menu
 * and context menu actions are registered by install.
 */
public final class LogWindowActions {
	/** The views Window > Focus 1-7 focus, in the order of their menu items. */
	static final String[] VIEWS = {"branches", "graph", "details", "files", "comments", "output", "changes"};
	/** The main window, which Repository > Open Working Tree brings up. */
	private static RepositoryWindowActions.Host mainWindow;
	/** The open Log window of each repository (the last opened one). */
	static final java.util.Map<File, Window> WINDOWS = new java.util.concurrent.ConcurrentHashMap<>();

	private LogWindowActions() {
	}

	public static void register(@NotNull RepositoryWindowActions.Host host) {
		mainWindow = host;
	}

	/**
	 * Loads the graph of the repository on a background thread, then shows its Log window for the
	 * path (the root for the whole repository), at the anchor commit if one is given.
	 */
	public static void open(@NotNull File root, @NotNull RepoPath path, @Nullable Commit anchor) {
		open(root, path, anchor, null);
	}

	/** Reveals the comment in the repository's Log window (Jump To), opening one first if none is open. */
	public static void jumpTo(@NotNull File root, @NotNull BaseComment comment) {
		Window window = WINDOWS.get(root);
		if (window != null) {
			window.getShell().setActive();
			window.jumpTo(comment);
		} else {
			// A new window jumps once its first load has laid out the rows.
			open(root, RepoPath.ROOT, null, opened -> {
				boolean[] loaded = {false};
				opened.view.logGraphModel.addChangeListener(model -> {
					if (!loaded[0]) {
						loaded[0] = true;
						opened.jumpTo(comment);
					}
				});
			});
		}
	}

	private static void open(@NotNull File root, @NotNull RepoPath path, @Nullable Commit anchor, @Nullable java.util.function.Consumer<Window> opened) {
		new Thread(() -> {
			try {
				LogWindowContext context = new LogWindowContext(root, path);
				Keys key = new Keys(root);
				ObjectType type = type(root, path);
				GraphCache cache = new GraphCache(new RepoHolder() {
					public Keys getRepositoryInfo() {
						return key;
					}

					public RepoPath getRepoPath() {
						return path;
					}
				}, anchor, type, false, RepoOperations.DEFAULT);
				GraphRequest request = context.getHistory().createSession(key, 0, false, null);
				try {
					// Merges and tags shown, stashes not (View > Show Stashes; LogGraphModel.refresh passes the flags in this order).
					cache.initialize(request, new ScanOptions(true, true, false, false, null), CancelCheck.NEVER);
				} finally {
					request.dispose();
				}
				context.graph = cache;
				if (anchor != null) {
					anchor(cache, anchor);
				}
				GuiThread.asyncExec(() -> {
					// The menu items' tool bar images: an item without one gets no tool bar button.
					DvcsImages.init();
					Set<Branch> hidden = new HashSet<>();
					LogWindowContext.NoExtensions extensions = new LogWindowContext.NoExtensions();
					LogWindowContext.Source source = new LogWindowContext.Source(context.getItemTree().loadContent(key).getItemSet(), hidden);
					source.graph = cache;
					LogView view = new LogView(path, type, root, cache, context, source, hidden,
							anchor != null ? new SelectionRequest(anchor, null, SelectionMode.SET) : null, null, extensions, extensions, null);
					Window window = new Window(view, context, source, anchor);
					window.install();
					view.getShell().setSize(1100, 750);
					view.open();
					// A Log opened at start (--log) ends the start-up window.
					ProgressDialogs.close();
					if (path.isRoot()) {
						view.setBusy(false);
						if (opened != null) {
							opened.accept(window);
						}
					} else {
						// A path's first load already sets every root, so setOptions sees no change: the rows are laid out once the rest of its commits is loaded (a refresh loads one).
						// It is a job of the model's queue, so a refresh the model schedules itself runs after it; a refresh beside it cancels it.
						view.logGraphModel.scheduleTask(new LogTask("Log-Refresh") {
							@Override
							protected boolean runTask(@NotNull StatusSink status, @NotNull CancelCheck abort) throws OperationException {
								try {
									view.logGraphModel.refresh(status, abort);
									view.logGraphModel.createTask(java.util.Collections.emptySet(), false, status).runTask(status, abort);
									GuiThread.asyncExec(view.logGraphModel::refresh);
								} catch (CancelledException e) {
									// A refresh (such as the one after a command) replaced the snapshot while it loaded: it loads again on the new one.
									view.logGraphModel.scheduleTask(this);
								} catch (OperationException e) {
									Dialogs.showError("Log", "Could not load the log of " + path + ".", String.valueOf(e.getMessage()), false, null);
								}
								return false;
							}
						});
					}
				});
			} catch (Exception e) {
				LoggerFactory.get("norterex.log").warn("could not open the log of " + root + ": " + e);
				Dialogs.showError("Log", "Could not open the log of " + root + ".", String.valueOf(e.getMessage()), false, null);
				GuiThread.asyncExec(() -> {
					ProgressDialogs.close();
					endIfAlone(null);
				});
			}
		}, "Log-Open").start();
	}

	/** A Log opened at start (--log) is the session's only window: when no Log and no other window (a Blame opened from it) shows, the program ends. */
	static void endIfAlone(Shell closing) {
		if (WINDOWS.isEmpty() && java.util.Arrays.stream(Display.getCurrent().getShells()).noneMatch(shell -> shell != closing && shell.isVisible())) {
			GuiThread.shutdown();
		}
	}

	/** The whole repository's log (all its commits, and every match of Filter Commits: GraphCache.getPriority allows one otherwise), a folder's or a file's. */
	static ObjectType type(@NotNull File root, @NotNull RepoPath path) {
		return path.isRoot() ? ObjectType.FULL : new File(root, path.toString()).isDirectory() ? ObjectType.SUBMODULE : ObjectType.FILE;
	}

	/** Anchors the log at the commit: each refresh of the rows selects it (instead of the HEAD commit). */
	static void anchor(@NotNull GraphCache cache, @NotNull Commit commit) {
		synchronized (cache) {
			((RepoSnapshot)cache.getState()).selected = commit;
		}
	}

	/** The refs by name, or by commit time (newest first); as they are for any other order. */
	static List<BranchItem> sortedRefs(@NotNull List<BranchItem> refs, @NotNull SortOrder order) {
		List<BranchItem> sorted = new ArrayList<>(refs);
		if (order == SortOrder.BY_NAME) {
			sorted.sort(java.util.Comparator.comparing(ref -> ref.getBranch().getDisplayName()));
		} else if (order == SortOrder.BY_DATE) {
			sorted.sort(java.util.Comparator.comparing((BranchItem ref) -> ref.getCommitInfo().getCommitDate()).reversed());
		}
		return sorted;
	}

	/** The diff of two trees (a null commit: the parent's empty tree; null new: the working tree) limited to paths. */
	static String diff(@NotNull File root, @Nullable ObjectId oldCommit, @Nullable ObjectId newCommit, @NotNull List<String> paths) throws IOException {
		return diff(root, oldCommit, newCommit, paths, new CompareOptions());
	}

	/** The diff as the options of the Compare page compare lines and show context. */
	static String diff(@NotNull File root, @Nullable ObjectId oldCommit, @Nullable ObjectId newCommit, @NotNull List<String> paths, @NotNull CompareOptions options) throws IOException {
		try (Git git = Git.open(root); RevWalk walk = new RevWalk(git.getRepository())) {
			Repository repository = git.getRepository();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (DiffFormatter formatter = new DiffFormatter(out)) {
				formatter.setRepository(repository);
				formatter.setDetectRenames(true);
				formatter.setDiffComparator(options.getComparator());
				formatter.setContext(options.getContextLines());
				if (!paths.isEmpty()) {
					formatter.setPathFilter(PathFilterGroup.createFromStrings(paths));
				}
				formatter.format(tree(repository, walk, oldCommit), newCommit != null ? tree(repository, walk, newCommit) : new FileTreeIterator(repository));
			}
			return out.toString("UTF-8");
		}
	}

	private static AbstractTreeIterator tree(Repository repository, RevWalk walk, @Nullable ObjectId commit) throws IOException {
		if (commit == null) {
			return new EmptyTreeIterator();
		}
		CanonicalTreeParser parser = new CanonicalTreeParser();
		try (org.eclipse.jgit.lib.ObjectReader reader = repository.newObjectReader()) {
			parser.reset(reader, walk.parseCommit(commit).getTree());
		}
		return parser;
	}

	/** The commit as `git format-patch` writes it: mail header, message and the diff against its first parent. */
	static String patch(@NotNull File root, @NotNull ObjectId id) throws IOException {
		try (Git git = Git.open(root); RevWalk walk = new RevWalk(git.getRepository())) {
			RevCommit commit = walk.parseCommit(id);
			org.eclipse.jgit.lib.PersonIdent author = commit.getAuthorIdent();
			return "From " + commit.name() + " Mon Sep 17 00:00:00 2001\n"
					+ "From: " + author.getName() + " <" + author.getEmailAddress() + ">\n"
					+ "Date: " + new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US).format(author.getWhen()) + "\n"
					+ "Subject: [PATCH] " + commit.getFullMessage().trim() + "\n---\n\n"
					+ diff(root, commit.getParentCount() > 0 ? commit.getParent(0) : null, commit, new ArrayList<>());
		}
	}

	/** The commits, given in the table's order (newest first), as one file that `git am` applies: oldest first, as `git format-patch` writes them. */
	static String patches(@NotNull File root, @NotNull List<? extends ObjectId> commits) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = commits.size() - 1; i >= 0; i--) {
			text.append(patch(root, commits.get(i)));
		}
		return text.toString();
	}

	/** The bytes of path at the commit, or null if the commit has no such file. */
	static byte[] fileAt(@NotNull File root, @NotNull ObjectId commit, @NotNull String path) throws IOException {
		try (Git git = Git.open(root); RevWalk walk = new RevWalk(git.getRepository())) {
			try (TreeWalk tree = TreeWalk.forPath(git.getRepository(), path, walk.parseCommit(commit).getTree())) {
				return tree == null ? null : git.getRepository().open(tree.getObjectId(0)).getBytes();
			}
		}
	}

	/** The commit an id or ref names in the repository, or null. */
	static Commit resolve(@NotNull File root, @NotNull String revision) throws IOException {
		try (Git git = Git.open(root)) {
			ObjectId id = git.getRepository().resolve(revision.trim() + "^{commit}");
			return id != null ? new Commit(id) : null;
		}
	}

	/** The refs and HEAD reflog entries ("lost heads") of the repository: reflog commits no shown ref reaches. */
	static Set<Commit> lostHeads(@NotNull File root) throws IOException {
		Set<Commit> commits = new LinkedHashSet<>();
		try (Git git = Git.open(root); RevWalk walk = new RevWalk(git.getRepository())) {
			Repository repository = git.getRepository();
			org.eclipse.jgit.lib.ReflogReader reflog = repository.getReflogReader("HEAD");
			if (reflog == null) {
				return commits;
			}
			for (org.eclipse.jgit.lib.Ref ref : repository.getRefDatabase().getRefs()) {
				if (ref.getObjectId() != null) {
					try {
						walk.markUninteresting(walk.parseCommit(ref.getObjectId()));
					} catch (org.eclipse.jgit.errors.IncorrectObjectTypeException e) {
						// a ref to a tree or blob reaches no commit
					}
				}
			}
			for (org.eclipse.jgit.lib.ReflogEntry entry : reflog.getReverseEntries()) {
				if (!entry.getNewId().equals(ObjectId.zeroId()) && repository.getObjectDatabase().has(entry.getNewId())) {
					walk.markStart(walk.parseCommit(entry.getNewId()));
				}
			}
			for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
				commits.add(new Commit(commit));
			}
		}
		return commits;
	}

	/**
	 * One Log window: its actions on the shown graph, the selected commits and files. The main
	 * window's branch, rewriting and reset operations take it as their window: its repository and
	 * its selection.
	 */
	static final class Window implements RepositoryWindowActions.Host, WindowSelection, com.miratra.common.gui.AppWindow {
		final LogView view;
		final LogWindowContext context;
		final LogWindowContext.Source source;
		final File root;
		final FilterConfig filterConfig = new FilterConfig();
		private ActionRegistry registry;
		private Branch menuRef;
		private boolean lostHeads;
		private final BranchActions branches = new BranchActions(this);
		/** Navigate > Continue with Next File: past the last change of a file, Next/Previous Change goes on to the next/previous file. */
		private boolean nextFile;
		/** The order of the Branches tab's refs (RefSortMenu), kept by the BranchView its items set. */
		private SortOrder refOrder = SortOrder.AS_IS;
		private final BranchView sortView = new BranchView(null, null, null);
		/** The commit the log is anchored at (View > Set Anchor Commit, --anchor-commit), or null. */
		private Commit anchored;

		Window(LogView view, LogWindowContext context, LogWindowContext.Source source, @Nullable Commit anchor) {
			this.anchored = anchor;
			this.view = view;
			this.context = context;
			this.source = source;
			this.root = context.getKey().getFile();
			view.logGraphModel.filter.registerKeys(filterConfig);
			source.remotes = context.getSettingsStore().isIncludeTrackedBranches();
		}

		/** Registers the actions on the window's menus, rebuilds its menu bar and sets up the context menus. */
		void install() {
			registry = view.commitDetails.getActions().getRegistry();
			WINDOWS.put(root, this);
			view.getShell().addListener(SWT.Dispose, event -> {
				WINDOWS.remove(root, this);
				endIfAlone(view.getShell());
			});
			registry.register(ActionBase.of("Reveal Commit", () -> true, this::reveal), LogActionIds.REVEAL_COMMIT);
			registry.register(ActionBase.of("Filter Commits", () -> true, this::filter), GlobalActionIds.FILTER_COMMITS);
			registry.register(toggle("Include Tracked Remote Branches", () -> source.remotes, () -> {
				source.remotes = !source.remotes;
				context.getSettingsStore().setIncludeTrackedBranches(source.remotes);
				view.logGraphModel.refreshPending();
			}), LogActionIds.INCLUDE_TRACKED_REMOTE_BRANCHES);
			registry.register(toggle("Cluster Commits by Branch", () -> context.getSettingsStore().isGroupCommitsByBranch(), () -> {
				context.getSettingsStore().setGroupCommitsByBranch(!context.getSettingsStore().isGroupCommitsByBranch());
				view.logGraphModel.refresh();
			}), LogActionIds.CLUSTER_COMMITS_BY_BRANCH);
			registry.register(toggle(LogViewTexts.firstLogOptionLabel(), () -> source.stashes, () -> {
				source.stashes = !source.stashes;
				view.logGraphModel.refreshPending();
			}), LogActionIds.FIRST_LOG_OPTION);
			registry.register(toggle(LogViewTexts.secondLogOptionLabel(), () -> lostHeads, this::toggleLostHeads), LogActionIds.SECOND_LOG_OPTION);
			registry.register(toggle(LogViewTexts.thirdLogOptionLabel(), () -> source.merges, () -> {
				source.merges = !source.merges;
				view.logGraphModel.refreshPending();
			}), LogActionIds.THIRD_LOG_OPTION);
			registry.register(ActionBase.of("Set Anchor Commit", () -> selected().size() == 1, () -> {
				anchored = selected().get(0).getCommit();
				view.logGraphModel.refresh();
			}), LogActionIds.SET_ANCHOR_COMMIT);
			// Each refresh (which selects the HEAD commit where the selected commits are gone) keeps the anchor selected.
			view.logGraphModel.addChangeListener(model -> {
				if (anchored != null) {
					anchor(view.logGraphModel.getGraphCache(), anchored);
					reveal(anchored);
				}
			});
			registry.register(ActionBase.of("Show Changes", () -> !selected().isEmpty() && selected().size() <= 2, this::showChanges), LogActionIds.SHOW_CHANGES);
			registry.register(ActionBase.of(LogViewTexts.alternativeShowChangesLabel(), () -> selected().size() == 1, () -> showDiff(selected().get(0).getCommit(), null)), LogActionIds.SHOW_CHANGES_ALTERNATIVE);
			registry.register(ActionBase.of("Save As", () -> selected().size() == 1, this::saveAs), LogActionIds.SAVE_AS);
			registry.register(ActionBase.of("Previous Change", () -> changes() != null, () -> scrollChange(-1)), LogActionIds.PREVIOUS_CHANGE);
			registry.register(ActionBase.of("Next Change", () -> changes() != null, () -> scrollChange(1)), LogActionIds.NEXT_CHANGE);
			registry.register(ActionBase.of("Previous File", () -> files().getItemCount() > 0, () -> moveFile(-1)), LogActionIds.PREVIOUS_FILE);
			registry.register(ActionBase.of("Next File", () -> files().getItemCount() > 0, () -> moveFile(1)), LogActionIds.NEXT_FILE);
			ActionId[] focus = {LogActionIds.FOCUS_FIRST_VIEW, LogActionIds.FOCUS_SECOND_VIEW, LogActionIds.FOCUS_THIRD_VIEW, LogActionIds.FOCUS_FOURTH_VIEW, LogActionIds.FOCUS_FIFTH_VIEW,
					LogActionIds.FOCUS_SIXTH_VIEW, LogActionIds.FOCUS_SEVENTH_VIEW};
			for (int i = 0; i < focus.length; i++) {
				String id = VIEWS[i];
				registry.register(ActionBase.of("Focus " + id, () -> true, () -> focus(id)), focus[i]);
			}
			registry.register(ActionBase.of("Open Working Tree", () -> mainWindow != null, () -> {
				mainWindow.openRepository(root);
				mainWindow.getShell().setVisible(true);
				mainWindow.getShell().setActive();
			}), LogActionIds.OPEN_WORKING_TREE);
			// The Log's rows are Git commits, which hg doesn't know: in a folder that is also a Mercurial repository its jobs ask for the hg revision.
			MercurialActions.register(registry, root, List::of);
			LogActions history = new LogActions(this, new StashActions.FileLog(), this);
			// On a submodule of the Files tab, Log asks for the history of its updates or its own Log (SubmoduleUpdateAction).
			ActionBase fileLog = history.createFileLog();
			SubmoduleUpdateAction submoduleLog = new SubmoduleUpdateAction(view.selection2, (target, commit, marker, token) ->
					open(target.getDirectory(), target.getPath(), ((CommitIdRef)commit.getRef()).getCommit()), LocalChangeActions.operations(), view.refreshTaskSource, view::getEdtContext);
			registry.register(ActionBase.of(fileLog.getText(), () -> (submodule() ? submoduleLog : fileLog).isActionEnabled(), () -> (submodule() ? submoduleLog : fileLog).invoke()), LogActionIds.LOG);
			registry.register(history.createBlame(new BlameSettings()), LogActionIds.BLAME);
			registry.register(new DeepGitAction(view.selection2, view.viewSettings, AppServices.settings().getSettings().getDeepGitSettings(), view), GlobalActionIds.BLAME_ALTERNATIVE);
			// The Remote, Pull Request and stash items are the main window's actions, on the Log's repository.
			ActionRegistry windowActions = new ActionRegistry();
			RemoteActions.register(windowActions, this, AppServices.settings().getSettings().generalSettings(), AppServices.settings().getRepositoryRegistry());
			PullRequestActions.register(windowActions, this, AppServices.settings());
			StashActions.register(windowActions, this, AppServices.settings().getSettings().getDeepGitSettings());
			ActionId[][] shared = {{ActionIds.PULL, LogActionIds.PULL}, {ActionIds.PUSH, LogActionIds.PUSH}, {ActionIds.PUSH_TO, LogActionIds.PUSH_TO},
					{ActionIds.CREATE_PULL_REQUEST, LogActionIds.CREATE_PULL_REQUEST}, {ActionIds.SYNC_PULL_REQUESTS, LogActionIds.SYNC}, {ActionIds.CONFIGURE_PULL_REQUESTS, LogActionIds.CONFIGURE},
					{ActionIds.DUMP_PULL_REQUEST_DATABASE, LogActionIds.DUMP_DATABASE}, {ActionIds.STASH_SAVE, LogActionIds.SAVE_STASH}, {ActionIds.STASH_APPLY, LogActionIds.APPLY_STASH}, {ActionIds.STASH_DROP, LogActionIds.DROP_STASH}};
			for (ActionId[] pair : shared) {
				registry.register(windowActions.get(pair[0]), pair[1]);
			}
			registry.register(new CommentNavigator(view.viewSettings, 1), LogActionIds.NEXT_COMMENT);
			registry.register(new CommentNavigator(view.viewSettings, -1), LogActionIds.PREVIOUS_COMMENT);
			registry.register(toggle("Show Closed Pull Requests", PullRequestActions::showsClosed, () -> {
				PullRequestActions.showClosed(!PullRequestActions.showsClosed());
				windowActions.get(ActionIds.SYNC_PULL_REQUESTS).invoke();
			}), LogActionIds.SHOW_CLOSED_PULL_REQUESTS);
			registry.register(ActionBase.of("New Repository Window", this::openNewWindow), GlobalActionIds.NEW_REPOSITORY_WINDOW);
			registry.register(ActionBase.of("Exit", GuiThread::shutdown), GlobalActionIds.EXIT);
			registry.register(ActionBase.of(PreferencesText.getLabel(), () -> PreferencesActions.preferences.openPreferences(null, ProgressMonitor.of(this))), LogActionIds.PREFERENCES);
			registry.register(ActionBase.of("Output", () -> focus("output")), LogActionIds.SHOW_OUTPUT);
			RepositoryExtraActions.applyShortcuts(registry, RepositoryExtraActions.readShortcuts(AppServices.settings().getSettings()));
			registry.register(ActionBase.of("Customize...", () -> new RepositoryExtraActions.CustomizeDialog(registry, AppServices.settings().getSettings(), view.getShell()).open()), LogActionIds.CUSTOMIZE);
			registry.register(ActionBase.of("Copy Relative Path", () -> !selectedFiles().isEmpty(), () -> copy(String.join("\n", selectedFiles()))), LogActionIds.COPY_RELATIVE_PATH);
			registry.register(toggle(ChangeNavigationTexts.navigationOptionLabel(), () -> nextFile, () -> nextFile = !nextFile), LogActionIds.NAVIGATION_OPTION);
			// The perspectives are the panel's default and alternative layouts; Maximize and Hide act on the focused view.
			for (boolean review : new boolean[] {false, true}) {
				registry.register(ActionBase.of(review ? "Review Perspective" : "Main Perspective", () -> {
					for (Control part : views()) {
						part.setVisible(true);
					}
					context.getPanelSettings().setAlternativeLayout(review);
					view.commitLayoutPanel.restoreLayout();
				}), review ? LogActionIds.REVIEW_PERSPECTIVE : LogActionIds.MAIN_PERSPECTIVE);
			}
			registry.register(ActionBase.of("Maximize View", () -> MainWindow.toggleMaximized(focusedView(), view.commitLayoutPanel.getControl())), LogActionIds.MAXIMIZE_VIEW);
			registry.register(ActionBase.of("Hide View", () -> MainWindow.hide(focusedView())), LogActionIds.HIDE_VIEW);
			BranchActions.registerLog(registry, this);
			RewriteActions.registerLog(registry, this, view);
			LocalChangeActions.registerLog(registry, this);
			// The operations tell what they changed; the graph shows it.
			Display display = view.getDisplay();
			RepositoryRefresh.addListener((dir, scopes) -> display.asyncExec(() -> {
				if (dir.equals(root) && !view.isDisposed()) {
					view.setBusy(false);
				}
			}));
			// Tools: the external tools of the preferences, for the selected commit.
			LogMenuActions tools = toolActions(this::selectedSha, () -> null);
			view.commitDetails.tools = group -> "tools".equals(group) ? menu -> {
				for (ToolDefinition tool : PreferencesActions.tools().getTools()) {
					MenuHelper.add(tools.createToolAction(tool), (Menu)menu);
				}
			} : null;
			view.commitDetails.updateAccelerators();
			view.actions.addOptions(view.viewSettings, context.getSettings());
			installContextMenu();
			installBranchesMenu();
			installContinue();
		}

		// ---- the selection

		List<CommitEntry> selected() {
			List<CommitEntry> entries = new ArrayList<>();
			for (Object row : view.commitsPanel.getSelectedRows()) {
				CommitEntry entry = ((GraphRowImpl)row).getEntry();
				if (entry != null) {
					entries.add(entry);
				}
			}
			return entries;
		}

		/** The id of the only selected commit, else null. */
		String selectedSha() {
			return selected().size() == 1 ? selected().get(0).getCommit().getSha() : null;
		}

		/** The selected commits, oldest first. */
		@Override
		public @NotNull List<Commit> getSelectedCommits() {
			List<Commit> commits = new ArrayList<>();
			for (CommitEntry entry : selected()) {
				commits.add(0, entry.getCommit());
			}
			return commits;
		}

		/** The ref of the one selected commit (the one its ref menu is for, else a local branch before other refs), else its id. */
		@Override
		public @Nullable String getSelectedRef() {
			List<CommitEntry> entries = selected();
			if (entries.size() != 1) {
				return null;
			}
			Branch best = null;
			for (Object entry : view.logGraphModel.getGraphCache().getState().getRefs()) {
				Branch ref = ((ResolvedRef)entry).getBranch();
				if (((ResolvedRef)entry).getCommit().equals(entries.get(0).getCommit()) && (ref.isBranch() || ref.isTag()) && (best == null || rank(ref) < rank(best))) {
					best = ref;
				}
			}
			return best != null ? best.getFullName() : entries.get(0).getCommit().getName();
		}

		private int rank(Branch ref) {
			return ref.equals(menuRef) ? 0 : ref.isLocalBranch() ? 1 : 2;
		}

		@Override
		public @NotNull File getRoot() {
			return root;
		}

		@Override
		public @NotNull List<String> getSelectedPaths() {
			return selectedFiles();
		}

		@Override
		public @Nullable File getSelectedRepository() {
			return root;
		}

		@Override
		public void openRepository(@NotNull File directory) {
			mainWindow.openRepository(directory);
		}

		@Override
		public void openNewWindow() {
			if (mainWindow != null) {
				mainWindow.openNewWindow();
			}
		}

		@Override
		public Shell getShell() {
			return view.getShell();
		}

		@Override
		public boolean isBusy() {
			return view.getEdtContext().isBusy();
		}

		@Override
		public boolean addListener(@NotNull DialogHandle listener) {
			return view.getEdtContext().addListener(listener);
		}

		@Override
		public void removeListener(@NotNull DialogHandle listener) {
			view.getEdtContext().removeListener(listener);
		}

		/** Whether the row selected in the Files tab is a submodule. */
		boolean submodule() {
			SubmoduleInfo item = view.selection2.getSubmodule();
			return item != null && item.getKind() == ObjectType.SUBMODULE;
		}

		/** The paths of the files selected in the Files tab, else the window's path. */
		List<String> selectedFiles() {
			List<String> paths = new ArrayList<>();
			for (Object item : view.commitDetails.filesPanel.getTable().getSelectedItems()) {
				RepoPath path = ((LogEntry)item).getCommit();
				if (!path.isRoot()) {
					paths.add(path.getPath());
				}
			}
			if (paths.isEmpty() && !context.getPath().isRoot()) {
				paths.add(context.getPath().getPath());
			}
			return paths;
		}

		private Table files() {
			return (Table)view.commitDetails.filesPanel.getTable().getControl();
		}

		// ---- reveal, filter, shown refs

		/** Selects the comment's commit and, for a line comment, its file and line (JumpToAction); warns if it can't. */
		void jumpTo(@NotNull BaseComment comment) {
			new JumpToAction(comment, view.logGraphModel, view, view.commitDetails.filesPanel, view.viewSettings, context.getTimer().getClock(), context.getRepoState(), view.edtContext).invoke();
		}

		/** Asks for an id or ref and selects its row; an error if it is no commit or not shown. */
		void reveal() {
			String revision = LogActions.prompt("Reveal Commit", "Commit ID or ref:", "", false);
			if (revision == null || revision.trim().isEmpty()) {
				return;
			}
			try {
				Commit commit = resolve(root, revision);
				if (commit == null) {
					Dialogs.showError("Reveal Commit", "'" + revision.trim() + "' is no commit of this repository.", null, false, view.getShell());
				} else if (!reveal(commit)) {
					Dialogs.showError("Reveal Commit", "The commit " + commit.getSha().substring(0, 7) + " is not shown in the log.", "Show its branch or clear the filter first.", false, view.getShell());
				}
			} catch (IOException e) {
				Dialogs.showError("Reveal Commit", "The repository can't be read.", e.getMessage(), false, view.getShell());
			}
		}

		/** Selects the commit's row; false if the graph shows no such row. */
		boolean reveal(Commit commit) {
			CommitRow row = view.findRow(commit);
			if (row == null) {
				return false;
			}
			view.selectRow(row);
			return true;
		}

		/** Commit > Filter Commits: the text, plain or regex, and the fields it is searched in. */
		void filter() {
			Shell shell = new Shell(view.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			shell.setText("Filter Commits");
			shell.setLayout(new GridLayout(2, false));
			new Label(shell, SWT.NONE).setText("Show commits matching:");
			Text text = new Text(shell, SWT.BORDER | SWT.SINGLE);
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			data.widthHint = 300;
			text.setLayoutData(data);
			Button regex = check(shell, "Regular expression", false);
			new Label(shell, SWT.NONE);
			String[][] fields = {{"message", "Message"}, {"author", "Author"}, {"committer", "Committer"}, {"ref", "Branches and Tags"}, {"id", "ID"}, {"file", "File (expensive)"}, {"content", "File Content (very expensive)"}};
			List<Button> checks = new ArrayList<>();
			for (String[] field : fields) {
				checks.add(check(shell, field[1], filterConfig.isEnabled(field[0])));
				new Label(shell, SWT.NONE);
			}
			Button clear = new Button(shell, SWT.PUSH);
			clear.setText("Clear Filter");
			Button ok = new Button(shell, SWT.PUSH);
			ok.setText("Filter");
			ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
			clear.addListener(SWT.Selection, e -> {
				view.logGraphModel.filter.setFilter(null, false, filterConfig);
				shell.close();
			});
			ok.addListener(SWT.Selection, e -> {
				for (int i = 0; i < fields.length; i++) {
					filterConfig.setEnabled(fields[i][0], checks.get(i).getSelection());
				}
				try {
					view.logGraphModel.filter.setFilter(text.getText().isEmpty() ? null : text.getText(), regex.getSelection(), filterConfig);
					shell.close();
				} catch (java.util.regex.PatternSyntaxException ex) {
					Dialogs.showError("Filter Commits", "The regular expression is not valid.", ex.getDescription(), false, shell);
				}
			});
			shell.setDefaultButton(ok);
			shell.pack();
			shell.open();
		}

		private static Button check(Composite parent, String label, boolean checked) {
			Button button = new Button(parent, SWT.CHECK);
			button.setText(label);
			button.setSelection(checked);
			return button;
		}

		/** The refs the repository has, as the branch selection dialog lists them. */
		List<RefItem> refItems() {
			List<RefItem> items = new ArrayList<>();
			for (Object entry : view.logGraphModel.getGraphCache().getState().getRefs()) {
				Branch branch = ((ResolvedRef)entry).getBranch();
				items.add(() -> branch);
			}
			items.sort((a, b) -> a.getRef().getName().compareTo(b.getRef().getName()));
			return items;
		}

		/** The branch filter dialog: the checked refs become the only ones shown (all checked: every ref not hidden). */
		void selectShownBranches() {
			Set<Branch> chosen = new LinkedHashSet<>();
			boolean[] saved = {false};
			BranchSelectionModel model = new BranchSelectionModel() {
				public void setVisibilityFilter(CommitVisibilityFilter filter) {
				}

				public List<RefItem> getBranches() {
					return refItems();
				}

				public boolean isSelected(RefItem branch) {
					return source.isShown(branch.getRef());
				}

				public void setSelected(RefItem branch, boolean selected) {
					saved[0] = true;
					if (selected) {
						chosen.add(branch.getRef());
					}
				}
			};
			BranchFilterModel filter = new BranchFilterModel() {
				public boolean isActive() {
					return source.only != null;
				}

				public boolean matchesRef(RefItem ref) {
					return source.isShown(ref.getRef());
				}

				public Boolean getCommitState(CommitRow row) {
					return showsCommit(row);
				}

				public boolean showsCommit(CommitRow row) {
					return view.findRow(row.getCommitId()) != null;
				}

				public void applyTo(RefCollector collector) {
					for (RefItem item : refItems()) {
						if (matchesRef(item)) {
							collector.add(item);
						}
					}
				}
			};
			new BranchSelectionFilter(filter, model, view.getEdtContext()) {
			}.run();
			if (saved[0]) {
				source.hidden.clear();
				view.graphPanel.setHiddenRefs(source.hidden);
				showOnly(chosen.size() == refItems().size() ? null : chosen);
			}
		}

		// ---- view options

		/** View > Show Lost Heads: the commits of the HEAD reflog that no ref reaches are shown too. */
		private void toggleLostHeads() {
			lostHeads = !lostHeads;
			source.extra.clear();
			try {
				if (lostHeads) {
					source.extra.addAll(lostHeads(root));
				}
			} catch (IOException e) {
				Dialogs.showError(LogViewTexts.secondLogOptionLabel(), "The reflog can't be read.", e.getMessage(), false, view.getShell());
			}
			view.logGraphModel.refreshPending();
			view.logGraphModel.resetSelection();
		}

		// ---- changes, files, saving

		/** One commit: its changes against its first parent; two: the older against the newer. */
		void showChanges() {
			List<CommitEntry> entries = selected();
			if (entries.size() == 1) {
				CommitEntry entry = entries.get(0);
				showDiff(entry.getParents().isEmpty() ? null : entry.getParents().get(0), entry.getCommit());
			} else {
				CommitEntry first = entries.get(0);
				CommitEntry second = entries.get(1);
				boolean firstOlder = view.findRow(first.getCommit()) != null && view.getRows().indexOf(view.findRow(first.getCommit())) > view.getRows().indexOf(view.findRow(second.getCommit()));
				showDiff(firstOlder ? first.getCommit() : second.getCommit(), firstOlder ? second.getCommit() : first.getCommit());
			}
		}

		/** The commits of the diff the Changes tab shows, which moving to another file shows for that file. */
		private Commit[] shownDiff;

		/** Shows the diff in the Changes tab, or with the compare tool of the preferences (newCommit null: the working tree). */
		void showDiff(@Nullable Commit oldCommit, @Nullable Commit newCommit) {
			shownDiff = new Commit[] {oldCommit, newCommit};
			List<String> paths = selectedFiles();
			for (Object item : view.commitDetails.filesPanel.getTable().getSelectedItems()) {
				if (((LogEntry)item).getStats() != null) {
					paths.add(((LogEntry)item).getStats().getPath()); // a rename's source, for its detection
				}
			}
			// Preferences > Editor Settings' compare tool gets the two sides of each file (git difftool -x).
			String tool = AppServices.settings().getSettings().compareTools().getString("command", null);
			if (tool != null) {
				List<String> args = new ArrayList<>(List.of(GitSettings2.configured().getPath(), "difftool", "-y", "-x", tool, oldCommit != null ? oldCommit.getSha() : org.eclipse.jgit.lib.Constants.EMPTY_TREE_ID.name()));
				if (newCommit != null) {
					args.add(newCommit.getSha());
				}
				args.addAll(List.of("--", "${paths}"));
				PreferencesActions.runTool("Compare Tool", args, this, root, paths, null);
				return;
			}
			try {
				String text = diff(root, oldCommit, newCommit, paths, context.getCredentials().getCompareOptions());
				view.viewSettings.showDiff((oldCommit != null ? oldCommit.getSha().substring(0, 7) : "(empty)") + " .. " + (newCommit != null ? newCommit.getSha().substring(0, 7) : "Working Tree") + "\n"
						+ (text.isEmpty() ? "No changes." : text));
				focus("changes");
			} catch (IOException e) {
				Dialogs.showError("Show Changes", "The changes can't be computed.", e.getMessage(), false, view.getShell());
			}
		}

		private org.eclipse.swt.custom.StyledText changes() {
			return view.viewSettings.getDiffText();
		}

		/** Moves the caret of the Changes tab to the previous or next hunk. */
		private void scrollChange(int delta) {
			org.eclipse.swt.custom.StyledText text = changes();
			int line = text.getLineAtOffset(text.getCaretOffset());
			for (int i = line + delta; i >= 0 && i < text.getLineCount(); i += delta) {
				if (text.getLine(i).startsWith("@@")) {
					text.setCaretOffset(text.getOffsetAtLine(i));
					text.setTopIndex(Math.max(0, i - 2));
					text.setFocus();
					return;
				}
			}
			if (nextFile) {
				moveFile(delta);
			}
		}

		private void moveFile(int delta) {
			Table table = files();
			int index = Math.max(0, Math.min(table.getItemCount() - 1, table.getSelectionIndex() + delta));
			table.setSelection(index);
			table.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
			table.setFocus();
			if (shownDiff != null) {
				showDiff(shownDiff[0], shownDiff[1]);
			}
		}

		/** Compare > Save As: the selected file at the commit, or the commit's info if no file is selected. */
		void saveAs() {
			CommitEntry entry = selected().get(0);
			List<String> paths = selectedFiles();
			try {
				byte[] content;
				String name;
				if (paths.size() == 1) {
					content = fileAt(root, entry.getCommit(), paths.get(0));
					if (content == null) {
						Dialogs.showError("Save As", "The file " + paths.get(0) + " does not exist in commit " + entry.getCommit().getSha().substring(0, 7) + ".", null, false, view.getShell());
						return;
					}
					name = new File(paths.get(0)).getName();
				} else {
					content = RevisionFile.commitInfoBytes(context.getCommitListing(entry.getCommit()), null).getBytes();
					name = entry.getCommit().getSha().substring(0, 7) + ".txt";
				}
				File target = chooseFile("Save As", name);
				if (target != null) {
					Files.write(target.toPath(), content);
				}
			} catch (IOException e) {
				Dialogs.showError("Save As", "The file can't be saved.", e.getMessage(), false, view.getShell());
			}
		}

		/** Commit context > Save as Patch: the selected commits in the file asked for (patches). */
		void savePatch() {
			List<CommitEntry> entries = selected();
			File target = chooseFile("Save as Patch", entries.get(0).getCommit().getSha().substring(0, 7) + ".patch");
			if (target == null) {
				return;
			}
			try (OutputStream out = new FileOutputStream(target)) {
				out.write(patches(root, entries.stream().map(CommitEntry::getCommit).collect(java.util.stream.Collectors.toList())).getBytes("UTF-8"));
			} catch (IOException e) {
				Dialogs.showError("Save as Patch", "The patch can't be written.", e.getMessage(), false, view.getShell());
			}
		}

		private File chooseFile(String title, String name) {
			FileDialog dialog = new FileDialog(view.getShell(), SWT.SAVE);
			dialog.setText(title);
			dialog.setFileName(name);
			dialog.setOverwrite(true);
			String path = dialog.open();
			return path != null ? new File(path) : null;
		}

		// ---- copying

		private void copy(String text) {
			if (!text.isEmpty()) {
				ClipboardUtil.copyText(text, view.getDisplay());
			}
		}

		private String joined(java.util.function.Function<CommitEntry, String> field) {
			StringBuilder text = new StringBuilder();
			for (CommitEntry entry : selected()) {
				text.append(text.length() > 0 ? "\n" : "").append(field.apply(entry));
			}
			return text.toString();
		}

		// ---- focus

		/** The views of the perspective in layout order. */
		private List<Control> views() {
			List<Control> leaves = new ArrayList<>();
			collectViews(view.commitLayoutPanel.getControl(), leaves);
			return leaves;
		}

		/** The view that holds the focus, else the graph. */
		private Control focusedView() {
			List<Control> views = views();
			for (Control start : new Control[] {view.getDisplay().getFocusControl(), commitsTable()}) {
				Control focused = MainWindow.viewOf(start, views);
				if (focused != null) {
					return focused;
				}
			}
			return view.commitLayoutPanel.getControl();
		}

		/** Focuses a view of the window, bringing its tab to the front if it shares a tab folder. */
		void focus(String id) {
			List<Control> leaves = views();
			boolean alternative = context.getPanelSettings().isAlternativeLayout();
			List<String> order = alternative ? List.of("branches", "output", "graph", "files", "details", "comments", "changes") : List.of("branches", "output", "graph", "details", "files", "comments", "changes");
			int index = order.indexOf(id);
			if (index < 0 || index >= leaves.size()) {
				return;
			}
			Control control = leaves.get(index);
			if (control.getParent() instanceof TabFolder) {
				TabFolder folder = (TabFolder)control.getParent();
				for (TabItem item : folder.getItems()) {
					if (item.getControl() == control) {
						folder.setSelection(item);
					}
				}
			}
			control.setFocus();
		}

		/** The views of the perspective in layout order: children of sashes and tab folders that are no sash or folder themselves. */
		private static void collectViews(Composite parent, List<Control> views) {
			for (Control child : parent.getChildren()) {
				if (child instanceof Sash) {
					continue;
				}
				if (child instanceof SashForm || child instanceof TabFolder) {
					collectViews((Composite)child, views);
				} else if (parent instanceof SashForm || parent instanceof TabFolder) {
					views.add(child);
				} else if (child instanceof Composite) {
					collectViews((Composite)child, views);
				}
			}
		}

		// ---- context menus

		/** The commit table's menu: CommitContextMenu, then a Ref submenu (RefContextMenu) per ref of the commit. */
		private void installContextMenu() {
			ActionLookup lookup = new ActionLookup() {
				public ActionBase get(ActionId id) {
					return contextAction(id);
				}

				public Object getKey(ActionId id) {
					return registry.getKey(id);
				}
			};
			MenuHost host = PreferencesActions.tools();
			CommitContextMenu commitMenu = new CommitContextMenu(lookup, host, toolActions(this::selectedSha, () -> null));
			RefContextMenu refMenu = new RefContextMenu(lookup, host, toolActions(this::selectedSha, () -> menuRef.getFullName()));
			Table table = commitsTable();
			Menu menu = new Menu(table);
			table.setMenu(menu);
			menu.addListener(SWT.Show, e -> {
				org.eclipse.swt.graphics.Point point = table.getDisplay().getCursorLocation();
				commitMenu.fill(menu, point);
				if (selected().size() == 1) {
					for (Object entry : view.logGraphModel.getGraphCache().getState().getRefs()) {
						ResolvedRef ref = (ResolvedRef)entry;
						if (ref.getCommit().equals(selected().get(0).getCommit())) {
							MenuItem cascade = new MenuItem(menu, SWT.CASCADE);
							cascade.setText(ref.getBranch().getDisplayName());
							Menu refItems = new Menu(menu);
							cascade.setMenu(refItems);
							refItems.addListener(SWT.Show, f -> {
								menuRef = ref.getBranch();
								refMenu.fill(refItems, point);
							});
						}
					}
				}
				new MenuItem(menu, SWT.SEPARATOR);
				MenuHelper.add(ActionBase.of("Select Shown Branches...", () -> true, this::selectShownBranches), menu);
				MenuHelper.add(ActionBase.of("Show All Branches", () -> source.only != null || !source.hidden.isEmpty(), () -> {
					source.hidden.clear();
					view.graphPanel.setHiddenRefs(source.hidden);
					showOnly(null);
				}), menu);
				if (LogView.LAYOUT_ACTIONS_ENABLED) {
					new MenuItem(menu, SWT.SEPARATOR);
					for (ActionBase action : layoutActions()) {
						MenuHelper.add(action, menu);
					}
				}
			});
		}

		/** External tools run in the repository with ${commit} and ${ref} of the menu (either may be null). */
		private LogMenuActions toolActions(java.util.function.Supplier<String> commit, java.util.function.Supplier<String> ref) {
			return new LogMenuActions() {
				public MenuAction createToolAction(ToolDefinition tool) {
					return PreferencesActions.createToolAction(tool, mainWindow != null ? mainWindow : view.getEdtContext(), root, commit.get(), ref.get());
				}

				public List<MenuAction> getMoveToActions() {
					return new ArrayList<>();
				}
			};
		}

		// ---- the Branches tab

		/**
		 * The Branches tab's menu: the commit details' items, then applying the selected local branch
		 * to the current one, pulling (the selected remote's URL, else the repository), sorting the refs
		 * (RefSortMenu) and the external tools for the selected ref.
		 */
		private void installBranchesMenu() {
			ObjectConsumer items = view.commitDetails.createMenuContributor(view.selection2, view);
			view.actions.addMenuContributor(menu -> {
				items.consume(menu);
				com.miratra.common.gui.MenuBuilder builder = (com.miratra.common.gui.MenuBuilder)menu;
				builder.addSeparator();
				BranchItem ref = view.actions.getState().getItem();
				// ApplyChangesAction decides; the commit comes from the item (the tab's BranchInfo has no commit).
				ActionBase eligible = new ApplyChangesAction(view.selection2, null, view, RepositoryExtraActions::hasPendingChanges, RepositoryExtraActions.mergeOptions(root));
				builder.add(ActionBase.of("Apply Branch's Changes...", eligible::isActionEnabled, () -> ChangesApplier.apply(view.selection2.getLocation(true), ref.getRefInfo().getCommit(),
						ChangesApplier.createSource(view.selection2.getBranch(false, false)), RepositoryExtraActions.mergeOptions(root), RepositoryExtraActions::hasPendingChanges, null, view)));
				Runner runner = (title, job) -> new Thread(() -> {
					job.run();
					GuiThread.asyncExec(view.logGraphModel::refreshPending);
				}, title).start();
				ActionBase pull = new RunSelectionAction(RepositoryExtraActions.mergeOptions(root), () -> GraphRequest.authentication(root), new Handler() {
				}, runner, view.selection2, view, context.getRepoState(), AppServices.hosting(), new Notifier(), new Options() {
				}, null);
				pull.setText("Pull");
				builder.add(pull);
				com.miratra.common.gui.MenuModel sort = builder.addSubMenu("Sort");
				new RefSortMenu(sortView, context.getSettings(), refOrder, null).fillMenu(new com.miratra.common.gui.MenuBuilder(sort.getMenu()));
				MenuItem[] sortItems = sort.getMenu().getItems();
				for (int i = 0; i < sortItems.length; i++) {
					SortOrder order = i == 0 ? SortOrder.BY_NAME : SortOrder.BY_DATE;
					sortItems[i].addListener(SWT.Selection, e -> {
						refOrder = order;
						sortBranches();
					});
				}
				if (ref != null && !PreferencesActions.tools().getTools().isEmpty()) {
					builder.addSeparator();
					for (ToolDefinition tool : PreferencesActions.tools().getTools()) {
						builder.add(PreferencesActions.createToolAction(tool, mainWindow != null ? mainWindow : view.getEdtContext(), root, ref.getRefInfo().getCommit().getSha(), ref.getBranch().getFullName()));
					}
				}
			}, null);
			// Each time the tab is filled anew (and on each selection) the refs are put in the chosen order.
			view.actions.addListener(nodes -> sortBranches());
		}

		/** Sorts the Branches tab's refs (if an order was chosen); the selected refs stay selected. */
		private void sortBranches() {
			if (refOrder == SortOrder.AS_IS) {
				return;
			}
			org.eclipse.swt.widgets.Tree tree = branchesTree();
			Set<Object> selected = new HashSet<>();
			for (org.eclipse.swt.widgets.TreeItem item : tree.getSelection()) {
				selected.add(item.getData());
			}
			if (sortRefs(tree.getItems()) && !selected.isEmpty()) {
				List<org.eclipse.swt.widgets.TreeItem> items = new ArrayList<>();
				select(tree.getItems(), selected, items);
				tree.setSelection(items.toArray(new org.eclipse.swt.widgets.TreeItem[0]));
			}
		}

		private static void select(org.eclipse.swt.widgets.TreeItem[] items, Set<Object> values, List<org.eclipse.swt.widgets.TreeItem> selection) {
			for (org.eclipse.swt.widgets.TreeItem item : items) {
				if (values.contains(item.getData())) {
					selection.add(item);
				}
				select(item.getItems(), values, selection);
			}
		}

		private org.eclipse.swt.widgets.Tree branchesTree() {
			List<Control> views = new ArrayList<>();
			collectViews(view.commitLayoutPanel.getControl(), views);
			for (Control control : views) {
				if (control instanceof org.eclipse.swt.widgets.Tree) {
					return (org.eclipse.swt.widgets.Tree)control;
				}
			}
			throw new IllegalStateException("The Log window has no Branches tab");
		}

		/** The refs under each node by name or by commit time (newest first); groups and sections keep their places. True if any moved. */
		private boolean sortRefs(org.eclipse.swt.widgets.TreeItem[] items) {
			boolean moved = false;
			List<Integer> places = new ArrayList<>();
			List<BranchItem> refs = new ArrayList<>();
			for (int i = 0; i < items.length; i++) {
				if (items[i].getData() instanceof BranchItem) {
					places.add(i);
					refs.add((BranchItem)items[i].getData());
				} else {
					moved |= sortRefs(items[i].getItems());
				}
			}
			List<BranchItem> sorted = sortedRefs(refs, refOrder);
			if (sorted.equals(refs)) {
				return moved;
			}
			for (int i = 0; i < places.size(); i++) {
				BranchItem ref = sorted.get(i);
				items[places.get(i)].setData(ref);
				items[places.get(i)].setText(ref.getBranch().getDisplayName());
			}
			return true;
		}

		/** The graph layout tuning actions (hidden setting log.graph.layoutActions) the commit table's menu offers. */
		List<ActionBase> layoutActions() {
			GraphSettings settings = context.getSettingsStore();
			return List.of(new IncreaseConnectorLengthAction(view.logGraphModel, settings), new DecreaseConnectorLengthAction(view.logGraphModel, settings),
					new IncreaseRectilinearityAction(view.logGraphModel, settings), new DecreaseRectilinearityAction(view.logGraphModel, settings), new ToggleColumnCompactingAction(view.commitsPanel.getLayout()));
		}

		private Table commitsTable() {
			List<Control> views = new ArrayList<>();
			collectViews(view.commitLayoutPanel.getControl(), views);
			for (Control control : views) {
				Table table = findTable(control);
				if (table != null && table.getColumnCount() > 0 && "Graph".equals(table.getColumn(0).getText())) {
					return table;
				}
			}
			throw new IllegalStateException("The Log window has no commit table");
		}

		private static Table findTable(Control control) {
			if (control instanceof Table) {
				return (Table)control;
			}
			if (control instanceof Composite) {
				for (Control child : ((Composite)control).getChildren()) {
					Table table = findTable(child);
					if (table != null) {
						return table;
					}
				}
			}
			return null;
		}

		/** The actions of the commit and ref context menus by their ids; the window's menu actions where they are the same. */
		ActionBase contextAction(ActionId id) {
			ActionId[][] same = {{ActionIds.SHOW_CHANGES, LogActionIds.SHOW_CHANGES}, {ActionIds.CHECK_OUT, LogActionIds.CHECK_OUT}, {ActionIds.CHERRY_PICK, LogActionIds.CHERRY_PICK},
					{ActionIds.MERGE, LogActionIds.MERGE}, {ActionIds.ADD_BRANCH, LogActionIds.ADD_BRANCH}, {ActionIds.ADD_TAG, LogActionIds.ADD_TAG}, {ActionIds.REVERT, LogActionIds.REVERT},
					{ActionIds.RESET, LogActionIds.RESET}, {ActionIds.RENAME_REF, LogActionIds.RENAME}, {ActionIds.DELETE_REF, LogActionIds.DELETE}, {ActionIds.REBASE_REF, LogActionIds.REBASE_HEAD_TO}};
			if (id == ActionIds.DELETE_REF && menuRef != null && menuRef.isBranch() && view.selection2.getItem(false, false) != null) {
				// DeleteBranchTask: a remote branch after its confirmation, the checked-out or an unmerged one after Delete Local Branch's.
				Branch branch = menuRef.isLocal() ? BranchActions.readBranch(root, menuRef.getFullName()) : menuRef;
				return new BranchDeleteAction(view.selection2, view.actions, branches.context(root)).createAction("Delete", branch, view.selection2.getItem(false, false), view.selection2);
			}
			for (ActionId[] pair : same) {
				if (id == pair[0]) {
					return registry.get(pair[1]);
				}
			}
			if (id == ActionIds.COMPARE_WITH_WORKING_TREE) {
				return ActionBase.of("Compare with Working Tree", () -> selected().size() == 1, () -> showDiff(selected().get(0).getCommit(), null));
			}
			if (id == ActionIds.COPY_MESSAGE) {
				return ActionBase.of("Copy Message", () -> !selected().isEmpty(), () -> view.commitDetails.getActions().copy(1));
			}
			if (id == ActionIds.COPY_COMMIT_ID) {
				return ActionBase.of("Copy Commit ID", () -> !selected().isEmpty(), () -> view.commitDetails.getActions().copy(0));
			}
			if (id == ActionIds.COPY_AUTHOR) {
				return ActionBase.of("Copy Author", () -> !selected().isEmpty(), () -> copy(joined(entry -> entry.getAuthorName() + " <" + entry.getAuthorEmail() + ">")));
			}
			if (id == ActionIds.SAVE_AS_PATCH) {
				return ActionBase.of("Save as Patch", () -> !selected().isEmpty(), this::savePatch);
			}
			if (id == ActionIds.COMMIT_PROPERTIES) { ActionBase properties = DisplayedSelectionAction.createPrimaryAction(view.selection2, view.getDisplay()); properties.setText("Properties"); return properties; }
			if (id == ActionIds.HIDE_REF) {
				return ActionBase.of("Hide", () -> menuRef != null, () -> {
					source.hidden.add(menuRef);
					view.graphPanel.setHiddenRefs(source.hidden);
					view.logGraphModel.refreshPending();
				});
			}
			if (id == ActionIds.SHOW_ONLY_REF) {
				return ActionBase.of("Show Only This", () -> menuRef != null, () -> showOnly(java.util.Collections.singleton(menuRef)));
			}
			if (id == ActionIds.COPY_REF_ID) {
				return ActionBase.of("Copy ID", () -> menuRef != null, () -> view.commitDetails.getActions().copy(0));
			}
			if (id == ActionIds.COPY_REF_MESSAGE) {
				return ActionBase.of("Copy Message", () -> menuRef != null, () -> view.commitDetails.getActions().copy(1));
			}
			if (id == ActionIds.COMPARE_REFS) {
				return ActionBase.of("Compare with HEAD", () -> menuRef != null, () -> {
					try {
						showDiff(resolve(root, "HEAD"), resolve(root, menuRef.getName()));
					} catch (IOException e) {
						Dialogs.showError("Compare", "The repository can't be read.", e.getMessage(), false, view.getShell());
					}
				});
			}
			// The other items are those of the Branches window's menus, on the ref (Add Note on the selected commit).
			String ref = id == ActionIds.ADD_NOTE ? selectedSha() : menuRef != null ? menuRef.getFullName() : null;
			return ref != null ? branches.refAction(id, ref) : null;
		}

		/** Only these refs are shown (null: every ref not hidden). */
		void showOnly(@Nullable Set<Branch> refs) {
			source.only = refs;
			view.logGraphModel.refreshPending();
		}

		// ---- load more

		/** Scrolling to the end of the commit table continues the log with the commits not loaded yet. */
		private void installContinue() {
			Table table = commitsTable();
			table.getVerticalBar().addListener(SWT.Selection, e -> {
				if (table.getTopIndex() + table.getClientArea().height / Math.max(1, table.getItemHeight()) >= table.getItemCount() - 1) {
					view.logGraphModel.resetSelection();
				}
			});
		}

		// ----

		private static ActionBase toggle(String title, BooleanSupplier state, Runnable runnable) {
			ActionBase action = new ActionBase(title) {
				@Override
				protected void perform() {
					runnable.run();
					setChecked(state.getAsBoolean());
				}
			};
			action.setToggle(true);
			action.setChecked(state.getAsBoolean());
			return action;
		}
	}
}
