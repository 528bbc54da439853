/*
 * Tests the lower-level readers: first-parent History, ref classification by Branch, IndexCache
 * with its conflict stages and cached state, TreeDiffer rename tracking, index lookup across
 * Unicode forms, and GitFiles sorting changed paths into changes and conflict signals.
 * Repositories are built with the commit helper imported from RepositoryModelTest.
 */
package norterex;

import static norterex.RepositoryModelTest.commit;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.ResetCommand.ResetType;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryReadingTest {

	@Test
	void historyFollowsFirstParentsAndRefsAreClassified(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			Repository repo = git.getRepository();
			RevCommit c1 = commit(git, "a.txt", "1");
			git.checkout().setCreateBranch(true).setName("feature").call();
			RevCommit c3 = commit(git, "b.txt", "feature");
			git.checkout().setName("main").call();
			RevCommit c2 = commit(git, "a.txt", "2");
			// The merge head is parsed into a RevCommit so that its parents can be compared with
			// c2 and c3.
			RevCommit m = repo.parseCommit(git.merge().include(c3).setFastForward(MergeCommand.FastForwardMode.NO_FF).setMessage("merge").call().getNewHead());

			History history = new History(repo);
			assertEquals(m, history.getHead());
			// After loading down to c1, the first-parent chain c2 and c1 is present, but c3 is
			// not, because it is reachable only through the merge's second parent.
			history.load(new Commit(c1));
			assertTrue(history.contains(new Commit(c2)));
			assertTrue(history.contains(new Commit(c1)));
			assertFalse(history.contains(new Commit(c3)));
			HistoryStep merge = history.getStep(new Commit(m));
			assertEquals(c2, merge.getFirstParent());
			assertEquals(c3, merge.getSecondParent());
			// The root commit c1 has no first parent.
			assertNull(history.getStep(new Commit(c1)).getFirstParent());

			git.tag().setName("v1").setObjectId(c1).call();
			// Both remote refs are forced as plain refs to c2, so here origin/HEAD is not
			// symbolic.
			for (String name : new String[] {"refs/remotes/origin/main", "refs/remotes/origin/HEAD"}) {
				RefUpdate update = repo.updateRef(name);
				update.setNewObjectId(c2);
				update.forceUpdate();
			}
			List<String> kinds = new ArrayList<>();
			for (Ref ref : repo.getRefDatabase().getRefs()) {
				Branch branch = Branch.of(ref.getName());
				// The checks run in order: head, local, tag, hidden. Only a ref that is none of
				// these is printed as remote/branch.
				kinds.add(branch.getShortName() + ":" + (branch.isHead() ? "head" : branch.isLocal() ? "local" : branch.isTag() ? "tag"
						: branch.isHidden() ? "hidden" : branch.getRemoteName() + "/" + branch.getBranchName()));
			}
			assertEquals(List.of("HEAD:head", "feature:local", "main:local", "origin/HEAD:hidden", "origin/main:origin/main", "v1:tag"), kinds);
		}
	}

	@Test
	void indexCacheReadsConflictStagesAndTreeDifferFollowsRenames(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			Repository repo = git.getRepository();
			commit(git, "b.txt", "same");
			RevCommit base = commit(git, "a.txt", "base");
			git.checkout().setCreateBranch(true).setName("other").call();
			RevCommit theirs = commit(git, "a.txt", "theirs");
			git.checkout().setName("main").call();
			commit(git, "a.txt", "ours");

			// The cache is opened before the merge. hasConflicts stays false after the merge until
			// invalidate is called, so reads come from the state cached earlier.
			IndexCache index = IndexCache.open(repo.getIndexFile(), repo.getFS());
			assertFalse(index.hasConflicts());
			assertEquals(MergeResult.MergeStatus.CONFLICTING, git.merge().include(theirs).call().getMergeStatus());
			assertFalse(index.hasConflicts());
			index.invalidate();
			assertTrue(index.hasConflicts());
			RepoPath a = RepoPath.of("a.txt");
			assertEquals("theirs", content(repo, index.getEntry(a, IndexStage.THEIRS)));
			assertEquals("ours", content(repo, index.getEntry(a, IndexStage.OURS)));
			// For the conflicted a.txt, a null stage returns the base entry and MERGED returns
			// nothing. The clean b.txt has a MERGED entry, and the unknown c.txt gives null.
			assertEquals("base", content(repo, index.getEntry(a, null)));
			assertNull(index.getEntry(a, IndexStage.MERGED));
			assertNotNull(index.getEntry(RepoPath.of("b.txt"), IndexStage.MERGED));
			assertNull(index.getEntry(RepoPath.of("c.txt"), null));

			// A hard reset ends the merge, then one commit renames a.txt to moved.txt.
			git.reset().setMode(ResetType.HARD).call();
			new File(dir, "a.txt").renameTo(new File(dir, "moved.txt"));
			git.add().addFilepattern("moved.txt").call();
			git.rm().addFilepattern("a.txt").call();
			RevCommit renamed = git.commit().setMessage("move").call();
			try (RevWalk walk = new RevWalk(repo)) {
				TreeDiffer differ = TreeDiffer.forRepository(repo);
				RevCommit before = walk.parseCommit(renamed.getParent(0));
				// Diffing for the new path returns a change whose path is the old a.txt. The
				// unchanged b.txt gives null, and so does a.txt between base and theirs, where
				// only its content changed.
				assertEquals(a, differ.diff(before.getTree(), renamed.getTree(), RepoPath.of("moved.txt")).getPath());
				assertNull(differ.diff(before.getTree(), renamed.getTree(), RepoPath.of("b.txt")));
				assertNull(differ.diff(walk.parseCommit(base).getTree(), walk.parseCommit(theirs).getTree(), a));
			}
		}
	}

	private static String content(Repository repo, DirCacheEntry entry) throws Exception {
		// Reads the entry's blob from the object store and decodes it as UTF-8.
		return new String(repo.open(entry.getObjectId()).getBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void indexPathLookupMatchesEitherUnicodeFormButNotBoth() throws Exception {
		// The same name built in composed (NFC) and decomposed (NFD) form.
		String composed = Normalizer.normalize("caf\u00e9.txt", Normalizer.Form.NFC);
		String decomposed = Normalizer.normalize(composed, Normalizer.Form.NFD);
		assertEquals(0, IndexCache.indexOf(index(decomposed), RepoPath.of(composed)));
		assertEquals(0, IndexCache.indexOf(index(composed), RepoPath.of(decomposed)));
		assertEquals(-1, IndexCache.indexOf(index("other.txt"), RepoPath.of(composed)));
		// Either form finds the entry at index 0, and an unrelated index gives -1. An index that
		// holds both forms makes the lookup throw OperationException.
		assertThrows(OperationException.class, () -> IndexCache.indexOf(index(composed, decomposed), RepoPath.of(composed)));
	}

	/**
	 * Builds an in-memory index with one regular-file entry per given path and no object ids.
	 */
	private static DirCache index(String... paths) {
		DirCache cache = DirCache.newInCore();
		DirCacheBuilder builder = cache.builder();
		for (String path : paths) {
			DirCacheEntry entry = new DirCacheEntry(path);
			entry.setFileMode(FileMode.REGULAR_FILE);
			builder.add(entry);
		}
		builder.finish();
		return cache;
	}

	@Test
	void changedFilesBelowGitCountOnlyForIndexHeadAndRefs() {
		// Paths outside .git, such as a work-tree source file, count as changes. Inside .git, the
		// index and refs under heads count as changes, including with Windows backslash
		// separators.
		assertTrue(GitFiles.summarize(Set.of("/r/src/A.java")).hasChanges());
		assertTrue(GitFiles.summarize(Set.of("/r/.git/index")).hasChanges());
		assertTrue(GitFiles.summarize(Set.of("C:\\r\\.git\\refs\\heads\\main")).hasChanges());
		// Object, log and MERGE_HEAD paths inside .git are not changes, yet this set reports
		// conflicts, while a change to the index alone does not.
		ChangeSummary internal = GitFiles.summarize(Set.of("/r/.git/objects/ab/cd", "/r/.git/logs/HEAD", "/r/.git/MERGE_HEAD"));
		assertFalse(internal.hasChanges());
		assertTrue(internal.hasConflicts());
		assertFalse(GitFiles.summarize(Set.of("/r/.git/index")).hasConflicts());
	}
}
