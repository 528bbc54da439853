package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogJobsTest {

	/** main: c1-c2-m (merging feature c1-f1), other: c1-o1, tag v1 at c2. */
	private static RevCommit[] history(File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			RevCommit c1 = RepositoryModelTest.commit(git, "a", "1");
			git.checkout().setCreateBranch(true).setName("feature").call();
			RevCommit f1 = RepositoryModelTest.commit(git, "f", "1");
			git.checkout().setName("main").call();
			git.checkout().setCreateBranch(true).setName("other").call();
			RevCommit o1 = RepositoryModelTest.commit(git, "o", "1");
			git.checkout().setName("main").call();
			RevCommit c2 = RepositoryModelTest.commit(git, "a", "2");
			git.tag().setName("v1").setObjectId(c2).call();
			git.merge().include(f1).setFastForward(MergeCommand.FastForwardMode.NO_FF).setMessage("m").call();
			RevCommit m = git.getRepository().parseCommit(git.getRepository().resolve("HEAD"));
			return new RevCommit[] {c1, f1, o1, c2, m};
		}
	}

	private static GraphCache load(File dir) throws Exception {
		LogWindowContext context = new LogWindowContext(dir, new GitContext2(null, dir, new FileRepositoryFactory(dir), MonitorOptions.DEFAULT));
		Keys key = new Keys(dir);
		GraphCache cache = new GraphCache(new RepoHolder() {
			public Keys getRepositoryInfo() {
				return key;
			}

			public RepoPath getRepoPath() {
				return RepoPath.ROOT;
			}
		}, null, ObjectType.FULL, false, RepoOperations.DEFAULT);
		GraphRequest request = context.getHistory().createSession(key, 0, false, null);
		cache.initialize(request, new ScanOptions(true, true, true, false, null), CancelCheck.NEVER);
		request.dispose();
		return cache;
	}

	private static Set<String> commits(java.util.Collection<?> commits) {
		Set<String> names = new HashSet<>();
		for (Object commit : commits) {
			names.add(((Commit)commit).getSha());
		}
		return names;
	}

	@Test
	void logIsRegisteredForTheSelectedGitRepositoryOnly(@TempDir File dir) throws Exception {
		history(dir);
		File[] selected = {dir};
		class Host implements RepositoryWindowActions.Host, WindowSelection {
			public Shell getShell() {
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

			public void openRepository(File directory) {
			}

			public File getSelectedRepository() {
				return selected[0];
			}

			public void openNewWindow() {
			}

			public File getRoot() {
				return selected[0];
			}

			public List<String> getSelectedPaths() {
				return Collections.emptyList();
			}

			public List<Commit> getSelectedCommits() {
				return Collections.emptyList();
			}
		}
		ActionRegistry actions = new ActionRegistry();
		LogWindowActions.register(actions, new Host());
		assertTrue(actions.get(ActionIds.LOG).isActionEnabled());
		selected[0] = new File(dir, "no-repository");
		assertFalse(actions.get(ActionIds.LOG).isActionEnabled());
	}

	@Test
	void openLogStartsFromEveryRefAndHead(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		GraphCache cache = load(dir);
		LogWindowContext.Source source = new LogWindowContext.Source(new LogRootSettings(), new HashSet<>());
		assertEquals(Set.of(c[1].name(), c[2].name(), c[3].name(), c[4].name()), commits(source.getSelectedRefs(cache.getState())));
		assertEquals(4, source.collectRefs(cache.getState()).size());
	}

	@Test
	void hideRefShowOnlyRefAndTagsOption(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		GraphCache cache = load(dir);
		Set<Branch> hidden = new HashSet<>();
		LogWindowContext.Source source = new LogWindowContext.Source(new LogRootSettings(), hidden);
		hidden.add(Branch.of("refs/heads/other"));
		assertFalse(commits(source.getSelectedRefs(cache.getState())).contains(c[2].name()));
		source.tags = false;
		assertEquals(Set.of(c[1].name(), c[4].name()), commits(source.getSelectedRefs(cache.getState())));
		source.only = Set.of(Branch.of("refs/heads/feature"));
		assertEquals(Set.of(c[1].name()), commits(source.getSelectedRefs(cache.getState())));
	}

	@Test
	void rowsAreCommitRowsWithTheirEntryParentsAndChildren() {
		GraphNode parent = new GraphNode(new Commit(org.eclipse.jgit.lib.ObjectId.fromString("1111111111111111111111111111111111111111")));
		GraphNode child = new GraphNode(new Commit(org.eclipse.jgit.lib.ObjectId.fromString("2222222222222222222222222222222222222222")));
		child.linkParent(parent, new ArrayList());
		GraphRowImpl row = new GraphRowImpl(new RowBuilder(child));
		CommitRow commitRow = row;
		assertEquals(child.getCommit(), commitRow.getCommitId());
		assertEquals(parent.getCommit(), ((CommitRow)commitRow.getParentRows().get(0)).getRef());
		assertEquals(child.getCommit(), ((CommitRow)new GraphRowImpl(new RowBuilder(parent)).getChildRows().get(0)).getRef());
		assertEquals(Set.of(child.getCommit()), RowKeys.keysOf(List.of(row)));
	}
}
