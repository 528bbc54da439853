package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommitJobsTest {
	private static final EdtContext NO_WINDOW = new EdtContext() {
		public org.eclipse.swt.widgets.Shell getShell() {
			return null;
		}

		public boolean isBusy() {
			return false;
		}

		public boolean addListener(DialogHandle listener) {
			return false;
		}

		public void removeListener(DialogHandle listener) {
		}
	};

	private static Git repo(File dir) throws Exception {
		Git git = Git.init().setDirectory(dir).setInitialBranch("main").call();
		write(dir, "a.txt", "one\ntwo\n");
		write(dir, "b.txt", "b\n");
		git.add().addFilepattern(".").call();
		git.commit().setMessage("first").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
		return git;
	}

	private static void write(File dir, String name, String text) throws Exception {
		new File(dir, name).getParentFile().mkdirs();
		Files.writeString(new File(dir, name).toPath(), text);
	}

	@Test
	void commitOffersStagedFilesAndTheSelectedLocalOnes(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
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
			Map<String, String> files = LocalChangeActions.changedFiles(dir, Collections.emptyList());
			assertEquals(Map.of("a.txt", "Modified", "new.txt", "Untracked", "added.txt", "Added"), files);
			LocalChangeActions.discard(git, files);
			assertEquals("one\ntwo\n", Files.readString(new File(dir, "a.txt").toPath()));
			assertFalse(new File(dir, "new.txt").exists());
			assertTrue(git.status().call().isClean());
		}
	}

	@Test
	void discardOfASelectedFileLeavesTheOthers(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			write(dir, "a.txt", "changed\n");
			write(dir, "b.txt", "changed\n");
			LocalChangeActions.discard(git, LocalChangeActions.changedFiles(dir, List.of("b.txt")));
			assertEquals(Collections.singleton("a.txt"), git.status().call().getModified());
		}
	}

	@Test
	void abortResetsAHaltedMerge(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			git.checkout().setCreateBranch(true).setName("other").call();
			write(dir, "a.txt", "other\n");
			git.commit().setAll(true).setMessage("other").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			git.checkout().setName("main").call();
			write(dir, "a.txt", "main\n");
			git.commit().setAll(true).setMessage("main").setAuthor("T", "t@x").setCommitter("T", "t@x").call();
			assertEquals(MergeResult.MergeStatus.CONFLICTING, git.merge().include(git.getRepository().resolve("other")).call().getMergeStatus());
			BranchEntry entry = new BranchEntry(dir, NodeType.REPO, Layout.DEFAULT, null, null, true, null, null, null, null, Filters.empty(), null, false, Extras.empty(), null, null, null, FS.DETECTED, null);
			assertEquals(RepoState.MERGING, entry.getState());
			GitRepo pair = RepositoryStateAbortCommand.createAbortDialog(entry, "Abort", AbortStrategy.DISCARD_CHANGES, id -> id.toString(), NO_WINDOW);
			((AbortableCommand) pair.getSecond()).execute(LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.NONE, () -> false);
			assertEquals(RepoState.NONE, entry.getState());
			assertEquals("main\n", Files.readString(new File(dir, "a.txt").toPath()));
		}
	}

	@Test
	void abortOffersNothingWithoutAHaltedOperation(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			BranchEntry entry = new BranchEntry(dir, NodeType.REPO, Layout.DEFAULT, null, null, true, null, null, null, null, Filters.empty(), null, false, Extras.empty(), null, null, null, FS.DETECTED, null);
			assertNull(RepositoryStateAbortCommand.createAbortDialog(entry, "Abort", AbortStrategy.DISCARD_CHANGES, id -> id.toString(), NO_WINDOW));
		}
	}

	@Test
	void changesRowOfAModifiedFileShowsTheWorkingTreeSide(@TempDir File dir) throws Exception {
		try (Git git = repo(dir)) {
			write(dir, "a.txt", "one\n2\n");
			GitRepository model = GitRepository.create(dir, new FileRepositoryFactory(dir), LocalChangeActions.context(dir), (RepositoryProblemSink) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RepositoryProblemSink.class }, (p, m, a) -> null));
			DetailedItemInfo item = LocalChangeActions.ChangeItems.create(dir, "a.txt", model);
			assertEquals(IndexState.TRACKED, item.getExtra());
			assertEquals(ChangeType.MODIFIED, item.getStatsDetail());
			assertEquals(ConflictSide.WORKING_TREE, ConflictResolver.pickSide(item, ConflictSide.INDEX));
			assertEquals(dir, item.getNode().getDirectory());
		}
	}
}
