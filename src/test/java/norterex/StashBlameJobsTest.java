/*
 * Runs the stash and shelve jobs against real temporary repositories: JGit for Git, and the hg
 * command line for Mercurial. It also runs the Blame window and the configured external-executable
 * action on SWT. Actions come from StashActions.register over a Host without widgets, whose root
 * and selected paths the tests change to switch actions on and off. Operations run through
 * sessions(), which builds a new GitOperationFactory over the directory on each call. Blame tests
 * find the window by its title and read the first StyledText inside it. Mercurial tests are
 * skipped by an assumption when hg is at neither checked path.
 */
package norterex;

import static norterex.CommitJobsTest.write;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stash, shelve, Blame and DeepGit jobs as the main window runs them (SWT tests need a display, e.g. xvfb). */
class StashBlameJobsTest {

	/** A window without widgets: the selected repository, file-table rows and the repositories it was asked to open. */
	static final class Host implements RepositoryWindowActions.Host, WindowSelection {
		/**
		 * Not final, so a test can point the window at a folder that is not a repository and watch
		 * actions turn off.
		 */
		File root;
		/**
		 * Records every openRepository call, in order, for the command-line Blame test.
		 */
		final List<File> opened = new ArrayList<>();
		/**
		 * Stays null unless a test that opens dialogs sets it.
		 */
		Shell shell;
		/**
		 * The file-table rows that count as selected. Blame and the external-tool action read the
		 * first entry.
		 */
		List<String> paths = new ArrayList<>();

		Host(File root) {
			this.root = root;
		}

		public Shell getShell() {
			return shell;
		}

		/**
		 * Never busy, so actions do not wait on the window.
		 */
		public boolean isBusy() {
			return false;
		}

		public boolean addListener(DialogHandle listener) {
			return true;
		}

		public void removeListener(DialogHandle listener) {
		}

		public void openRepository(File directory) {
			opened.add(directory);
		}

		public File getSelectedRepository() {
			return root;
		}

		public void openNewWindow() {
		}

		public File getRoot() {
			return root;
		}

		public List<String> getSelectedPaths() {
			return paths;
		}

		public List<Commit> getSelectedCommits() {
			return Collections.emptyList();
		}
	}

	/**
	 * Registers only the stash group of actions. The given executable settings feed the
	 * external-tool action.
	 */
	private static ActionRegistry register(Host host, ExecutableSettings deepGit) {
		ActionRegistry actions = new ActionRegistry();
		StashActions.register(actions, host, deepGit);
		return actions;
	}

	/** a.txt in three commits: "1\n2\n3\n", then line 2 and line 3 changed. */
	private static RevCommit[] history(Git git) throws Exception {
		File dir = git.getRepository().getWorkTree();
		RevCommit[] commits = new RevCommit[3];
		String[] texts = {"1\n2\n3\n", "1\ntwo\n3\n", "1\ntwo\nthree\n"};
		for (int i = 0; i < 3; i++) {
			write(dir, "a.txt", texts[i]);
			git.add().addFilepattern("a.txt").call();
			// Author and committer are fixed, so commits do not depend on the machine's Git
			// config.
			commits[i] = git.commit().setMessage("c" + i).setAuthor("T", "t@x").setCommitter("T", "t@x").call();
		}
		return commits;
	}

	private static RepositorySessionFactory sessions(File dir) {
		// A new environment over the directory on each call. No session state carries over between
		// steps of a test.
		return new GitOperationFactory(new GitEnvironment(LocalChangeActions.executor(), dir, new FileRepositoryFactory(dir), MonitorOptions.DEFAULT));
	}

	private static StashOperations stashes(File dir) {
		return new StashOperations(sessions(dir).open(() -> dir));
	}

	/**
	 * Lists stashes, newest first, as "name message". The casts assume getStashes yields StashInfo
	 * elements.
	 */
	private static List<String> stashMessages(File dir) throws Exception {
		List<String> messages = new ArrayList<>();
		for (Object stash : Branches.getStashes(JGitRepository.open(dir))) {
			messages.add(((StashInfo) stash).getName() + " " + ((StashInfo) stash).getCommit().getMessage());
		}
		return messages;
	}

	private static String hg(File dir, String... args) throws Exception {
		// -y runs hg without prompts. stderr is merged into the output. The output is read before
		// waitFor, so a full pipe cannot block the process. The exit code is ignored.
		List<String> command = new ArrayList<>(List.of("hg", "-y"));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return out;
	}

	/** An hg repository with h.txt committed and the shelves "one" (h.txt + "one") and "two" (h.txt = "two"). */
	private static File hgRepository(File dir) throws Exception {
		Assumptions.assumeTrue(new File("/usr/bin/hg").canExecute() || new File("/usr/local/bin/hg").canExecute(), "no hg");
		hg(dir, "init");
		// Enables the shelve extension and sets a username, which commit and shelve need.
		write(dir, ".hg/hgrc", "[ui]\nusername = T <t@x>\n[extensions]\nshelve =\n");
		write(dir, "h.txt", "h\n");
		hg(dir, "commit", "-A", "-m", "h");
		write(dir, "h.txt", "h\none\n");
		hg(dir, "shelve", "--name", "one");
		write(dir, "h.txt", "two\n");
		hg(dir, "shelve", "--name", "two");
		return dir;
	}

	private static void run(CommandHandler operation, File dir) throws Exception {
		// No output, default listener, no progress and no cancelling.
		operation.execute(sessions(dir), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
	}

	/**
	 * Depth-first search through the child controls. Returns the first StyledText in child order,
	 * or null when there is none.
	 */
	private static StyledText text(Control control) {
		if (control instanceof StyledText) {
			return (StyledText) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				StyledText text = text(child);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	/**
	 * Matches the window title built by BlameStrings for the file name. Returns null when no such
	 * window is open.
	 */
	private static Shell blameShell(Display display, String name) {
		for (Shell shell : display.getShells()) {
			if (shell.getText().equals(BlameStrings.getBlameFor(name))) {
				return shell;
			}
		}
		return null;
	}

	@Test
	void saveStashIsOfferedForGitAndTakesUntrackedFilesOnlyWhenAsked(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			history(git);
		}
		Host host = new Host(dir);
		ActionRegistry actions = register(host, new ExecutableSettings());
		// A Git root enables save. Apply stays off because there is no stash yet.
		assertTrue(actions.get(ActionIds.STASH_SAVE).isActionEnabled());
		assertFalse(actions.get(ActionIds.STASH_APPLY).isActionEnabled());
		write(dir, "a.txt", "changed\n");
		write(dir, "u.txt", "untracked\n");
		// With untracked false, u.txt stays in the working tree. The second save passes true and
		// takes it.
		assertTrue(stashes(dir).saveStash("first", false, CommandOutputListener.NONE));
		assertTrue(new File(dir, "u.txt").exists());
		write(dir, "a.txt", "changed again\n");
		assertTrue(stashes(dir).saveStash("second", true, CommandOutputListener.NONE));
		assertFalse(new File(dir, "u.txt").exists());
		// Nothing is left to stash, so save returns false and adds no entry.
		assertFalse(stashes(dir).saveStash("nothing to stash", false, CommandOutputListener.NONE));
		assertEquals(List.of("stash@{0} On master: second", "stash@{1} On master: first"), stashMessages(dir));
		assertTrue(actions.get(ActionIds.STASH_APPLY).isActionEnabled());
		// A root that is not a repository turns save off.
		host.root = new File(dir, "no-repository");
		assertFalse(actions.get(ActionIds.STASH_SAVE).isActionEnabled());
	}

	@Test
	void saveStashKeepsBracesAndQuotesOfTheMessage(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			history(git);
		}
		write(dir, "a.txt", "changed\n");
		// Braces, a comma and an apostrophe must reach the stash message exactly as typed.
		assertTrue(stashes(dir).saveStash("fix {bug}, don't lose it", false, CommandOutputListener.NONE));
		assertEquals(List.of("stash@{0} On master: fix {bug}, don't lose it"), stashMessages(dir));
	}

	@Test
	void applyStashRestoresTheIndexAndDropsTheStashWhenAsked(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			history(git);
			write(dir, "a.txt", "staged\n");
			git.add().addFilepattern("a.txt").call();
			assertTrue(stashes(dir).saveStash("staged", false, CommandOutputListener.NONE));
			Commit stash = new Commit(git.stashList().call().iterator().next());
			// Restore-index and drop are both on. a.txt comes back staged, which is status
			// "changed", and the stash list ends empty.
			run(new StashApplyOperation(() -> dir, stash, true, true), dir);
			assertEquals(Collections.singleton("a.txt"), git.status().call().getChanged());
			assertTrue(git.stashList().call().isEmpty());
		}
	}

	@Test
	void applyStashWithoutRestoreIndexLeavesTheChangesUnstagedAndNewFilesAdded(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			history(git);
			write(dir, "b.txt", "b\n");
			git.add().addFilepattern("b.txt").call();
			git.commit().setMessage("b").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			write(dir, "a.txt", "staged\n");
			write(dir, "n.txt", "new\n");
			git.add().addFilepattern("a.txt").addFilepattern("n.txt").call();
			write(dir, "b.txt", "changed\n");
			assertTrue(stashes(dir).saveStash("mixed", false, CommandOutputListener.NONE));
			Commit stash = new Commit(git.stashList().call().iterator().next());
			// Without restoring the index, staged a.txt comes back only as a working-tree change.
			// n.txt stays added, because otherwise the new file would not be tracked.
			run(new StashApplyOperation(() -> dir, stash, false, false), dir);
			Status status = git.status().call();
			assertEquals(Set.of("a.txt", "b.txt"), status.getModified());
			assertEquals(Set.of("n.txt"), status.getAdded());
			assertTrue(status.getChanged().isEmpty());
		}
	}

	@Test
	void applyStashKeepsAnotherStagedFileStagedWithOrWithoutRestoreIndex(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			history(git);
			write(dir, "b.txt", "b\n");
			git.add().addFilepattern("b.txt").call();
			git.commit().setMessage("b").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			write(dir, "a.txt", "stashed\n");
			assertTrue(stashes(dir).saveStash("a", false, CommandOutputListener.NONE));
			// b.txt is staged after the stash was made, so applying must not touch it.
			write(dir, "b.txt", "staged\n");
			git.add().addFilepattern("b.txt").call();
			Commit stash = new Commit(git.stashList().call().iterator().next());
			// The same stash is applied twice. Drop is off, so it is still there for the second
			// pass.
			for (boolean restoreIndex : new boolean[] {false, true}) {
				run(new StashApplyOperation(() -> dir, stash, restoreIndex, false), dir);
				Status status = git.status().call();
				assertEquals(Set.of("a.txt"), status.getModified());
				assertEquals(Set.of("b.txt"), status.getChanged());
				// Reverting a.txt sets the tree back to its state before the apply, so each pass
				// starts the same.
				git.checkout().addPath("a.txt").call();
			}
		}
	}

	@Test
	void dropStashDropsThePickedStashesAndKeepsTheOthers(@TempDir File dir) throws Exception {
		List<Commit> picked = new ArrayList<>();
		try (Git git = Git.init().setDirectory(dir).call()) {
			history(git);
			// Saved in reverse, so the list reads s0, s1, s2 from index 0. Picking indexes 0 and 2
			// drops s0 and s2, and s1 becomes stash@{0}.
			for (String name : new String[] {"s2", "s1", "s0"}) {
				write(dir, "a.txt", name + "\n");
				stashes(dir).saveStash(name, false, CommandOutputListener.NONE);
			}
			List<RevCommit> all = new ArrayList<>(git.stashList().call());
			picked.add(new Commit(all.get(0)));
			picked.add(new Commit(all.get(2)));
		}
		stashes(dir).dropStashes(picked, CommandOutputListener.NONE);
		assertEquals(List.of("stash@{0} On master: s1"), stashMessages(dir));
	}

	@Test
	void unshelveAppliesTheShelveAndKeepsOrDropsIt(@TempDir File dir) throws Exception {
		hgRepository(dir);
		Host host = new Host(dir);
		ActionRegistry actions = register(host, new ExecutableSettings());
		// In this Mercurial repository, the two shelves turn apply on while save stays off.
		assertTrue(actions.get(ActionIds.STASH_APPLY).isActionEnabled());
		assertFalse(actions.get(ActionIds.STASH_SAVE).isActionEnabled());
		// Unshelving "one" without dropping it restores its h.txt and leaves both names listed,
		// newest first.
		run(new ShelveOperation("one", false, () -> dir), dir);
		assertEquals("h\none\n", Files.readString(new File(dir, "h.txt").toPath()));
		assertEquals(List.of("two", "one"), new RepoRef(() -> dir).getShelveStore().getNames());
		// Reverts the tree so the second unshelve of "one" applies cleanly. This time "one" is
		// dropped.
		hg(dir, "revert", "--all", "--no-backup");
		run(new ShelveOperation("one", true, () -> dir), dir);
		assertEquals(List.of("two"), new RepoRef(() -> dir).getShelveStore().getNames());
	}

	@Test
	void aConflictingUnshelveWaitsToBeAbortedOrContinued(@TempDir File dir) throws Exception {
		hgRepository(dir);
		StashActions.Context context = new StashActions.Context(new Host(dir));
		ShelveStore store = new RepoRef(() -> dir).getShelveStore();
		// Applying "one" changes h.txt. Applying "two" on top then conflicts, throws, and leaves
		// an unshelve pending, which the UNSHELVING flag shows.
		store.shelve("one", true, CommandOutputListener.NONE);
		assertThrows(OperationException.class, () -> store.shelve("two", true, CommandOutputListener.NONE));
		assertTrue(ShelveFlag.UNSHELVING.appliesTo(context.getCurrentRef()));
		// Aborting clears the pending state and puts h.txt back to the content "one" gave it.
		store.abortUnshelve(CommandOutputListener.NONE);
		assertFalse(ShelveFlag.UNSHELVING.appliesTo(context.getCurrentRef()));
		assertEquals("h\none\n", Files.readString(new File(dir, "h.txt").toPath()));
		assertThrows(OperationException.class, () -> store.shelve("two", false, CommandOutputListener.NONE));
		// The conflict is resolved by writing the file and marking it. Continue then finishes, and
		// only "one" remains listed.
		write(dir, "h.txt", "resolved\n");
		hg(dir, "resolve", "--mark", "h.txt");
		store.continueUnshelve(CommandOutputListener.NONE);
		assertFalse(ShelveFlag.UNSHELVING.appliesTo(context.getCurrentRef()));
		assertEquals(List.of("one"), store.getNames());
	}

	@Test
	void dropShelvesDeletesThePickedShelves(@TempDir File dir) throws Exception {
		hgRepository(dir);
		StashActions.Context context = new StashActions.Context(new Host(dir));
		run(new DropShelvesOperation(context.getCurrentRef(), List.of("one", "two")), dir);
		// With both shelves dropped, the shelve list reports itself as not available.
		assertFalse(context.shelveList().isAvailable());
	}

	@Test
	void blameOpensTheAnnotatedFileOfTheSelectedRow(@TempDir File dir) throws Exception {
		RevCommit[] commits;
		try (Git git = Git.init().setDirectory(dir).call()) {
			commits = history(git);
		}
		Display display = Display.getDefault();
		Host host = new Host(dir);
		host.shell = new Shell(display);
		ActionBase action = new LogActions(host, new StashActions.FileLog(), host).createBlame(new BlameSettings());
		// No selected row, no Blame. One selected path turns it on.
		assertFalse(action.isActionEnabled());
		host.paths.add("a.txt");
		assertTrue(action.isActionEnabled());
		action.invoke();
		Shell blame = blameShell(display, "a.txt");
		String[] lines = text(blame).getText().split("\n");
		assertTrue(lines[0].startsWith(commits[0].name().substring(0, 8)) && lines[0].endsWith("| 1"), lines[0]);
		assertTrue(lines[2].startsWith(commits[2].name().substring(0, 8)) && lines[2].endsWith("| three"), lines[2]);
		blame.dispose();
		host.shell.dispose();
	}

	@Test
	void blameNavigationMovesThroughTheFileHistoryAndBack(@TempDir File dir) throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try (Git git = Git.init().setDirectory(dir).call()) {
			RevCommit[] commits = history(git);
			BlameView view = new BlameView(shell, git.getRepository(), "a.txt");
			CommandStub navigation = new CommandStub();
			navigation.attach(view, HistoryProvider.of(git.getRepository(), "a.txt"), new Host(dir));
			// After show(null) there is nothing newer. The first step back lands on the newest
			// commit, c2.
			view.show(null);
			assertFalse(navigation.canGoToNext());
			navigation.goToPrevious();
			assertEquals(commits[2], view.getRevision());
			navigation.goToFirst();
			assertEquals(commits[0], view.getRevision());
			assertFalse(navigation.canGoToFirst());
			navigation.goToNext();
			assertEquals(commits[1], view.getRevision());
			// Undo returns to the revision before the last move (c1 back to c0), not to an older
			// commit.
			navigation.undoGoTo();
			assertEquals(commits[0], view.getRevision());
			navigation.goTo(new Commit(commits[2]));
			view.selectLine(3);
			assertEquals(commits[2], view.getLineCommit());
			navigation.goToPreceding();
			assertEquals(commits[1], view.getRevision());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void blameHistoryFollowsTheFileBackPastItsRename(@TempDir File dir) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try (Git git = Git.init().setDirectory(dir).call()) {
			RevCommit[] commits = history(git);
			assertTrue(new File(dir, "a.txt").renameTo(new File(dir, "b.txt")));
			git.add().addFilepattern("b.txt").call();
			git.rm().addFilepattern("a.txt").call();
			RevCommit renamed = git.commit().setMessage("renamed").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			write(dir, "b.txt", "1\ntwo\nthree\nfour\n");
			git.commit().setAll(true).setMessage("c4").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			BlameView view = new BlameView(shell, git.getRepository(), "b.txt");
			CommandStub navigation = new CommandStub();
			// The view's own history is used, so navigation crosses the rename from a.txt to
			// b.txt.
			navigation.attach(view, view.getHistory(), new Host(dir));
			view.show(null);
			navigation.goToFirst();
			assertEquals(commits[0], view.getRevision());
			// The first revision is c0 of a.txt, whose last line is "3".
			assertTrue(((StyledText) view.getControl()).getText().endsWith("| 3\n"));
			// The rename's commit shows the file under its new name.
			view.show(new Commit(renamed));
			assertEquals(renamed, view.getRevision());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void deepGitStartsTheConfiguredExecutableOnTheSelectedFile(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			history(git);
		}
		File out = new File(dir, "deepgit.out");
		File script = new File(dir, "deepgit.sh");
		// The script writes its arguments to deepgit.out, which shows how the action called it.
		write(dir, "deepgit.sh", "#!/bin/sh\necho \"$@\" > " + out.getAbsolutePath() + "\n");
		assertTrue(script.setExecutable(true));
		ExecutableSettings deepGit = new ExecutableSettings();
		deepGit.setExecutable(script);
		Host host = new Host(dir);
		host.paths.add("a.txt");
		ActionRegistry actions = register(host, deepGit);
		assertTrue(actions.get(ActionIds.DEEPGIT).isActionEnabled());
		actions.get(ActionIds.DEEPGIT).invoke();
		// The process starts in the background, so the test polls up to 100 × 50 ms, 5 seconds,
		// for the output file.
		for (int i = 0; i < 100 && !out.exists(); i++) {
			Thread.sleep(50);
		}
		// The action passes the absolute path of the selected file as the only argument.
		assertEquals(new File(dir, "a.txt").getAbsolutePath(), Files.readString(out.toPath()).trim());
		host.paths.set(0, "missing.txt");
		// A selected path with no file behind it turns the action off.
		assertFalse(actions.get(ActionIds.DEEPGIT).isActionEnabled());
	}

	@Test
	void blameRequestTakesTheLineAfterTheLastColonUnlessTheFileIsNamedSo(@TempDir File dir) throws Exception {
		File a = new File(dir, "a.txt");
		assertEquals(a, StashActions.blameFile(a + ":12"));
		assertEquals(12, StashActions.blameLine(a + ":12"));
		assertEquals(a, StashActions.blameFile(a.getPath()));
		assertEquals(0, StashActions.blameLine(a.getPath()));
		// A file named "b:3" exists, so the whole string is taken as the file name and the line
		// stays 0.
		write(dir, "b:3", "named with a colon\n");
		assertEquals(new File(dir, "b:3"), StashActions.blameFile(new File(dir, "b:3").getPath()));
		assertEquals(0, StashActions.blameLine(new File(dir, "b:3").getPath()));
	}

	@Test
	void commandLineBlameOpensTheRepositoryAndPutsTheCaretOnTheLine(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			history(git);
		}
		Display display = Display.getDefault();
		Host host = new Host(dir);
		host.shell = new Shell(display);
		// The ":2" suffix asks for the second line. The repository holding the file is opened on
		// the host first.
		StashActions.openBlame(new File(dir, "a.txt") + ":2", null, host);
		// Both sides are compared as canonical paths, so different spellings of the temporary
		// folder still match.
		assertEquals(dir.getCanonicalFile(), host.opened.get(0).getCanonicalFile());
		Shell blame = blameShell(display, "a.txt");
		StyledText text = text(blame);
		// getLineAtOffset counts from 0, so 1 is the second line.
		assertEquals(1, text.getLineAtOffset(text.getCaretOffset()));
		blame.dispose();
		host.shell.dispose();
	}

	@Test
	void applyingAStashOverConflictingChangesFailsAndKeepsTheStash(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			history(git);
			write(dir, "a.txt", "stashed\n");
			stashes(dir).saveStash("stashed", false, CommandOutputListener.NONE);
			write(dir, "a.txt", "local\n");
			Commit stash = new Commit(git.stashList().call().iterator().next());
			// The local edit of a.txt conflicts with the stash. The apply throws even though drop
			// was asked, and the stash stays in the list.
			assertThrows(OperationException.class, () -> run(new StashApplyOperation(() -> dir, stash, false, true), dir));
			assertEquals(1, git.stashList().call().size());
		}
	}

	@Test
	void applyTakesOneStashOrShelveWhileDropTakesSeveral(@TempDir File dir) throws Exception {
		hgRepository(dir);
		StashActions.Context context = new StashActions.Context(new Host(dir));
		ShelveController controller = new ShelveController(new Host(dir), context.getCommandRunner());
		UnshelveAction unshelve = new UnshelveAction(context, controller);
		ShelveDropAction drop = new ShelveDropAction(context, controller);
		// context.picked stands for the rows picked in the list. Unshelve needs exactly one, while
		// drop accepts two.
		context.picked.add(new Shelve("one"));
		assertTrue(unshelve.isActionEnabled());
		context.picked.add(new Shelve("two"));
		assertFalse(unshelve.isActionEnabled());
		assertTrue(drop.isActionEnabled());
		assertEquals(2, context.selection().getSelectedShelves().size());
	}
}
