/*
 * Tests the repository model against real repositories that JGit creates in temporary directories.
 * Two private helpers, and one package-visible helper, write and commit files or force refs. Each
 * test then reads state back through the model classes: refresh scheduling, pooled sharing, reads
 * of head, history and files, linked worktrees, ref snapshots built from a config, and git-flow
 * branch relations. The refresh command is static, so the first test installs it and clears it in
 * a finally block. The worktree test starts the git executable, so git must be on the PATH.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryModelTest {

	/**
	 * Writes the content under the work tree, creating parent directories, then stages and commits
	 * it with the message "path content". Each call adds one commit on the checked-out branch. The
	 * method is package-visible because RepositoryReadingTest imports it.
	 */
	static RevCommit commit(Git git, String path, String content) throws Exception {
		File file = new File(git.getRepository().getWorkTree(), path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		git.add().addFilepattern(path).call();
		return git.commit().setMessage(path + " " + content).call();
	}

	/**
	 * forceUpdate moves the ref whatever its old value, so the same call creates a new ref or
	 * overwrites an existing one.
	 */
	private static void setRef(Repository repo, String name, ObjectId id) throws Exception {
		RefUpdate update = repo.updateRef(name);
		update.setNewObjectId(id);
		update.forceUpdate();
	}

	/**
	 * try (in) closes the stream the caller passed in. The bytes are decoded with the platform
	 * default charset, which is enough for the single-digit ASCII contents written here.
	 */
	private static String read(InputStream in) throws Exception {
		try (in) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	void aCommandsRootRefreshesTheModelOfTheRepositoryTrackingIt(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			commit(git, "a.txt", "1");
			RepositoryModelRegistry registry = new RepositoryModelRegistry();
			// The model uses the shared executor and problem sink from LocalChangeActions. It is
			// registered so that a refresh scheduled for its directory can find it.
			GitRepository repository = GitRepository.create(dir, LocalChangeActions.REPOSITORIES, GitExecutor.asProvider(LocalChangeActions.executor()), LocalChangeActions.problemSink());
			registry.add(repository);
			List<File> begun = new ArrayList<>();
			// A stub with no file monitor and no pending paths, which records the directory of
			// each model whose refresh begins.
			RefreshRegistry noMonitor = new RefreshRegistry() {
				public void beginRefresh(norterex.Repository model) {
					begun.add(model.getDirectory());
				}

				public Set takePendingPaths(norterex.Repository model) {
					return new HashSet<>();
				}

				public boolean hasFileMonitor() {
					return false;
				}
			};
			List<Object> found = new ArrayList<>();
			// Collects only the added entries that a scan reports.
			Visitor entries = (item, added, deleted, nested) -> found.addAll(added);
			// Installs a real refresh command in a static field; the finally block resets it to
			// null so that later tests never see it.
			RepositoryRefresh.setCommand(BackgroundServices.refreshCommand(new OutputPane(null), CommitJobsTest.NO_WINDOW, NoticesJobsTest.NOW, registry, noMonitor));
			try {
				Files.writeString(new File(dir, "a.txt").toPath(), "2");
				// The sibling directory "other" is tracked by no registered repository, so
				// flushing begins no refresh. The scan still reports nothing although a.txt was
				// rewritten, which shows that the model keeps its old state until it is refreshed.
				RepositoryRefresh.schedule(new File(dir.getParentFile(), "other"), RefreshScope.DEFAULT);
				RepositoryRefresh.flush();
				assertTrue(begun.isEmpty());
				repository.scan(RepoPath.ROOT, entries);
				assertTrue(found.isEmpty());
				// Scheduling the tracked directory does refresh it, and the next scan reports
				// a.txt.
				RepositoryRefresh.schedule(dir, RefreshScope.DEFAULT);
				RepositoryRefresh.flush();
				repository.scan(RepoPath.ROOT, entries);
				assertEquals("[a.txt]", found.toString());
			} finally {
				RepositoryRefresh.setCommand(null);
			}
		}
	}

	@Test
	void thePoolSharesARepositoryUntilItsLastUserClosesIt(@TempDir File dir) throws Exception {
		Git.init().setDirectory(dir).call().close();
		PooledRepositoryFactory pool = new PooledRepositoryFactory(() -> dir);
		JGitRepository repository = (JGitRepository) pool.open(dir);
		// A second open of the same directory returns the same instance rather than a new one.
		assertSame(repository, pool.open(dir));
		// Closing the repository directly leaves it available. Releasing it through the pool
		// afterwards makes it unavailable, and one further release throws IllegalStateException.
		repository.close();
		assertTrue(repository.isAvailable());
		pool.close(repository);
		assertFalse(repository.isAvailable());
		assertThrows(IllegalStateException.class, () -> pool.close(repository));
	}

	@Test
	void repositoryReadsHeadHistoryFilesAndState(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			JGitRepository repo = JGitRepository.open(dir);
			// Before the first commit there is no head and no history, but the current branch is
			// already main because HEAD names the unborn branch.
			assertNull(repo.getHead());
			assertTrue(repo.getCommits(false).isEmpty());
			assertEquals(Branch.of("refs/heads/main"), repo.getCurrentBranch());

			RevCommit c1 = commit(git, "src/a.txt", "1");
			git.checkout().setCreateBranch(true).setName("feature").call();
			RevCommit c3 = commit(git, "b.txt", "feature");
			git.checkout().setName("main").call();
			RevCommit c2 = commit(git, "src/a.txt", "2");
			// Builds c1, then c3 on feature and c2 on main, then merges with no fast-forward so
			// that m has the two parents c2 and c3.
			ObjectId m = git.merge().include(c3).setFastForward(MergeCommand.FastForwardMode.NO_FF).setMessage("merge").call().getNewHead();

			assertEquals(m, repo.getHead());
			// Passing true follows first parents only, giving m, c2, c1. Passing false lists all
			// four commits, with m first and the root c1 last.
			assertEquals(List.of(m, c2, c1), new ArrayList<ObjectId>(repo.getCommits(true)));
			List<Commit> all = repo.getCommits(false);
			assertEquals(4, all.size());
			assertEquals(m, all.get(0));
			assertEquals(c1, all.get(3));

			assertEquals("1", read(JGitRepository.openFile(RepoPath.of("src/a.txt"), new Commit(c1), git.getRepository())));
			// openFile returns null both for a path absent from that commit and for a path that
			// names a directory there.
			assertNull(JGitRepository.openFile(RepoPath.of("b.txt"), new Commit(c1), git.getRepository()));
			assertNull(JGitRepository.openFile(RepoPath.of("src"), new Commit(c1), git.getRepository()));
			// findCommit returns null for a tree id, and also for an id that is not a commit in
			// this repository.
			assertNull(JGitRepository.findCommit(git.getRepository(), c1.getTree()));
			assertNull(JGitRepository.findCommit(git.getRepository(), ObjectId.fromString("0123456789012345678901234567890123456789")));

			File origHead = new File(repo.getGitDir(), "ORIG_HEAD");
			// readCommit accepts a commit id followed by a newline, as the file is written here.
			// Unparseable text or a missing file gives null.
			Files.writeString(origHead.toPath(), c2.name() + "\n");
			assertEquals(c2, JGitRepository.readCommit(origHead));
			Files.writeString(origHead.toPath(), "garbage");
			assertNull(JGitRepository.readCommit(origHead));
			assertNull(JGitRepository.readCommit(new File(dir, "none")));

			git.tag().setName("annotated").setObjectId(c3).setMessage("t").call();
			git.tag().setName("light").setObjectId(c2).setAnnotated(false).call();
			// resolveCommit peels the annotated tag to c3. parseTag returns a tag object only for
			// the annotated tag and returns null for the lightweight one.
			assertEquals(c3, repo.resolveCommit(Branch.of("refs/tags/annotated")));
			try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(git.getRepository())) {
				assertNotNull(JGitRepository.parseTag(Branch.of("refs/tags/annotated"), walk, git.getRepository()));
				assertNull(JGitRepository.parseTag(Branch.of("refs/tags/light"), walk, git.getRepository()));
			}
			// The tip of a branch that does not exist is null.
			assertNull(repo.getTip(Branch.fromName("gone")));

			assertFalse(repo.isMerging());
			git.checkout().setName("feature").call();
			commit(git, "src/a.txt", "conflict");
			// An edit on feature that conflicts with c2 leaves the merge unfinished, which is
			// reported both as merging and as a pending operation.
			assertEquals(MergeResult.MergeStatus.CONFLICTING, git.merge().include(c2).call().getMergeStatus());
			assertTrue(repo.isMerging());
			assertTrue(repo.hasPendingOperation());

			// Checking out the commit id detaches HEAD, so there is no current branch while the
			// head is c1.
			git.checkout().setName(c1.name()).call();
			assertNull(repo.getCurrentBranch());
			assertEquals(c1, repo.getHead());
		}
	}

	@Test
	void linkedWorktreeSharesTheCommonDir(@TempDir File dir) throws Exception {
		File main = new File(dir, "main");
		File linked = new File(dir, "linked");
		try (Git git = Git.init().setDirectory(main).setInitialBranch("main").call()) {
			commit(git, "a.txt", "1");
		}
		// Runs git on the command line to add a linked worktree on a new branch named other; exit
		// code 0 is required.
		Process process = new ProcessBuilder("git", "worktree", "add", "-q", "-b", "other", linked.getPath()).directory(main).start();
		assertEquals(0, process.waitFor());
		File linkedGitDir = JGitRepository.findRepositoryDir(linked, org.eclipse.jgit.util.FS.DETECTED);
		// The linked worktree's git dir differs from main/.git, yet getCommonDir maps it back
		// there. For main's own git dir the result is equal even without canonical paths.
		assertNotEquals(new File(main, ".git").getCanonicalFile(), linkedGitDir.getCanonicalFile());
		assertEquals(new File(main, ".git").getCanonicalFile(), JGitRepository.getCommonDir(linkedGitDir).getCanonicalFile());
		assertEquals(new File(main, ".git"), JGitRepository.getCommonDir(new File(main, ".git")));
		assertTrue(JGitRepository.isRepository(linked, org.eclipse.jgit.util.FS.DETECTED));
		// The parent directory that holds both checkouts is not a repository.
		assertFalse(JGitRepository.isRepository(dir, org.eclipse.jgit.util.FS.DETECTED));
	}

	@Test
	void commitIndexReadsRemotesAndUpstreamsFromConfig(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			Repository repo = git.getRepository();
			RevCommit c1 = commit(git, "a.txt", "1");
			for (String name : new String[] {"refs/heads/topic", "refs/heads/feature", "refs/remotes/origin/main", "refs/remotes/gerrit/feature"}) {
				setRef(repo, name, c1);
			}
			// origin/HEAD is a symbolic ref to origin/main, while the four refs above all point
			// directly at c1.
			repo.updateRef("refs/remotes/origin/HEAD").link("refs/remotes/origin/main");
			// The in-memory Config is passed to RefsSnapshot.create, so the remotes and branch
			// settings below come from it. main tracks origin/main, topic tracks the local main
			// through remote ".", and feature has no branch section.
			Config config = new Config();
			config.fromText("[remote \"gerrit\"]\n url = ssh://me@review.example:29418/r\n fetch = +refs/heads/*:refs/remotes/gerrit/*\n"
					+ "[remote \"origin\"]\n url = https://h.example/r.git\n fetch = +refs/heads/*:refs/remotes/origin/*\n"
					+ "[branch \"main\"]\n remote = origin\n merge = refs/heads/main\n"
					+ "[branch \"topic\"]\n remote = .\n merge = refs/heads/main\n");
			RefsSnapshot index = RefsSnapshot.create(repo, config);

			assertEquals(Branch.of("refs/heads/main"), index.getBranch());
			// The expected lists are in name order, locals first. The remote list holds only the
			// two branch refs and omits origin/HEAD.
			assertEquals(List.of(Branch.fromName("feature"), Branch.fromName("main"), Branch.fromName("topic")), index.getBranches());
			assertEquals(List.of(Branch.of("gerrit", "feature"), Branch.of("origin", "main")), index.getRemoteBranches());
			// With two remotes, origin is the default. When only one remote is configured, as
			// below, that remote is the default.
			assertTrue(index.findRemote("origin").isDefault());
			assertFalse(index.findRemote("gerrit").isDefault());

			assertEquals(Branch.of("origin", "main"), index.getConfiguredUpstream(Branch.fromName("main")));
			// Branch.HEAD resolves through the current branch main to the same upstream.
			assertEquals(Branch.of("origin", "main"), index.getConfiguredUpstream(Branch.HEAD));
			// The "." remote yields the local main as the upstream and is the only extra remote
			// id.
			assertEquals(Branch.fromName("main"), index.getConfiguredUpstream(Branch.fromName("topic")));
			assertNull(index.getTrackingInfo(Branch.fromName("feature")));
			assertEquals(List.of("."), index.getExtraRemoteIds().stream().map(RemoteId::getName).toList());

			// With no configured upstream, lookup with a null remote and true still finds feature
			// under the gerrit remote. Asking origin with false finds nothing, since no
			// origin/feature ref exists.
			GitRepo<GitRemote, Branch> upstream = index.lookup(Branch.fromName("feature"), null, true);
			assertEquals("gerrit", upstream.getFirst().getName());
			assertEquals(Branch.of("gerrit", "feature"), upstream.getSecond());
			assertNull(index.lookup(Branch.fromName("feature"), "origin", false));
			// findPushTargets returns null when its last flag is false. With the flag true it
			// proposes origin/feature, though no such ref exists yet.
			assertNull(index.findPushTargets(Branch.fromName("feature"), null, false, false));
			assertEquals(List.of(Branch.of("origin", "feature")), index.findPushTargets(Branch.fromName("feature"), null, false, true).getSecond());
			assertEquals("gerrit", index.getReviewRemote().getName());

			Config single = new Config();
			single.fromText("[remote \"upstream\"]\n url = /srv/r.git\n");
			assertTrue(RefsSnapshot.create(repo, single).findRemote("upstream").isDefault());
		}
	}

	@Test
	void gitFlowSetupPrefixesAndMergedBranches(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			JGitRepository repo = JGitRepository.open(dir);
			RevCommit c1 = commit(git, "a.txt", "1");
			// Without any gitflow keys, load returns null.
			assertNull(BranchRelations.load(repo, repo.getConfig()));

			// feat/done adds a commit on top of main. develop is created from feat/done and
			// feat/open from develop, and feat/open then adds a commit that develop lacks.
			git.checkout().setCreateBranch(true).setName("feat/done").call();
			commit(git, "b.txt", "done");
			git.checkout().setCreateBranch(true).setName("develop").call();
			git.checkout().setCreateBranch(true).setName("feat/open").call();
			commit(git, "c.txt", "open");
			Config config = repo.getConfig();
			// These gitflow keys name develop, map master to main and set the feature prefix to
			// feat/. The release prefix is left unset, and the next assertions expect release/ for
			// it.
			config.setString("gitflow", "branch", "develop", "develop");
			config.setString("gitflow", "branch", "master", "main");
			config.setString("gitflow", "prefix", "feature", "feat/");
			BranchRelations flow = BranchRelations.load(repo, config);

			assertEquals("feat/", flow.getFeaturePrefix());
			assertEquals("release/", flow.getReleasePrefix());
			// The prefix matches local and remote branch names but not tags, and feature/x fails
			// because the prefix is feat/.
			assertTrue(flow.matchesFeature(Branch.fromName("feat/x")));
			assertTrue(flow.matchesFeature(Branch.of("origin", "feat/x")));
			assertFalse(flow.matchesFeature(Branch.of("refs/tags/feat/x")));
			assertFalse(flow.matchesFeature(Branch.fromName("feature/x")));
			assertTrue(flow.matchesMaster(Branch.fromName("main"), false));
			// A remote develop branch matches only when the second argument is true.
			assertFalse(flow.matchesDevelop(Branch.of("origin", "develop"), false));
			assertTrue(flow.matchesDevelop(Branch.of("origin", "develop"), true));

			// feat/done and main have tips contained in develop and count as merged. feat/open,
			// develop itself and the absent feat/gone do not; feat/gone is reported as deleted
			// instead.
			assertTrue(flow.isMerged(Branch.fromName("feat/done")));
			assertTrue(flow.isMerged(Branch.fromName("main")));
			assertFalse(flow.isMerged(Branch.fromName("feat/open")));
			assertFalse(flow.isMerged(Branch.fromName("develop")));
			assertFalse(flow.isMerged(Branch.fromName("feat/gone")));
			assertTrue(flow.isDeleted(Branch.fromName("feat/gone")));
			assertEquals(c1, repo.getTip(Branch.fromName("main")));
		}
	}
}
