/*
 * Exercises local-change features against real temporary JGit repositories. These include staged
 * and selected file sets, discard, merge abort, conflict resolution, the Changes view's diff
 * loading and line reverting, persistence of commit messages, and the Commit dialog. Tests that
 * need a view build a ChangesPanel through changesPanel(), whose host uses NO_WINDOW as its
 * display-thread context. Work that ends up on the SWT display thread is waited for by pumping
 * Display events, with runEvents or an explicit readAndDispatch loop. The dialog tests schedule
 * timerExec polls before invoking the Commit action; the polls find controls with find() and fire
 * Selection events on them.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommitJobsTest {
	/**
	 * One shared host built without a directory, used wherever a test needs a context but no
	 * window.
	 */
	static final EdtContext NO_WINDOW = new StashBlameJobsTest.Host(null);

	private static Git repo(File dir) throws Exception {
		// Every test repository starts from one commit, "first", holding a.txt = "one\ntwo\n" and
		// b.txt = "b\n" with a fixed author. The caller closes the returned Git.
		Git git = Git.init().setDirectory(dir).setInitialBranch("main").call();
		write(dir, "a.txt", "one\ntwo\n");
		write(dir, "b.txt", "b\n");
		git.add().addFilepattern(".").call();
		git.commit().setMessage("first").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
		return git;
	}

	static void write(File dir, String name, String text) throws Exception {
		// Creates missing parent folders so that nested names such as "sub/c.txt" can be written.
		new File(dir, name).getParentFile().mkdirs();
		Files.writeString(new File(dir, name).toPath(), text);
	}

	@Test
	void commitOffersStagedFilesAndTheSelectedLocalOnes(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			// a.txt is changed but not staged, so only b.txt counts as staged (CHANGED). Of the
			// local changes, only the untracked file under the selected "sub" folder is kept.
			write(dir, "a.txt", "one\n2\n");
			write(dir, "b.txt", "staged\n");
			write(dir, "sub/c.txt", "");
			git.add().addFilepattern("b.txt").call();
			FileSet staged = LocalChangeActions.stagedFiles(git.getRepository());
			assertEquals(Map.of(RepoPath.of("b.txt"), FileSet.Status.CHANGED), staged.getFiles());
			FileSet local = LocalChangeActions.selectedFiles(FileSet.read(git.getRepository()), List.of("sub"));
			assertEquals(Map.of(RepoPath.of("sub/c.txt"), FileSet.Status.UNTRACKED), local.getFiles());
		}
	}

	@Test
	void amendIsRefusedWithoutACommit(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			// A freshly initialised repository has no HEAD commit, so a reason for disabling Amend
			// must be given.
			assertNotNull(AmendSupport.of(git.getRepository()).getDisabledReason());
		}
	}

	@Test
	void discardRestoresTrackedFilesAndDeletesNewOnes(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			write(dir, "a.txt", "changed\n");
			write(dir, "new.txt", "n\n");
			write(dir, "added.txt", "a\n");
			git.add().addFilepattern("added.txt").call();
			// A tracked file edited in the working tree, a new file that is not added, and an
			// added file yield the three status words "Modified", "Untracked" and "Added".
			Map<String, String> files = LocalChangeActions.changedFiles(dir, Collections.emptyList());
			assertEquals(Map.of("a.txt", "Modified", "new.txt", "Untracked", "added.txt", "Added"), files);
			// A null result means discard left nothing to run on the display thread.
			assertNull(fileAction(dir, WorkArea.Action.DISCARD, "a.txt", "new.txt", "added.txt"));
			assertEquals("one\ntwo\n", Files.readString(new File(dir, "a.txt").toPath()));
			assertFalse(new File(dir, "new.txt").exists());
			// A clean status also means added.txt is gone from both the index and the working
			// tree.
			assertTrue(git.status().call().isClean());
		}
	}

	@Test
	void discardOfASelectedFileLeavesTheOthers(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			write(dir, "a.txt", "changed\n");
			write(dir, "b.txt", "changed\n");
			// Only b.txt is restored; the change to a.txt survives as the single modified file.
			assertNull(fileAction(dir, WorkArea.Action.DISCARD, "b.txt"));
			assertEquals(Collections.singleton("a.txt"), git.status().call().getModified());
		}
	}

	@Test
	void abortResetsAHaltedMerge(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			// Each branch rewrites a.txt differently from the common commit, so the merge stops
			// with a conflict.
			git.checkout().setCreateBranch(true).setName("other").call();
			write(dir, "a.txt", "other\n");
			git.commit().setAll(true).setMessage("other").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			git.checkout().setName("main").call();
			write(dir, "a.txt", "main\n");
			git.commit().setAll(true).setMessage("main").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			assertEquals(MergeResult.MergeStatus.CONFLICTING, git.merge().include(git.getRepository().resolve("other")).call().getMergeStatus());
			// A repository entry for dir, with the remaining arguments left empty or at their
			// defaults; its state reflects the halted merge.
			BranchEntry entry = new BranchEntry(dir, NodeType.REPO, Layout.DEFAULT, null, null, true, null, null, null, null, Filters.empty(), null, false, Extras.empty(), null, null, null, FS.DETECTED, null);
			assertEquals(RepoState.MERGING, entry.getState());
			// The dialog is not shown. The pair's second element, the abort command, is run
			// directly with empty output, a default listener and a cancel check that never
			// cancels.
			GitRepo pair = RepositoryStateAbortCommand.createAbortDialog(entry, "Abort", AbortStrategy.DISCARD_CHANGES, id -> id.toString(), NO_WINDOW);
			((AbortableCommand) pair.getSecond()).execute(LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, () -> false);
			assertEquals(RepoState.NONE, entry.getState());
			// Aborting brings back main's side of the conflicting file.
			assertEquals("main\n", Files.readString(new File(dir, "a.txt").toPath()));
		}
	}

	@Test
	void resolveRemovesAFileTheChosenSideDeleted(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			git.checkout().setCreateBranch(true).setName("other").call();
			// "other" deletes b.txt and rewrites a.txt, while main rewrites both files, so the
			// merge conflicts on both: an edit against edit and an edit against delete.
			git.rm().addFilepattern("b.txt").call();
			write(dir, "a.txt", "other\n");
			git.commit().setAll(true).setMessage("other").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			git.checkout().setName("main").call();
			write(dir, "a.txt", "main\n");
			write(dir, "b.txt", "main\n");
			git.commit().setAll(true).setMessage("main").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			git.merge().include(git.getRepository().resolve("other")).call();
			// The request is closed in finally, so the repository is released even when resolve
			// throws.
			GraphRequest request = LocalChangeActions.operations().open(() -> dir);
			try {
				LocalChangeActions.resolve(request, new ArrayList<>(List.of(RepoPath.of("a.txt"), RepoPath.of("b.txt"))), ConflictSide.theirs, Progress.NONE);
			} finally {
				request.close();
			}
			assertEquals("other\n", Files.readString(new File(dir, "a.txt").toPath()));
			assertFalse(new File(dir, "b.txt").exists());
			// Taking their side stages other's a.txt and records the removal of b.txt.
			assertEquals(Map.of("a.txt", "Staged", "b.txt", "Removed"), LocalChangeActions.changedFiles(dir, Collections.emptyList()));
		}
	}

	@Test
	void abortOffersNothingWithoutAHaltedOperation(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			BranchEntry entry = new BranchEntry(dir, NodeType.REPO, Layout.DEFAULT, null, null, true, null, null, null, null, Filters.empty(), null, false, Extras.empty(), null, null, null, FS.DETECTED, null);
			// Without a halted operation there is nothing to abort, so no dialog is created.
			assertNull(RepositoryStateAbortCommand.createAbortDialog(entry, "Abort", AbortStrategy.DISCARD_CHANGES, id -> id.toString(), NO_WINDOW));
		}
	}

	@Test
	void changesRowOfAModifiedFileShowsTheWorkingTreeSide(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			write(dir, "a.txt", "one\n2\n");
			// A dynamic proxy whose handler returns null for every call, so problems the model
			// reports are dropped.
			GitRepository model = GitRepository.create(dir, new FileRepositoryFactory(dir), LocalChangeActions.context(dir), (RepositoryProblemSink) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RepositoryProblemSink.class }, (p, m, a) -> null));
			DetailedItemInfo item = LocalChangeActions.ChangeItems.create(dir, "a.txt", model);
			assertEquals(IndexState.TRACKED, item.getExtra());
			assertEquals(ChangeType.MODIFIED, item.getStatsDetail());
			// Although the preferred side is INDEX, a file that is modified but not staged is
			// shown from its working tree side.
			assertEquals(ConflictSide.WORKING_TREE, ConflictResolver.pickSide(item, ConflictSide.INDEX));
			assertEquals(dir, item.getNode().getDirectory());
		}
	}

	/** Runs the file action as Local > Discard and Edit > Delete do (SimpleGitAction); what it leaves for the display thread, null when done. */
	static EdtAction fileAction(File dir, WorkArea.Action action, String... paths) {
		// The callback asserts that the action reports the same files it was given. The run gets
		// no progress and no cancellation and finishes before it returns.
		List<RepoPath> files = new ArrayList<>();
		for (String path : paths) {
			files.add(RepoPath.of(path));
		}
		return new SimpleGitAction(new RepositoryInfo(dir), null, new WorkArea(action, files), result -> assertEquals(files, result), LocalChangeActions.operations(),
				changesPanel(new EventBroadcaster(), new DiffOptions()), () -> NO_WINDOW).run(Progress.NONE, CancelCheck.NEVER);
	}

	private static ChangesPanel changesPanel(EventBroadcaster events, DiffOptions options) {
		PanelHost host = new PanelHost() {
			public org.eclipse.swt.widgets.Shell getShell() {
				return null;
			}

			public @NotNull Display getDisplay() {
				return Display.getDefault();
			}

			public @NotNull EdtContext getEdtContext() {
				return NO_WINDOW;
			}
		};
		// In-memory settings and the NO_WINDOW context keep the panel away from stored preferences
		// and real windows; initialize must run before the panel is used.
		ChangesPanel panel = new ChangesPanel(host, new ActionRegistry(), new ChangesViewState(), events, options, LocalChangeActions.operations(), new MemorySettings(), () -> NO_WINDOW, new LocalChangeActions.DateOptions(), NO_WINDOW);
		panel.initialize(LocalChangeActions.operations(), DocumentLoader.DEFAULT);
		return panel;
	}

	private static DetailedItemInfo row(File dir, String path) {
		// Unlike the modified-file test, this uses the problem sink provided by
		// LocalChangeActions.
		GitRepository model = GitRepository.create(dir, new FileRepositoryFactory(dir), LocalChangeActions.context(dir), LocalChangeActions.problemSink());
		return LocalChangeActions.ChangeItems.create(dir, path, model);
	}

	/** The documents the Changes view compares for the row in the given mode. */
	private static DiffResult diff(File dir, String path, ConflictSide mode, DiffOptions options) throws Exception {
		// The pull defaults are set globally before the panel and loader are built.
		RepositoryConfig.setDefaults(new PullPreferences());
		ChangesPanel panel = changesPanel(new EventBroadcaster(), options);
		// The mode field chooses which two versions of the row are compared.
		panel.activeMode = mode;
		ConflictResolver source = new ConflictResolver(row(dir, path), panel, false, ConflictPreference.NONE, new LocalChangeActions.DateOptions());
		// The cancel supplier always answers false, so the comparison runs to the end.
		return new ChangeDiffLoader(source, LocalChangeActions.operations(), DocumentLoader.DEFAULT, options).compute(false, () -> false);
	}

	@Test
	void changesViewComparesIndexWithWorkingTreeAndHeadWithIndex(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			// Three versions of a.txt: HEAD "one\ntwo\n", index "one\nstaged\n", working tree
			// "one\nworking\n".
			write(dir, "a.txt", "one\nstaged\n");
			git.add().addFilepattern("a.txt").call();
			write(dir, "a.txt", "one\nworking\n");
			DiffResult work = diff(dir, "a.txt", ConflictSide.INDEX_WORKING_TREE, new DiffOptions());
			assertEquals("one\nstaged\n", work.getComparison().getLeft().getDocument().getText());
			assertEquals("one\nworking\n", work.getComparison().getRight().getDocument().getText());
			DiffResult staged = diff(dir, "a.txt", ConflictSide.HEAD_INDEX, new DiffOptions());
			assertEquals("one\ntwo\n", staged.getComparison().getLeft().getDocument().getText());
			assertEquals("one\nstaged\n", staged.getComparison().getRight().getDocument().getText());
			// HEAD and index differ only in their second line, which gives exactly one edit.
			assertEquals(1, staged.getComparison().getEdits().size());
		}
	}

	@Test
	void ignoreWhitespaceLeavesNoChangeForAWhitespaceEdit(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			// Only trailing spaces are added to line two.
			write(dir, "a.txt", "one\ntwo  \n");
			DiffOptions options = new DiffOptions();
			// The same options object is changed and reused, so the second diff differs only in
			// its whitespace setting.
			assertEquals(1, diff(dir, "a.txt", ConflictSide.INDEX_WORKING_TREE, options).getComparison().getEdits().size());
			options.setIgnoreWhitespace(true);
			assertTrue(diff(dir, "a.txt", ConflictSide.INDEX_WORKING_TREE, options).getComparison().getEdits().isEmpty());
		}
	}

	@Test
	void submoduleRowComparesTheCommitsItPointsTo(@TempDir File dir) throws Exception {
		File subDir = new File(dir, "origin");
		File top = new File(dir, "top");
		try (Git sub = repo(subDir); Git git = repo(top)) {
			// The submodule is added from the "origin" repository and is then moved one empty
			// commit past the commit the top repository recorded.
			try (Git inner = Git.wrap(git.submoduleAdd().setPath("sub").setURI(subDir.toURI().toString()).call())) {
				inner.commit().setAllowEmpty(true).setMessage("moved on").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			}
			DiffResult result = diff(top, "sub", ConflictSide.INDEX_WORKING_TREE, new DiffOptions());
			// The right side shows the submodule's current commit ("moved on") and the left side
			// the recorded one ("first").
			assertTrue(result.getComparison().getRight().getDocument().getText().contains("moved on"));
			assertTrue(result.getComparison().getLeft().getDocument().getText().contains("first"));
		}
	}

	@Test
	void aChangeOfTheShownRepositoryReloadsTheChangesView(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			write(dir, "a.txt", "one\n2\n");
			EventBroadcaster events = new EventBroadcaster();
			ChangesPanel panel = changesPanel(events, new DiffOptions());
			panel.setActiveMode(panel.getActiveMode());
			panel.selectItem(row(dir, "a.txt"), ScrollTarget.NONE);
			DiffLoader shown = panel.getCurrentLoader();
			// A change in a sibling folder must not reload the loader of a row from dir; the pause
			// gives any posted work time to run.
			events.dispatch(new LocalChangeActions.FilesChanged(new File(dir.getParentFile(), "other")));
			runEvents(500);
			assertSame(shown, panel.getCurrentLoader());
			events.dispatch(new LocalChangeActions.FilesChanged(dir));
			runEvents(500);
			// A change in dir itself replaces the current loader.
			assertNotSame(shown, panel.getCurrentLoader());
		}
	}

	private static void runEvents(long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Spin rather than display.sleep, which could wait past the deadline when no event
			// arrives.
			if (!display.readAndDispatch()) {
				Thread.onSpinWait();
			}
		}
	}

	@Test
	void revertingWorkingTreeLinesAsksOnlyOncePerVisitedFile() {
		ChangesPanel panel = changesPanel(new EventBroadcaster(), new DiffOptions());
		RevertConfirmation confirmation = new RevertConfirmation(panel);
		List<String> applied = new ArrayList<>();
		panel.activeMode = ConflictSide.HEAD_INDEX;
		// In HEAD_INDEX mode the call with false is the only one that is not applied; in
		// INDEX_WORKING_TREE mode both calls run, which gives the expected three entries.
		confirmation.confirm(false, () -> applied.add("to HEAD"));
		confirmation.confirm(true, () -> applied.add("to index"));
		panel.activeMode = ConflictSide.INDEX_WORKING_TREE;
		confirmation.confirm(false, () -> applied.add("staged"));
		confirmation.confirm(true, () -> applied.add("reverted"));
		assertEquals(List.of("to index", "staged", "reverted"), applied);
		panel.workTreeDirty = true;
		// Confirming clears the dirty flag and runs the action, which adds the fourth entry.
		new RevertConfirmedAction(confirmation, () -> applied.add("confirmed")).onConfirm();
		assertFalse(panel.workTreeDirty);
		assertEquals("confirmed", applied.get(3));
	}

	/** HEAD vs. Index: applying the HEAD line to the index side stages it and leaves the working tree file as it was. */
	@Test
	void applyingAChangeToTheIndexSideStagesItAndKeepsTheWorkingTreeFile(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			// Same three versions of a.txt as the Changes view test: HEAD "one\ntwo\n", index
			// "one\nstaged\n", working tree "one\nworking\n".
			write(dir, "a.txt", "one\nstaged\n");
			git.add().addFilepattern("a.txt").call();
			write(dir, "a.txt", "one\nworking\n");
			RepositoryConfig.setDefaults(new PullPreferences());
			ChangesPanel panel = changesPanel(new EventBroadcaster(), new DiffOptions());
			panel.activeMode = ConflictSide.HEAD_INDEX;
			ChangeDiffLoader loader = new ChangeDiffLoader(new ConflictResolver(row(dir, "a.txt"), panel, false, ConflictPreference.NONE, new LocalChangeActions.DateOptions()), LocalChangeActions.operations(), DocumentLoader.DEFAULT, new DiffOptions());
			loader.compute(false, () -> false);
			// Replaces the index side's second line, "staged\n", with HEAD's "two\n", so that side
			// matches HEAD again.
			loader.getWorkTree().replaceLines(1, 2, List.of("two\n"));
			// Makes sure a display exists on this thread before the dispatcher is built.
			Display.getDefault();
			new ConflictDispatcher(panel, LocalChangeActions.operations(), new MemorySettings(), () -> NO_WINDOW).loadRight(loader, () -> {});
			runEvents(1500);
			assertEquals("one\nworking\n", Files.readString(new File(dir, "a.txt").toPath()));
			// No change between HEAD and the index is left, while the working tree file keeps its
			// own text.
			assertEquals(Set.of(), git.status().call().getChanged());
		}
	}

	@Test
	void commitMessagesAndEachRepositorysDraftOutliveTheProgram() {
		Map<String, String> values = new LinkedHashMap<>();
		// A map-backed store in which setting null removes the key, so clearing every value leaves
		// the map empty; booleans are kept as strings.
		SettingsStore store = new SettingsStore() {
			public String getString(@NotNull String key, String defaultValue) {
				return values.getOrDefault(key, defaultValue);
			}

			public void setString(@NotNull String key, String value) {
				if (value == null) {
					values.remove(key);
				} else {
					values.put(key, value);
				}
			}

			public boolean getBoolean(@NotNull String key, boolean defaultValue) {
				return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
			}

			public void setBoolean(@NotNull String key, boolean value) {
				setString(key, String.valueOf(value));
			}
		};
		CommitHistory history = new CommitHistory();
		history.add("older");
		history.add("newest");
		HistoryStore messages = new HistoryStore(new RootSettingsMap());
		messages.setLastMessage("draft");
		HistoryStore other = new HistoryStore(new RootSettingsMap());
		File a = new File("/repos/a");
		File b = new File("/repos/b");
		LocalChangeActions.writeMessages(store, history, Map.of(a, messages, b, other));
		CommitHistory readHistory = new CommitHistory();
		LocalChangeActions.readMessages(store, readHistory);
		// Messages added as "older" then "newest" come back newest first.
		assertEquals(List.of("newest", "older"), readHistory.getMessages());
		// Each repository keeps its own draft.
		assertEquals("draft", values.get("lastMessage." + PathNames.toKey(a, true)));
		// Repository b has no draft, so no key is written for it.
		assertNull(values.get("lastMessage." + PathNames.toKey(b, true)));
		messages.setLastMessage(null);
		LocalChangeActions.writeMessages(store, new CommitHistory(), Map.of(a, messages));
		// With the draft cleared and an empty history written, no key remains at all.
		assertTrue(values.isEmpty());
	}

	@Test
	void insertActionsPrepareBeforeTheyInsert() {
		// Commit is always allowed and no insert actions are created, so only the test's action
		// runs.
		CommitMessagePanel panel = new CommitMessagePanel(new Project() {
		}, NO_WINDOW) {
			protected boolean isCommitAllowed() {
				return true;
			}

			protected List<TextInsertAction> createActions(CommitMessagePanel owner, List<String> warnings) {
				return Collections.emptyList();
			}
		};
		List<String> steps = new ArrayList<>();
		TextInsertAction action = new TextInsertAction("JIRA", panel) {
			protected void prepare() {
				steps.add("login");
			}

			protected void performAction(TextConsumer consumer) {
				steps.add("read issues");
			}
		};
		// invoke must run prepare before performAction.
		action.invoke();
		assertEquals(List.of("login", "read issues"), steps);
	}

	/** The Commit dialog's message, with the Amend check box ticked once the template shows; then Cancel. */
	@Test
	void amendStartsFromHeadsMessageWhereTheMessageIsStillTheCommitTemplate(@TempDir File dir, @TempDir File templates) throws Exception {
		// The runtime is initialised before any dialog is built.
		AppRuntime.init(NoticesJobsTest.NOW);
		try (Git git = repo(dir)) {
			write(templates, "template.txt", "Summary:\n");
			// The commit template lies outside the repository and is saved to the config, so the
			// Commit dialog can find it.
			git.getRepository().getConfig().setString("commit", null, "template", new File(templates, "template.txt").getPath());
			git.getRepository().getConfig().save();
			write(dir, "a.txt", "changed\n");
			StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(dir);
			host.shell = new org.eclipse.swt.widgets.Shell(Display.getDefault());
			ActionRegistry actions = new ActionRegistry();
			LocalChangeActions.register(actions, host);
			List<String> shown = new ArrayList<>();
			Display display = host.shell.getDisplay();
			long end = System.currentTimeMillis() + 20000;
			// A one-element array lets the lambda schedule itself again.
			Runnable[] poll = { null };
			poll[0] = () -> {
				for (org.eclipse.swt.widgets.Shell dialog : display.getShells()) {
					org.eclipse.swt.custom.StyledText message = find(dialog, org.eclipse.swt.custom.StyledText.class, null);
					boolean late = System.currentTimeMillis() > end;
					// Dialogs other than the main shell count only when their message is non-empty
					// and new; after the deadline any message counts. The first new text ticks
					// "Amend last commit"; later ones, or any after the deadline, press Cancel.
					if (dialog != host.shell && message != null && !message.getText().isEmpty() && (late || !shown.contains(message.getText()))) {
						shown.add(message.getText());
						org.eclipse.swt.widgets.Button button = find(dialog, org.eclipse.swt.widgets.Button.class, shown.size() == 1 && !late ? "Amend last commit" : "Cancel");
						button.setSelection(true);
						button.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
					}
				}
				// Polling stops once two texts are recorded.
				if (shown.size() < 2) {
					display.timerExec(50, poll[0]);
				}
			};
			display.timerExec(50, poll[0]);
			actions.get(ActionIds.COMMIT).invoke();
			// Waits up to five seconds past the poll's deadline, giving the late Cancel time to
			// close the dialog.
			while (shown.size() < 2 && System.currentTimeMillis() < end + 5000) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			host.shell.dispose();
			// The template text first, then HEAD's message once Amend is ticked.
			assertEquals(List.of("Summary:\n", "first"), shown);
		}
	}

	/** The Commit dialog in staged mode with b.txt unchecked, committed: only a.txt is in the commit, b.txt stays staged as it was. */
	@Test
	void stagedFilesLeftUncheckedStayStaged(@TempDir File dir) throws Exception {
		AppRuntime.init(NoticesJobsTest.NOW);
		try (Git git = repo(dir)) {
			// A user name and email in the repository config give the commit made through the
			// dialog an author and committer.
			git.getRepository().getConfig().setString("user", null, "name", "T");
			git.getRepository().getConfig().setString("user", null, "email", "t@x");
			git.getRepository().getConfig().save();
			write(dir, "a.txt", "staged a\n");
			write(dir, "b.txt", "staged b\n");
			git.add().addFilepattern(".").call();
			// b.txt is staged as "staged b\n" while its working tree copy differs.
			write(dir, "b.txt", "working b\n");
			StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(dir);
			host.shell = new org.eclipse.swt.widgets.Shell(Display.getDefault());
			ActionRegistry actions = new ActionRegistry();
			LocalChangeActions.register(actions, host);
			Display display = host.shell.getDisplay();
			// An anonymous class rather than a lambda, so run can pass itself to timerExec again.
			display.timerExec(50, new Runnable() {
				public void run() {
					for (org.eclipse.swt.widgets.Shell dialog : display.getShells()) {
						org.eclipse.swt.widgets.Table files = find(dialog, org.eclipse.swt.widgets.Table.class, null);
						if (dialog != host.shell && files != null) {
							org.eclipse.swt.widgets.Event check = new org.eclipse.swt.widgets.Event();
							check.detail = org.eclipse.swt.SWT.CHECK;
							check.item = java.util.Arrays.stream(files.getItems()).filter(item -> item.getText().equals("b.txt")).findFirst().get();
							((org.eclipse.swt.widgets.TableItem) check.item).setChecked(false);
							files.notifyListeners(org.eclipse.swt.SWT.Selection, check);
							find(dialog, org.eclipse.swt.custom.StyledText.class, null).setText("only a");
							find(dialog, org.eclipse.swt.widgets.Button.class, "Commit").notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
							return;
						}
					}
					display.timerExec(50, this);
				}
			});
			actions.get(ActionIds.COMMIT).invoke();
			long end = System.currentTimeMillis() + 20000;
			// HEAD~1 resolves only after the new commit sits on top of "first".
			while (git.getRepository().resolve("HEAD~1") == null && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.onSpinWait();
				}
			}
			// Lets events posted after the commit run before the shell is disposed.
			runEvents(500);
			host.shell.dispose();
			org.eclipse.jgit.lib.Repository repository = git.getRepository();
			assertEquals("staged a\n", new String(repository.open(repository.resolve("HEAD:a.txt")).getBytes()));
			// b.txt in HEAD is still the original "b\n".
			assertEquals("b\n", new String(repository.open(repository.resolve("HEAD:b.txt")).getBytes()));
			assertEquals(Set.of("b.txt"), git.status().call().getChanged());
			// The index still holds the staged "staged b\n", which is why b.txt stays listed as
			// changed.
			assertEquals("staged b\n", new String(repository.open(repository.readDirCache().getEntry("b.txt").getObjectId()).getBytes()));
		}
	}

	/**
	 * Depth-first search that returns the first control of the type; a non-null text must equal
	 * the control's Button label. Returns null when nothing matches.
	 */
	static <T extends org.eclipse.swt.widgets.Control> T find(org.eclipse.swt.widgets.Composite parent, Class<T> type, String text) {
		for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(((org.eclipse.swt.widgets.Button) child).getText()))) {
				return type.cast(child);
			}
			T found = child instanceof org.eclipse.swt.widgets.Composite ? find((org.eclipse.swt.widgets.Composite) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
