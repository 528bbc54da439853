/*
 * Exercises history rewriting on a real repository in the per-test temporary directory: rebases
 * with Rebaser and their continue, skip and abort steps, CherryPicker sessions for reword, squash
 * and drop, the cherry-pick, edit-message, edit-author and move-commit commands, the rules in
 * CommitNode that decide what may be edited, and the Journal window's rebase list and table.
 * Almost every test starts with diverged and checks the result through git log subjects, newest
 * first. Each GraphRequest from request() is closed in a finally block, and BranchEntry values are
 * loaded through a request that is then closed before the command opens its own through a
 * GitOperationFactory.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** History rewriting as RewriteActions and the Journal window run it: Rebaser, the rebase steps, CherryPicker, cherry-pick. */
class RewriteJobsTest {
	/**
	 * JUnit gives each test its own empty directory.
	 */
	@TempDir
	File dir;

	/**
	 * Runs the command-line git in dir and returns its output.
	 */
	private String git(String... args) throws Exception {
		return BranchJobsTest.git(dir, args);
	}

	/**
	 * Writes, stages and commits one file with the subject "file content", trimmed, e.g.
	 * commit("base", "1") gives "base 1" and commit("a", "a") gives "a a".
	 */
	private void commit(String file, String content) throws Exception {
		Files.writeString(new File(dir, file).toPath(), content);
		git("add", file);
		git("commit", "-q", "-m", file + " " + content.trim());
	}

	/** main: base, a, b; other: base, x (x conflicts with a when conflict). */
	private void diverged(boolean conflict) throws Exception {
		// The identity is set in the repository itself, so commits work without any global git
		// configuration.
		git("init", "-q");
		git("config", "user.name", "T");
		git("config", "user.email", "t@x");
		commit("base", "1");
		// other branches off at base, before a and b are added to main.
		git("branch", "other");
		commit("a", "a");
		commit("b", "b");
		git("checkout", "-q", "other");
		// With conflict set, other writes "x" into file a, while main wrote "a" there, so
		// replaying main's a onto other conflicts.
		commit(conflict ? "a" : "x", "x");
		git("checkout", "-q", "main");
	}

	/**
	 * Opens a request on dir through a fresh GitOperationFactory, and the caller must close it.
	 */
	private GraphRequest request() {
		return new GitOperationFactory(new GitEnvironment(RewriteActions.createExecutor(), dir, new FileRepositoryFactory(dir), MonitorOptions.DEFAULT)).open(() -> dir);
	}

	private void rebaseHeadTo(String revision) throws Exception {
		GraphRequest request = request();
		try {
			// The current branch is rebased onto the ref that toRef resolves from the revision
			// text; the finally block closes the request also when a conflict throws.
			Rebaser.rebase(request.getRepository().getCurrentBranch(), (Commit) null, RewriteActions.toRef(request.getRepository().getJGitRepository(), revision), false, CommandOutputListener.NONE, request, Progress.NONE, CancelCheck.NONE);
		} finally {
			request.close();
		}
	}

	/**
	 * One subject per commit reachable from HEAD, newest first.
	 */
	private List<String> subjects() throws Exception {
		return Arrays.asList(git("log", "--format=%s").split("\n"));
	}

	@Test
	void rebaseHeadToReplaysTheBranchOntoTheTargetAndMovesIt() throws Exception {
		diverged(false);
		rebaseHeadTo("other");
		// a and b are replayed on top of x, and main still holds HEAD.
		assertEquals(List.of("b b", "a a", "x x", "base 1"), subjects());
		assertEquals("main", git("rev-parse", "--abbrev-ref", "HEAD"));
		// Without .git/rebase-merge no rebase is left in progress.
		assertFalse(new File(dir, ".git/rebase-merge").exists());
	}

	@Test
	void rebaseToHeadRebasesTheBranchOntoHeadAndChecksItOut() throws Exception {
		diverged(false);
		GraphRequest request = request();
		try {
			// Rebasing other onto HEAD replays x on top of b and leaves other checked out.
			Rebaser.rebase(RewriteActions.toRef(request.getRepository().getJGitRepository(), "other"), (Commit) null, Branch.HEAD, false, CommandOutputListener.NONE, request, Progress.NONE, CancelCheck.NONE);
		} finally {
			request.close();
		}
		assertEquals("other", git("rev-parse", "--abbrev-ref", "HEAD"));
		assertEquals(List.of("x x", "b b", "a a", "base 1"), subjects());
	}

	@Test
	void aConflictStopsTheRebaseAndContinueCommitsTheResolution() throws Exception {
		diverged(true);
		OperationException stop = assertThrows(OperationException.class, () -> rebaseHeadTo("other"));
		// The stop message points the user to git rebase --continue.
		assertTrue(stop.getMessage().contains("git rebase --continue"), stop.getMessage());
		Files.writeString(new File(dir, "a").toPath(), "resolved");
		git("add", "a");
		GraphRequest request = request();
		try {
			Rebaser.continueRebase(CommandOutputListener.NONE, request, Progress.NONE);
		} finally {
			request.close();
		}
		// Other's commit is "a x", and the replayed a keeps its subject "a a" but holds the
		// resolved content one below HEAD.
		assertEquals(List.of("b b", "a a", "a x", "base 1"), subjects());
		assertEquals("resolved", git("show", "HEAD~1:a"));
	}

	@Test
	void skipDropsTheStoppedCommitAndAbortRestoresTheBranch() throws Exception {
		diverged(true);
		String before = git("rev-parse", "main");
		assertThrows(OperationException.class, () -> rebaseHeadTo("other"));
		GraphRequest request = request();
		try {
			// Skipping drops "a a" entirely, so only b is replayed onto "a x".
			Rebaser.skipPatch(CommandOutputListener.NONE, request, Progress.NONE);
		} finally {
			request.close();
		}
		assertEquals(List.of("b b", "a x", "base 1"), subjects());

		// Resets main to its state before the rebase so that a second, identical conflict can be
		// aborted.
		git("reset", "-q", "--hard", before);
		assertThrows(OperationException.class, () -> rebaseHeadTo("other"));
		request = request();
		try {
			Rebaser.abortRebase(CommandOutputListener.NONE, request);
		} finally {
			request.close();
		}
		// Abort puts HEAD back on the old main commit with main still checked out.
		assertEquals(before, git("rev-parse", "HEAD"));
		assertEquals("main", git("rev-parse", "--abbrev-ref", "HEAD"));
	}

	@Test
	void continueAfterSkipCommitsTheNextStoppedStepOnce() throws Exception {
		diverged(true);
		git("checkout", "-q", "other");
		// other gains a second commit writing "y" into b, so after a is skipped the replay of b
		// conflicts too and skipPatch throws again.
		commit("b", "y");
		git("checkout", "-q", "main");
		assertThrows(OperationException.class, () -> rebaseHeadTo("other"));
		GraphRequest request = request();
		try {
			assertThrows(OperationException.class, () -> Rebaser.skipPatch(CommandOutputListener.NONE, request, Progress.NONE));
		} finally {
			request.close();
		}
		Files.writeString(new File(dir, "b").toPath(), "resolved");
		git("add", "b");
		continueRebase();
		// The resolved b is committed once, so "b b" appears a single time above "b y".
		assertEquals(List.of("b b", "b y", "a x", "base 1"), subjects());
		assertEquals("resolved", git("show", "HEAD:b"));
	}

	@Test
	void editMessageRewritesTheCommitAndKeepsTheLaterOnes() throws Exception {
		diverged(false);
		Commit a = ObjectIds.parse(git("rev-parse", "main~1"));
		GraphRequest request = request();
		try {
			CherryPicker picker = new CherryPicker(request, CommandOutputListener.NONE);
			// Starting at a gives the commits to replay from a up to HEAD, here a and b.
			List<Commit> chain = picker.start(List.of(a));
			assertEquals(2, chain.size());
			// The first commit of the chain is written with the new message "a edited", and b is
			// then replayed on top before finish moves main.
			picker.pick("a edited", "a a");
			picker.pick(chain.get(1), true);
			picker.finish();
		} finally {
			request.close();
		}
		assertEquals(List.of("b b", "a edited", "base 1"), subjects());
		assertEquals("main", git("rev-parse", "--abbrev-ref", "HEAD"));
	}

	@Test
	void squashJoinsTheSelectedCommitsIntoOne() throws Exception {
		diverged(false);
		List<Commit> roots = List.of(ObjectIds.parse(git("rev-parse", "main~1")), ObjectIds.parse(git("rev-parse", "main")));
		GraphRequest request = request();
		try {
			CherryPicker picker = new CherryPicker(request, CommandOutputListener.NONE);
			List<Commit> chain = picker.start(roots);
			// The first commit takes the joint message, squash folds b into it, and amendAuthor
			// sets name, email and time; 1000000000000 ms is 1000000000 s, the value %at prints.
			picker.pick("a and b", null);
			picker.squash(chain.get(1));
			picker.amendAuthor("Other", "o@y", new java.util.Date(1000000000000L));
			picker.finish();
		} finally {
			request.close();
		}
		assertEquals(List.of("a and b", "base 1"), subjects());
		assertEquals("Other <o@y> 1000000000", git("log", "-1", "--format=%an <%ae> %at"));
		// Both files are in the single commit left above base.
		assertEquals("a\nb", git("show", "HEAD:a") + "\n" + git("show", "HEAD:b"));
	}

	@Test
	void cherryPickAppliesTheCommitsToHead() throws Exception {
		diverged(false);
		String x = git("rev-parse", "other");
		GitOperationFactory operations = new GitOperationFactory(new GitEnvironment(RewriteActions.createExecutor(), dir, new FileRepositoryFactory(dir), MonitorOptions.DEFAULT));
		GraphRequest request = operations.open(() -> dir);
		BranchEntry entry;
		try {
			// The entry is read while the request is open; the command then works through the
			// factory.
			entry = BranchEntry.load(dir, request.getRepository(), request.getConfigLookup());
		} finally {
			request.close();
		}
		new CherryPickCommand(entry, List.of(ObjectIds.parse(x)), null, true, true, null, null, directory -> false, null, null)
				.execute(operations, OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NONE);
		assertEquals("x x", subjects().get(0));
		// The body carries the "cherry picked from commit" line with the full hash of x.
		assertTrue(git("log", "-1", "--format=%b").contains("cherry picked from commit " + x));
	}

	@Test
	void cherryPickingAMergeCommitTakesTheChosenMainlineParent() throws Exception {
		diverged(false);
		// --no-ff forces a real merge commit even where git could fast-forward.
		git("merge", "-q", "--no-ff", "-m", "merge other", "other");
		String merge = git("rev-parse", "HEAD");
		// The new branch starts at main~1, which is b, before the merge.
		git("checkout", "-q", "-b", "pick", "main~1");
		GitOperationFactory operations = new GitOperationFactory(new GitEnvironment(RewriteActions.createExecutor(), dir, new FileRepositoryFactory(dir), MonitorOptions.DEFAULT));
		// What CherryPickFinishTask starts once the parent chooser (MultiCherryPickDialog) is confirmed on its first parent.
		new CherryPickCommand(entry(), List.of(ObjectIds.parse(merge)), 1, true, false, null, null, directory -> false, null, null)
				.execute(operations, OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NONE);
		assertEquals("merge other", subjects().get(0));
		assertEquals("x", git("show", "HEAD:x"));
		// Without a parent number cherry-picking the merge commit fails.
		assertThrows(OperationException.class, () -> new CherryPickCommand(entry(), List.of(ObjectIds.parse(merge)), null, true, false, null, null, directory -> false, null, null)
				.execute(operations, OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NONE), "a merge commit without a parent");
	}

	/**
	 * Loads the current branch's entry and closes the request before returning it.
	 */
	private BranchEntry entry() {
		GraphRequest request = request();
		try {
			return BranchEntry.load(dir, request.getRepository(), request.getConfigLookup());
		} finally {
			request.close();
		}
	}

	/**
	 * Builds a fresh factory each call, so commands never share state with an earlier request.
	 */
	private GitOperationFactory operations() {
		return new GitOperationFactory(new GitEnvironment(RewriteActions.createExecutor(), dir, new FileRepositoryFactory(dir), MonitorOptions.DEFAULT));
	}

	@Test
	void editCommitMessageOperationRewordsTheCommitAndRunsItsCallback() throws Exception {
		diverged(false);
		// The counter is kept in an array so the callback lambda can change it, and it must be run
		// exactly once.
		int[] done = new int[1];
		new EditMessageOperation(entry(), ObjectIds.parse(git("rev-parse", "main~1")), "a reworded", "a a", null, null, () -> done[0]++, null)
				.execute(operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NONE);
		assertEquals(List.of("b b", "a reworded", "base 1"), subjects());
		assertEquals(1, done[0]);
	}

	@Test
	void editAuthorOperationGivesTheCommitTheNewAuthor() throws Exception {
		diverged(false);
		new CherryPickOperation(entry(), ObjectIds.parse(git("rev-parse", "main~1")), "Other", "o@y", null, null, null)
				.execute(operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NONE);
		// Only a gets the new author; b, replayed on top, keeps T.
		assertEquals("T <t@x> b b\nOther <o@y> a a", git("log", "-2", "--format=%an <%ae> %s"));
		assertEquals(List.of("b b", "a a", "base 1"), subjects());
	}

	private void move(String source, String target, boolean above, boolean squash) throws Exception {
		// Both revisions are resolved to full hashes before the move, so the names do not shift
		// during it.
		new MoveCommitCommand(entry(), git("rev-parse", source), git("rev-parse", target), above, squash, null, null, null)
				.execute(operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NONE);
	}

	@Test
	void droppingACommitBelowAnotherReordersThem() throws Exception {
		diverged(false);
		commit("c", "c");
		// Starting from c, b, a, base, moving c below b gives b, c, a, base.
		move("main", "main~1", false, false);
		assertEquals(List.of("b b", "c c", "a a", "base 1"), subjects());
		// main~2 is now a, and moving it above main, b, puts it on top.
		move("main~2", "main", true, false);
		assertEquals(List.of("a a", "b b", "c c", "base 1"), subjects());
	}

	@Test
	void droppingACommitOntoAnotherSquashesItIntoThatOne() throws Exception {
		diverged(false);
		commit("c", "c");
		// c is dropped onto a, main~2, with squash, so its file joins a's commit and its subject
		// goes away.
		move("main", "main~2", true, true);
		assertEquals(List.of("b b", "a a", "base 1"), subjects());
		assertEquals("c", git("show", "HEAD~1:c"));
	}

	@Test
	void movesAcrossAMergeAreRefusedAndLeaveTheBranch() throws Exception {
		diverged(false);
		// The branches diverged, so this merge makes a merge commit, and c goes on top of it.
		git("merge", "-q", "--no-edit", "other");
		commit("c", "c");
		String head = git("rev-parse", "HEAD");
		OperationException refused = assertThrows(OperationException.class, () -> move("main", "main~2", false, false));
		assertTrue(refused.getMessage().contains("Merge commits"), refused.getMessage());
		// After the refusal HEAD and the checked-out branch are both unchanged.
		assertEquals(head, git("rev-parse", "HEAD"));
		assertEquals("main", git("rev-parse", "--abbrev-ref", "HEAD"));
	}

	private CommitNode node(String revision, SyncState state) throws Exception {
		// Reads the commit with its own Repository and RevWalk, both closed when the node has been
		// built.
		try (org.eclipse.jgit.lib.Repository repo = org.eclipse.jgit.api.Git.open(dir).getRepository(); org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(repo)) {
			CommitListing listing = CommitListing.create(walk.parseCommit(repo.resolve(revision)));
			return new CommitNode(null, listing, state, null, false, false, false, List.of());
		}
	}

	@Test
	void journalCommitsOfTheBranchOtherThanMergesCanBeRewrittenAndPushedOnesAskFirst() throws Exception {
		diverged(false);
		git("merge", "-q", "--no-edit", "other");
		// After the merge main~1 is b and main~2 is a, both on main's first-parent line.
		CommitNode ahead = node("main~1", SyncState.AHEAD);
		CommitNode pushed = node("main~2", SyncState.COMMON);
		assertTrue(ahead.isEditable());
		assertFalse(ahead.isPushed());
		assertTrue(pushed.isEditable());
		assertTrue(pushed.isPushed());
		// The merge commit itself is not editable and gives this reason.
		assertEquals("it is a merge commit", node("main", SyncState.AHEAD).getDisabledReason());
		// Commits only on other, whether incoming or auxiliary, get a disabled reason as well.
		assertNotNull(node("other", SyncState.INCOMING).getDisabledReason());
		assertNotNull(node("other", SyncState.AUXILIARY).getDisabledReason());
		assertEquals("b b", ((String) ahead.getMessageHolder().getFirst()).trim());
		assertNotEquals(ahead.getGroupKey(), pushed.getGroupKey());
	}

	@Test
	void revisionsNameBranchesFirstThenCommits() throws Exception {
		diverged(false);
		GraphRequest request = request();
		try {
			org.eclipse.jgit.lib.Repository repo = request.getRepository().getJGitRepository();
			// A branch name becomes its refs/heads ref, HEAD the shared constant, an expression a
			// CommitIdRef with the resolved hash, and an unknown name an exception.
			assertEquals(Branch.of("refs/heads/other"), RewriteActions.toRef(repo, "other"));
			assertSame(Branch.HEAD, RewriteActions.toRef(repo, "HEAD"));
			assertEquals(git("rev-parse", "main~1"), ((CommitIdRef) RewriteActions.toRef(repo, "main~1")).getCommit().getName());
			assertThrows(OperationException.class, () -> RewriteActions.toRef(repo, "nosuch"));
		} finally {
			request.close();
		}
	}

	@Test
	void rewritingRefusesLocalChangesMergesAndMissingRebases() throws Exception {
		diverged(false);
		GraphRequest request = request();
		try {
			// Continuing with no rebase in progress is refused.
			assertThrows(OperationException.class, () -> Rebaser.continueRebase(CommandOutputListener.NONE, request, Progress.NONE), "No rebase in progress?");
			git("merge", "-q", "--no-edit", "other");
			// After the merge, a chain from main~1 up to HEAD contains the merge commit and is
			// refused.
			OperationException merge = assertThrows(OperationException.class, () -> new CherryPicker(request, CommandOutputListener.NONE).start(List.of(ObjectIds.parse(git("rev-parse", "main~1")))));
			assertTrue(merge.getMessage().contains("Merge commits"), merge.getMessage());
			// The edit to the tracked file a makes the work tree dirty for the two refusals below.
			Files.writeString(new File(dir, "a").toPath(), "changed");
			assertThrows(OperationException.class, () -> new CherryPicker(request, CommandOutputListener.NONE).start(List.of(ObjectIds.parse(git("rev-parse", "main")))));
			OperationException dirty = assertThrows(OperationException.class, () -> Rebaser.rebase(request.getRepository().getCurrentBranch(), (Commit) null, Branch.of("refs/heads/other"), false, CommandOutputListener.NONE, request, Progress.NONE, CancelCheck.NONE));
			assertTrue(dirty.getMessage().contains("unstaged changes"), dirty.getMessage());
		} finally {
			request.close();
		}
	}

	@Test
	void rewritingTheRootCommitIsRefusedWithItsMessage() throws Exception {
		diverged(false);
		GraphRequest request = request();
		try {
			// main~2 is base, the first commit, which has no parent to rewrite onto.
			OperationException root = assertThrows(OperationException.class, () -> new CherryPicker(request, CommandOutputListener.NONE).start(List.of(ObjectIds.parse(git("rev-parse", "main~2")))));
			assertTrue(root.getMessage().contains("root commit"), root.getMessage());
		} finally {
			request.close();
		}
	}

	/** Runs the rebase list as the Journal's Split / Modify / Interactive Rebase do. */
	private void rebase(String oldest, List<String> todo) throws Exception {
		// rebaseArgs builds the whole git argument list from the oldest commit and the edited
		// list, and the command-line git runs it.
		git(JournalWindow.rebaseArgs(dir, ObjectIds.parse(git("rev-parse", oldest)), todo));
	}

	private void continueRebase() throws Exception {
		GraphRequest request = request();
		try {
			Rebaser.continueRebase(CommandOutputListener.NONE, request, Progress.NONE);
		} finally {
			request.close();
		}
	}

	@Test
	void splitCommitUndoesItIntoTheWorkingTreeAndContinuePicksTheLaterOnes() throws Exception {
		diverged(false);
		Files.writeString(new File(dir, "a2").toPath(), "a2");
		git("add", "a2");
		// a2 is amended into b, so b's commit now adds both files.
		git("commit", "-q", "--amend", "--no-edit");
		commit("c", "c");
		List<String> todo = JournalWindow.todo(dir, ObjectIds.parse(git("rev-parse", "main~1")));
		todo.set(0, todo.get(0).replaceFirst("^pick", "edit"));
		// The list from b is b and c, and with b marked edit the rebase stops on it.
		rebase("main~1", todo);
		// Undoing b leaves a2 and b as untracked files, which are committed as two parts.
		git("reset", "--quiet", "HEAD^");
		assertEquals("?? a2\n?? b", git("status", "--short"));
		git("add", "a2");
		git("commit", "-q", "-m", "part 1");
		git("add", "b");
		git("commit", "-q", "-m", "part 2");
		continueRebase();
		// continue replays c on the two parts.
		assertEquals(List.of("c c", "part 2", "part 1", "a a", "base 1"), subjects());
		assertEquals("main", git("rev-parse", "--abbrev-ref", "HEAD"));
	}

	@Test
	void modifyCommitStopsAtItForAnAmendThenContinues() throws Exception {
		diverged(false);
		List<String> todo = JournalWindow.todo(dir, ObjectIds.parse(git("rev-parse", "main~1")));
		// Lines read "pick <full hash> <subject>", oldest first.
		assertEquals(List.of("pick " + git("rev-parse", "main~1") + " a a", "pick " + git("rev-parse", "main") + " b b"), todo);
		todo.set(0, todo.get(0).replaceFirst("^pick", "edit"));
		rebase("main~1", todo);
		assertEquals("a a", git("log", "-1", "--format=%s"));
		Files.writeString(new File(dir, "a").toPath(), "amended");
		// The amend is made while the rebase is stopped on a.
		git("commit", "-q", "-a", "--amend", "-m", "a amended");
		continueRebase();
		assertEquals(List.of("b b", "a amended", "base 1"), subjects());
		assertEquals("amended", git("show", "HEAD:a"));
	}

	@Test
	void dropCommitsRemovesThemAndPicksTheLaterOnes() throws Exception {
		diverged(false);
		commit("c", "c");
		// After c, main~2 is a, so the roots are a and c.
		List<Commit> roots = List.of(ObjectIds.parse(git("rev-parse", "main~2")), ObjectIds.parse(git("rev-parse", "main")));
		GraphRequest request = request();
		try {
			CherryPicker picker = new CherryPicker(request, CommandOutputListener.NONE);
			// pickOthers replays the chain commits that are not roots, here only b.
			JournalWindow.pickOthers(picker, picker.start(roots), roots);
			picker.finish();
		} finally {
			request.close();
		}
		assertEquals(List.of("b b", "base 1"), subjects());
		assertFalse(new File(dir, "a").exists());
	}

	@Test
	void interactiveRebaseRunsTheEditedListReorderingSquashingAndDropping() throws Exception {
		diverged(false);
		commit("c", "c");
		List<String> todo = JournalWindow.todo(dir, ObjectIds.parse(git("rev-parse", "main~2")));
		// From a the list is a, b, c; the new order puts c first, squashes a into it and drops b.
		todo = new ArrayList<>(List.of(todo.get(2), todo.get(0).replaceFirst("^pick", "squash"), todo.get(1).replaceFirst("^pick", "drop")));
		rebase("main~2", todo);
		assertEquals(List.of("c c", "base 1"), subjects());
		assertTrue(git("log", "-1", "--format=%B").contains("a a"));
		assertEquals("a", git("show", "HEAD:a"));
		assertFalse(new File(dir, "b").exists());
	}

	@Test
	void theRebaseListRefusesMergesAndOtherBranchesAndStartsRootsWithRoot() throws Exception {
		diverged(false);
		assertThrows(OperationException.class, () -> JournalWindow.todo(dir, ObjectIds.parse(git("rev-parse", "other"))));
		String[] args = JournalWindow.rebaseArgs(dir, ObjectIds.parse(git("rev-parse", "main~2")), JournalWindow.todo(dir, ObjectIds.parse(git("rev-parse", "main~2"))));
		// The list from base starts at the root commit, so the arguments end with --root.
		assertEquals("--root", args[args.length - 1]);
		git("merge", "-q", "--no-edit", "other");
		commit("c", "c");
		// After the merge and c, main~2 is b, and its range up to HEAD includes the merge.
		OperationException merge = assertThrows(OperationException.class, () -> JournalWindow.todo(dir, ObjectIds.parse(git("rev-parse", "main~2"))));
		assertTrue(merge.getMessage().contains("Merge commits"), merge.getMessage());
		// From main alone the list holds only c.
		assertEquals(1, JournalWindow.todo(dir, ObjectIds.parse(git("rev-parse", "main"))).size());
	}

	@Test
	void journalCommitsBelowAMergeAreReadOnly() throws Exception {
		diverged(false);
		try (org.eclipse.jgit.lib.Repository repo = org.eclipse.jgit.api.Git.open(dir).getRepository(); org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(repo)) {
			CommitListing listing = CommitListing.create(walk.parseCommit(repo.resolve("main~1")));
			// With LabelKind.SHARED and false the commit gets a read-only reason; with PUSHABLE
			// and true the same commit is editable.
			assertEquals("it is below a merge commit", new CommitNode(null, listing, SyncState.AHEAD, LabelKind.SHARED, false, false, false, List.of()).getReadOnlyReason());
			assertTrue(new CommitNode(null, listing, SyncState.AHEAD, LabelKind.PUSHABLE, true, false, false, List.of()).isEditable());
		}
	}

	/** Window > Journal as the main window opens it: Refresh shows a commit made outside; Copy Message / Copy ID copy the two selected commits'; the commits' context menu names Cherry-Pick. */
	@Test
	void journalRefreshShowsANewCommitAndCopiesTheSelectedMessagesAndIds() throws Exception {
		diverged(false);
		// Settings go under the temporary .git folder, and the property is cleared at the end.
		System.setProperty("norterex.settingsDir", new File(dir, ".git/settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		AppRuntime.init(NoticesJobsTest.NOW);
		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
		StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(dir);
		host.shell = new org.eclipse.swt.widgets.Shell(display);
		ActionRegistry actions = new ActionRegistry();
		RewriteActions.register(actions, host);
		// Invoking the action opens the Journal window, whose Refresh item and table the test then
		// finds.
		actions.get(ActionIds.SHOW_JOURNAL_VIEW).invoke();
		org.eclipse.swt.widgets.MenuItem refresh = LogJobsTest.enabledItem("Refresh");
		org.eclipse.swt.widgets.Table table = CommitJobsTest.find(refresh.getParent().getShell(), org.eclipse.swt.widgets.Table.class, null);
		// Rows load asynchronously, so the test waits for b's row before going on.
		assertTrue(waitForRow(table, "| b b |").contains("| b b |"));
		commit("c", "c");
		refresh.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		String rows = waitForRow(table, "| c c |");
		assertTrue(rows.contains("| c c |"), rows);
		// Rows 0 and 1 are the two newest commits, c and b; the Selection event lets the actions
		// see them.
		table.setSelection(new int[] {0, 1});
		table.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(display);
		LogJobsTest.enabledItem("Copy Message").notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		// Each message ends with a newline, while the IDs are joined by newlines with none at the
		// end.
		assertEquals("c c\nb b\n", clipboard.getContents(org.eclipse.swt.dnd.TextTransfer.getInstance()));
		LogJobsTest.enabledItem("Copy ID").notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals(git("rev-parse", "main") + "\n" + git("rev-parse", "main~1"), clipboard.getContents(org.eclipse.swt.dnd.TextTransfer.getInstance()));
		// The Show event fills the context menu before its items are read.
		table.getMenu().notifyListeners(org.eclipse.swt.SWT.Show, new org.eclipse.swt.widgets.Event());
		assertTrue(java.util.Arrays.stream(table.getMenu().getItems()).anyMatch(item -> item.getText().equals(CherryPickText.getLabel())));
		clipboard.dispose();
		refresh.getParent().getShell().dispose();
		host.shell.dispose();
		System.clearProperty("norterex.settingsDir");
	}

	/** The Journal's rows once one shows the text (or after 20 s). */
	private static String waitForRow(org.eclipse.swt.widgets.Table table, String text) throws InterruptedException {
		// Dispatches pending UI events, then sleeps 50 ms, until the text appears or 20 s pass;
		// the rows are returned either way for the assertion message.
		for (long end = System.currentTimeMillis() + 20000; !rows(table).contains(text) && System.currentTimeMillis() < end; Thread.sleep(50)) {
			while (table.getDisplay().readAndDispatch()) {
			}
		}
		return rows(table);
	}

	/**
	 * Each cell is followed by " | " and each row ends in a newline, so a cell "b b" shows as "| b
	 * b |" between its neighbours' separators.
	 */
	private static String rows(org.eclipse.swt.widgets.Table table) {
		String text = "";
		for (org.eclipse.swt.widgets.TableItem item : table.getItems()) {
			for (int i = 0; i < table.getColumnCount(); i++) {
				text += item.getText(i) + " | ";
			}
			text += "\n";
		}
		return text;
	}
}
