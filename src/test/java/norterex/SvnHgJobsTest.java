/*
 * Drives the Subversion and Mercurial jobs against local repositories. SVNKit creates file-based
 * SVN repositories, clones come from JGit or from the git command line, and hg or small fake hg
 * scripts cover the Mercurial checks. svnRepository builds the trunk/branches/tags layout with two
 * revisions that many tests start from. Clone tests write svn-remote entries into the Git config
 * by hand before fetching through a GraphRequest, which each test closes in a finally block. The
 * pull tests run the main window's pull and pump the SWT event loop until a callback or a file
 * state shows it finished, for at most 20 seconds.
 */
package norterex;

import static norterex.CommitJobsTest.NO_WINDOW;
import static norterex.CommitJobsTest.write;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

class SvnHgJobsTest {
	/**
	 * A refresh sink that ignores every call, for tasks that need one.
	 */
	static final RefreshSink NO_REFRESH = new RefreshSink() {
		public void refreshPath(RepoPath path, RefreshMode mode, boolean monitored) {
		}

		public void refreshPaths(Collection paths, RefreshMode mode, boolean monitored) {
		}

		public void onChange(CommandInfo args, ChangeKind kind, boolean force) {
		}
	};

	/** What the SVN clone tasks report. */
	private static final class Recorder implements SvnCloneListener {
		CloneRepository repository;
		Collection<SvnRevision> revisions;
		List<ResolvedRef> branches;

		public void onRevisionsFetched(UrlBuilder url, Collection<SvnRevision> revisions) {
			this.revisions = revisions;
		}

		public void onRepositoryCreated(CloneRepository repository) {
			this.repository = repository;
		}

		public void onDirectoryScanned(File dir, List<ResolvedRef> branches) {
			this.branches = branches;
		}
	}

	@BeforeAll
	static void setUpSvnkit() {
		FSRepositoryFactory.setup();
	}

	/** An SVN repository with trunk/branches/tags and two revisions on trunk. */
	private static String svnRepository(File dir) throws Exception {
		final File repo = new File(dir, "svn");
		final SVNURL url = SVNRepositoryFactory.createLocalRepository(repo, true, false);
		final File content = new File(dir, "import");
		write(content, "trunk/a.txt", "one\n");
		Files.createDirectories(new File(content, "branches").toPath());
		Files.createDirectories(new File(content, "tags").toPath());
		final SVNClientManager svn = SVNClientManager.newInstance();
		// The first import, r1, creates trunk/a.txt and the empty branches and tags folders.
		svn.getCommitClient().doImport(content, url, "layout", null, false, true, SVNDepth.INFINITY);
		write(content, "b.txt", "two\n");
		// The second import adds trunk/b.txt as r2, so the latest revision is 2.
		svn.getCommitClient().doImport(new File(content, "b.txt"), url.appendPath("trunk/b.txt", false), "second", null, false, true, SVNDepth.INFINITY);
		return url.toString();
	}

	@Test
	void svnCloneStepsReadRepositoryRevisionsAndBranches(@TempDir File dir) throws Exception {
		final String url = svnRepository(dir);
		final File target = new File(dir, "clone");
		// The target must already be a Git repository, because the context is built over it.
		Git.init().setDirectory(target).call().close();
		final GitEnvironment context = LocalChangeActions.context(target);
		final Recorder recorder = new Recorder();
		new SvnRepositoryTask(UrlBuilder.parse(url), recorder, context, () -> NO_WINDOW).execute(UrlBuilder.parse(url), Progress.NONE, () -> false);
		assertTrue(recorder.repository.isStandardLayout());
		assertEquals(2, recorder.repository.getLatestRevision());
		new SvnRevisionsTask(UrlBuilder.parse(url + "/trunk"), recorder, context, () -> NO_WINDOW).execute(UrlBuilder.parse(url + "/trunk"), Progress.NONE, () -> false);
		assertEquals("[r1, r2]", recorder.revisions.toString());
		try (Git git = Git.open(target)) {
			write(target, "a.txt", "one\n");
			git.add().addFilepattern(".").call();
			git.commit().setMessage("first").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
		}
		// Run after a first local commit exists. The list task returns null and reports one
		// resolved branch for the scanned folder.
		assertNull(new SvnListTask(recorder, new ErrorHandlerAdapter(NO_WINDOW), context.getExecutor(), target).run(Progress.NONE, CancelCheck.NEVER));
		assertEquals(1, recorder.branches.size());
		assertNotNull(recorder.branches.get(0).getBranch());
	}

	@Test
	void finishSvnCloneJoinsTheFirstCommitWithTheFetchedRevisions(@TempDir File dir) throws Exception {
		final File exportDir = new File(dir, "export");
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("master").call()) {
			write(exportDir, "a.txt", "svn\n");
			final PersonIdent svnAuthor = new PersonIdent("alice", "alice@uuid");
			// Makes a commit of the export folder's tree with an SVN-style author and points
			// SVN_REF at it, as a finished fetch would.
			final ObjectId r1 = SvnHgActions.commitTree(git.getRepository(), exportDir, null, svnAuthor, "r1");
			final RefUpdate update = git.getRepository().updateRef(SvnHgActions.SVN_REF);
			update.setNewObjectId(r1);
			update.forceUpdate();
			final StoredConfig config = git.getRepository().getConfig();
			// A fetch spec with an empty left side maps the SVN remote onto SVN_REF.
			config.setString("svn-remote", "svn", "fetch", ":" + SvnHgActions.SVN_REF);
			config.save();
			write(dir, "a.txt", "svn\n");
			git.add().addFilepattern("a.txt").call();
			// The local commit has the same content as r1, so the join can take r1 as master.
			git.commit().setMessage("checkout").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			// The cleanup callback deletes the export folder. The other listeners and the executor
			// are no-ops.
			final SvnJoinTask task = new SvnJoinTask(new Keys(dir), RepoPath.ROOT, LocalChangeActions.operations(), path -> FileList.deleteRecursively(exportDir), new BackgroundServices.Commands(null),
					(d, listener, kind) -> {
					}, new TaskListener() {
						public void add(ProblemHandle problem) {
						}

						public void remove(ProblemHandle problem, boolean permanently) {
						}
					}, new TaskExecutor() {
					});
			task.execute(new Keys(dir), LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
			// After the join, master is r1 itself and the export folder is gone.
			assertEquals(r1, git.getRepository().resolve("master"));
			assertFalse(exportDir.exists());
		}
	}

	@Test
	void svnFetchCommitsTheNewRevisionsOntoTheSvnRef(@TempDir File dir) throws Exception {
		final String url = svnRepository(dir) + "/trunk";
		final File clone = new File(dir, "clone");
		try (Git git = Git.init().setDirectory(clone).call()) {
			final StoredConfig config = git.getRepository().getConfig();
			config.setString("svn-remote", "svn", "url", url);
			config.setString("svn-remote", "svn", "fetch", ":" + SvnHgActions.SVN_REF);
			config.save();
			final GraphRequest request = LocalChangeActions.operations().open(new Keys(clone));
			final ObjectId r2;
			try {
				request.getSvnFetcher().fetch(new SvnRepo(url), CommandOutputListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
				r2 = git.getRepository().resolve(SvnHgActions.SVN_REF);
				write(dir, "c.txt", "three\n");
				// Importing c.txt creates r3 on the server between the two fetches.
				SVNClientManager.newInstance().getCommitClient().doImport(new File(dir, "c.txt"), SVNURL.parseURIEncoded(url + "/c.txt"), "third", null, false, true, SVNDepth.INFINITY);
				request.getSvnFetcher().fetch(new SvnRepo(url), CommandOutputListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
			} finally {
				request.close();
			}
			final RevCommit r3 = git.getRepository().parseCommit(git.getRepository().resolve(SvnHgActions.SVN_REF));
			// The second fetch appends one commit onto the old tip. Its message carries a
			// git-svn-id for url@3, and its tree contains c.txt.
			assertEquals(r2, r3.getParent(0));
			assertTrue(r3.getFullMessage().startsWith("third\n\ngit-svn-id: " + url + "@3 "));
			assertNotNull(TreeWalk.forPath(git.getRepository(), "c.txt", r3.getTree()));
		}
	}

	@Test
	void gitSvnCloneFetchesOntoItsOwnRefWithTheRepositoryUuidAndIsPulledFromIt(@TempDir File dir) throws Exception {
		final String url = svnRepository(dir) + "/trunk";
		final File clone = new File(dir, "clone");
		try (Git git = Git.init().setDirectory(clone).setInitialBranch("master").call()) {
			final StoredConfig config = git.getRepository().getConfig();
			config.setString("svn-remote", "svn", "url", url);
			// This clone fetches onto refs/remotes/git-svn instead of SVN_REF.
			config.setString("svn-remote", "svn", "fetch", ":refs/remotes/git-svn");
			// branch.master with remote "." and merge git-svn makes the local ref master's
			// upstream.
			config.setString("branch", "master", "remote", ".");
			config.setString("branch", "master", "merge", "refs/remotes/git-svn");
			config.save();
			final GraphRequest request = LocalChangeActions.operations().open(new Keys(clone));
			try {
				request.getSvnFetcher().fetch(new SvnRepo(url), CommandOutputListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
			} finally {
				request.close();
			}
			assertNull(git.getRepository().resolve(SvnHgActions.SVN_REF));
			final String uuid = SVNClientManager.newInstance().createRepository(SVNURL.parseURIEncoded(url), true).getRepositoryUUID(true);
			// The last revision's message ends with "@2 " plus the UUID read from the SVN
			// repository.
			assertTrue(git.getRepository().parseCommit(git.getRepository().resolve("refs/remotes/git-svn")).getFullMessage().endsWith("@2 " + uuid + "\n"));
			assertEquals(Branch.of("refs/remotes/git-svn"), BranchActions.upstreamOf(clone, Branch.fromName("master")));
		}
	}

	@Test
	void svnCommitStagesAndCommitsTheFiles(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).call()) {
			write(dir, "a.txt", "one\n");
			git.add().addFilepattern(".").call();
			git.commit().setMessage("first").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			write(dir, "a.txt", "two\n");
			write(dir, "new.txt", "new\n");
			// Stores a draft commit message for the folder. A successful commit must clear it.
			LocalChangeActions.keepMessage(dir, "svn side", false);
			final GraphRequest request = LocalChangeActions.operations().open(new Keys(dir));
			try {
				new SvnCommitTask(List.of(RepoPath.of("a.txt"), RepoPath.of("new.txt")), new CommitSettings("svn side"), false, false, false, null).run(request, OutputSink.NONE, NO_REFRESH, Progress.NONE, CancelCheck.NEVER);
			} finally {
				request.close();
			}
			assertEquals("svn side", git.log().call().iterator().next().getFullMessage().trim());
			assertNull(LocalChangeActions.keptMessage(dir));
			// Both the changed a.txt and the new new.txt end up committed, so the tree is clean.
			assertTrue(git.status().call().isClean());
		}
	}

	@Test
	void editSvnRemoteUrlVerifiesAndStoresTheLocation(@TempDir File dir) throws Exception {
		final String url = svnRepository(dir);
		final File clone = new File(dir, "clone");
		try (Git git = Git.init().setDirectory(clone).call()) {
			// The stored URL starts out at a location that does not exist.
			git.getRepository().getConfig().setString("svn-remote", "svn", "url", "file:///old/trunk");
			git.getRepository().getConfig().save();
		}
		final RepoNode node = RepoNode.create(clone, RepoPath.ROOT, GitRepository.create(clone, new FileRepositoryFactory(clone), LocalChangeActions.context(clone), LocalChangeActions.problemSink()), FS.DETECTED);
		final UrlEntry entry = new UrlEntry(new SvnRemote("svn", new SvnRepo("file:///old/trunk")), Set.of());
		// Verifying the trunk URL succeeds and writes it into the svn-remote config.
		new VerifyRemoteTask(null, node, UrlBuilder.parse(url + "/trunk"), entry).execute(LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
		assertEquals(url + "/trunk", SvnHgActions.svnUrl(clone));
		// A path that does not exist fails verification and leaves the stored URL unchanged.
		assertThrows(OperationException.class, () -> new VerifyRemoteTask(null, node, UrlBuilder.parse(url + "/nothere"), new UrlEntry(new SvnRemote("svn", new SvnRepo(url + "/trunk")), Set.of()))
				.execute(LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER));
		assertEquals(url + "/trunk", SvnHgActions.svnUrl(clone));
		// Edit Remote of the Branches window prompts for the SVN remote's URL.
		assertNotNull(new RemoteEditTask(null, node, entry, "svn").createStep(LocalChangeActions.operations(), Progress.NONE, CancelCheck.NEVER, NO_WINDOW));
	}

	/** Push of an SVN clone sends its local commit to SVN as git svn dcommit: a new revision, and the branch rewritten onto it. */
	@Test
	void pushOfAnSvnCloneDcommitsTheLocalCommits(@TempDir File dir) throws Exception {
		final String url = svnRepository(dir) + "/trunk";
		final File clone = new File(dir, "clone");
		try (Git git = Git.init().setDirectory(clone).setInitialBranch("master").call()) {
			final StoredConfig config = git.getRepository().getConfig();
			config.setString("svn-remote", "svn", "url", url);
			config.setString("svn-remote", "svn", "fetch", ":" + SvnHgActions.SVN_REF);
			config.save();
			final GraphRequest request = LocalChangeActions.operations().open(new Keys(clone));
			try {
				request.getSvnFetcher().fetch(new SvnRepo(url), CommandOutputListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
				// Points master at the fetched SVN tip. The hard reset then makes the index and
				// tree match it.
				final RefUpdate master = git.getRepository().updateRef("refs/heads/master");
				master.setNewObjectId(git.getRepository().resolve(SvnHgActions.SVN_REF));
				master.update();
				git.reset().setMode(ResetCommand.ResetType.HARD).call();
				write(clone, "c.txt", "three\n");
				git.add().addFilepattern(".").call();
				git.commit().setMessage("local").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
				// Pushes master of the SVN remote, which sends the local commit to the server.
				new GitPusher(new SvnRemote("svn", new SvnRepo(url)), new PushOptions(Map.of(Branch.fromName("master"), PushTarget.forRef("refs/heads/master")), false), false)
						.push(request, OutputSink.NONE, Progress.NONE, CancelCheck.NEVER);
			} finally {
				request.close();
			}
			// The local commit became r3 on the server. master was rewritten to carry its
			// git-svn-id and now equals SVN_REF.
			assertEquals(3, SVNClientManager.newInstance().createRepository(SVNURL.parseURIEncoded(url), true).getLatestRevision());
			assertTrue(git.getRepository().parseCommit(git.getRepository().resolve("master")).getFullMessage().contains("git-svn-id: " + url + "@3 "));
			assertEquals(git.getRepository().resolve(SvnHgActions.SVN_REF), git.getRepository().resolve("master"));
		}
	}

	/** Pull of an SVN clone, whatever the pull setting, rebases the local commit onto the new revision: git svn dcommit takes no merge. */
	@Test
	void pullOfAnSvnCloneRebasesTheLocalCommitOntoTheNewRevision(@TempDir File dir) throws Exception {
		AppRuntime.init(NoticesJobsTest.NOW);
		RepositoryConfig.setDefaults(new PullPreferences());
		final String url = svnRepository(dir) + "/trunk";
		final File clone = new File(dir, "clone");
		// The clone is made with git svn, so its config and refs/remotes/git-svn come from the
		// real tool.
		BranchJobsTest.git(dir, "svn", "clone", "-q", url, clone.getPath());
		BranchJobsTest.git(clone, "commit", "-q", "--allow-empty", "-m", "local");
		// Creating a folder on the server makes r3, so the pull has a new revision to rebase onto.
		SVNClientManager.newInstance().getCommitClient().doMkDir(new SVNURL[] { SVNURL.parseURIEncoded(url + "/d") }, "third");
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(clone);
		host.shell = new Shell(Display.getDefault());
		final boolean[] done = new boolean[1];
		RemoteJobsTest.actions(host, new java.util.HashMap<>()).pull(clone, output -> done[0] = true);
		// Pumps SWT events until the pull's callback sets done, sleeping briefly when no event is
		// waiting, for at most 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end;) {
			if (!host.shell.getDisplay().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		host.shell.dispose();
		// The local commit now sits directly on git-svn, so HEAD^ equals that ref.
		assertEquals(BranchJobsTest.git(clone, "rev-parse", "git-svn"), BranchJobsTest.git(clone, "rev-parse", "HEAD^"));
	}

	/** A conflicting SVN pull stops its rebase; Preferences > Conflict Solver's "Open the conflict solver" then resolves, here with the defined side. */
	@Test
	void conflictingPullOfAnSvnCloneOpensTheConflictSolver(@TempDir File dir) throws Exception {
		AppRuntime.init(NoticesJobsTest.NOW);
		// The settings folder must be set before AppLocations.create reads it, and it is cleared
		// once the window is gone.
		System.setProperty("norterex.settingsDir", new File(dir, "settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		// Sets the conflict solver's preference to PREFER_DEFINED.
		AppServices.settings().getSettings().generalSettings().conflictOptions().setString("preference", ConflictPreference.PREFER_DEFINED.name());
		final String url = svnRepository(dir) + "/trunk";
		final File clone = new File(dir, "clone");
		BranchJobsTest.git(dir, "svn", "clone", "-q", url, clone.getPath());
		write(clone, "a.txt", "local\n");
		BranchJobsTest.git(clone, "commit", "-q", "-am", "local");
		final SVNClientManager svn = SVNClientManager.newInstance();
		// A separate working copy commits "svn" to a.txt on the server, which conflicts with the
		// local "local".
		svn.getUpdateClient().doCheckout(SVNURL.parseURIEncoded(url), new File(dir, "wc"), SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false);
		write(new File(dir, "wc"), "a.txt", "svn\n");
		svn.getCommitClient().doCommit(new File[] { new File(dir, "wc") }, false, "svn", null, null, false, false, SVNDepth.INFINITY);
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(clone);
		host.shell = new Shell(Display.getDefault());
		// "Pull: git rebase has failed." is closed.
		final Runnable[] close = { null };
		// The task re-arms itself every 50 ms and closes every dialog open on the shell, so the
		// failure message cannot block the run.
		close[0] = () -> {
			for (Shell dialog : host.shell.getShells()) {
				dialog.close();
			}
			host.shell.getDisplay().timerExec(50, close[0]);
		};
		host.shell.getDisplay().timerExec(50, close[0]);
		// A successful pull would be an error here, since the rebase must stop on the conflict.
		RemoteJobsTest.actions(host, new java.util.HashMap<>()).pull(clone, output -> fail("pulled: " + output));
		// Waits until a.txt shows as Staged, which means the conflict solver resolved it.
		for (long end = System.currentTimeMillis() + 20000; !"Staged".equals(LocalChangeActions.changedFiles(clone, List.of()).get("a.txt")) && System.currentTimeMillis() < end;) {
			if (!host.shell.getDisplay().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		// A negative time cancels the repeating close timer before the shell is disposed.
		host.shell.getDisplay().timerExec(-1, close[0]);
		host.shell.dispose();
		System.clearProperty("norterex.settingsDir");
		assertEquals("Staged", LocalChangeActions.changedFiles(clone, List.of()).get("a.txt"));
		// The resolved file keeps the local commit's text.
		assertEquals("local\n", Files.readString(new File(clone, "a.txt").toPath()));
	}

	@Test
	void gitSvnAndLossyClonesAreWarnedUntilSuppressed(@TempDir File dir) throws Exception {
		final List<String> warnings = new ArrayList<>();
		// A proxy that records the name of each sink method called, in call order.
		final RepositoryProblemSink sink = (RepositoryProblemSink) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RepositoryProblemSink.class }, (proxy, method, args) -> warnings.add(method.getName()));
		try (Git git = Git.init().setDirectory(dir).call()) {
			final StoredConfig config = git.getRepository().getConfig();
			config.setString("svn-remote", "svn", "url", "file:///repo/trunk");
			// noMetadata together with a .git/svn folder triggers both warnings: lossy clone
			// first, then git svn clone.
			config.setBoolean("svn-remote", "svn", "noMetadata", true);
			config.save();
			new File(dir, ".git/svn").mkdir();
			BackgroundServices.check(dir, dir, RepoPath.ROOT, null, sink, false);
			assertEquals(List.of("onLossyClone", "onGitSvnClone"), warnings);
			// The norterex.warn-for-compatibility-mode key set to false, with noMetadata turned
			// off, leaves no warning at all.
			config.setBoolean("norterex", null, "warn-for-compatibility-mode", false);
			config.setBoolean("svn-remote", "svn", "noMetadata", false);
			config.save();
			warnings.clear();
			BackgroundServices.check(dir, dir, RepoPath.ROOT, null, sink, false);
			assertEquals(List.of(), warnings);
		}
	}

	@Test
	void initMakesMercurialOrGitRepository(@TempDir File dir) throws Exception {
		final File hg = new File("/usr/bin/hg");
		assumeTrue(hg.canExecute());
		// Initialises a Mercurial repository with the given hg executable.
		SvnHgActions.init(new File(dir, "hg"), hg);
		assertTrue(HgRepository.isRepository(new File(dir, "hg")));
		// The Git path goes through DirectoryInitializer. It must make .git and must not look like
		// an hg repository.
		new DirectoryInitializer(new File(dir, "git"), null, LocalChangeActions.context(dir), directory -> {}).initialize(LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
		assertTrue(new File(dir, "git/.git").isDirectory());
		assertFalse(HgRepository.isRepository(new File(dir, "git")));
	}

	@Test
	void escapeOnTheInitQuestionAnswersNothing() {
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(null);
		host.shell = new Shell(Display.getDefault());
		final List<Integer> answers = new ArrayList<>();
		final Display display = host.shell.getDisplay();
		// show runs until the dialog closes, so the Escape key down and up events are posted from
		// a timer a second later.
		display.timerExec(1000, () -> {
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				final Event key = new Event();
				key.type = type;
				key.keyCode = SWT.ESC;
				display.post(key);
			}
		});
		new ChoiceDialog("Add Repository", "What VCS should be used to initialize 'x'?", "", "Git", "Mercurial", true, false, host).show(new AbstractCallback() {
			@Override
			public void handleOption(int buttonID) {
				answers.add(buttonID);
			}
		});
		host.shell.dispose();
		// Escape closes the dialog without calling handleOption.
		assertEquals(List.of(), answers);
	}

	/** A script that answers --version like hg of the given version. */
	private static File fakeHg(File dir, String output) throws Exception {
		// The name comes from the output's hash, so each version string gets its own script in the
		// same folder. The output is single-quoted, so it must not contain a quote itself.
		final File script = new File(dir, "hg-" + output.hashCode());
		Files.writeString(script.toPath(), "#!/bin/sh\necho '" + output + "'\n");
		script.setExecutable(true);
		return script;
	}

	@Test
	void hgExecutableMustBeMercurialOfVersion37OrNewer(@TempDir File dir) throws Exception {
		// 3.7.3 passes without an exception.
		MercurialExecutableChecker.checkExecutable(fakeHg(dir, "Mercurial Distributed SCM (version 3.7.3)"), null);
		// 3.6.3 is rejected as too old. Output that is not Mercurial's is rejected as not valid.
		final OperationException old = assertThrows(OperationException.class, () -> MercurialExecutableChecker.checkExecutable(fakeHg(dir, "Mercurial Distributed SCM (version 3.6.3)"), null));
		assertEquals("Mercurial executable is too old.", old.getMessage());
		final OperationException other = assertThrows(OperationException.class, () -> MercurialExecutableChecker.checkExecutable(fakeHg(dir, "git version 2.39"), null));
		assertEquals("Mercurial executable is not valid.", other.getMessage());
		// With no executable given, hg counts as not available.
		assertFalse(SvnHgActions.isHgAvailable(null));
	}

	@Test
	void onlySubversionLocationsAreClonedWithSvn(@TempDir File dir) throws Exception {
		final String url = svnRepository(dir);
		assertTrue(SvnHgActions.isSvnUrl(url + "/trunk"));
		assertTrue(SvnHgActions.isSvnUrl("svn://localhost/repo"));
		Git.init().setDirectory(new File(dir, "git")).call().close();
		assertFalse(SvnHgActions.isSvnUrl("file://" + new File(dir, "git").getPath()));
		assertFalse(SvnHgActions.isSvnUrl("https://localhost:1/none.git"));
	}
}
