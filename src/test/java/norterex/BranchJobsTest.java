/*
 * Exercises the Branch menu's actions and the commands behind them on real repositories built with
 * the git command line in a per-test temporary directory. Most tests call repositories() first;
 * some build their own repository instead. The code under test runs in one of two ways: directly,
 * where tasks go through run and execute synchronously without a display, or through actions
 * registered on a StashBlameJobsTest.Host. The outcome is then checked by asking git itself
 * through the git helper. Tests that open windows pump the default display until a shell with an
 * expected title appears, read it, and dispose it. AppRuntime.init runs once, before any test.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Branch menu's jobs as BranchActions joins them to the first-commit commands, on real repositories. */
class BranchJobsTest {
	/**
	 * JUnit gives each test a fresh directory, so repo and remote are rebuilt inside it every
	 * time.
	 */
	@TempDir
	File tmp;
	private File repo;
	private File remote;

	@BeforeAll
	static void queue() {
		AppRuntime.init(new MemorySettings());
	}

	/**
	 * Runs git in dir with a fixed identity and init.defaultBranch=main, so commits succeed and
	 * the first branch is main whatever the machine's git configuration says. Output and errors
	 * are merged and trimmed. A non-zero exit fails the test with git's output as the message. The
	 * output is read fully before waitFor, so a long output cannot stall git on a full pipe.
	 */
	static String git(File dir, String... args) throws Exception {
		final List<String> command = new java.util.ArrayList<>(List.of("git", "-c", "user.name=T", "-c", "user.email=t@x", "-c", "init.defaultBranch=main"));
		command.addAll(List.of(args));
		final Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		final String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		assertEquals(0, process.waitFor(), out);
		return out;
	}

	/** A clone of a bare remote with main, a branch "behind" its remote branch and one "diverged" from it. */
	private void repositories() throws Exception {
		remote = new File(tmp, "remote.git");
		repo = new File(tmp, "repo");
		git(tmp, "init", "-q", "--bare", remote.getPath());
		git(tmp, "clone", "-q", remote.getPath(), repo.getPath());
		// The clone also gets a stored identity, so git runs that bypass the helper's -c options
		// can commit too.
		git(repo, "config", "user.name", "T");
		git(repo, "config", "user.email", "t@x");
		git(repo, "commit", "-q", "--allow-empty", "-m", "first");
		git(repo, "branch", "behind");
		git(repo, "branch", "diverged");
		// -u makes each pushed branch track its origin counterpart, which upstreamOf and the
		// tracking state read.
		git(repo, "push", "-q", "-u", "origin", "main", "behind", "diverged");
		git(repo, "checkout", "-q", "behind");
		git(repo, "commit", "-q", "--allow-empty", "-m", "remote work");
		// origin/behind moves one commit ahead; the reset then drops that commit locally, leaving
		// behind exactly one commit behind its upstream.
		git(repo, "push", "-q");
		git(repo, "reset", "-q", "--hard", "HEAD~1");
		git(repo, "checkout", "-q", "diverged");
		git(repo, "commit", "-q", "--allow-empty", "-m", "remote diverged");
		// Same steps for diverged; the following local commit then leaves it one commit ahead and
		// one behind origin/diverged.
		git(repo, "push", "-q");
		git(repo, "reset", "-q", "--hard", "HEAD~1");
		git(repo, "commit", "-q", "--allow-empty", "-m", "local diverged");
		// main is checked out at the end, and tests rely on it being the current branch.
		git(repo, "checkout", "-q", "main");
	}

	private ContentKey key() {
		// The lambda reads the repo field at each call, so it follows whatever repository the test
		// has set.
		return () -> repo;
	}

	/**
	 * Executes the task synchronously on the test thread, with the operations from
	 * BranchActions.operations(repo, false) and no-op output, listener, progress and cancel check.
	 * It returns the task's EdtAction without running it.
	 */
	private EdtAction run(ContentTaskBase task) throws OperationException {
		return task.execute(BranchActions.operations(repo, false), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NONE);
	}

	private CheckOutAction checkOutAction() {
		// Getting the shell yields null, while any attempt to reach the display throws
		// AssertionError, so a check-out path that needs the display fails the test.
		final ActionContext context = new ActionContext() {
			public Shell getShell() {
				return null;
			}

			public org.eclipse.swt.widgets.Display getDisplay() {
				throw new AssertionError("no display in this test");
			}

			public EdtContext getEdtContext() {
				throw new AssertionError("no display in this test");
			}
		};
		return new CheckOutAction(context, BranchActions.viewHost(key()), false, false);
	}

	private String head() throws Exception {
		// --abbrev-ref prints the branch name, or "HEAD" when HEAD is detached.
		return git(repo, "rev-parse", "--abbrev-ref", "HEAD");
	}

	@Test
	void everyBranchMenuItemHasAnActionThatNeedsASelectedGitRepository() throws Exception {
		repositories();
		final ActionRegistry actions = new ActionRegistry();
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(null);
		BranchActions.register(actions, host);
		final ActionId[] ids = { ActionIds.CHECKOUT, ActionIds.MERGE, ActionIds.ADD_BRANCH, ActionIds.ADD_TAG, ActionIds.RENAME_BRANCH, ActionIds.DELETE_BRANCH, ActionIds.DELETE_TAG,
				ActionIds.CHECKOUT_REVISION, ActionIds.DETACH_HEAD, ActionIds.TRACK_REMOTE_BRANCH, ActionIds.GIT_FLOW, ActionIds.GIT_FLOW_START_FEATURE, ActionIds.GIT_FLOW_FINISH_FEATURE,
				ActionIds.GIT_FLOW_START_HOTFIX, ActionIds.GIT_FLOW_FINISH_HOTFIX, ActionIds.GIT_FLOW_START_RELEASE, ActionIds.GIT_FLOW_FINISH_RELEASE, ActionIds.GIT_FLOW_START_SUPPORT,
				ActionIds.GIT_FLOW_INTEGRATE_DEVELOP, ActionIds.GIT_FLOW_CONFIGURE, ActionIds.SHOW_BRANCHES_VIEW };
		// With the host's root still null, every action is registered but disabled.
		for (ActionId id : ids) {
			assertNotNull(actions.get(id), id.toString());
			assertFalse(actions.get(id).isActionEnabled(), id.toString());
		}
		// tmp is a directory but not a Git repository, so checkout stays disabled.
		host.root = tmp;
		assertFalse(actions.get(ActionIds.CHECKOUT).isActionEnabled(), "no Git repository");
		host.root = repo;
		// Once the root is the repository, every listed action is enabled.
		for (ActionId id : ids) {
			assertTrue(actions.get(id).isActionEnabled(), id.toString());
		}
	}

	/** Closing the Branches window lets go of its refresh listener, so reopening it adds none to the old ones. */
	@Test
	void closingTheBranchesWindowReleasesItsRefreshListener() throws Exception {
		repositories();
		// Reads RepositoryRefresh's static listeners list by reflection; field.get(null) works
		// because the field is static. Counting entries shows that opening the view adds exactly
		// one listener and closing it removes it.
		final java.lang.reflect.Field field = RepositoryRefresh.class.getDeclaredField("listeners");
		field.setAccessible(true);
		final List<?> listeners = (List<?>) field.get(null);
		final ActionRegistry actions = new ActionRegistry();
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(repo);
		host.shell = new Shell(org.eclipse.swt.widgets.Display.getDefault());
		BranchActions.register(actions, host);
		final int before = listeners.size();
		actions.get(ActionIds.SHOW_BRANCHES_VIEW).invoke();
		assertEquals(before + 1, listeners.size());
		// The Branches window is found by its title prefix and disposed together with the host
		// shell; the count must then be back to before.
		for (Shell shell : host.shell.getDisplay().getShells()) {
			if (shell.getText().startsWith("Branches - ")) {
				shell.dispose();
			}
		}
		host.shell.dispose();
		assertEquals(before, listeners.size());
	}

	@Test
	void checkingOutABranchThatIsBehindOffersAndMakesTheFastForward() throws Exception {
		repositories();
		final Branch local = Branch.fromName("behind");
		final Branch upstream = BranchActions.upstreamOf(repo, local);
		assertEquals("refs/remotes/origin/behind", upstream.getFullName());
		try (Git jgit = Git.open(repo)) {
			// Comparing behind with origin/behind, the handler reports it fast-forwardable and not
			// diverged.
			final DivergedBranchHandler handler = (DivergedBranchHandler) new CheckOutRequest(checkOutAction(), upstream, key()).createHandler(jgit.getRepository(), local);
			assertTrue(handler.fastForwardable);
			assertFalse(handler.diverged);
		}
		// A null result, with HEAD on behind at origin/behind's commit, shows that the checkout
		// also applied the fast-forward.
		assertNull(run(new CheckOutTask(checkOutAction(), key(), upstream, local)));
		assertEquals("behind", head());
		assertEquals(git(repo, "rev-parse", "origin/behind"), git(repo, "rev-parse", "HEAD"));
	}

	@Test
	void fastForwardingTheCheckedOutBranchMovesItsWorkingTreeToo() throws Exception {
		repositories();
		// The pushed commit adds new.txt; the reset removes the commit and the file locally, so
		// catching up must bring the file back.
		git(repo, "checkout", "-q", "-b", "work");
		java.nio.file.Files.writeString(new File(repo, "new.txt").toPath(), "new\n");
		git(repo, "add", "new.txt");
		git(repo, "commit", "-q", "-m", "new file");
		git(repo, "push", "-q", "-u", "origin", "work");
		git(repo, "reset", "-q", "--hard", "HEAD~1");
		final Branch local = Branch.fromName("work");
		run(new CheckOutTask(checkOutAction(), key(), BranchActions.upstreamOf(repo, local), local));
		assertEquals(git(repo, "rev-parse", "origin/work"), git(repo, "rev-parse", "HEAD"));
		// An empty porcelain status means the working tree and index match the new HEAD, new.txt
		// included.
		assertEquals("", git(repo, "status", "--porcelain"));
	}

	@Test
	void aDivergedBranchIsToldApartAndCheckedOutWithoutMovingIt() throws Exception {
		repositories();
		final Branch local = Branch.fromName("diverged");
		final String before = git(repo, "rev-parse", "diverged");
		try (Git jgit = Git.open(repo)) {
			// For diverged, the handler reports diverged and not fast-forwardable.
			final DivergedBranchHandler handler = (DivergedBranchHandler) new CheckOutRequest(checkOutAction(), BranchActions.upstreamOf(repo, local), key()).createHandler(jgit.getRepository(), local);
			assertTrue(handler.diverged);
			assertFalse(handler.fastForwardable);
		}
		// With a null upstream, the branch is only checked out, and its commit stays where it was.
		run(new CheckOutTask(checkOutAction(), key(), null, local));
		assertEquals("diverged", head());
		assertEquals(before, git(repo, "rev-parse", "HEAD"));
	}

	@Test
	void checkingOutARevisionDetachesHead() throws Exception {
		repositories();
		// resolve turns a revision into a commit id, and answers null for one that does not exist.
		final String id = BranchActions.resolve(repo, "origin/behind");
		// A bare commit id wrapped by Branch.of checks out detached, so currentBranch is null and
		// HEAD abbreviates to "HEAD".
		run(new CheckOutTask(checkOutAction(), key(), null, Branch.of(id)));
		assertEquals("HEAD", head());
		assertNull(BranchActions.currentBranch(repo));
		assertEquals(id, git(repo, "rev-parse", "HEAD"));
		assertNull(BranchActions.resolve(repo, "no-such-revision"));
	}

	@Test
	void addBranchCreatesTrackingBranchFromARemoteOneAndChecksItOut() throws Exception {
		repositories();
		// This EdtContext proxy answers null to every call, giving the command a context that does
		// nothing.
		final EdtContext edt = (EdtContext) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { EdtContext.class }, (p, m, a) -> null);
		// Creates branch copy from origin/behind; the checks show it checked out, tracking
		// origin/behind and with branch.copy.rebase set to true.
		run(new AddBranchCommand(key(), "copy", Branch.of("refs/remotes/origin/behind"), false, true, true, RepositoryConfig.open(repo, org.eclipse.jgit.util.FS.DETECTED), edt));
		assertEquals("copy", head());
		assertEquals("refs/remotes/origin/behind", BranchActions.upstreamOf(repo, Branch.fromName("copy")).getFullName());
		assertEquals("true", git(repo, "config", "branch.copy.rebase"));
	}

	@Test
	void renameTakesOnlyValidFreeNames() throws Exception {
		repositories();
		// checkNewName returns a message for a taken name, an invalid ref name or an empty one,
		// and null for an acceptable name.
		assertNotNull(BranchActions.checkNewName(repo, "behind"));
		assertNotNull(BranchActions.checkNewName(repo, "bad..name"));
		assertNotNull(BranchActions.checkNewName(repo, ""));
		assertNull(BranchActions.checkNewName(repo, "renamed"));
		// The GraphRequest from createOperation supplies the executor and must be closed, hence
		// the try/finally.
		final GraphRequest request = BranchActions.operations(repo, false).createOperation(key());
		try {
			new RenameBranch(repo, request.getExecutor()).rename("behind", "renamed", CommandOutputListener.NONE);
		} finally {
			request.close();
		}
		// behind is gone from the local branches and renamed appears in its place.
		assertEquals(List.of("refs/heads/diverged", "refs/heads/main", "refs/heads/renamed"), BranchActions.refs(repo, "refs/heads/"));
	}

	@Test
	void deleteRemovesALocalBranchAndPushesTheDeletionOfARemoteOne() throws Exception {
		repositories();
		// Deleting the remote-tracking ref also deletes the branch on the remote, which the empty
		// branch list in the bare repository confirms.
		run(new DeleteBranchesCommand(key(), List.of(Branch.fromName("diverged"), Branch.of("refs/remotes/origin/behind"))));
		assertFalse(BranchActions.refs(repo, "refs/heads/").contains("refs/heads/diverged"));
		assertFalse(BranchActions.refs(repo, "refs/remotes/").contains("refs/remotes/origin/behind"));
		assertEquals("", git(remote, "branch", "--list", "behind"));
	}

	@Test
	void onlyABranchThatHeadContainsIsDeletedUnasked() throws Exception {
		repositories();
		// DeleteBranchTask deletes a branch unasked only when it is safe; the checked-out and unmerged ones are confirmed first.
		assertTrue(BranchActions.readBranch(repo, "refs/heads/behind").isSafeToDelete());
		assertFalse(BranchActions.readBranch(repo, "refs/heads/behind").isCurrent());
		assertFalse(BranchActions.readBranch(repo, "refs/heads/diverged").isSafeToDelete());
		assertTrue(BranchActions.readBranch(repo, "refs/heads/main").isCurrent());
		// A Branch built from a name alone carries no repository data, so it is never reported
		// safe to delete.
		assertFalse(Branch.fromName("behind").isSafeToDelete(), "not read from its repository");
	}

	@Test
	void mergeToWorkingTreeLeavesTheMergeUncommitted() throws Exception {
		repositories();
		final String before = git(repo, "rev-parse", "HEAD");
		// With the third entry of MERGE_OPTIONS, merging origin/diverged leaves HEAD unchanged
		// while .git/MERGE_HEAD exists, so the merge is left uncommitted.
		git(repo, concat(new String[] { "merge" }, BranchActions.MERGE_OPTIONS[2], "origin/diverged"));
		assertEquals(before, git(repo, "rev-parse", "HEAD"));
		assertTrue(new File(repo, ".git/MERGE_HEAD").exists());
	}

	/**
	 * Joins the leading words, the options and the last argument into one git argument array.
	 */
	private static String[] concat(String[] a, String[] b, String c) {
		final List<String> all = new java.util.ArrayList<>(List.of(a));
		all.addAll(List.of(b));
		all.add(c);
		return all.toArray(new String[0]);
	}

	@Test
	void trackSetsTheUpstreamOfALocalBranch() throws Exception {
		repositories();
		// A branch created from the local HEAD tracks nothing, so upstreamOf is null until
		// SetUpstream runs.
		git(repo, "branch", "solo");
		assertNull(BranchActions.upstreamOf(repo, Branch.fromName("solo")));
		final GraphRequest request = BranchActions.operations(repo, false).createOperation(key());
		try {
			new SetUpstream(repo, request.getExecutor()).setUpstream(Branch.fromName("solo"), Branch.of("refs/remotes/origin/main"), CommandOutputListener.NONE);
		} finally {
			request.close();
		}
		assertEquals("refs/remotes/origin/main", BranchActions.upstreamOf(repo, Branch.fromName("solo")).getFullName());
	}

	@Test
	void branchesViewShowsTrackingStateAndGroups() throws Exception {
		repositories();
		git(repo, "tag", "v1");
		// load groups the refs under titles in a fixed order. Each row is a String[] whose second
		// element is the displayed text.
		final Map<String, List<String[]>> groups = BranchActions.load(repo);
		assertEquals(List.of("Local Branches", "Remote origin", "Tags"), List.copyOf(groups.keySet()));
		final List<String[]> local = groups.get("Local Branches");
		// The tracking texts trace the setup: behind is 0 ahead and 1 behind, diverged is 1 ahead
		// ("pushable") and 1 behind, and the current branch main is starred and identical.
		assertEquals("behind  \u2192 origin/behind  1 commit behind", local.get(0)[1]);
		assertEquals("diverged  \u2192 origin/diverged  1 commit pushable, 1 commit behind", local.get(1)[1]);
		assertEquals("* main  \u2192 origin/main  identical", local.get(2)[1]);
		assertEquals("v1", groups.get("Tags").get(0)[1]);
	}

	/**
	 * Each step runs one git command through CheckOutRunner.git on the request. A failing step
	 * throws an OperationException whose details carry git's output, as the failing-step test
	 * checks.
	 */
	private BranchActions.GitStep step(GraphRequest request) {
		return (command, args) -> CheckOutRunner.git(request, key(), OutputSink.NONE, true, command, args);
	}

	@Test
	void gitFlowFinishesFeaturesIntoDevelopAndReleasesIntoBothWithATag() throws Exception {
		repositories();
		// Without gitflow configuration there are no branch relations; setting the master and
		// develop names and creating develop produces them.
		assertNull(BranchActions.relations(repo));
		git(repo, "config", "gitflow.branch.master", "main");
		git(repo, "config", "gitflow.branch.develop", "develop");
		git(repo, "branch", "develop");
		final BranchRelations relations = BranchActions.relations(repo);
		assertEquals("feature/", BranchActions.Flow.FEATURE.prefix(relations));
		assertEquals("develop", BranchActions.Flow.FEATURE.base(relations));
		assertEquals("main", BranchActions.Flow.HOTFIX.base(relations));
		git(repo, "checkout", "-q", "-b", "feature/f", "develop");
		git(repo, "commit", "-q", "--allow-empty", "-m", "feature work");
		final GraphRequest request = BranchActions.operations(repo, false).createOperation(key());
		try {
			// Finishing the feature merges it into develop with a merge commit whose second parent
			// is the feature commit, and leaves develop checked out.
			BranchActions.finish(step(request), BranchActions.Flow.FEATURE, relations, Branch.fromName("feature/f"), null);
			assertEquals("develop", head());
			assertEquals("feature work", git(repo, "log", "-1", "--format=%s", "develop^2"));
			git(repo, "checkout", "-q", "-b", "release/2.0", "develop");
			// "v" is the tag prefix, so finishing release/2.0 tags main's commit as v2.0.
			BranchActions.finish(step(request), BranchActions.Flow.RELEASE, relations, Branch.fromName("release/2.0"), "v");
		} finally {
			request.close();
		}
		assertEquals(git(repo, "rev-parse", "v2.0^{commit}"), git(repo, "rev-parse", "main"));
		// The finished feature and release branches have been deleted.
		assertEquals(List.of("refs/heads/behind", "refs/heads/develop", "refs/heads/diverged", "refs/heads/main"), BranchActions.refs(repo, "refs/heads/"));
	}

	@Test
	void gitFlowCommandsRefuseALocallyChangedWorkingTree() throws Exception {
		repositories();
		java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");
		git(repo, "add", "a.txt");
		git(repo, "commit", "-q", "-m", "a");
		final GraphRequest request = BranchActions.operations(repo, false).createOperation(key());
		try {
			// A clean tree passes; an unstaged change fails, and so does the same change once
			// staged.
			BranchActions.requireClean(request);
			java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "changed");
			assertThrows(OperationException.class, () -> BranchActions.requireClean(request));
			git(repo, "add", "a.txt");
			assertThrows(OperationException.class, () -> BranchActions.requireClean(request));
		} finally {
			request.close();
		}
	}

	@Test
	void aFailingGitStepStopsTheCommandWithGitsMessage() throws Exception {
		repositories();
		final GraphRequest request = BranchActions.operations(repo, false).createOperation(key());
		try {
			final OperationException e = assertThrows(OperationException.class, () -> step(request).run("checkout", "no-such-branch"));
			assertTrue(e.getDetails().contains("no-such-branch"), e.getDetails());
		} finally {
			request.close();
		}
	}

	@Test
	void theBranchesWindowsRefMenuOffersEachItemForTheRefsItAppliesTo() throws Exception {
		repositories();
		git(repo, "tag", "v1");
		final BranchActions actions = new BranchActions(new StashBlameJobsTest.Host(repo));
		// refAction gives the action for one ref, or null when the item is not offered at all, as
		// for cherry-pick here.
		assertTrue(actions.refAction(ActionIds.FAST_FORWARD, "refs/heads/behind").isActionEnabled());
		git(repo, "branch", "solo");
		// A branch tracking nothing cannot be fast-forwarded, and the current branch cannot be
		// compared with HEAD.
		assertFalse(actions.refAction(ActionIds.FAST_FORWARD, "refs/heads/solo").isActionEnabled(), "tracks nothing");
		assertFalse(actions.refAction(ActionIds.COMPARE_REFS, "refs/heads/main").isActionEnabled(), "the current branch");
		assertTrue(actions.refAction(ActionIds.COMPARE_REFS, "refs/tags/v1").isActionEnabled());
		// Remote-tracking refs cannot be renamed, and pull requests are offered for branches but
		// not for tags.
		assertFalse(actions.refAction(ActionIds.RENAME_REF, "refs/remotes/origin/main").isActionEnabled());
		assertTrue(actions.refAction(ActionIds.ADD_NOTE, "refs/tags/v1").isActionEnabled());
		assertTrue(actions.refAction(ActionIds.CREATE_PULL_REQUEST, "refs/heads/solo").isActionEnabled());
		assertFalse(actions.refAction(ActionIds.CREATE_PULL_REQUEST, "refs/tags/v1").isActionEnabled());
		assertNull(actions.refAction(ActionIds.CHERRY_PICK, "refs/heads/behind"));
	}

	/** Compare with HEAD diffs with Preferences > Compare's options (here: ignore whitespace), as the other diffs do. */
	@Test
	void compareWithHeadTakesTheComparePagesOptions() throws Exception {
		repositories();
		// Between v1 and HEAD, f differs only by a trailing space on its first line.
		java.nio.file.Files.writeString(new File(repo, "f").toPath(), "1\n2\n");
		git(repo, "add", "f");
		git(repo, "commit", "-q", "-m", "f");
		git(repo, "tag", "v1");
		java.nio.file.Files.writeString(new File(repo, "f").toPath(), "1 \n2\n");
		git(repo, "commit", "-q", "-am", "whitespace");
		// The settings directory is redirected only while AppServices.init reads it, then cleared
		// again.
		System.setProperty("norterex.settingsDir", new File(tmp, "settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		System.clearProperty("norterex.settingsDir");
		// With whitespace ignored, the comparison must report identical content.
		AppServices.settings().getSettings().generalSettings().compareOptions().setBoolean("ignoreWhitespace", true);
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(repo);
		host.shell = new Shell(org.eclipse.swt.widgets.Display.getDefault());
		new BranchActions(host).compareRefs("refs/tags/v1");
		String shown = null;
		// Pumps the display for up to 20 seconds until a window titled from "HEAD" appears. Its
		// first child's StyledText holds the result, and the window is then disposed.
		for (final long end = System.currentTimeMillis() + 20000; shown == null && System.currentTimeMillis() < end; ) {
			host.shell.getDisplay().readAndDispatch();
			for (Shell shell : host.shell.getDisplay().getShells()) {
				if (shell.getText().startsWith("HEAD")) {
					shown = ((org.eclipse.swt.custom.StyledText) shell.getChildren()[0]).getText();
					shell.dispose();
				}
			}
		}
		host.shell.dispose();
		assertEquals("HEAD and 'v1' have the same content.", shown);
	}

	@Test
	void copyNameCopiesEverySelectedRefTagsToo() throws Exception {
		repositories();
		// An annotated tag checks that the copied text is the tag's name rather than its object.
		git(repo, "tag", "-a", "-m", "release", "v1");
		final RefSelection selection = new RefSelection(new StashBlameJobsTest.Host(repo), repo, List.of("refs/heads/behind", "refs/remotes/origin/diverged", "refs/tags/v1"), null);
		// Each selected ref is copied as its short name on its own line, with the refs/heads/,
		// refs/remotes/ and refs/tags/ prefixes dropped.
		assertEquals(List.of("behind", "origin/diverged", "v1"), List.of(CopyAction.buildCopyText(selection.getSelection()).split("\n")));
		// An empty selection has nothing to copy.
		assertFalse(CopyAction.hasChanges(new RefSelection(new StashBlameJobsTest.Host(repo), repo, List.of(), null).getSelection()));
	}

	@Test
	void fastForwardMovesABranchToItsUpstreamAndRefusesADivergedOne() throws Exception {
		repositories();
		final GraphRequest request = BranchActions.operations(repo, false).createOperation(key());
		try {
			final BranchOps ops = new BranchOps(request);
			// behind moves to origin/behind's commit. The diverged branch is refused with an
			// OperationException, and its commit is left unchanged.
			ops.updateBranch(Branch.fromName("behind"), ops.getRef(Branch.of("refs/remotes/origin/behind")), null, CommandOutputListener.NONE);
			final String diverged = git(repo, "rev-parse", "diverged");
			assertThrows(OperationException.class, () -> ops.updateBranch(Branch.fromName("diverged"), ops.getRef(Branch.of("refs/remotes/origin/diverged")), null, CommandOutputListener.NONE));
			assertEquals(diverged, git(repo, "rev-parse", "diverged"));
		} finally {
			request.close();
		}
		assertEquals(git(repo, "rev-parse", "origin/behind"), git(repo, "rev-parse", "behind"));
	}

	@Test
	void addNoteReplacesTheNoteTheCommitHas() throws Exception {
		repositories();
		final String id = BranchActions.resolve(repo, "main");
		// A commit without a note reads as an empty string; adding a note with -f replaces the
		// existing one.
		assertEquals("", BranchActions.noteOf(repo, id));
		git(repo, "notes", "add", "-f", "-m", "first note", id);
		assertEquals("first note", BranchActions.noteOf(repo, id));
		git(repo, "notes", "add", "-f", "-m", "second note", id);
		assertEquals("second note", BranchActions.noteOf(repo, id));
	}

	@Test
	void deletingTheCheckedOutBranchDetachesHeadFirst() throws Exception {
		repositories();
		git(repo, "checkout", "-q", "behind");
		final String id = git(repo, "rev-parse", "HEAD");
		// Deleting the checked-out behind branch leaves HEAD detached at the same commit, with the
		// branch removed.
		run(new DeleteBranchesCommand(key(), List.of(Branch.fromName("behind"))));
		assertEquals("HEAD", head());
		assertEquals(id, git(repo, "rev-parse", "HEAD"));
		assertFalse(BranchActions.refs(repo, "refs/heads/").contains("refs/heads/behind"));
	}

	@Test
	void aMergeConflictShowsWhatGitSaid() throws Exception {
		// This test builds its own repository without a remote, where both branches rewrite the
		// single line of file a, so merging them conflicts.
		repo = new File(tmp, "repo");
		git(tmp, "init", "-q", repo.getPath());
		final java.nio.file.Path file = repo.toPath().resolve("a");
		java.nio.file.Files.writeString(file, "one\n");
		git(repo, "add", "a");
		git(repo, "commit", "-q", "-m", "one");
		git(repo, "checkout", "-q", "-b", "other");
		java.nio.file.Files.writeString(file, "two\n");
		git(repo, "commit", "-q", "-am", "two");
		git(repo, "checkout", "-q", "main");
		java.nio.file.Files.writeString(file, "three\n");
		git(repo, "commit", "-q", "-am", "three");
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(repo);
		host.shell = new Shell(org.eclipse.swt.widgets.Display.getDefault());
		final org.eclipse.swt.widgets.Display display = host.shell.getDisplay();
		final String[] details = { null };
		// The error dialog: its details are read, then it is closed.
		final Runnable[] poll = { null };
		// Runs on the display thread every 50 ms. It reads any Text in the host's child shells,
		// closes each of those shells asynchronously, and reschedules itself until details have
		// been found.
		poll[0] = () -> {
			for (Shell dialog : host.shell.getShells()) {
				for (org.eclipse.swt.widgets.Control child : dialog.getChildren()) {
					if (child instanceof org.eclipse.swt.widgets.Text) {
						details[0] = ((org.eclipse.swt.widgets.Text) child).getText();
					}
				}
				display.asyncExec(dialog::close);
			}
			if (details[0] == null) {
				display.timerExec(50, poll[0]);
			}
		};
		display.timerExec(50, poll[0]);
		// The error alone: Preferences > Conflict Solver's "Open the conflict solver for conflicting files" is unticked.
		System.setProperty("norterex.settingsDir", new File(tmp, "settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		AppServices.settings().getSettings().generalSettings().conflictOptions().setBoolean("openAutomatically", false);
		// The callback runs only if the merge succeeds, so reaching it fails the test.
		RepositoryActions.runGit(MergeText.getName(), repo, host, output -> fail("merged: " + output), "merge", "other");
		final long end = System.currentTimeMillis() + 20000;
		// display.sleep waits for events when idle; the pending timer wakes it.
		while (details[0] == null && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		host.shell.dispose();
		assertNotNull(details[0]);
		assertTrue(details[0].contains("CONFLICT (content): Merge conflict in a"), details[0]);
	}

	@Test
	void committingTheResolvedStopOfASeveralCommitPickGoesOnWithTheRest() throws Exception {
		repositories();
		final java.nio.file.Path file = new File(repo, "f").toPath();
		// f is changed on side's first commit and on main, so that pick conflicts, while side's
		// second commit only adds g.
		java.nio.file.Files.writeString(file, "base\n");
		git(repo, "add", "f");
		git(repo, "commit", "-q", "-m", "base");
		git(repo, "checkout", "-q", "-b", "side");
		java.nio.file.Files.writeString(file, "side\n");
		git(repo, "commit", "-q", "-am", "conflict");
		java.nio.file.Files.writeString(new File(repo, "g").toPath(), "rest\n");
		git(repo, "add", "g");
		git(repo, "commit", "-q", "-m", "rest");
		git(repo, "checkout", "-q", "main");
		java.nio.file.Files.writeString(file, "main\n");
		git(repo, "commit", "-q", "-am", "main");
		// Run without the helper because the cherry-pick stops on the conflict with a non-zero
		// exit, which git() would treat as a failure.
		new ProcessBuilder("git", "cherry-pick", "side~1", "side").directory(repo).start().waitFor();
		git(repo, "add", "f");
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(repo);
		host.shell = new Shell(org.eclipse.swt.widgets.Display.getDefault());
		// Committing the resolved pick with message "resolved" must let the sequencer apply the
		// remaining commit. .git/sequencer disappears once it is done.
		LocalChangeActions.commitStaged(host, repo, "resolved", () -> { });
		final long end = System.currentTimeMillis() + 20000;
		while (new File(repo, ".git/sequencer").exists() && System.currentTimeMillis() < end) {
			host.shell.getDisplay().readAndDispatch();
		}
		host.shell.dispose();
		// Newest first: the picked rest, the resolved conflict, then main's own commit.
		assertEquals("rest\nresolved\nmain", git(repo, "log", "-3", "--format=%s"));
	}
}
