package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.miratra.common.gui.UiContext;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.CoreConfig.AutoCRLF;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * The main window's working tree jobs: the Local menu's file actions (stage, unstage, index
 * editor, add, ignore, rename, index flags, remove, delete), the View menu's file table filters and
 * Edit > Filter Files, Select All, Deselect All. readStatus gives the file table's rows, as the
 * status scanner sees the index and the working tree.
 */
public final class WorkingTreeActions {
	/**
	 * What the file table shows: the View menu's Show toggles that are on and the Filter Files text.
	 * Which rows a toggle shows is FileVisibility's rule for it, the toggles being its options.
	 */
	static final class Filter implements VisibilityBase.Options {
		final Set<ActionId> shown = ConcurrentHashMap.newKeySet();
		volatile String text = "";
		/** The Preferences' rename detection options (Refresh page); null: their defaults. */
		volatile ConfigStore preferences;
		/** The Preferences' File Table options (search pattern, state colours); null: their defaults. */
		volatile FileTableOptions options;
		/** Where the toggles are kept between runs, by action id; null: not kept. */
		private SettingsStore saved;
		final FileVisibility visibility = new FileVisibility();

		Filter() {
			shown.addAll(List.of(ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES, ActionIds.SHOW_UNVERSIONED_FILES, ActionIds.SHOW_STAGED_FILES, ActionIds.SHOW_ASSUME_UNCHANGED_FILES, ActionIds.SHOW_SKIPPED_FILES, ActionIds.SHOW_FILES_FROM_SUBMODULES));
			visibility.setOptions(this);
		}

		/** Takes the toggles kept in the store, and keeps every later change there. */
		void keepIn(@NotNull SettingsStore store) {
			saved = store;
			for (ActionId id : FILTERS) {
				if (store.getBoolean(id.getId(), shown.contains(id))) {
					shown.add(id);
				} else {
					shown.remove(id);
				}
			}
		}

		void toggle(ActionId id) {
			if (!shown.remove(id)) {
				shown.add(id);
			}
			if (saved != null) {
				saved.setBoolean(id.getId(), shown.contains(id));
			}
		}

		/**
		 * A row shows if FileVisibility shows it, untracked and assume-unchanged files (for which it
		 * has no option) only under their toggles, and its path passes the text and subdirectory filters.
		 */
		boolean shows(String path, DetailedItemInfo row) {
			return visibility.isVisible(row, null) && (shown.contains(ActionIds.SHOW_UNVERSIONED_FILES) || row.getExtra() != IndexState.ABSENT || row.getStatsDetail() != ChangeType.UNTRACKED)
					&& (shown.contains(ActionIds.SHOW_ASSUME_UNCHANGED_FILES) || !StatusType.ASSUMED_TYPES.contains(row.getSnapshot()))
					&& (shown.contains(ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES) || path.indexOf('/') < 0) && matches(path);
		}

		/**
		 * The path passes the text as the File Table page's search pattern has it, case aside: containing it
		 * as simple text, the whole path as wildcards (* and ?), or the regular expression found in it.
		 */
		boolean matches(String path) {
			final SearchPatternType type = options != null ? options.getFileSearchPatternType() : SearchPatternType.DEFAULT;
			return text.isEmpty() || PatternFactory.forOptions(type != SearchPatternType.DEFAULT, true, type != SearchPatternType.WILDCARD)
					.compile(type == SearchPatternType.WILDCARD ? Pattern.quote(text).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") : text).matches(path);
		}

		// FileVisibility's options: each is true while its rows show

		/** Unchanged files, with the assume-unchanged and skipped ones. */
		public boolean hidesUnmodified() {
			return shown.contains(ActionIds.SHOW_UNCHANGED_FILES);
		}

		/** Intent-to-add files of an unchanged index: shown with the unchanged ones. */
		public boolean hidesUnstagedChanges() {
			return hidesUnmodified();
		}

		/** Modified files: no toggle hides them. */
		public boolean hidesModified() {
			return true;
		}

		public boolean hidesIgnored() {
			return shown.contains(ActionIds.SHOW_IGNORED_FILES);
		}

		/** Rename sources. */
		public boolean hidesNested() {
			return shown.contains(ActionIds.SHOW_RENAME_SOURCE_FILES);
		}

		public boolean hidesSkippedOrUnknown() {
			return shown.contains(ActionIds.SHOW_SKIPPED_FILES);
		}

		/** Files with an index change and no change of their own in the working tree: staged ones. */
		public boolean hidesUntracked() {
			return shown.contains(ActionIds.SHOW_STAGED_FILES);
		}

		/** The table asks without a selection. */
		public boolean hidesSelectionMismatch() {
			return true;
		}
	}

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.file.table");
	private static final ActionId[] FILTERS = { ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES, ActionIds.SHOW_UNCHANGED_FILES, ActionIds.SHOW_UNVERSIONED_FILES, ActionIds.SHOW_IGNORED_FILES, ActionIds.SHOW_STAGED_FILES,
			ActionIds.SHOW_ASSUME_UNCHANGED_FILES, ActionIds.SHOW_SKIPPED_FILES, ActionIds.SHOW_FILES_FROM_SUBMODULES, ActionIds.SHOW_RENAME_SOURCE_FILES };
	private static final Map<String, Rectangle> bounds = new HashMap<>();
	static final UiContext BOUNDS = new UiContext() {
		@Override
		public Rectangle getBounds(String key) {
			return bounds.get(key);
		}

		@Override
		public void setBounds(String key, Rectangle rectangle) {
			bounds.put(key, rectangle);
		}
	};

	private WorkingTreeActions() {
	}

	private interface FileJob {
		void run(File root, List<String> paths) throws Exception;
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host, @NotNull Settings3 settings, AbstractEditorFactory indexEditors) {
		final Filter filter = filterOf(host.getShell());
		filter.keepIn(settings.new Section("fileTable"));
		filter.preferences = settings.generalSettings();
		filter.options = settings.display();
		final Display display = host.getShell().getDisplay();
		RepositoryRefresh.addListener((root, scopes) -> display.asyncExec(() -> {
			final File selected = host.getShell().isDisposed() ? null : host.getSelectedRepository();
			if (selected != null && root.toPath().startsWith(selected.toPath())) {
				host.openRepository(selected);
			}
		}));
		file(actions, host, ActionIds.STAGE, StageText.getName(), 1, host::getSelectedChanges, (root, paths) -> run(host, root, stage(repoPaths(paths), false)));
		file(actions, host, ActionIds.UNSTAGE, UnstageText.getName(), 1, host::getSelectedChanges, (root, paths) -> {
			final ActionContext site = new ActionContext() {
				public Shell getShell() {
					return host.getShell();
				}

				public @NotNull Display getDisplay() {
					return display;
				}

				public @NotNull EdtContext getEdtContext() {
					return host;
				}
			};
			new UnstageAction(new UnstageHost(site, operation -> run(host, root, operation)), null, null, null).perform(() -> repoPaths(paths));
		});
		file(actions, host, ActionIds.INDEX_EDITOR, "Index Editor", 1, (root, paths) -> indexEditors.createTask(new LogWindowContext(root, RepoPath.of(paths.get(0))), new BackgroundServices.Commands(host)).run());
		file(actions, host, ActionIds.ADD, AddStrings.getAddActionName(), 1, (root, paths) -> {
			final List<String> untracked = untracked(root, paths);
			if (untracked.isEmpty()) {
				Dialogs.showMessage(AddStrings.getAddCommandName(), AddStrings.getNoFilesFoundMessage(), null, false, host.getShell());
				return;
			}
			run(host, root, stage(repoPaths(untracked), true));
		});
		file(actions, host, ActionIds.IGNORE, IgnoreText.getName(), 1, (root, paths) -> {
			final String patterns = LogActions.prompt(IgnoreText.getName(), "Patterns to add to .gitignore:", paths.stream().map(path -> "/" + path.replaceAll("([\\\\*?\\[])", "\\\\$1")).collect(Collectors.joining("\n")), true);
			if (patterns != null && !patterns.isBlank()) {
				ignore(root, patterns);
				refresh(root);
			}
		});
		file(actions, host, ActionIds.RENAME, "Rename", 1, (root, paths) -> {
			final String target = LogActions.prompt("Rename", "New path of '" + paths.get(0) + "':", paths.get(0), false);
			if (target == null || target.isBlank() || target.equals(paths.get(0))) {
				return;
			}
			if (untracked(root, paths).isEmpty()) {
				RepositoryActions.runGit("Rename", root, host, output -> refresh(root), "mv", "--", paths.get(0), target);
			} else {
				Files.move(new File(root, paths.get(0)).toPath(), new File(root, target).toPath());
				refresh(root);
			}
		});
		toggle(actions, host, ActionIds.TOGGLE_ASSUME_UNCHANGED, "Toggle 'Assume Unchanged'", "assume-unchanged", DirCacheEntry::isAssumeValid);
		toggle(actions, host, ActionIds.TOGGLE_SKIP_WORKTREE, "Toggle 'Skip Worktree'", "skip-worktree", DirCacheEntry::isSkipWorkTree);
		final StashActions.Context entries = new StashActions.Context(host);
		final ShowDetailsAction removeItem = new ShowDetailsAction(entries, entries);
		file(actions, host, ActionIds.REMOVE, RemoveText.getName(), 1, (root, paths) -> {
			// One tracked item of the repository itself: the item action, which asks and runs the removal as an operation
			if (paths.equals(host.getSelectedPaths()) && removeItem.isActionEnabled()) {
				removeItem.invoke();
			} else if (Dialogs.confirm(RemoveText.getName(), "Remove the selected files from version control? They stay on disk as untracked files.", String.join("\n", paths), RemoveText.getName(), false, host.getShell())) {
				final List<String> args = new ArrayList<>(List.of("rm", "--cached", "-r", "--"));
				args.addAll(paths);
				RepositoryActions.runGit(RemoveText.getName(), root, host, output -> refresh(root), args.toArray(new String[0]));
			}
		});
		file(actions, host, ActionIds.DELETE, DeleteText.getName(), 1, (root, paths) -> {
			if (Dialogs.confirm(DeleteText.getName(), "Delete the selected files from disk?", String.join("\n", paths), DeleteText.getName(), false, host.getShell())) {
				LocalChangeActions.runFileAction(host, root, WorkArea.Action.DELETE, DeleteText.getName(), paths);
			}
		});
		for (ActionId id : FILTERS) {
			final ActionBase action = new ActionBase(id.getId()) {
				@Override
				protected void perform() {
					filter.toggle(id);
					setChecked(filter.shown.contains(id));
					showAgain(host);
				}
			};
			action.setCheckable(true);
			action.setChecked(filter.shown.contains(id));
			actions.register(action, id);
		}
		file(actions, host, ActionIds.FILTER_FILES, "Filter Files", 0, (root, paths) -> {
			final SearchPatternType type = filter.options.getFileSearchPatternType();
			final String text = LogActions.prompt("Filter Files", "Show the files whose path " + (type == SearchPatternType.DEFAULT ? "contains" : "matches the " + type) + " (empty: all files):", filter.text, false);
			if (text != null) {
				filter.text = text.trim();
				showAgain(host);
			}
		});
		file(actions, host, ActionIds.SELECT_ALL, SelectionText.getSelectAllLabel(), 0, (root, paths) -> table(host.getShell()).selectAll());
		file(actions, host, ActionIds.DESELECT_ALL, SelectionText.getDeselectAllLabel(), 0, (root, paths) -> table(host.getShell()).deselectAll());
	}

	/** Registers an action on the selected repository that needs at least the given number of selected files. */
	private static <H extends RepositoryWindowActions.Host & WindowSelection> void file(ActionRegistry actions, H host, ActionId id, String title, int minimum, FileJob job) {
		file(actions, host, id, title, minimum, host::getSelectedPaths, job);
	}

	/** As file, the job taking the paths selected gives (Unstage: a rename with its source). */
	private static <H extends RepositoryWindowActions.Host & WindowSelection> void file(ActionRegistry actions, H host, ActionId id, String title, int minimum, Supplier<List<String>> selected, FileJob job) {
		actions.register(new ActionBase(title) {
			@Override
			protected boolean isApplicable() {
				return host.getSelectedRepository() != null && host.getSelectedPaths().size() >= minimum;
			}

			@Override
			protected void perform() {
				try {
					final Map<File, List<String>> repositories = byRepository(host.getSelectedRepository(), selected.get());
					if (repositories.isEmpty()) {
						job.run(host.getSelectedRepository(), selected.get());
					}
					for (Map.Entry<File, List<String>> repository : repositories.entrySet()) {
						job.run(repository.getKey(), repository.getValue());
					}
				}
				catch (Exception ex) {
					Dialogs.showError(title, title + " has failed.", String.valueOf(ex.getMessage()), false, host.getShell());
				}
			}
		}, id);
	}

	/** The paths by the repository they are in: a path inside a checked-out submodule goes to the (innermost) submodule, relative to it. */
	static Map<File, List<String>> byRepository(File root, List<String> paths) {
		final Map<File, List<String>> repositories = new java.util.LinkedHashMap<>();
		for (String path : paths) {
			File repository = root;
			String relative = path;
			for (int slash = path.indexOf('/'); slash > 0; slash = path.indexOf('/', slash + 1)) {
				if (new File(root, path.substring(0, slash) + "/.git").exists()) {
					repository = new File(root, path.substring(0, slash));
					relative = path.substring(slash + 1);
				}
			}
			repositories.computeIfAbsent(repository, key -> new ArrayList<>()).add(relative);
		}
		return repositories;
	}

	/** Sets the index flag on all selected files, or clears it if the first one has it. */
	private static <H extends RepositoryWindowActions.Host & WindowSelection> void toggle(ActionRegistry actions, H host, ActionId id, String title, String flag, Predicate<DirCacheEntry> isSet) {
		file(actions, host, id, title, 1, (root, paths) -> {
			final DirCacheEntry entry;
			try (Repository repository = JGitRepository.open(root).getJGitRepository()) {
				entry = repository.readDirCache().getEntry(paths.get(0));
			}
			if (entry == null) {
				throw new IOException("'" + paths.get(0) + "' is not in the Index.");
			}
			final List<String> args = new ArrayList<>(List.of("update-index", isSet.test(entry) ? "--no-" + flag : "--" + flag, "--"));
			args.addAll(paths);
			RepositoryActions.runGit(title, root, host, output -> refresh(root), args.toArray(new String[0]));
		});
	}

	/** The filter of the window's file table, kept with its shell. */
	static Filter filterOf(@NotNull Shell shell) {
		Filter filter = (Filter) shell.getData(Filter.class.getName());
		if (filter == null) {
			filter = new Filter();
			shell.setData(Filter.class.getName(), filter);
		}
		return filter;
	}

	/** The rows of the file table, by path, of the working tree at root that the filter shows. */
	@NotNull
	static Map<String, DetailedItemInfo> readStatus(@NotNull File root, @NotNull Filter filter) throws Exception {
		final Map<String, DetailedItemInfo> rows = new TreeMap<>();
		addRows(root, "", filter, rows);
		return rows;
	}

	private static void addRows(File root, String prefix, Filter filter, Map<String, DetailedItemInfo> rows) throws Exception {
		final PooledRepositoryFactory store = LocalChangeActions.REPOSITORIES;
		final JGitRepository repository = (JGitRepository) store.open(root);
		// The rows' model opens the same pooled repository once more: both uses are closed below.
		final GitRepository model = GitRepository.create(root, store, LocalChangeActions.context(root), LocalChangeActions.problemSink());
		try {
			final Repository jgit = repository.getJGitRepository();
			final ConfigCache config = new ConfigCache(LocalChangeActions::executor);
			final PathFactory paths = new PathFactory();
			final StatusScanner scanner = StatusScanner.scan(PathFilter.ALL, IndexCache.open(jgit.getIndexFile(), config.getFileSystem()), jgit, store, config, Condition.NEVER, paths, false, false);
			final AttributesNode attributes = AttributesNode.forRepository(root);
			final Status status = Git.wrap(jgit).status().setIgnoreSubmodules(SubmoduleWalk.IgnoreSubmoduleMode.ALL).call();
			final StatusMap submodules = StatusMap.create(() -> root, scanner, null, new MemorySettings(), paths);
			final Store key = new Store(RepoPath.ROOT, RepoNode.createFromRepo(root, model, FS.DETECTED));
			final Rows table = new Rows(key, prefix, filter, rows);
			final RenameTracker tracker = renames(repository, filter.preferences);
			final StatusCollector renames = new StatusCollector(tracker, table);
			for (Object changed : scanner.getChangedPaths()) {
				final StatusEntry entry = scanner.getEntry((RepoPath) changed);
				final RepoPath path = entry.getPath();
				final File file = new File(root, path.getOsPath());
				final IndexState index = StatusScanner.getEntryStatus(entry);
				final GitRepo submodule = submodules.getStatus(path);
				if (submodule != null) {
					if (filter.shown.contains(ActionIds.SHOW_FILES_FROM_SUBMODULES) && new File(file, ".git").exists()) {
						addRows(file, prefix + path.getPath() + "/", filter, rows);
					}
					table.add(path, submodule.getFirst() != null ? (IndexState) submodule.getFirst() : index, null, (StatusType) submodule.getSecond(), null);
					continue;
				}
				final boolean missing = !file.exists() && !Files.isSymbolicLink(file.toPath());
				final Modification modification = missing || index == IndexState.REMOVED ? null : scanner.getModification(entry, new FileStatusView(FileInfoSnapshot.create(file, path, false), new FileBlobSource(file, null, path, attributes)), Condition.NEVER);
				final boolean modified = modification != null && modification.isModified();
				final StatusType work = entry.isAssumeUnchanged() ? (modified ? StatusType.ASSUMED_MODIFIED : StatusType.ASSUMED_UNCHANGED) : entry.isStaged() ? StatusType.SKIPPED
						: index == IndexState.REMOVED && missing ? StatusType.UNCHANGED : missing || index == IndexState.REMOVED ? StatusType.MISSING : modified || index == IndexState.CONFLICT ? StatusType.MODIFIED : StatusType.UNCHANGED;
				final ChangeType change = work == StatusType.MISSING ? ChangeType.MISSING : work == StatusType.MODIFIED ? ChangeType.MODIFIED : ChangeType.UNCHANGED;
				table.work.put(path, work);
				renames.processFile(new FileChange(path, new IndexEntry(index, index == IndexState.REMOVED ? entry.getTreeId() : entry.getIndexId(), null), new ChangeInfo(change, modified, false, false)));
			}
			for (String path : status.getUntracked()) {
				renames.processFile(new FileChange(RepoPath.of(path), null, new ChangeInfo(ChangeType.UNTRACKED, true, false, false)));
			}
			for (String path : status.getIgnoredNotInIndex()) {
				renames.processIgnored(new PathStatus(RepoPath.of(path), RepoPath.of(path), null, StatusType.UNKNOWN));
			}
			if (filter.preferences == null || filter.preferences.isDetectRenames()) {
				tracker.detect((source, target, score) -> {
					final RenamePair pair = new RenamePair(RepoPath.of(prefix + source.getPath().getPath()), RepoPath.of(prefix + target.getPath().getPath()), score, false);
					table.renamed.put(target.getPath(), pair);
					table.renamed.put(source.getPath(), new RenamePair(pair.getFirst(), pair.getSecond(), score, true));
				});
			}
			for (List<FileChange> files : List.of(renames.getAddedFiles(), renames.getRemovedFiles(), renames.getUntrackedFiles(), renames.getMissingFiles())) {
				files.forEach(table::processFile);
			}
		}
		finally {
			store.close(repository);
			store.close(repository);
		}
	}

	/**
	 * The RenameTracker of the Preferences' Refresh page: the scan's StatusCollector keeps staged
	 * additions and removals in it, with "untracked files" on also untracked and missing files.
	 */
	static RenameTracker renames(JGitRepository repository, ConfigStore preferences) {
		final boolean untracked = preferences != null && preferences.isDetectRenames() && preferences.isDetectUntrackedRenames();
		final Repository jgit = repository.getJGitRepository();
		return new RenameTracker(untracked, repository, new BlobIndex(jgit.getWorkTree(), new BlobIdComputer(jgit, jgit.getConfig().getEnum("core", null, "autocrlf", AutoCRLF.FALSE) != AutoCRLF.FALSE), null), Condition.NEVER);
	}

	/** The rows of one repository's scan as the table shows them: DetailedItemInfo rows the filter passes. */
	private static final class Rows implements StatusHandler {
		final Map<RepoPath, StatusType> work = new HashMap<>();
		final Map<RepoPath, RenamePair> renamed = new HashMap<>();
		private final Store key;
		private final String prefix;
		private final Filter filter;
		private final Map<String, DetailedItemInfo> rows;

		Rows(Store key, String prefix, Filter filter, Map<String, DetailedItemInfo> rows) {
			this.key = key;
			this.prefix = prefix;
			this.filter = filter;
			this.rows = rows;
		}

		/**
		 * A scanned file: a tracked one by its index state and work tree state; an untracked one, or
		 * the missing source of a rename, by its change, without index state when it is half of a
		 * rename pair and else as not in the index.
		 */
		@Override
		public void processFile(@NotNull FileChange file) {
			final RenamePair pair = renamed.get(file.getPath());
			final ChangeType change = file.getWorkTree().getType();
			final IndexState index = file.getIndexEntry() != null ? file.getIndexEntry().getState() : null;
			if (index == null || pair != null && change == ChangeType.MISSING && index != IndexState.REMOVED) {
				add(file.getPath(), pair != null ? null : IndexState.ABSENT, change, null, pair);
			} else {
				add(file.getPath(), index, null, work.get(file.getPath()), pair);
			}
		}

		/** An ignored file: not in the index. */
		@Override
		public void processIgnored(@NotNull PathStatus status) {
			add(status.getPath(), IndexState.ABSENT, ChangeType.IGNORED, null, null);
		}

		void add(RepoPath path, IndexState index, ChangeType change, StatusType work, RenamePair pair) {
			final RepoPath shown = RepoPath.of(prefix + path.getPath());
			final File file = new File(((RepoNode) key.getValue()).getFile(), path.getOsPath());
			final DetailedItemInfo row = new ItemInfoImpl(shown, shown, shown, key, index != null ? new IndexEntry(index, null, null) : null, change != null ? new ChangeInfo(change, true, false, false) : null, work, pair,
					shown.getName(), work == StatusType.MODIFIED || work == StatusType.MISSING || change != null, false, file.lastModified(), file.lastModified());
			if (filter.shows(shown.getPath(), row)) {
				rows.put(shown.getPath(), row);
			}
		}

		@Override
		public void processRepoEvent(@NotNull RepoEvent type, @NotNull Label message) {
			LOG.debug(type + ": " + message);
		}

		@Override
		public String describe(RepoPath file) {
			return file.getPath();
		}

		/** The table takes the whole scan. */
		@Override
		public boolean isFinished() {
			return false;
		}
	}

	/** Stages the paths with git add (force: ignored ones too). */
	static ItemOperation stage(List<RepoPath> paths, boolean force) {
		return new ItemOperation(paths) {
			@Override
			protected void execute(List<RepoPath> paths, GraphRequest request, OutputSink outputSink, RefreshSink refreshSink, Progress progress, CancelCheck cancelCheck) {
				new AddCommand(request::getRoot, request.getExecutor()).add(paths, force, outputSink.getSink(), progress);
				refreshSink.refreshPaths(paths, RefreshMode.FULL, false);
			}
		};
	}

	/** The paths that have no entry in the index. */
	static List<String> untracked(File root, List<String> paths) throws IOException {
		try (Repository repository = JGitRepository.open(root).getJGitRepository()) {
			final org.eclipse.jgit.dircache.DirCache index = repository.readDirCache();
			return paths.stream().filter(path -> index.findEntry(path) < 0).collect(Collectors.toList());
		}
	}

	/** Appends the patterns, one a line, to the .gitignore of the root. */
	static void ignore(File root, String patterns) throws IOException {
		final File file = new File(root, ".gitignore");
		final String text = file.exists() ? Files.readString(file.toPath(), StandardCharsets.UTF_8) : "";
		final String lines = (text.isEmpty() || text.endsWith("\n") ? "" : "\n") + patterns.trim() + "\n";
		Files.writeString(file.toPath(), lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** The encoding and line ending of the file as the repository's config and attributes give them. */
	static EncodedTextFile encodingOf(File root, RepoPath path) {
		return EncodedTextFile.createFile(new LogWindowContext(root, path), true, LocalChangeActions.executor());
	}

	/** Runs the operation on the root's repository in the background; the file table then shows the result. */
	static void run(EdtContext host, File root, ItemOperation operation) {
		new CommandRunner(host, operations(root)).runOperation(() -> root, operation, Progress.NONE);
	}

	/** Sessions on the repository at root, reading it with JGit and running the configured git. */
	static RepositorySessionFactory operations(File root) {
		return new GitOperationFactory(LocalChangeActions.context(root));
	}

	private static List<RepoPath> repoPaths(List<String> paths) {
		return paths.stream().map(RepoPath::of).collect(Collectors.toList());
	}

	static void refresh(File root) {
		RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
		RepositoryRefresh.flush();
	}

	static void showAgain(RepositoryWindowActions.Host host) {
		if (host.getSelectedRepository() != null) {
			host.openRepository(host.getSelectedRepository());
		}
	}

	/** The file table's columns: the first commit's Name, State, Relative Path and Renamed From columns over its rows. */
	static final class Columns {
		private final WorkingTreeNameColumn name = (WorkingTreeNameColumn) WorkingTreeNameColumn.createNameColumn();
		private final StateColumn state = new StateColumn(new IndexStateColumn(), new WorkingTreeStateColumn());
		private final RelativePathColumn path;
		private final RenamedFromColumn renamedFrom = new RenamedFromColumn();

		Columns(FileVisibility visibility) {
			path = new RelativePathColumn(visibility);
		}

		String[] headings() {
			return new String[] { name.getLabel(), state.getHeading(), path.getLabel(), renamedFrom.getHeading() };
		}

		/** The row's cells; the Relative Path cell is the path the window's actions take. */
		String[] texts(DetailedItemInfo row) {
			final String from = renamedFrom.format(row);
			return new String[] { name.getText(row), state.format(row), row.getPath().getPath(), from != null ? from : "" };
		}

		int compare(int column, DetailedItemInfo left, DetailedItemInfo right, boolean ascending) {
			switch (column) {
			case 0:
				return name.compare(left, right, ascending);
			case 1:
				return state.compare(left, right, ascending);
			case 2:
				return path.compare(left, right, ascending);
			default:
				return Objects2.orient(texts(left)[3].compareTo(texts(right)[3]), ascending);
			}
		}
	}

	/** Makes the file table's columns; a click on a heading sorts the rows by that column, a second one the other way round. */
	static void addColumns(Table table) {
		final Columns columns = new Columns(filterOf(table.getShell()).visibility);
		table.setData(Columns.class.getName(), columns);
		final ViewerStyle colors = new ViewerStyle(table.getDisplay());
		table.setData(ViewerStyle.class.getName(), colors);
		table.addListener(SWT.Dispose, e -> colors.dispose());
		final int[] widths = { 160, 160, 240, 200 };
		for (String heading : columns.headings()) {
			final TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(heading);
			column.setWidth(widths[table.indexOf(column)]);
			column.addListener(SWT.Selection, e -> {
				table.setSortDirection(table.getSortColumn() == column && table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
				table.setSortColumn(column);
				final List<DetailedItemInfo> rows = new ArrayList<>();
				for (TableItem item : table.getItems()) {
					if (item.getData() instanceof DetailedItemInfo) {
						rows.add((DetailedItemInfo) item.getData());
					}
				}
				showRows(table, rows);
			});
		}
	}

	/** Shows the rows in the file table, in the order of its sort column, keeping the selected paths selected. */
	static void showRows(Table table, java.util.Collection<DetailedItemInfo> rows) {
		final Columns columns = (Columns) table.getData(Columns.class.getName());
		final FileTableOptions options = filterOf(table.getShell()).options;
		final List<String> selected = new ArrayList<>();
		for (TableItem item : table.getSelection()) {
			selected.add(pathOf(item));
		}
		final List<DetailedItemInfo> sorted = new ArrayList<>(rows);
		if (table.getSortColumn() != null) {
			sorted.sort((left, right) -> columns.compare(table.indexOf(table.getSortColumn()), left, right, table.getSortDirection() == SWT.UP));
		}
		table.removeAll();
		for (DetailedItemInfo row : sorted) {
			final TableItem item = new TableItem(table, SWT.NONE);
			item.setText(columns.texts(row));
			item.setImage(0, columns.name.getItemIcon(row).getImage());
			if (options == null || options.getUseBackgroundColorInFileTable()) {
				item.setBackground(background(row, (ViewerStyle) table.getData(ViewerStyle.class.getName())));
			}
			item.setData(row);
			if (selected.contains(row.getPath().getPath())) {
				table.select(table.indexOf(item));
			}
		}
	}

	/**
	 * A row's background in the colours of the diff viewer's lines: added for new files, removed for
	 * removed, missing and conflicting ones, changed for other changes; none for unchanged, ignored,
	 * assume-unchanged and skipped files.
	 */
	static Color background(DetailedItemInfo row, ViewerStyle colors) {
		final IndexState index = row.getExtra();
		if (index == IndexState.CONFLICT || index == IndexState.REMOVED || row.getStatsDetail() == ChangeType.MISSING || row.getSnapshot() == StatusType.MISSING) {
			return colors.getRemovedColor();
		}
		if (index == IndexState.ADDED || row.getStatsDetail() == ChangeType.UNTRACKED) {
			return colors.getAddedColor();
		}
		return index == IndexState.UPDATED || row.getSnapshot() == StatusType.MODIFIED ? colors.getChangedColor() : null;
	}

	/** The paths of the selected rows, and the source of each selected rename whose source has no row of its own. */
	static List<String> selectedChanges(Table table) {
		final List<String> shown = new ArrayList<>();
		for (TableItem item : table.getItems()) {
			shown.add(pathOf(item));
		}
		final List<String> paths = new ArrayList<>();
		for (TableItem item : table.getSelection()) {
			paths.add(pathOf(item));
			final RenamePair pair = item.getData() instanceof DetailedItemInfo ? ((DetailedItemInfo) item.getData()).getRefPair() : null;
			if (pair != null && !pair.isRecursive() && !shown.contains(pair.getFirst().getPath())) {
				paths.add(pair.getFirst().getPath());
			}
		}
		return paths;
	}

	/** The path of a row of the file table (a row without a file: its first cell). */
	static String pathOf(TableItem item) {
		return item.getData() instanceof DetailedItemInfo ? ((DetailedItemInfo) item.getData()).getPath().getPath() : item.getText(0);
	}

	/** The window's file table. */
	static Table table(Composite parent) {
		for (Control child : parent.getChildren()) {
			final Table table = child instanceof Table ? (Table) child : child instanceof Composite ? table((Composite) child) : null;
			if (table != null) {
				return table;
			}
		}
		return null;
	}
}
