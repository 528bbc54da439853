/*
 * Checks how the working-tree file table classifies, filters, sorts and acts on files, using
 * throwaway repositories built with the git command line in a JUnit temporary folder. Most tests
 * set up a repository with init and git, then read rows through WorkingTreeActions.readStatus
 * under a Filter and compare the State column, or the rename column, with expected texts. Other
 * tests run an ItemOperation against the folder and check the result with git status --porcelain.
 * Some tests drive SWT widgets on the default Display. One opens the main window with its settings
 * in a second temporary folder and restores the system property and dispatch context afterwards.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkingTreeJobsTest {
	/**
	 * A fresh folder for each test; it is the work tree of the repository and the working
	 * directory of every git process.
	 */
	@TempDir
	File root;

	/**
	 * Sets a user name and email with -c so that commits succeed without any global git
	 * configuration. It asserts exit code 0 and passes the combined output as the failure message,
	 * so a failing git call reports git's own error text.
	 */
	private String git(String... args) throws Exception {
		final List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=T", "-c", "user.email=t@x"));
		command.addAll(List.of(args));
		// Error output is merged into standard output, so one stream holds everything that is
		// returned and compared with porcelain strings.
		final Process process = new ProcessBuilder(command).directory(root).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so a process that fills the pipe buffer
		// cannot block while the test waits on it.
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		return output;
	}

	private void write(String path, String text) throws Exception {
		final File file = new File(root, path);
		// Creates missing parent folders such as sub for sub/c.txt; the parent is never null
		// because every file lies under root.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	/** A repository with one commit of a.txt, b.txt, old.txt, sub/c.txt and a .gitignore for *.log. */
	private void init() throws Exception {
		// -b main fixes the branch name whatever init.defaultBranch is set to; the conflict test
		// checks out main by name.
		git("init", "-q", "-b", "main");
		for (String path : List.of("a.txt", "b.txt", "old.txt", "sub/c.txt")) {
			// Each file holds its own path and a newline, so a.txt holds "a.txt\n", which the
			// index editor tests expect as the index text.
			write(path, path + "\n");
		}
		// The .gitignore is committed too, so it is an unchanged tracked file, and any *.log file
		// written later is ignored.
		write(".gitignore", "*.log\n");
		git("add", "-A");
		git("commit", "-q", "-m", "first");
	}

	/**
	 * Flips each given id relative to the default Filter. If remove finds the id, an id that is
	 * shown by default is turned off; otherwise the id is added. For example,
	 * rows(SHOW_UNVERSIONED_FILES) hides new.txt, while rows(SHOW_IGNORED_FILES) reveals
	 * build.log. An id passed twice cancels itself out.
	 */
	private Map<String, String> rows(ActionId... toggled) throws Exception {
		final WorkingTreeActions.Filter filter = new WorkingTreeActions.Filter();
		for (ActionId id : toggled) {
			if (!filter.shown.remove(id)) {
				filter.shown.add(id);
			}
		}
		return states(filter);
	}

	/** The file table's rows, path to State column, as the filter shows them. */
	private Map<String, String> states(WorkingTreeActions.Filter filter) throws Exception {
		return column(1, filter);
	}

	/**
	 * Column 1 is State and column 3 holds the rename source with its similarity, as the tests
	 * read them. The TreeMap sorts by path, so the keySet lists compared below are in path order.
	 */
	private Map<String, String> column(int column, WorkingTreeActions.Filter filter) throws Exception {
		final Map<String, String> states = new java.util.TreeMap<>();
		final WorkingTreeActions.Columns columns = new WorkingTreeActions.Columns(filter.visibility);
		WorkingTreeActions.readStatus(root, filter).forEach((path, row) -> states.put(path, columns.texts(row)[column]));
		return states;
	}

	/**
	 * Opens a request for root, runs the operation with no output, no refresh, no progress and no
	 * cancelling. It closes the request in finally, so it is released even when the operation
	 * throws, as the test on a missing path expects.
	 */
	private void runOperation(ItemOperation operation) throws Exception {
		final GraphRequest request = WorkingTreeActions.operations(root).open(() -> root);
		try {
			operation.run(request, OutputSink.NONE, SvnHgJobsTest.NO_REFRESH, Progress.NONE, CancelCheck.NEVER);
		}
		finally {
			request.close();
		}
	}

	@Test
	void fileTableShowsEditsNewFilesDeletionsRenameIgnoredAndConflict() throws Exception {
		init();
		// Commits different contents of b.txt on two branches, so merging them conflicts on that
		// file.
		git("checkout", "-q", "-b", "other");
		write("b.txt", "theirs\n");
		git("commit", "-q", "-am", "theirs");
		git("checkout", "-q", "main");
		write("b.txt", "mine\n");
		git("commit", "-q", "-am", "mine");
		// The merge runs outside the git helper because that helper asserts exit code 0, and a
		// conflicting merge exits with 1, leaving b.txt unmerged.
		final Process merge = new ProcessBuilder("git", "merge", "other").directory(root).start();
		assertEquals(1, merge.waitFor());
		write("a.txt", "edited\n");
		write("new.txt", "new\n");
		// Deleted on disk but not through git, so the row reads Missing; a staged deletion reads
		// Removed instead.
		new File(root, "sub/c.txt").delete();
		// git mv stages the rename. By default its row is moved.txt, and old.txt is hidden as its
		// source.
		git("mv", "old.txt", "moved.txt");
		write("build.log", "log\n");

		// The default filter hides the ignored build.log, the rename source old.txt and unchanged
		// files such as .gitignore.
		assertEquals(Map.of("a.txt", "Modified", "b.txt", "Conflict", "new.txt", "Untracked", "sub/c.txt", "Missing", "moved.txt", "Renamed"), rows());
		final WorkingTreeActions.Filter filter = new WorkingTreeActions.Filter();
		// The moved file's content is unchanged, so its similarity to old.txt is 100%.
		assertEquals("old.txt (100%)", column(3, filter).get("moved.txt"));
		// All three ids are off by default, so toggling them turns on the ignored, rename source
		// and unchanged rows.
		final Map<String, String> all = rows(ActionIds.SHOW_IGNORED_FILES, ActionIds.SHOW_RENAME_SOURCE_FILES, ActionIds.SHOW_UNCHANGED_FILES);
		assertEquals("Ignored", all.get("build.log"));
		assertEquals("Rename source", all.get("old.txt"));
		assertEquals("Unchanged", all.get(".gitignore"));
		// Sorting by State: the conflict first, either way round
		final WorkingTreeActions.Columns columns = new WorkingTreeActions.Columns(filter.visibility);
		// The descending pass shows that compare keeps the conflict on top rather than just
		// reversing the order.
		for (boolean ascending : new boolean[] { true, false }) {
			final List<DetailedItemInfo> sorted = new ArrayList<>(WorkingTreeActions.readStatus(root, filter).values());
			sorted.sort((left, right) -> columns.compare(1, left, right, ascending));
			assertEquals("b.txt", sorted.get(0).getPath().getPath());
		}
	}

	@Test
	void filtersHideSubdirectoriesUnversionedStagedAndNonMatchingPaths() throws Exception {
		init();
		// Three kinds of change at once: a modified file in a subfolder, an untracked file and a
		// staged file; each later toggle should drop exactly one of them.
		write("sub/c.txt", "edited\n");
		write("new.txt", "new\n");
		write("b.txt", "staged\n");
		git("add", "b.txt");
		assertEquals(List.of("b.txt", "new.txt", "sub/c.txt"), new ArrayList<>(rows().keySet()));
		assertEquals(List.of("b.txt", "new.txt"), new ArrayList<>(rows(ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES).keySet()));
		assertEquals(List.of("b.txt", "sub/c.txt"), new ArrayList<>(rows(ActionIds.SHOW_UNVERSIONED_FILES).keySet()));
		assertEquals(List.of("new.txt", "sub/c.txt"), new ArrayList<>(rows(ActionIds.SHOW_STAGED_FILES).keySet()));
		final WorkingTreeActions.Filter filter = new WorkingTreeActions.Filter();
		// Upper-case text still matches sub/c.txt, so the default text match ignores case.
		filter.text = "SUB";
		assertEquals(List.of("sub/c.txt"), new ArrayList<>(states(filter).keySet()));
	}

	@Test
	void filterFilesMatchesAsThePreferencesSearchPatternSets() throws Exception {
		init();
		write("a.txt", "edited\n");
		write("b.txt", "edited\n");
		write("notes.md", "new\n");
		final WorkingTreeActions.Filter filter = new WorkingTreeActions.Filter();
		// The settings file lies inside .git, so it never shows up as an untracked row.
		final UiSettings options = settings(new File(root, ".git/settings.xml")).display();
		filter.options = options;
		filter.text = "*.md";
		// With the default pattern type, *.md matches nothing, so the asterisk is not taken as a
		// wildcard.
		assertEquals(List.of(), new ArrayList<>(states(filter).keySet()));
		options.setFileSearchPatternType(SearchPatternType.WILDCARD);
		assertEquals(List.of("notes.md"), new ArrayList<>(states(filter).keySet()));
		options.setFileSearchPatternType(SearchPatternType.REGEX);
		// The anchored regular expression matches b.txt but not a.txt, although both are modified.
		filter.text = "^b.*txt$";
		assertEquals(List.of("b.txt"), new ArrayList<>(states(filter).keySet()));
	}

	@Test
	void eachShowToggleHidesTheRowsOfItsFileVisibilityRule() throws Exception {
		init();
		write("a.txt", "staged\n");
		write("b.txt", "staged\n");
		write("added.txt", "added\n");
		git("add", "a.txt", "b.txt", "added.txt");
		// b.txt now differs from both HEAD and the index, which gives the combined state Staged
		// Modified.
		write("b.txt", "staged, then modified\n");
		write("new.txt", "new\n");
		write("build.log", "log\n");
		assertEquals(Map.of("a.txt", "Staged", "added.txt", "Added", "b.txt", "Staged Modified", "new.txt", "Untracked"), rows());
		// Hiding staged files keeps b.txt because it also has a work tree change.
		assertEquals(List.of("b.txt", "new.txt"), new ArrayList<>(rows(ActionIds.SHOW_STAGED_FILES).keySet()));
		assertEquals(List.of("a.txt", "added.txt", "b.txt"), new ArrayList<>(rows(ActionIds.SHOW_UNVERSIONED_FILES).keySet()));
		assertEquals("Ignored", rows(ActionIds.SHOW_IGNORED_FILES).get("build.log"));
		assertEquals("Unchanged", rows(ActionIds.SHOW_UNCHANGED_FILES).get("old.txt"));
	}

	@Test
	void showStagedFilesOffHidesAStagedDeletion() throws Exception {
		init();
		// git rm stages the deletion, so the row reads Removed and counts as staged.
		git("rm", "-q", "a.txt");
		assertEquals(Map.of("a.txt", "Removed"), rows());
		assertEquals(Map.of(), rows(ActionIds.SHOW_STAGED_FILES));
	}

	@Test
	void stageAddsTheChangesOfTheSelectedFilesToTheIndex() throws Exception {
		init();
		write("a.txt", "edited\n");
		new File(root, "b.txt").delete();
		// false here stages changes of known files; b.txt is gone from disk, so its deletion is
		// staged, as the D in the index column shows.
		runOperation(WorkingTreeActions.stage(List.of(RepoPath.of("a.txt"), RepoPath.of("b.txt")), false));
		assertEquals("M  a.txt\nD  b.txt\n", git("status", "--porcelain"));
		assertEquals("Staged", rows().get("a.txt"));
	}

	@Test
	void unstageResetsTheIndexEntriesToHead() throws Exception {
		init();
		write("a.txt", "edited\n");
		git("add", "a.txt");
		runOperation(new UnstageOperation(List.of(RepoPath.of("a.txt"))));
		assertEquals(" M a.txt\n", git("status", "--porcelain"));
	}

	@Test
	void unstageOnADetachedHeadResetsTheIndexEntryToHead() throws Exception {
		init();
		// A detached HEAD still resolves to a commit, so the unstage works just as it does on a
		// branch.
		git("checkout", "-q", "--detach");
		write("a.txt", "edited\n");
		git("add", "a.txt");
		runOperation(new UnstageOperation(List.of(RepoPath.of("a.txt"))));
		assertEquals(" M a.txt\n", git("status", "--porcelain"));
	}

	@Test
	void unstageAndDiscardOfARenamedRowTakeItsHiddenSourceAlong() throws Exception {
		init();
		git("mv", "old.txt", "sub/moved.txt");
		// A real SWT table on a throwaway shell, so that selectedChanges works on rows as the view
		// shows them.
		final Table table = new Table(new Shell(Display.getDefault()), SWT.MULTI);
		WorkingTreeActions.addColumns(table);
		WorkingTreeActions.showRows(table, WorkingTreeActions.readStatus(root, new WorkingTreeActions.Filter()).values());
		table.selectAll();
		final List<String> paths = WorkingTreeActions.selectedChanges(table);
		table.getShell().dispose();
		// Only sub/moved.txt is a visible row, yet the selection also yields its hidden source
		// old.txt, listed after the target.
		assertEquals(List.of("sub/moved.txt", "old.txt"), paths);
		runOperation(new UnstageOperation(paths.stream().map(RepoPath::of).collect(java.util.stream.Collectors.toList())));
		// Unstaging both paths leaves old.txt deleted only on disk and the moved file untracked.
		assertEquals(" D old.txt\n?? sub/moved.txt\n", git("status", "--porcelain"));
		git("add", "-A");
		// After restaging everything, discarding both paths should give a clean status; the test
		// expects fileAction to return null here.
		assertNull(CommitJobsTest.fileAction(root, WorkArea.Action.DISCARD, paths.toArray(new String[0])));
		assertEquals("", git("status", "--porcelain"));
	}

	@Test
	void unstageWithoutHeadRemovesTheFileFromTheIndex() throws Exception {
		// No commit is made, so there is no HEAD, and the unstage has to drop the entry from the
		// index instead of resetting it.
		git("init", "-q", "-b", "main");
		write("a.txt", "a\n");
		git("add", "a.txt");
		runOperation(new UnstageOperation(List.of(RepoPath.of("a.txt"))));
		assertEquals("?? a.txt\n", git("status", "--porcelain"));
	}

	@Test
	void addTracksOnlyUnversionedFilesIgnoredOnesWhenSelected() throws Exception {
		init();
		write("new.txt", "new\n");
		write("build.log", "log\n");
		// The tracked a.txt is filtered out; the order of the input is kept, and the ignored
		// build.log counts as untracked.
		final List<String> untracked = WorkingTreeActions.untracked(root, List.of("a.txt", "new.txt", "build.log"));
		assertEquals(List.of("new.txt", "build.log"), untracked);
		// true stages the selected unversioned files including the ignored build.log, which
		// porcelain then lists as added.
		runOperation(WorkingTreeActions.stage(List.of(RepoPath.of("new.txt"), RepoPath.of("build.log")), true));
		assertEquals("A  build.log\nA  new.txt\n", git("status", "--porcelain"));
	}

	@Test
	void stagingAMissingUnknownPathFails() throws Exception {
		init();
		// nosuch.txt exists neither on disk nor in the index, so staging it is expected to throw
		// OperationException.
		assertThrows(OperationException.class, () -> runOperation(WorkingTreeActions.stage(List.of(RepoPath.of("nosuch.txt")), false)));
	}

	@Test
	void indexEditorSaveWritesTheEditedIndexVersion() throws Exception {
		init();
		write("a.txt", "a.txt\nline 2\nline 3\n");
		// Sets the repository configuration defaults before any IndexHandle work.
		RepositoryConfig.setDefaults(new PullPreferences());
		try (Git jgit = Git.open(root)) {
			// This extracted copy is the file that indexSaved later stores; the test treats it as
			// the index version being edited.
			final File indexFile = IndexHandle.extractBlob(jgit.getRepository(), "a.txt", false);
			final EncodedTextFile encoding = WorkingTreeActions.encodingOf(root, RepoPath.of("a.txt"));
			final IndexHandle index = IndexEditor.openIndex(indexFile, IndexHandle.extractBlob(jgit.getRepository(), "a.txt", true), new File(root, "a.txt"), encoding, encoding, encoding);
			assertEquals("a.txt\n", index.getIndexText());
			assertEquals("a.txt\nline 2\nline 3\n", index.getWorkText());
			// Simulates the editor saving two of the three work tree lines into the index copy.
			Files.writeString(indexFile.toPath(), "a.txt\nline 2\n");
			IndexCallback.forRepository(jgit.getRepository(), "a.txt").indexSaved(index);
		}
		// The index now differs from both HEAD and the work tree, hence MM; git show :a.txt prints
		// the staged blob.
		assertEquals("MM a.txt\n", git("status", "--porcelain"));
		assertEquals("a.txt\nline 2\n", git("show", ":a.txt"));
	}

	@Test
	void indexEditorSaveKeepsTheLineEndingOfTheIndexBlob() throws Exception {
		init();
		// With autocrlf true the work tree holds CRLF lines while the index blob keeps LF.
		git("config", "core.autocrlf", "true");
		write("a.txt", "a.txt\r\nline 2\r\n");
		RepositoryConfig.setDefaults(new PullPreferences());
		try (Git jgit = Git.open(root)) {
			final File indexFile = IndexHandle.extractBlob(jgit.getRepository(), "a.txt", false);
			final EncodedTextFile encoding = WorkingTreeActions.encodingOf(root, RepoPath.of("a.txt"));
			final IndexHandle index = IndexEditor.openIndex(indexFile, IndexHandle.extractBlob(jgit.getRepository(), "a.txt", true), new File(root, "a.txt"), encoding, encoding, encoding);
			// Saves the CRLF work text as the index text; the staged blob must come out with LF
			// endings.
			index.saveIndex(index.getWorkText());
			IndexCallback.forRepository(jgit.getRepository(), "a.txt").indexSaved(index);
		}
		assertEquals("a.txt\nline 2\n", git("show", ":a.txt"));
	}

	@Test
	void inputLineFeedConversionStillReadsTheFileTable() throws Exception {
		init();
		// input conversion only changes endings on the way into the index; a plain edit must still
		// read as Modified.
		git("config", "core.autocrlf", "input");
		write("a.txt", "changed\n");
		assertEquals(Map.of("a.txt", "Modified"), rows());
	}

	@Test
	void ignoreAppendsPatternsOnANewLine() throws Exception {
		init();
		// Written without a trailing newline, so appending directly would glue the new pattern
		// onto *.log.
		Files.writeString(new File(root, ".gitignore").toPath(), "*.log");
		write("junk.tmp", "j\n");
		WorkingTreeActions.ignore(root, "/junk.tmp\n");
		// The appended pattern goes on its own line, so the file ends with "*.log\n/junk.tmp\n".
		assertEquals("*.log\n/junk.tmp\n", Files.readString(new File(root, ".gitignore").toPath()));
		assertEquals("Ignored", rows(ActionIds.SHOW_IGNORED_FILES).get("junk.tmp"));
	}

	@Test
	void assumeUnchangedAndSkipWorktreeFlagsShowAsTheirOwnKinds() throws Exception {
		init();
		git("update-index", "--assume-unchanged", "a.txt");
		git("update-index", "--skip-worktree", "b.txt");
		// An edit to a file flagged assume-unchanged; the default view still shows no rows.
		write("a.txt", "edited\n");
		assertEquals(Map.of(), rows());
		assertEquals("Unchanged (Assumed but Modified)", rows(ActionIds.SHOW_UNCHANGED_FILES).get("a.txt"));
		assertEquals("Skipped", rows(ActionIds.SHOW_UNCHANGED_FILES).get("b.txt"));
		// SHOW_ASSUME_UNCHANGED_FILES is on by default, so toggling it hides a.txt even while
		// unchanged files are shown; the next line does the same for skipped files.
		assertFalse(rows(ActionIds.SHOW_UNCHANGED_FILES, ActionIds.SHOW_ASSUME_UNCHANGED_FILES).containsKey("a.txt"));
		assertFalse(rows(ActionIds.SHOW_UNCHANGED_FILES, ActionIds.SHOW_SKIPPED_FILES).containsKey("b.txt"));
	}

	@Test
	void onlyAChangedStatusCountsAsAWorkTreeChange() {
		assertFalse(StatusType.isWorktreeChange(StatusType.UNCHANGED));
		assertTrue(StatusType.isWorktreeChange(StatusType.MODIFIED));
		// An assumed file that was modified counts as a work tree change, just as a plain
		// modification does.
		assertTrue(StatusType.isWorktreeChange(StatusType.ASSUMED_MODIFIED));
	}

	@Test
	void deleteRemovesFilesAndDirectoriesFromDisk() throws Exception {
		init();
		// A thread-safe list, so the listener may add to it from any thread while the test reads
		// it.
		final List<File> refreshed = new java.util.concurrent.CopyOnWriteArrayList<>();
		RepositoryRefresh.addListener((dir, scopes) -> refreshed.add(dir));
		// Deleting the folder sub removes sub/c.txt with it; both deletions are left unstaged, as
		// " D" shows.
		assertNull(CommitJobsTest.fileAction(root, WorkArea.Action.DELETE, "sub", "a.txt"));
		assertFalse(new File(root, "sub").exists());
		assertEquals(" D a.txt\n D sub/c.txt\n", git("status", "--porcelain"));
		assertTrue(refreshed.contains(root));
	}

	@Test
	void removeOfOneItemIsOfferedForTrackedFilesAndUntracksThem() throws Exception {
		init();
		write("new.txt", "new\n");
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(root);
		final StashActions.Context entries = new StashActions.Context(host);
		// The action whose enabled state depends on the selected paths held in host.paths.
		final ShowDetailsAction remove = new ShowDetailsAction(entries, entries);
		host.paths.add("new.txt");
		// The untracked new.txt alone does not enable the action, while the tracked a.txt does.
		assertFalse(remove.isActionEnabled());
		host.paths.set(0, "a.txt");
		assertTrue(remove.isActionEnabled());
		// Untracking stages a.txt as deleted while the file stays on disk, so porcelain lists it
		// both as D and as ??.
		runOperation(new RefListOperation(List.of(RepoPath.of("a.txt"))));
		assertEquals("D  a.txt\n?? a.txt\n?? new.txt\n", git("status", "--porcelain"));
	}

	@Test
	void filesOfCheckedOutSubmodulesShowUnderTheirPath() throws Exception {
		init();
		final File inner = new File(root, "lib");
		// The submodule is cloned from this repository's own .git. protocol.file.allow=always is
		// needed because git refuses local file transport for submodules unless it is allowed.
		final Process clone = new ProcessBuilder("git", "-c", "protocol.file.allow=always", "submodule", "add", "-q", root.getPath() + "/.git", "lib").directory(root).start();
		assertEquals(0, clone.waitFor());
		Files.writeString(new File(inner, "a.txt").toPath(), "in submodule\n");
		assertEquals("Modified", rows().get("lib/a.txt"));
		// SHOW_FILES_FROM_SUBMODULES is on by default, so toggling it hides files inside lib.
		assertFalse(rows(ActionIds.SHOW_FILES_FROM_SUBMODULES).containsKey("lib/a.txt"));
		git("-c", "protocol.file.allow=always", "submodule", "add", "-q", root.getPath() + "/.git", "uninit");
		git("commit", "-q", "-m", "submodules");
		// deinit empties the submodule's folder but keeps it registered, so its row reads
		// Uninitialized.
		git("submodule", "deinit", "-q", "-f", "uninit");
		// A commit inside lib moves its HEAD away from the commit the parent records, so the lib
		// row itself reads Modified.
		git("-C", "lib", "commit", "-q", "-am", "moved on");
		assertEquals("Modified", rows().get("lib"));
		assertEquals("Uninitialized", rows().get("uninit"));
	}

	@Test
	void viewFilterItemsAreToggledThroughTheRegistryAndSelectAllSelectsEveryRow() throws Exception {
		init();
		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		final Table table = new Table(shell, SWT.MULTI);
		// Rows are added by hand, because only the selection count matters for Select All.
		new TableItem(table, SWT.NONE).setText("a.txt");
		new TableItem(table, SWT.NONE).setText("b.txt");
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(root);
		// The shell is set so that the registered actions and filterOf can find the filter bound
		// to this shell.
		host.shell = shell;
		final ActionRegistry actions = new ActionRegistry();
		final File file = new File(root, ".git/settings.xml");
		final Settings3 settings = settings(file);
		WorkingTreeActions.register(actions, host, settings, null);
		final ActionBase ignored = actions.get(ActionIds.SHOW_IGNORED_FILES);
		assertTrue(ignored.isCheckable());
		assertFalse(ignored.isChecked());
		ignored.invoke();
		assertTrue(ignored.isChecked());
		assertTrue(WorkingTreeActions.filterOf(shell).shown.contains(ActionIds.SHOW_IGNORED_FILES));
		// Toggling a view filter reopens the repository, which the host records.
		assertEquals(List.of(root), host.opened);
		// Nothing is selected yet, so Stage is disabled.
		assertFalse(actions.get(ActionIds.STAGE).isActionEnabled());
		actions.get(ActionIds.SELECT_ALL).invoke();
		assertEquals(2, table.getSelectionCount());
		actions.get(ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES).invoke();
		// Saving writes the toggles to the file; the filter below reads them back through the
		// fileTable section.
		settings.save(file);
		shell.dispose();

		final WorkingTreeActions.Filter next = new WorkingTreeActions.Filter();
		next.keepIn(settings(file).new Section("fileTable"));
		assertTrue(next.shown.contains(ActionIds.SHOW_IGNORED_FILES), "kept between runs");
		assertFalse(next.shown.contains(ActionIds.SHOW_FILES_FROM_SUBDIRECTORIES), "kept between runs");
		// An id never toggled keeps its default, which is on.
		assertTrue(next.shown.contains(ActionIds.SHOW_UNVERSIONED_FILES), "default");
	}

	@Test
	void mainWindowRefreshListsIgnoredFilesWithTheUntrackedIcon(@TempDir File settingsDir) throws Exception {
		init();
		write("build.log", "log\n");
		write("run.log", "log\n");
		// Points the application's settings at the second temporary folder; it is cleared in
		// finally.
		System.setProperty("norterex.settingsDir", settingsDir.getPath());
		// Saved so that the finally block can restore the dispatch context the main window
		// replaces.
		final Object dialogContext = com.miratra.common.gui.Dispatch.getInstance().getEdtContext();
		final File moved = new File(settingsDir, "moved");
		try {
			final AppLocations locations = AppLocations.create("9.0", new File("."));
			final SettingsContext context = PreferencesSpellJobsTest.newSettingsContext(locations);
			// Turns on ignored files before the window opens, so its first read of the table
			// already lists the two log files.
			context.getSettings().new Section("fileTable").setBoolean(ActionIds.SHOW_IGNORED_FILES.getId(), true);
			final NoticeList notices = NoticeList.create(context.getNotificationSettings());
			final TriggerService triggers = TriggerService.create(null, settingsDir, new IgnoredDirectoryFilter(notices, () -> context.getSettings().getGitSettings().getGitExecutable()), "test-", NoticesJobsTest.NOW);
			final Display display = Display.getDefault();
			final MainWindow main = new MainWindow(locations, LicenseManager.create(settingsDir, AppInfo2.getInstance()), null, null, context, notices, -1, NoticesJobsTest.NOW, triggers, display);
			main.getProjectOpener().open(root.getPath());
			// Handles all pending UI events, so that opening the project and reading its status
			// finish before the table is checked.
			while (display.readAndDispatch()) {
			}
			// The repository's window is found by its title, which starts with the folder name and
			// " - ".
			final Shell shell = java.util.Arrays.stream(display.getShells()).filter(each -> each.getText().startsWith(root.getName() + " - ")).findFirst().get();
			final Map<String, String> shown = new java.util.TreeMap<>();
			for (TableItem item : WorkingTreeActions.table(shell).getItems()) {
				shown.put(item.getText(0), item.getText(1));
				// Ignored rows use the same untracked icon as untracked ones.
				assertSame(Images.get("file-untracked"), item.getImage(0));
			}
			assertEquals(Map.of("build.log", "Ignored", "run.log", "Ignored"), shown);
			// View > Refresh of the repository moved away drops it (joined as the program's start does); the last one gone, the tool bar is greyed.
			RepositoryOpenHelper.open(null, null, null, new RepoMonitor(main.getProjects(), true, null), null, null, null, null, null);
			// Moves the repository folder away on disk, so that the refresh below finds it gone.
			assertTrue(root.renameTo(moved));
			for (org.eclipse.swt.widgets.MenuItem menu : shell.getMenuBar().getItems()) {
				for (org.eclipse.swt.widgets.MenuItem item : menu.getMenu().getItems()) {
					if (item.getText().startsWith("Refresh")) {
						item.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
					}
				}
			}
			while (display.readAndDispatch()) {
			}
			assertEquals(0, CommitJobsTest.find(shell, org.eclipse.swt.widgets.List.class, null).getItemCount());
			assertFalse(CommitJobsTest.find(shell, org.eclipse.swt.widgets.ToolBar.class, null).getItem(0).getEnabled());
			shell.dispose();
		}
		finally {
			// Puts the folder back and undoes the global changes even when an assertion has
			// failed.
			moved.renameTo(root);
			System.clearProperty("norterex.settingsDir");
			com.miratra.common.gui.Dispatch.getInstance().setEdtContext(dialogContext);
		}
	}

	/**
	 * Loads or creates the settings file with a default variable map and the default credentials
	 * policy.
	 */
	private static Settings3 settings(File file) {
		return Settings3.load(file, new DefaultVariableMap(), null, CredentialsPolicy.DEFAULT, new java.util.HashSet());
	}

	@Test
	void executableFilesOfACleanRepositoryAreUnchangedAndAChangedModeIsModified() throws Exception {
		init();
		write("run.sh", "#!/bin/sh\n");
		// The executable bit is committed, so a clean checkout reads as Unchanged and is hidden by
		// default.
		new File(root, "run.sh").setExecutable(true);
		git("add", "run.sh");
		git("commit", "-q", "-m", "script");
		assertEquals(Map.of(), rows());
		assertEquals("Unchanged", rows(ActionIds.SHOW_UNCHANGED_FILES).get("run.sh"));
		// Clearing the bit changes only the file mode, and that alone makes the row Modified.
		new File(root, "run.sh").setExecutable(false);
		assertEquals(Map.of("run.sh", "Modified"), rows());
	}

	@Test
	void renamesAreDetectedAsThePreferencesRefreshPageSets() throws Exception {
		init();
		write("long.txt", "line 1\nline 2\nline 3\nline 4\nline 5\nline 6\n");
		git("add", "long.txt");
		git("commit", "-q", "-m", "long");
		git("mv", "long.txt", "longer.txt");
		// long.txt is renamed and gains a seventh line, so the rename is found with less than full
		// similarity, shown as 85%.
		write("longer.txt", "line 1\nline 2\nline 3\nline 4\nline 5\nline 6\nline 7\n");
		git("add", "longer.txt");
		// Renamed on disk without git, so by default a.txt is Missing and a2.txt Untracked.
		new File(root, "a.txt").renameTo(new File(root, "a2.txt"));
		final WorkingTreeActions.Filter filter = new WorkingTreeActions.Filter();
		filter.preferences = settings(new File(root, ".git/settings.xml")).generalSettings();
		assertEquals(Map.of("longer.txt", "Renamed", "a.txt", "Missing", "a2.txt", "Untracked"), states(filter));
		assertEquals("long.txt (85%)", column(3, filter).get("longer.txt"));
		// With untracked rename detection, a2.txt becomes a rename and its source a.txt drops out
		// of the default rows.
		filter.preferences.setDetectUntrackedRenames(true);
		assertEquals(Map.of("longer.txt", "Renamed", "a2.txt", "Renamed (untracked)"), states(filter));
		// toggle changes the filter in place, so the later states calls keep rename sources shown.
		filter.toggle(ActionIds.SHOW_RENAME_SOURCE_FILES);
		assertEquals("Rename source (missing)", states(filter).get("a.txt"));
		assertEquals("a.txt (100%)", column(3, filter).get("a2.txt"));
		// With rename detection off, the staged rename splits into an added and a removed file.
		filter.preferences.setDetectRenames(false);
		assertEquals(Map.of("longer.txt", "Added", "long.txt", "Removed", "a.txt", "Missing", "a2.txt", "Untracked"), states(filter));
	}

	@Test
	void selectedRowsInsideASubmoduleBelongToTheSubmodule() throws Exception {
		init();
		final Process clone = new ProcessBuilder("git", "-c", "protocol.file.allow=always", "submodule", "add", "-q", root.getPath() + "/.git", "lib").directory(root).start();
		assertEquals(0, clone.waitFor());
		final Map<File, List<String>> byRepository = WorkingTreeActions.byRepository(root, List.of("a.txt", "lib/sub/c.txt", "lib", "lib/a.txt"));
		// Paths inside lib move to the submodule's list relative to lib, keeping their order,
		// while lib itself stays with the outer repository.
		assertEquals(Map.of(root, List.of("a.txt", "lib"), new File(root, "lib"), List.of("sub/c.txt", "a.txt")), byRepository);
	}
}
