/*
 * Tests for the Remote menu's operations, run on real Git repositories in a temporary directory:
 * push through PushTask, pull arguments, remote dialogs and name guessing, git-svn remotes, Jira
 * issues resolved on push, and URL history. repository() makes a bare repository and a work clone
 * of it, with one commit pushed to it and one not. actions() backs RemoteActions with a map-based
 * SettingsStore, so a test can build a second RemoteActions over the same map to see what was
 * stored. Tests that read global settings call initSettings first to install AppServices.
 */
package norterex;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static norterex.BranchJobsTest.git;
import static org.junit.jupiter.api.Assertions.*;

/** The Remote menu's jobs on local bare repositories, through the code the menu actions call. */
class RemoteJobsTest {
	/**
	 * A new directory per test that holds the bare repository, the work clone and the settings.
	 */
	@TempDir
	Path temp;

	@BeforeAll
	static void init() {
		// Runs once for the class. Later tests share the runtime and the repository defaults set
		// from PullPreferences.
		AppRuntime.init(NoticesJobsTest.NOW);
		RepositoryConfig.setDefaults(new PullPreferences());
	}

	/** A clone of a bare repository with one pushed commit and one commit not pushed yet. */
	private File repository() throws Exception {
		final File bare = temp.resolve("bare.git").toFile();
		final File root = temp.resolve("work").toFile();
		git(temp.toFile(), "init", "-q", "--bare", bare.getPath());
		git(temp.toFile(), "init", "-q", root.getPath());
		git(root, "commit", "-q", "--allow-empty", "-m", "first");
		git(root, "remote", "add", "origin", bare.getPath());
		// Pushing with -u gives main the upstream origin/main. The next commit leaves main one
		// commit ahead of it.
		git(root, "push", "-q", "-u", "origin", "main");
		git(root, "commit", "-q", "--allow-empty", "-m", "second");
		return root;
	}

	private static RemoteActions actions(Map<String, String> values) {
		return actions(null, values);
	}

	static RemoteActions actions(RepositoryWindowActions.Host host, Map<String, String> values) {
		// Values go into the caller's map. Booleans are stored as "true"/"false" strings, and a
		// missing key gives the default.
		return new RemoteActions(host, new SettingsStore() {
			public String getString(String key, String defaultValue) {
				return values.getOrDefault(key, defaultValue);
			}

			public void setString(String key, String value) {
				values.put(key, value);
			}

			public boolean getBoolean(String key, boolean defaultValue) {
				return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : defaultValue;
			}

			public void setBoolean(String key, boolean value) {
				values.put(key, String.valueOf(value));
			}
		});
	}

	private void initSettings() throws Exception {
		// The property is set only while the settings context is created and is cleared right
		// after.
		System.setProperty("norterex.settingsDir", temp.toString());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		System.clearProperty("norterex.settingsDir");
	}

	private static void push(File root, Map<Branch, Object> refs, boolean force, boolean tags) throws Exception {
		// Takes the first remote of the repository, origin in these one-remote repositories. In
		// refs, a null value pushes a branch to its default target.
		final BranchEntry entry = actions(new HashMap<>()).entry(root);
		final PushSession session = new PushSession(null);
		session.add(new PushParams(entry, entry.getRepoView().getRemoteIds().get(0), new PushOptions(refs, false), force, tags));
		// Runs the push on this thread with no output, progress or cancel, so the asserts that
		// follow see the finished result.
		new PushTask(session).execute(RemoteActions.operations(root), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
	}

	@Test
	void pushTakesBranchesAndTagsAndFailsOnARejectedBranchUnlessForced() throws Exception {
		final File root = repository();
		initSettings();
		final File bare = temp.resolve("bare.git").toFile();
		git(root, "branch", "side");
		git(root, "tag", "v1");
		final Map<Branch, Object> refs = new HashMap<>();
		refs.put(Branch.fromName("main"), null);
		// side goes to a branch of another name, refs/heads/other, on the bare repository.
		refs.put(Branch.fromName("side"), PushTarget.forRef("refs/heads/other"));
		push(root, refs, false, true);
		// side was made at HEAD, so HEAD is passed twice to match main and other on the bare
		// repository. v1 is there because tags were pushed.
		assertEquals(git(root, "rev-parse", "HEAD", "HEAD", "v1"), git(bare, "rev-parse", "main", "other", "v1"));
		// Rewriting HEAD means main is no longer a fast-forward of the remote's main. The next
		// push is rejected unless it is forced.
		git(root, "commit", "-q", "--amend", "--allow-empty", "-m", "amended");
		assertThrows(OperationException.class, () -> push(root, refs, false, false));
		push(root, refs, true, false);
		assertEquals(git(root, "rev-parse", "HEAD"), git(bare, "rev-parse", "main"));
	}

	@Test
	void pushOfABranchWithoutUpstreamSetsItUpOnlyWithAutomaticTracking() throws Exception {
		final File root = repository();
		initSettings();
		git(root, "branch", "tracked");
		git(root, "branch", "loose");
		final Map<Branch, Object> refs = new HashMap<>();
		refs.put(Branch.fromName("tracked"), null);
		push(root, refs, false, false);
		// After auto tracking is turned off, a branch is still pushed, but no upstream is recorded
		// for it.
		AppServices.settings().getSettings().generalSettings().setAutoSetupTracking(false);
		refs.clear();
		refs.put(Branch.fromName("loose"), null);
		push(root, refs, false, false);
		assertEquals("origin/tracked", git(root, "rev-parse", "--abbrev-ref", "tracked@{upstream}"));
		// --default makes git print "none" when the key is unset, instead of failing.
		assertEquals("none", git(root, "config", "--default", "none", "branch.loose.merge"));
		assertEquals(git(root, "rev-parse", "loose"), git(temp.resolve("bare.git").toFile(), "rev-parse", "loose"));
	}

	@Test
	void pushOfABranchGoesToItsUpstreamOfAnotherName() throws Exception {
		final File root = repository();
		initSettings();
		final File bare = temp.resolve("bare.git").toFile();
		// dev tracks origin/main, so pushing dev updates main on the remote and creates no dev
		// branch there.
		git(root, "checkout", "-q", "-b", "dev", "--track", "origin/main");
		git(root, "commit", "-q", "--allow-empty", "-m", "third");
		final Map<Branch, Object> refs = new HashMap<>();
		refs.put(Branch.fromName("dev"), null);
		push(root, refs, false, false);
		assertEquals(git(root, "rev-parse", "dev"), git(bare, "rev-parse", "main"));
		assertEquals("", git(bare, "branch", "--list", "dev"));
	}

	@Test
	void remoteUrlDialogLeavesNoTransactionOpenForLaterDialogs() {
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(temp.toFile());
		host.shell = new Shell(Display.getDefault());
		// Queued before the blocking open(). It closes every shell except the host, which ends the
		// dialog right away.
		host.shell.getDisplay().asyncExec(() -> {
			for (Shell shell : host.shell.getDisplay().getShells()) {
				if (shell != host.shell) {
					shell.close();
				}
			}
		});
		new RemoteUrlDialog(UrlBuilder.parse("/srv/a.git"), temp.toFile(), host).open();
		// After the dialog is gone, the current transaction is the default one again.
		assertSame(UiTransaction.getDefault(), UiTransaction.current());
		host.shell.dispose();
	}

	@Test
	void syncPushesThroughPushSoANewBranchGetsTracking() throws Exception {
		final File root = repository();
		initSettings();
		git(root, "checkout", "-q", "-b", "topic");
		final StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(root);
		host.shell = new Shell(Display.getDefault());
		final boolean[] done = new boolean[1];
		actions(host, new HashMap<>()).push(root, () -> done[0] = true);
		// Pumps UI events for up to 20 seconds until the callback runs, sleeping 10 ms when no
		// event is waiting.
		for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end;) {
			if (!host.shell.getDisplay().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		host.shell.dispose();
		assertTrue(done[0]);
		assertEquals(git(root, "rev-parse", "topic"), git(temp.resolve("bare.git").toFile(), "rev-parse", "topic"));
		// The push of a new branch set up tracking to origin/topic.
		assertEquals("origin/topic", git(root, "rev-parse", "--abbrev-ref", "topic@{upstream}"));
	}

	@Test
	void pullRebasesWhenTheRepositorySaysSo() throws Exception {
		final File root = repository();
		git(root, "config", "pull.rebase", "true");
		git(root, "config", "gui.pruneduringfetch", "true");
		// Rebase from pull.rebase and --prune from gui.pruneduringfetch. --recurse-submodules is
		// always there in these cases.
		assertEquals(List.of("pull", "--rebase", "--prune", "--recurse-submodules"), RemoteActions.pullArgs(root));
	}

	@Test
	void pullMergesWithoutRebaseSettings() throws Exception {
		final File root = repository();
		git(root, "config", "pull.rebase", "false");
		git(root, "config", "gui.pruneduringfetch", "false");
		// With both settings false, pull gets --no-rebase and no --prune.
		assertEquals(List.of("pull", "--no-rebase", "--recurse-submodules"), RemoteActions.pullArgs(root));
	}

	@Test
	void branchRebaseSettingWinsOverThePullSetting() throws Exception {
		final File root = repository();
		git(root, "config", "pull.rebase", "false");
		git(root, "config", "branch.main.rebase", "true");
		// branch.main.rebase overrides pull.rebase=false for the current branch main.
		assertTrue(RemoteActions.pullArgs(root).contains("--rebase"));
	}

	@Test
	void pushToListsTheRemotesToChooseFrom() throws Exception {
		final File root = repository();
		// The URL does not need to exist; only the remote's name is listed.
		git(root, "remote", "add", "second", "file:///tmp/none.git");
		final List<String> names = new ArrayList<>();
		for (Object remote : RemoteChooser.collectEntries(actions(new HashMap<>()).entry(root).getRepoView(), true)) {
			names.add(((UrlEntry) remote).getName());
		}
		// Compared as sets because the order of the entries is not checked.
		assertEquals(Set.of("origin", "second"), Set.copyOf(names));
	}

	@Test
	void pushOffersToAddARemoteWhenThereIsNone() throws Exception {
		final File root = temp.resolve("alone").toFile();
		git(temp.toFile(), "init", "-q", root.getPath());
		git(root, "commit", "-q", "--allow-empty", "-m", "first");
		// A repository with no remotes gives an empty list, which is the case where push offers to
		// add a remote.
		assertTrue(RemoteChooser.collectEntries(actions(new HashMap<>()).entry(root).getRepoView(), false).isEmpty());
	}

	@Test
	void addRemoteGuessesTheNameFromTheUrl() {
		final String[] values = { "https://github.com/team/project.git", null };
		final EditorListener[] listener = new EditorListener[1];
		final RemoteSettings dialog = new RemoteSettings() {
			public String getPath() {
				return values[0];
			}

			public void reload() {
			}

			public void addListener(EditorListener added) {
				listener[0] = added;
			}

			public String getRemote() {
				return values[1];
			}

			public void setRemote(String name) {
				values[1] = name;
			}
		};
		RemoteNameGuesser.install(dialog, dialog, Set.of("origin"));
		// The listener stored at install is fired once with an empty event, as an edit of the URL
		// would.
		listener[0].editorChanged(new EditorEvent() {
		});
		// For this URL, with "origin" taken, the name becomes "github".
		assertEquals("github", values[1]);
	}

	@Test
	void addRemoteNamesTheFirstRemoteOrigin() {
		final String[] remote = new String[1];
		final RemoteSettings dialog = new RemoteSettings() {
			public String getPath() {
				return "/srv/repo.git";
			}

			public void reload() {
			}

			public void addListener(EditorListener added) {
			}

			public String getRemote() {
				return remote[0];
			}

			public void setRemote(String name) {
				remote[0] = name;
			}
		};
		// With no remotes yet, install sets "origin" at once; no editor event is needed.
		RemoteNameGuesser.install(dialog, dialog, Set.of());
		assertEquals("origin", remote[0]);
	}

	@Test
	void renameDialogRejectsTakenUnchangedAndInvalidNames() throws Exception {
		final RemoteNameDialog dialog = new RemoteNameDialog(null, "origin", RemoteTexts.getRenameTitle(), "", "", null, Set.of("origin", "backup"));
		// Rejected: a name another remote uses, the current name unchanged, and a name with a
		// space. A new valid name passes.
		assertThrows(ValidationException.class, () -> dialog.validateInput("backup", "origin"));
		assertThrows(ValidationException.class, () -> dialog.validateInput("origin", "origin"));
		assertThrows(ValidationException.class, () -> dialog.validateInput("bad name", "origin"));
		dialog.validateInput("upstream", "origin");
	}

	@Test
	void pushFromABranchRowIsOfferedForLocalBranchesAndTagsOnly() throws Exception {
		final File root = repository();
		git(root, "tag", "v1");
		final RemoteActions actions = actions(new HashMap<>());
		assertTrue(actions.rowAction(root, ActionIds.PUSH_REF, "refs/heads/main") instanceof PushAction);
		assertTrue(actions.rowAction(root, ActionIds.PUSH_REF, "refs/heads/main").isEnabled());
		assertTrue(actions.rowAction(root, ActionIds.PUSH_REF, "refs/tags/v1").isEnabled());
		// Pushing a remote-tracking ref is disabled.
		assertFalse(actions.rowAction(root, ActionIds.PUSH_REF, "refs/remotes/origin/main").isEnabled());
	}

	/**
	 * Branches window: Edit Remote on a git svn clone's trunk (fetched to origin/trunk) and on a branch
	 * of its branches line edits its svn-remote 'svn'; Delete Remote is offered for Git remotes only, and
	 * a Git remote's ref that a branches line's '*' also names (git-svn keeps no data for it) edits the Git remote.
	 */
	@Test
	void editRemoteOfAnSvnRefUnderAnotherNameIsItsSvnRemote() throws Exception {
		final File root = repository();
		git(root, "config", "svn-remote.svn.url", "file:///repo");
		git(root, "config", "svn-remote.svn.fetch", "trunk:refs/remotes/origin/trunk");
		git(root, "config", "svn-remote.svn.branches", "branches/*:refs/remotes/svn-origin/*");
		git(root, "config", "--add", "svn-remote.svn.branches", "branches/*:refs/remotes/origin/*");
		git(root, "update-ref", "refs/remotes/svn-origin/feature", "HEAD");
		// A git-svn data directory for svn-origin/feature marks it as fetched by git-svn.
		// origin/main has none, so it stays with the Git remote although the second branches line
		// matches it.
		assertTrue(new File(root, ".git/svn/refs/remotes/svn-origin/feature").mkdirs());
		final RemoteActions actions = actions(new HashMap<>());
		assertEquals("Edit Remote 'svn'", actions.rowAction(root, ActionIds.EDIT_REMOTE, "refs/remotes/origin/trunk").getText());
		assertEquals("Edit Remote 'svn'", actions.rowAction(root, ActionIds.EDIT_REMOTE, "refs/remotes/svn-origin/feature").getText());
		assertNull(actions.rowAction(root, ActionIds.REMOVE_REMOTE, "refs/remotes/svn-origin/feature"));
		assertEquals("Delete Remote 'origin'", actions.rowAction(root, ActionIds.REMOVE_REMOTE, "refs/remotes/origin/main").getText());
		assertEquals("Edit Remote 'origin'", actions.rowAction(root, ActionIds.EDIT_REMOTE, "refs/remotes/origin/main").getText());
	}

	/**
	 * Remote > Pull on a git svn clone -s takes the SVN branch of the newest git-svn-id on HEAD's
	 * first-parent line (trunk merged into feature leaves it feature), below the svn-remote's new URL
	 * after the repository moved; a branch with a Git upstream none.
	 */
	@Test
	void pullOfAnSvnCloneTakesTheBranchOfHeadsGitSvnId() throws Exception {
		final File root = repository();
		git(root, "config", "svn-remote.svn.url", "file:///repo");
		git(root, "config", "svn-remote.svn.fetch", "trunk:refs/remotes/origin/trunk");
		git(root, "config", "svn-remote.svn.branches", "branches/*:refs/remotes/origin/*");
		git(root, "checkout", "-q", "-b", "feature");
		git(root, "commit", "-q", "--allow-empty", "-m", "f", "-m", "git-svn-id: file:///repo/branches/feature@2 uuid");
		git(root, "update-ref", "refs/remotes/origin/feature", "HEAD");
		assertTrue(new File(root, ".git/svn/refs/remotes/origin/feature").mkdirs());
		git(root, "checkout", "-q", "-b", "trunk", "main");
		git(root, "commit", "-q", "--allow-empty", "-m", "t", "-m", "git-svn-id: file:///repo/trunk@3 uuid");
		git(root, "update-ref", "refs/remotes/origin/trunk", "HEAD");
		git(root, "checkout", "-q", "feature");
		// The merge's first parent is feature's own commit, so the newest git-svn-id on the
		// first-parent line still names branches/feature.
		git(root, "merge", "-q", "--no-ff", "-m", "merge", "trunk");
		final RemoteActions actions = actions(new HashMap<>());
		assertEquals(new SvnRepo("file:///repo/branches/feature"), actions.svnBranch(root));
		git(root, "checkout", "-q", "trunk");
		assertEquals(new SvnRepo("file:///repo/trunk"), actions.svnBranch(root));
		git(root, "config", "svn-remote.svn.url", "file:///moved/repo");
		// The branch path is taken relative to the svn-remote's current URL, so changing the URL
		// moves the result.
		assertEquals(new SvnRepo("file:///moved/repo/trunk"), actions.svnBranch(root));
		git(root, "checkout", "-q", "feature");
		assertEquals(new SvnRepo("file:///moved/repo/branches/feature"), actions.svnBranch(root));
		git(root, "checkout", "-q", "main");
		// main's commits carry no git-svn-id, so it has no SVN branch.
		assertNull(actions.svnBranch(root));
	}

	@Test
	void gerritPushIsOfferedWithAReviewRemoteOnLocalBranches() throws Exception {
		final File root = repository();
		final RemoteActions actions = actions(new HashMap<>());
		// Not offered at all without a remote named review.
		assertNull(actions.rowAction(root, ActionIds.PUSH_TO_GERRIT, "refs/heads/main"));
		git(root, "remote", "add", "review", "ssh://host.example:29418/project");
		assertTrue(actions.rowAction(root, ActionIds.PUSH_TO_GERRIT, "refs/heads/main").isEnabled());
		assertFalse(actions.rowAction(root, ActionIds.PUSH_TO_GERRIT, "refs/remotes/origin/main").isEnabled());
	}

	@Test
	void fetchAndPullRowsNeedARemoteBranchOrAnUpstream() throws Exception {
		final File root = repository();
		git(root, "branch", "loose");
		final RemoteActions actions = actions(new HashMap<>());
		assertTrue(actions.rowAction(root, ActionIds.FETCH_REF, "refs/heads/main").isEnabled());
		assertTrue(actions.rowAction(root, ActionIds.FETCH_REF, "refs/remotes/origin/main").isEnabled());
		// loose has no upstream and is not a remote branch, so fetch and pull are disabled for it.
		assertFalse(actions.rowAction(root, ActionIds.FETCH_REF, "refs/heads/loose").isEnabled());
		assertFalse(actions.rowAction(root, ActionIds.PULL_REF, "refs/heads/loose").isEnabled());
	}

	@Test
	void remotePropertiesStoreTheUrlRemoveThePushUrlAndTheBackgroundFetchFlag() throws Exception {
		final File root = repository();
		final File other = temp.resolve("other.git").toFile();
		git(temp.toFile(), "init", "-q", "--bare", other.getPath());
		// A separate push URL, so the task's handling of it can be seen.
		git(root, "remote", "set-url", "--push", "origin", "/srv/push.git");
		final ViewContext view = (ViewContext) actions(new HashMap<>()).select(root, null, "origin");
		final UrlEntry remote = view.getSelectionState().pickRef(null, true, true);
		// Runs on this thread, saving origin with the other bare repository's path as its URL.
		new SaveRemoteConfigTask(null, view.getRepoNode(), UrlBuilder.parse(other.getPath()), "origin", "", null, remote, false)
				.execute(RemoteActions.operations(root), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, CancelCheck.NEVER);
		assertEquals(other.getPath(), git(root, "config", "remote.origin.url"));
		assertEquals("none", git(root, "config", "--default", "none", "remote.origin.pushurl"));
		// The background fetch flag is written to the remote's own config section.
		assertEquals("false", git(root, "config", "remote.origin.norterexBackgroundFetch"));
	}

	/** The issues a push of the current branch would resolve. */
	private static IssueFinder resolvable(File root) {
		final GraphRequest request = RemoteActions.operations(root).open(() -> root);
		final BranchEntry entry = BranchEntry.load(root, request.getRepository(), request.getConfigLookup());
		// The request is closed once the entry is loaded; the runner only needs the entry.
		request.close();
		final PushRunner runner = new PushRunner(RemoteActions.operations(root), RemoteActions.SERVER, AppRuntime.get().getScheduler(), null);
		runner.setSelection(PushRunner.selection(Set.of(entry), entry.getCurrentBranch()));
		// null when the current branch is marked not to resolve issues, as the second Jira test
		// shows.
		return runner.resolvable;
	}

	@Test
	void pushResolvesTheJiraIssuesOfUnpushedCommits() throws Exception {
		final File root = repository();
		git(root, "commit", "-q", "--allow-empty", "-m", "PROJ-1 done");
		git(root, "push", "-q", "origin", "main");
		git(root, "commit", "-q", "--allow-empty", "-m", "PROJ-1 follow-up");
		git(root, "commit", "-q", "--allow-empty", "-m", "PROJ-3 fixed");
		// A concurrent map, because the server's threads write the new status into it.
		final Map<String, String> issues = new java.util.concurrent.ConcurrentHashMap<>(Map.of("PROJ-3", "Open"));
		// Port 0 lets the system pick a free port, read back for the bugtraq URL.
		final com.sun.net.httpserver.HttpServer jira = com.miratra.server.JiraServer.start(0, issues);
		try {
			git(root, "config", "bugtraq.url", "http://127.0.0.1:" + jira.getAddress().getPort() + "/browse/%BUGID%");
			final IssueFinder found = resolvable(root);
			// Only PROJ-3 is found. PROJ-1 is also named by a pushed commit and is unknown to the
			// server.
			assertEquals(List.of("PROJ-3"), found.getIssues().stream().map(IssueInfo::getKey).toList());
			found.resolve(found.getIssues().get(0), null);
			assertEquals("Resolved", issues.get("PROJ-3"));
		}
		finally {
			// Stopped in finally so a failing assert does not leave the server running.
			jira.stop(0);
		}
	}

	@Test
	void pushResolvesNothingOnBranchesMarkedNotToResolve() throws Exception {
		final File root = repository();
		git(root, "commit", "-q", "--allow-empty", "-m", "PROJ-4 fixed");
		// Nothing listens here; the test only checks whether resolvable gives null.
		git(root, "config", "bugtraq.url", "http://127.0.0.1:9/browse/%BUGID%");
		assertNotNull(resolvable(root));
		git(root, "config", "branch.main.norterexJiraResolve", "false");
		assertNull(resolvable(root));
	}

	@Test
	void historyKeepsTheLatestUrlFirstAndSurvivesReloading() {
		final Map<String, String> values = new HashMap<>();
		final RemoteActions actions = actions(values);
		actions.rememberUrl("file:///a.git");
		actions.rememberUrl("file:///b.git");
		actions.rememberUrl("file:///a.git");
		// Remembering a URL again moves it to the front rather than adding a copy, and a new
		// RemoteActions over the same map reads the same list.
		assertEquals(List.of("file:///a.git", "file:///b.git"), actions(values).historyUrls());
	}

	@Test
	void historyImportAddsAndClearEmpties() {
		final Map<String, String> values = new HashMap<>();
		final RemoteActions actions = actions(values);
		actions.rememberUrl("file:///a.git");
		// Blank entries are skipped. Imported URLs go ahead of those already stored, and passing
		// true with an empty list clears the history.
		actions.importUrls(List.of("file:///x.git", " ", "file:///y.git"), false);
		assertEquals(List.of("file:///x.git", "file:///y.git", "file:///a.git"), actions.historyUrls());
		actions.importUrls(List.of(), true);
		assertEquals(List.of(), actions(values).historyUrls());
	}

	@Test
	void historyComparesWithTheRepositorysRemotes() throws Exception {
		final File root = repository();
		final RemoteActions actions = actions(new HashMap<>());
		actions.rememberUrl("file:///other.git");
		actions.rememberUrl(temp.resolve("bare.git").toString());
		final String text = actions.compareHistory(actions.entry(root));
		// A URL that a remote uses gets "= remote: url"; one that no remote uses gets "- url".
		assertTrue(text.contains("= origin: " + temp.resolve("bare.git")), text);
		assertTrue(text.contains("- file:///other.git"), text);
	}
}
