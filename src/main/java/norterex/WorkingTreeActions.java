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
import java.util.stream.Collectors;

import com.miratra.common.gui.UiContext;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * The main window's working tree jobs: the Local menu's file actions (stage, unstage, index
 * editor, add, ignore, rename, index flags, remove, delete), the View menu's file table filters and
 * Edit > Filter Files, Select All, Deselect All. readStatus gives the file table's rows, as the
 * status scanner sees the index and the working tree.
 */
public final class WorkingTreeActions {
	/** What the file table shows: the View menu's Show toggles that are on and the Filter Files text. */
	static final class Filter {
		final Set<ActionId> shown = ConcurrentHashMap.newKeySet();
		volatile String text = "";
		/** The Preferences' rename detection options (Refresh page); null: their defaults. */
		volatile ConfigStore preferences;
		/** Where the toggles are kept between runs, by action id; null: not kept. */
		private SettingsStore saved;

		Filter() {
			shown.addAll(List.of(ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES, ActionIds.SHOW_UNVERSIONED_FILES, ActionIds.SHOW_STAGED_FILES, ActionIds.SHOW_ASSUME_UNCHANGED_FILES, ActionIds.SHOW_SKIPPED_FILES, ActionIds.SHOW_FILES_FROM_SUBMODULES));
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

		/** A row shows if its kind's toggle (null: always shown) is on and its path passes the text and subdirectory filters. */
		boolean shows(String path, ActionId kind) {
			return (kind == null || shown.contains(kind)) && (shown.contains(ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES) || path.indexOf('/') < 0)
					&& path.toLowerCase().contains(text.toLowerCase());
		}
	}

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
		final Display display = host.getShell().getDisplay();
		RepositoryRefresh.addListener((root, scopes) -> display.asyncExec(() -> {
			if (!host.getShell().isDisposed() && host.getSelectedRepository() != null && root.toPath().startsWith(host.getSelectedRepository().toPath())) {
				host.openRepository(host.getSelectedRepository());
			}
		}));
		file(actions, host, ActionIds.STAGE, StageText.getName(), 1, (root, paths) -> run(host, root, stage(repoPaths(paths), false)));
		file(actions, host, ActionIds.UNSTAGE, UnstageText.getName(), 1, (root, paths) -> {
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
			final String patterns = LogActions.prompt(IgnoreText.getName(), "Patterns to add to .gitignore:", paths.stream().map(path -> "/" + path).collect(Collectors.joining("\n")), true);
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
			final String text = LogActions.prompt("Filter Files", "Show the files whose path contains (empty: all files):", filter.text, false);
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
		actions.register(new ActionBase(title) {
			@Override
			protected boolean isApplicable() {
				return host.getSelectedRepository() != null && host.getSelectedPaths().size() >= minimum;
			}

			@Override
			protected void perform() {
				try {
					final Map<File, List<String>> repositories = byRepository(host.getSelectedRepository(), host.getSelectedPaths());
					if (repositories.isEmpty()) {
						job.run(host.getSelectedRepository(), host.getSelectedPaths());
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
			try (Repository repository = Repository2.open(root).getJGitRepository()) {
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

	/** The rows of the file table, path to state, of the working tree at root that the filter shows. */
	@NotNull
	static Map<String, String> readStatus(@NotNull File root, @NotNull Filter filter) throws Exception {
		final Map<String, String> rows = new TreeMap<>();
		addRows(root, "", filter, rows);
		return rows;
	}

	private static void addRows(File root, String prefix, Filter filter, Map<String, String> rows) throws Exception {
		final FileRepositoryFactory store = new FileRepositoryFactory(root);
		final Repository2 repository = (Repository2) store.open(root);
		try {
			final Repository jgit = repository.getJGitRepository();
			final ConfigCache config = new ConfigCache(LocalChangeActions::executor);
			final StatusScanner scanner = StatusScanner.scan(PathFilter.ALL, IndexCache.open(jgit.getIndexFile(), config.getFileSystem()), jgit, store, config, Condition.NEVER, new PathFactory(), false, false);
			final AttributesNode attributes = AttributesNode.forRepository(root);
			final Status status = Git.wrap(jgit).status().setIgnoreSubmodules(SubmoduleWalk.IgnoreSubmoduleMode.ALL).call();
			final Map<String, String> renamed = renames(repository, scanner, status, filter.preferences);
			for (Object changed : scanner.getChangedPaths()) {
				final StatusEntry entry = scanner.getEntry((RepoPath) changed);
				final String path = entry.getPath().getPath();
				final File file = new File(root, entry.getPath().getOsPath());
				final IndexState index = StatusScanner.getEntryStatus(entry);
				if (entry.getIndexFileMode() == FileMode.GITLINK || entry.getTreeFileMode() == FileMode.GITLINK) {
					if (filter.shown.contains(ActionIds.SHOW_FILES_FROM_SUBMODULES) && new File(file, ".git").exists()) {
						addRows(file, prefix + path + "/", filter, rows);
					}
					addRow(rows, filter, prefix + path, index == IndexState.TRACKED ? "Submodule" : "Submodule, " + index, index == IndexState.TRACKED ? ActionIds.SHOW_UNCHANGED_FILES : null);
					continue;
				}
				if (index == IndexState.CONFLICT) {
					addRow(rows, filter, prefix + path, "Conflict", null);
					continue;
				}
				final String target = renamed.get("to " + path);
				if (index == IndexState.REMOVED) {
					addRow(rows, filter, prefix + path, target != null ? "Rename Source (to " + prefix + target + ")" : "Removed", target != null ? ActionIds.SHOW_RENAME_SOURCE_FILES : null);
					continue;
				}
				final boolean missing = !file.exists() && !Files.isSymbolicLink(file.toPath());
				if (missing && target != null) {
					addRow(rows, filter, prefix + path, "Rename Source (to " + prefix + target + "), " + StatusType.MISSING, ActionIds.SHOW_RENAME_SOURCE_FILES);
					continue;
				}
				final Modification modification = missing ? null : scanner.getModification(entry, new FileStatusView(FileEntry2.create(file, entry.getPath(), false), new FileBlobSource(file, null, entry.getPath(), attributes)), Condition.NEVER);
				final boolean modified = modification != null && modification.isModified();
				final String source = index == IndexState.ADDED ? renamed.get("from " + path) : null;
				final String staged = source != null ? "Renamed (from " + prefix + source + ")" : index == IndexState.ADDED ? "Added" : index == IndexState.INTENT_TO_ADD ? "Intent to Add" : index == IndexState.UPDATED ? "Staged" : null;
				final String work = missing ? StatusType.MISSING.toString() : modified ? StatusType.MODIFIED.toString() : null;
				if (entry.isAssumeUnchanged()) {
					addRow(rows, filter, prefix + path, (modified ? StatusType.ASSUMED_MODIFIED : StatusType.ASSUMED_UNCHANGED).toString(), ActionIds.SHOW_ASSUME_UNCHANGED_FILES);
				} else if (entry.isStaged()) {
					addRow(rows, filter, prefix + path, StatusType.SKIPPED.toString(), ActionIds.SHOW_SKIPPED_FILES);
				} else if (staged != null) {
					addRow(rows, filter, prefix + path, work != null ? staged + ", " + work : staged, work != null ? null : ActionIds.SHOW_STAGED_FILES);
				} else {
					addRow(rows, filter, prefix + path, work != null ? work : StatusType.UNCHANGED.toString(), work != null ? null : ActionIds.SHOW_UNCHANGED_FILES);
				}
			}
			for (String path : status.getUntracked()) {
				final String source = renamed.get("from " + path);
				addRow(rows, filter, prefix + path, source != null ? "Untracked (renamed from " + prefix + source + ")" : "Untracked", source != null ? null : ActionIds.SHOW_UNVERSIONED_FILES);
			}
			for (String path : status.getIgnoredNotInIndex()) {
				addRow(rows, filter, prefix + path, "Ignored", ActionIds.SHOW_IGNORED_FILES);
			}
		}
		finally {
			store.close(repository);
		}
	}

	/**
	 * The renames RenameTracker finds, as the Preferences' Refresh page sets it: staged removals
	 * with staged additions (also with changed content) when rename detection is on, and missing
	 * with untracked files when it is on for them too. Keys "from " + target and "to " + source.
	 */
	static Map<String, String> renames(Repository2 repository, StatusScanner scanner, Status status, ConfigStore preferences) throws GitException2 {
		final Map<String, String> renamed = new HashMap<>();
		if (preferences != null && !preferences.isDetectRenames()) {
			return renamed;
		}
		final boolean untracked = preferences != null && preferences.isDetectUntrackedRenames();
		final Repository jgit = repository.getJGitRepository();
		final RenameTracker tracker = new RenameTracker(untracked, repository, new BlobIndex(jgit.getWorkTree(), new BlobIdComputer(jgit, jgit.getConfig().getBoolean("core", "autocrlf", false)), null), Condition.NEVER);
		for (Object changed : scanner.getChangedPaths()) {
			final StatusEntry entry = scanner.getEntry((RepoPath) changed);
			final IndexState index = StatusScanner.getEntryStatus(entry);
			if (index == IndexState.ADDED) {
				tracker.classify(new FileStatusEntry(entry.getPath(), FileStatus.added, entry.getIndexId()));
			} else if (index == IndexState.REMOVED) {
				tracker.classify(new FileStatusEntry(entry.getPath(), FileStatus.removed, entry.getTreeId()));
			} else if (untracked && status.getMissing().contains(entry.getPath().getPath())) {
				tracker.classify(new FileStatusEntry(entry.getPath(), FileStatus.missing, entry.getIndexId()));
			}
		}
		if (untracked) {
			for (String path : status.getUntracked()) {
				tracker.classify(new FileStatusEntry(RepoPath.of(path), FileStatus.untracked, null));
			}
		}
		tracker.detect((source, target, score) -> {
			renamed.put("from " + target.getPath().getPath(), source.getPath().getPath());
			renamed.put("to " + source.getPath().getPath(), target.getPath().getPath());
		});
		return renamed;
	}

	private static void addRow(Map<String, String> rows, Filter filter, String path, String state, ActionId kind) {
		if (filter.shows(path, kind)) {
			rows.put(path, state);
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
		try (Repository repository = Repository2.open(root).getJGitRepository()) {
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
	static OperationFactory2 operations(File root) {
		return new GitOperationFactory(LocalChangeActions.context(root));
	}

	private static List<RepoPath> repoPaths(List<String> paths) {
		return paths.stream().map(RepoPath::of).collect(Collectors.toList());
	}

	static void refresh(File root) {
		RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
		RepositoryRefresh.flush();
	}

	private static void showAgain(RepositoryWindowActions.Host host) {
		if (host.getSelectedRepository() != null) {
			host.openRepository(host.getSelectedRepository());
		}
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
