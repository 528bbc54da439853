/*
 * Exercises the Log window's model and actions on small JGit repositories in temporary folders.
 * The areas covered are the refs the walk starts from, file history, commit filters, stashes and
 * lost heads, lane layout and clustering, diffs and patches, and building and sorting the branch
 * tree, plus several SWT windows opened through LogWindowActions. Most tests build the fixed
 * history, load a GraphCache seeded with the refs the window selects, call continueLog to walk the
 * rest and then lay out rows. GUI tests set norterex.settingsDir, initialise AppServices and
 * AppRuntime, pump the default Display until a condition holds or a time limit passes, and clear
 * the property at the end.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogJobsTest {

	/** main: c1-c2-m (merging feature c1-f1), other: c1-o1, tag v1 at c2. */
	private static RevCommit[] history(File dir) throws Exception {
		// feature and other both branch off c1, before c2 is made on main.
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
			// NO_FF makes the merge a two-parent commit with message m even where a fast-forward
			// would be possible.
			git.merge().include(f1).setFastForward(MergeCommand.FastForwardMode.NO_FF).setMessage("m").call();
			RevCommit m = git.getRepository().parseCommit(git.getRepository().resolve("HEAD"));
			// Indices used throughout the file: 0 = c1, 1 = f1, 2 = o1, 3 = c2 (tagged v1), 4 = m.
			return new RevCommit[] {c1, f1, o1, c2, m};
		}
	}

	private static GraphCache load(File dir) throws Exception {
		return load(dir, null);
	}

	/** The graph as the Log window loads it, the walk keeping only the commits the matcher (if any) accepts. */
	private static GraphCache load(File dir, GraphFilter filter) throws Exception {
		return load(dir, RepoPath.ROOT, filter);
	}

	private static GraphCache load(File dir, RepoPath path, GraphFilter filter) throws Exception {
		// The RepoHolder answers with the fixed key and path, and the cache is filled from a
		// history session of a context for the same folder and path.
		LogWindowContext context = new LogWindowContext(dir, path);
		Keys key = new Keys(dir);
		GraphCache cache = new GraphCache(new RepoHolder() {
			public Keys getRepositoryInfo() {
				return key;
			}

			public RepoPath getRepoPath() {
				return path;
			}
		}, null, LogWindowActions.type(dir, path), false, RepoOperations.DEFAULT);
		GraphRequest request = context.getHistory().createSession(key, 0, false, null);
		// The filter's matcher, or none when filter is null, decides which walked commits the
		// cache keeps. The session is disposed once initialize has filled the cache.
		cache.initialize(request, new ScanOptions(true, true, true, false, filter != null ? filter.getMatcher() : null), CancelCheck.NEVER);
		request.dispose();
		// The window's LogGraphModel.setOptions starts the log at the refs it shows.
		cache.updateSelection(new LogWindowContext.Source(new LogRootSettings(), new HashSet<>()).getSelectedRefs(cache.getState()), Collections.emptySet());
		return cache;
	}

	/**
	 * Gathers the ids of Commit objects, and any other element type fails with ClassCastException.
	 */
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
		StashBlameJobsTest.Host host = new StashBlameJobsTest.Host(dir);
		// The same Host is passed for both host arguments, and the action must be enabled only
		// while the host's root is a git repository.
		ActionBase log = new LogActions(host, new StashActions.FileLog(), host).createLog();
		assertTrue(log.isActionEnabled());
		// A root folder that does not exist must disable the action.
		host.root = new File(dir, "no-repository");
		assertFalse(log.isActionEnabled());
	}

	@Test
	void openLogStartsFromEveryRefAndHead(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		GraphCache cache = load(dir);
		LogWindowContext.Source source = new LogWindowContext.Source(new LogRootSettings(), new HashSet<>());
		// The expected start points are the tips f1, o1, c2 (through v1) and m, and c1 is reached
		// only through them.
		assertEquals(Set.of(c[1].name(), c[2].name(), c[3].name(), c[4].name()), commits(source.getSelectedRefs(cache.getState())));
		// Four refs are collected for this history.
		assertEquals(4, source.collectRefs(cache.getState()).size());
	}

	@Test
	void fileLogShowsTheCommitsThatTouchedTheFile(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		// Only c1 and c2 change a, so after the walk exactly those two rows remain, newest first,
		// and the location column shows the path on each.
		GraphCache cache = load(dir, RepoPath.of("a"), null);
		continueLog(dir, cache, 10);
		List<String> shown = new ArrayList<>();
		for (RowBuilder row : rows(cache, false)) {
			shown.add(row.getNode().getCommit().getSha());
			assertEquals("a", new LocationColumn().getText(row.getNode()));
		}
		assertEquals(List.of(c[3].name(), c[0].name()), shown);
	}

	/** A file's Log lists the newest commit of the file below a branch tip that does not touch it (side: C changes f, D only o). */
	@Test
	void fileLogShowsTheFilesCommitBelowABranchTipThatDoesNotTouchIt(@TempDir File dir) throws Exception {
		// expected collects the commits that change f: A and B on main, C on side and F on main. D
		// and E leave f alone.
		Set<String> expected = new HashSet<>();
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			expected.add(RepositoryModelTest.commit(git, "f", "A").name());
			expected.add(RepositoryModelTest.commit(git, "f", "B").name());
			git.checkout().setCreateBranch(true).setName("side").call();
			expected.add(RepositoryModelTest.commit(git, "f", "C").name());
			// D becomes the tip of side without touching f, so C is shown only if the walk looks
			// below that tip.
			RepositoryModelTest.commit(git, "o", "D");
			git.checkout().setName("main").call();
			RepositoryModelTest.commit(git, "g", "E");
			expected.add(RepositoryModelTest.commit(git, "f", "F").name());
		}
		GraphCache cache = load(dir, RepoPath.of("f"), null);
		continueLog(dir, cache, 10);
		Set<String> shown = new HashSet<>();
		for (RowBuilder row : rows(cache, false)) {
			shown.add(row.getNode().getCommit().getSha());
		}
		assertEquals(expected, shown);
	}

	@Test
	void hideRefShowOnlyRefAndTagsOption(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		GraphCache cache = load(dir);
		Set<Branch> hidden = new HashSet<>();
		LogWindowContext.Source source = new LogWindowContext.Source(new LogRootSettings(), hidden);
		// hidden is read again at each getSelectedRefs call, so adding to it after the source is
		// built still drops the tip of other, o1.
		hidden.add(Branch.of("refs/heads/other"));
		assertFalse(commits(source.getSelectedRefs(cache.getState())).contains(c[2].name()));
		// With tags off, c2 is no longer selected through v1, which leaves the tips of feature and
		// main.
		source.tags = false;
		assertEquals(Set.of(c[1].name(), c[4].name()), commits(source.getSelectedRefs(cache.getState())));
		// only narrows the selection to the listed branches, here giving f1 alone.
		source.only = Set.of(Branch.of("refs/heads/feature"));
		assertEquals(Set.of(c[1].name()), commits(source.getSelectedRefs(cache.getState())));
	}

	@Test
	void rowsAreCommitRowsWithTheirEntryParentsAndChildren() {
		// Two distinct commit ids written in full, where only the fact that they differ matters.
		GraphNode parent = new GraphNode(new Commit(org.eclipse.jgit.lib.ObjectId.fromString("1111111111111111111111111111111111111111")));
		GraphNode child = new GraphNode(new Commit(org.eclipse.jgit.lib.ObjectId.fromString("2222222222222222222222222222222222222222")));
		// After linkParent the child's row lists the parent and the parent's row lists the child,
		// as the asserts below check.
		child.linkParent(parent, new ArrayList());
		GraphRowImpl row = new GraphRowImpl(new RowBuilder(child));
		CommitRow commitRow = row;
		assertEquals(child.getCommit(), commitRow.getCommitId());
		assertEquals(parent.getCommit(), ((CommitRow)commitRow.getParentRows().get(0)).getRef());
		assertEquals(child.getCommit(), ((CommitRow)new GraphRowImpl(new RowBuilder(parent)).getChildRows().get(0)).getRef());
		// keysOf maps the rows to the set of their commit ids.
		assertEquals(Set.of(child.getCommit()), RowKeys.keysOf(List.of(row)));
	}

	/** The details of a commit with two children sort its child rows: Log rows have no layout info, so they keep their order. */
	@Test
	void childRowsOfACommitWithTwoChildrenSortWithoutInfo() {
		GraphNode parent = new GraphNode(new Commit(org.eclipse.jgit.lib.ObjectId.fromString("1111111111111111111111111111111111111111")));
		GraphNode main = new GraphNode(new Commit(org.eclipse.jgit.lib.ObjectId.fromString("2222222222222222222222222222222222222222")));
		GraphNode feature = new GraphNode(new Commit(org.eclipse.jgit.lib.ObjectId.fromString("3333333333333333333333333333333333333333")));
		main.linkParent(parent, new ArrayList());
		feature.linkParent(parent, new ArrayList());
		List<CommitRow> children = new ArrayList<>(new GraphRowImpl(new RowBuilder(parent)).getChildRows());
		// These rows carry no layout info, and the assertion expects the comparator to keep the
		// order the children were linked in: main, then feature.
		children.sort(new BranchNameComparator());
		assertEquals(List.of(main.getCommit(), feature.getCommit()), List.of(children.get(0).getRef(), children.get(1).getRef()));
	}

	/** Save as Patch of two commits (the table lists the newer first) writes the older first, so `git am` applies the file. */
	@Test
	void twoCommitsSavedAsPatchApplyWithGitAm(@TempDir File dir, @TempDir File other) throws Exception {
		RevCommit[] c = history(dir);
		RevCommit older;
		RevCommit newer;
		try (Git git = Git.open(dir)) {
			older = RepositoryModelTest.commit(git, "a", "3");
			newer = RepositoryModelTest.commit(git, "a", "4");
		}
		File patch = new File(other, "two.patch");
		// The commits are passed newest first, as the table lists them.
		Files.writeString(patch.toPath(), LogWindowActions.patches(dir, List.of(newer, older)));
		File clone = new File(other, "clone");
		Git.cloneRepository().setURI(dir.toURI().toString()).setDirectory(clone).call().close();
		try (Git git = Git.open(clone)) {
			// The clone is reset to m, the parent of the older commit, so both patches must apply
			// one after the other.
			git.reset().setMode(ResetCommand.ResetType.HARD).setRef(c[4].name()).call();
		}
		// The -c options give am an identity to commit with, and merging stderr into the output
		// lets a failing am explain itself in the assertion message.
		Process am = new ProcessBuilder("git", "-c", "user.name=T", "-c", "user.email=t@example.com", "am", patch.getPath()).directory(clone).redirectErrorStream(true).start();
		String output = new String(am.getInputStream().readAllBytes());
		assertEquals(0, am.waitFor(), output);
		// a ends as 4 only if both patches applied, 3 first and then 4.
		assertEquals("4", Files.readString(new File(clone, "a").toPath()));
	}

	/** Loads the rest of the log, as the Log window continues it (LogContinueCommand's loadRange) until nothing more is found. */
	private static void continueLog(File dir, GraphCache cache, int rounds) throws Exception {
		// found counts the nodes passed to matches across all rounds, in an array so the anonymous
		// handler can change it.
		int[] found = {0};
		ResultHandler handler = new ResultHandler() {
			public boolean matches(LogCommitNode node) {
				found[0]++;
				// A node counts as a match only when it carries data.
				return node.getData() != null;
			}

			public void checkAbort() {
			}

			public LogCommitNode getCurrent() {
				return null;
			}
		};
		// The loop stops when a round adds no nodes or the round limit is hit. A log fully loaded
		// in round 0 still runs round 1 to see that nothing new comes.
		for (int round = 0, before = -1; round < rounds && before != found[0]; round++) {
			before = found[0];
			cache.loadRange(new GitOperationFactory(LocalChangeActions.context(dir)), handler, StatusSink.SILENT, CancelCheck.NEVER);
		}
	}

	/** The rows the Log window shows for the cache, as LogGraphModel lays them out (ViewBuilder over LayoutFactory). */
	private static List<RowBuilder> rows(GraphCache cache, boolean clustered) {
		return rows(cache, clustered, new LogWindowContext.Source(new LogRootSettings(), new HashSet<>()));
	}

	private static List<RowBuilder> rows(GraphCache cache, boolean clustered, LogWindowContext.Source source) {
		// The subclass fixes the layout key at 100 and 0 and takes clustering from the argument.
		GraphLayout layout = new GraphLayout(new LayoutFactory(), new LayoutSettings() {
		}) {
			@Override
			protected LayoutKey createLayout() {
				return new LayoutKey(100, 0);
			}

			@Override
			protected boolean isClustered() {
				return clustered;
			}
		};
		// Lays out the cache's current state starting from the refs that the source collects.
		return layout.layout(source.collectRefs(cache.getState()), cache, cache.getState());
	}

	private static List<String> messages(List<RowBuilder> rows) {
		List<String> messages = new ArrayList<>();
		for (RowBuilder row : rows) {
			// Trimmed so that trailing line breaks of a message do not affect the comparisons.
			messages.add(row.getNode().getEntry().getMessage().trim());
		}
		return messages;
	}

	/** The messages of the rows the Log window shows once Commit > Filter Commits sets the text for the given fields (LogGraphModel.refresh). */
	private static List<String> matching(File dir, String text, boolean regex, String... fields) throws Exception {
		GraphCache cache = load(dir);
		GraphFilter filter = new GraphFilter(cache);
		FilterConfig config = new FilterConfig();
		filter.registerKeys(config);
		// Every known field is switched on or off explicitly, so only the named fields are
		// searched.
		for (String key : new String[] {"author", "committer", "message", "ref", "id", "file", "content"}) {
			config.setEnabled(key, Arrays.asList(fields).contains(key));
		}
		filter.setFilter(text, regex, config);
		LogWindowContext.Source source = new LogWindowContext.Source(new LogRootSettings(), new HashSet<>());
		// refresh reloads the graph with the filter's matcher, starting from the refs a default
		// source selects in the state it is given.
		cache.refresh(new NeighborFinder() {
			public java.util.Collection getNeighbors(Object state) {
				return source.getSelectedRefs((RepoView)state);
			}
		}, NeighborFinder.create(), new GitOperationFactory(LocalChangeActions.context(dir)), false, new ScanOptions(true, true, true, false, filter.getMatcher()), StatusSink.SILENT, CancelCheck.NEVER);
		return messages(rows(cache, false));
	}

	@Test
	void filterCommitsKeepsExactlyTheCommitsMatchingMessageAuthorOrFile(@TempDir File dir) throws Exception {
		history(dir);
		try (Git git = Git.open(dir)) {
			Files.writeString(new File(dir, "docs.txt").toPath(), "x");
			git.add().addFilepattern("docs.txt").call();
			git.commit().setMessage("Fix bug 42").setAuthor(new PersonIdent("Bob Builder", "bob@example.org")).call();
		}
		// Plain matching is a substring test, so "a " finds a 2 and a 1 but none of f 1, o 1, m or
		// the bug fix.
		assertEquals(List.of("a 2", "a 1"), matching(dir, "a ", false, "message"));
		assertEquals(List.of("Fix bug 42"), matching(dir, "builder", false, "author"));
		assertEquals(List.of("Fix bug 42"), matching(dir, "bob@", false, "author"));
		assertEquals(List.of("Fix bug 42"), matching(dir, "docs", false, "file"));
		// Searching refs for feature keeps only that branch's tip, f1.
		assertEquals(List.of("f 1"), matching(dir, "feature", false, "ref"));
		// docs occurs only in the new commit's file list, so searching message and author finds
		// nothing.
		assertEquals(List.of(), matching(dir, "docs", false, "message", "author"));
	}

	@Test
	void matchersArePlainAndCaseInsensitiveOrRegex(@TempDir File dir) throws Exception {
		history(dir);
		// Without regex the dot is literal, so a.1 matches nothing, while as a regex it matches a
		// 1.
		assertEquals(List.of(), matching(dir, "a.1", false, "message"));
		assertEquals(List.of("a 1"), matching(dir, "a.1", true, "message"));
		// Regex matching ignores case as well, so ^A [12]$ matches a 1 and a 2.
		assertEquals(List.of("a 2", "a 1"), matching(dir, "^A [12]$", true, "message"));
		// Plain M matches m regardless of case, and no other message contains an m.
		assertEquals(List.of("m"), matching(dir, "M", false, "message"));
		// An invalid pattern surfaces as PatternSyntaxException out of matching.
		assertThrows(java.util.regex.PatternSyntaxException.class, () -> matching(dir, "a(", true, "message"));
	}

	/** View > Show Stashes: one row per stash (as `git stash list`), made after its base commit, above it. */
	@Test
	void showStashesShowsOneRowPerStash(@TempDir File dir) throws Exception {
		history(dir);
		try (Git git = Git.open(dir)) {
			for (int i = 3; i <= 4; i++) {
				Files.writeString(new File(dir, "a").toPath(), String.valueOf(i));
				// The stashes change a to 3 and then 4 and are dated 3 and 4 minutes ahead, so
				// stash 4 is the newer one.
				git.stashCreate().setPerson(new PersonIdent("T", "t@x", new java.util.Date(System.currentTimeMillis() + 60000 * i), java.util.TimeZone.getDefault())).setWorkingDirectoryMessage("stash " + i).call();
			}
		}
		GraphCache cache = load(dir);
		continueLog(dir, cache, 10);
		List<String> shown = messages(rows(cache, false));
		// Seven rows: the five history commits plus one per stash.
		assertEquals(7, shown.size());
		// The two rows right above m are the stashes, newest first.
		assertEquals(List.of("stash 4", "stash 3", "m"), shown.subList(shown.indexOf("m") - 2, shown.indexOf("m") + 1));
	}

	@Test
	void revealCommitResolvesIdsAndRefsOnly(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		// A tag resolves to its commit, and an 8-character prefix to the full id. main~1^1 goes
		// from m to its first parent c2 and then to c2's first parent c1. An unknown name gives
		// null.
		assertEquals(c[3].name(), LogWindowActions.resolve(dir, "v1").getSha());
		assertEquals(c[1].name(), LogWindowActions.resolve(dir, c[1].name().substring(0, 8)).getSha());
		assertEquals(c[0].name(), LogWindowActions.resolve(dir, "main~1^1").getSha());
		assertNull(LogWindowActions.resolve(dir, "no-such-ref"));
	}

	@Test
	void showChangesDiffsACommitWithItsParentAnotherCommitOrTheWorkingTree(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		// From c1 to c2, a changes from 1 to 2, and a null start diffs against nothing, so a shows
		// as a new file.
		String parent = LogWindowActions.diff(dir, c[0], c[3], new ArrayList<>());
		assertTrue(parent.contains("--- a/a") && parent.contains("-1") && parent.contains("+2"), parent);
		assertTrue(LogWindowActions.diff(dir, null, c[0], new ArrayList<>()).contains("new file mode"));
		// Paths restrict the diff: o is unchanged between c1 and m, giving an empty string, while
		// f came in with the merge.
		assertEquals("", LogWindowActions.diff(dir, c[0], c[4], List.of("o")));
		assertTrue(LogWindowActions.diff(dir, c[0], c[4], List.of("f")).contains("+++ b/f"));
		Files.writeString(new File(dir, "a").toPath(), "3");
		// A null end compares with the working tree, where a was just rewritten to 3.
		assertTrue(LogWindowActions.diff(dir, c[4], null, new ArrayList<>()).contains("+3"));
	}

	/** The Log's Changes tab diffs with the saved Compare page's context lines and whitespace option. */
	@Test
	void logDiffTakesTheComparePagesOptions(@TempDir File dir) throws Exception {
		RevCommit[] c = new RevCommit[2];
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			c[0] = RepositoryModelTest.commit(git, "a", "1\n2\n3\n4\n5\n");
			c[1] = RepositoryModelTest.commit(git, "a", "1\n2\n3 \n4\n5\n");
		}
		// The property is set only while AppServices reads the settings, then cleared so it does
		// not carry over to other tests.
		System.setProperty("norterex.settingsDir", new File(dir, "settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		System.clearProperty("norterex.settingsDir");
		CompareOptions options = new LogWindowContext(dir, RepoPath.ROOT).getCredentials().getCompareOptions();
		options.setString("contextLines", "1");
		assertTrue(LogWindowActions.diff(dir, c[0], c[1], List.of(), options).contains("@@ -2,3 +2,3 @@"));
		options.setBoolean("ignoreWhitespace", true);
		// The only change is a trailing space, so ignoring whitespace leaves no hunk at all.
		assertFalse(LogWindowActions.diff(dir, c[0], c[1], List.of(), options).contains("@@"));
	}

	@Test
	void saveFileAtRevisionWritesTheCommitsContent(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		assertEquals("1", new String(LogWindowActions.fileAt(dir, c[0], "a")));
		assertEquals("2", new String(LogWindowActions.fileAt(dir, c[4], "a")));
		// f does not exist in c1, so null is returned rather than an empty array.
		assertNull(LogWindowActions.fileAt(dir, c[0], "f"));
	}

	@Test
	void saveCommitAsPatchAppliesToItsParent(@TempDir File dir, @TempDir File other) throws Exception {
		RevCommit[] c = history(dir);
		String patch = LogWindowActions.patch(dir, c[3]);
		// The patch is in mail form: a From line with the commit id and a [PATCH] subject from the
		// message.
		assertTrue(patch.startsWith("From " + c[3].name()) && patch.contains("Subject: [PATCH] a 2"), patch);
		try (Git git = Git.cloneRepository().setURI(dir.toURI().toString()).setDirectory(other).call()) {
			// The clone is reset to c1, the parent of c2, so the patch applies and a becomes 2.
			git.reset().setMode(ResetCommand.ResetType.HARD).setRef(c[0].name()).call();
			git.apply().setPatch(new java.io.ByteArrayInputStream(patch.getBytes("UTF-8"))).call();
			assertEquals("2", Files.readString(new File(other, "a").toPath()));
		}
	}

	@Test
	void showLostHeadsFindsReflogCommitsNoRefReaches(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		RevCommit lost;
		try (Git git = Git.open(dir)) {
			lost = RepositoryModelTest.commit(git, "l", "1");
			// After the hard reset the new commit is reachable only through the reflog.
			git.reset().setMode(ResetCommand.ResetType.HARD).setRef(c[4].name()).call();
		}
		assertEquals(Set.of(lost.name()), commits(LogWindowActions.lostHeads(dir)));
		LogWindowContext.Source source = new LogWindowContext.Source(new LogRootSettings(), new HashSet<>());
		// extra adds the lost heads to the refs the source selects.
		source.extra.addAll(LogWindowActions.lostHeads(dir));
		GraphCache cache = load(dir);
		assertTrue(source.getSelectedRefs(cache.getState()).contains(ObjectIds.toCommit(lost)));
		// updateSelection must report a change, because the lost commit was not among the refs the
		// cache was loaded from.
		assertTrue(cache.updateSelection(source.getSelectedRefs(cache.getState()), Collections.emptySet()));
		continueLog(dir, cache, 10);
		List<String> shown = messages(rows(cache, false, source));
		// Six rows: the five history commits plus the lost one.
		assertEquals(6, shown.size());
		assertTrue(shown.contains("l 1"));
	}

	@Test
	void logWindowContextAnswersFromItsRepositoryAndGraph(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		LogWindowContext context = new LogWindowContext(dir, RepoPath.of("a"));
		// graph is assigned directly, so the context answers from this cache without a window.
		context.graph = load(dir);
		assertEquals(c[4].name(), context.getHead().getSha());
		assertEquals(List.of(RepoPath.of("a")), context.getFilters().getPaths());
		assertEquals(RepoPath.of("a"), context.getStatus().getTarget().getRepoPath());
		assertEquals(context.graph.getState().getLocation(), context.getCache().getState().getBranch());
		// execute hands the graph to the lambda, and 5 means four refs plus one.
		assertEquals(5, context.getCache().execute((order, index) -> context.graph.getState().getRefs().size() + 1));
	}

	/** main: m2-m1 with feature f2-f1 merged into m3; rows given newest first, by date (interleaved). */
	@Test
	void clusterCommitsByBranchKeepsTopologicalOrderAndBranchesTogether() {
		GraphNode[] n = new GraphNode[6];
		for (int i = 0; i < n.length; i++) {
			// The ids differ only in their first word, i.
			n[i] = new GraphNode(new Commit(org.eclipse.jgit.lib.ObjectId.fromRaw(new int[] {i, 0, 0, 0, 7})));
		}
		// 0 = m3 (parents 1, 2), 1 = m2, 2 = f2, 3 = f1, 4 = m1, 5 = root; f1 and m1 have parent root
		Map<GraphNode, List<GraphNode>> parents = Map.of(n[0], List.of(n[1], n[2]), n[1], List.of(n[4]), n[2], List.of(n[3]), n[3], List.of(n[5]), n[4], List.of(n[5]), n[5], List.of());
		RowProvider provider = new RowProvider() {
			public GraphRow getRow(RowBuilder node) {
				return node;
			}

			public List getParents(GraphNode node, NodeOrder order) {
				return parents.get(node);
			}
		};
		// By date the branches interleave: m3, f2, m2, f1, m1, root.
		List<GraphNode> byDate = List.of(n[0], n[2], n[1], n[3], n[4], n[5]);
		// Clustering keeps m3 first, then the main line m2 and m1, then the feature commits f2 and
		// f1, and the shared root last, so every child stays above its parents.
		assertEquals(List.of(n[0], n[1], n[4], n[2], n[3], n[5]), GraphLayout.cluster(byDate, provider, null));
	}

	@Test
	void lanesAreNeverSharedByANodeAndAnEdgePassingItsRow() {
		// A fixed seed makes the 300 random graphs the same on every run.
		Random random = new Random(7);
		for (int round = 0; round < 300; round++) {
			int size = 5 + random.nextInt(30);
			List<GraphNode> nodes = new ArrayList<>();
			Map<GraphNode, List<GraphNode>> parents = new HashMap<>();
			for (int i = 0; i < size; i++) {
				nodes.add(new GraphNode(new Commit(org.eclipse.jgit.lib.ObjectId.fromRaw(new int[] {round, i, 0, 0, 3}))));
			}
			for (int i = 0; i < size; i++) {
				List<GraphNode> list = new ArrayList<>();
				// One node in five tries to get two parents, and the last node gets none. Parents
				// are picked from the next eight nodes at most, so every edge points down, e.g.
				// node size-2 can only get node size-1.
				for (int k = random.nextInt(5) == 0 ? 2 : 1; k > 0 && i < size - 1; k--) {
					GraphNode parent = nodes.get(i + 1 + random.nextInt(Math.min(8, size - i - 1)));
					// A second pick equal to the first is dropped, so a node never has the same
					// parent twice.
					if (!list.contains(parent)) {
						list.add(parent);
					}
				}
				parents.put(nodes.get(i), list);
			}
			RowProvider provider = new RowProvider() {
				public GraphRow getRow(RowBuilder node) {
					return node;
				}

				public List getParents(GraphNode node, NodeOrder order) {
					return parents.get(node);
				}
			};
			LayoutGraph graph = new LayoutGraph(provider, null);
			List<RowBuilder> rows = new ArrayList<>();
			// Even rounds use creation order and odd rounds clustered order, so both orders are
			// checked.
			for (GraphNode node : (List<GraphNode>)(round % 2 == 0 ? nodes : GraphLayout.cluster(nodes, provider, null))) {
				rows.add(graph.toLayoutNode(node));
			}
			RowBuilder builder = new RowBuilder(graph);
			builder.setNodes(rows);
			// The key varies by round: 100 on even rounds and 4 on odd ones, with a second value
			// of -1, 0 or 1 from round % 3.
			new LaneAssigner(graph, new LayoutKey(round % 2 == 0 ? 100 : 4, round % 3 - 1), null).assignLanes(builder);
			for (RowBuilder row : rows) {
				for (GraphEdge edge : row.getRowEdges()) {
					// An edge that passes a row, that is, one whose source is another node, must
					// not use that row's lane.
					assertFalse(edge.getSource() != row.getNode() && edge.getLane() == row.getLane(), "round " + round);
				}
				for (GraphEdge edge : row.getIncomingEdges()) {
					// Each incoming edge must start at a row above.
					assertTrue(rows.indexOf(row) > rows.indexOf(graph.toLayoutNode(edge.getSource())), "edges lead down");
				}
			}
		}
	}

	/** The commit table's columns after the graph: subject, author, author date, committer and committer date of the row's commit. */
	@Test
	void commitTableShowsSubjectAuthorCommitterAndTheirDates(@TempDir File dir) throws Exception {
		// Fixed dates in UTC, and the expected texts use the same long format the date columns get
		// from the options.
		java.util.Date authored = new java.util.Date(1000000000000L);
		java.util.Date committed = new java.util.Date(1500000000000L);
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			git.commit().setAllowEmpty(true).setMessage("subject\n\nbody").setAuthor(new PersonIdent("Anna Lee", "a@x", authored, java.util.TimeZone.getTimeZone("UTC")))
					.setCommitter(new PersonIdent("Bob", "b@x", committed, java.util.TimeZone.getTimeZone("UTC"))).call();
		}
		GraphCache cache = load(dir);
		continueLog(dir, cache, 10);
		GraphNode node = rows(cache, false).get(0).getNode();
		DetailOptions options = new LocalChangeActions.DateOptions();
		java.text.DateFormat format = options.getDateFormats().getLongFormat();
		// The subject column shows only the first line of the message.
		assertEquals("subject", new SubjectColumn(null, "Message").getText(node));
		assertEquals("Anna Lee", new AuthorNameColumn(null, "Author").getText(node));
		assertEquals(format.format(authored), new AuthorDateColumn(null, "Author Date", options).getText(node));
		assertEquals("Bob", new CommitterNameColumn(null, "Committer").getText(node));
		assertEquals(format.format(committed), new CommitterDateColumn(null, "Date", options).getText(node));
	}

	/** The time zone column shows the zone the author wrote the commit in, as git log's %ai does. */
	@Test
	void timeZoneColumnShowsTheAuthorsZone(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			git.commit().setAllowEmpty(true).setMessage("c").setAuthor(new PersonIdent("Anna Lee", "a@x", new java.util.Date(1000000000000L), java.util.TimeZone.getTimeZone("GMT+05:30"))).call();
		}
		GraphCache cache = load(dir);
		continueLog(dir, cache, 10);
		// The author's offset of five and a half hours is shown as +0530.
		assertEquals("+0530", new TimeZoneSummaryNameCache(null, "Time Zone").toText(rows(cache, false).get(0).getNode()));
	}

	@Test
	void continueLogFillsTheRowsWithTheWalkedCommits(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			// The commits are empty, and only their messages c0 to c1099 tell them apart.
			for (int i = 0; i < 1100; i++) {
				git.commit().setAllowEmpty(true).setMessage("c" + i).call();
			}
		}
		GraphCache cache = load(dir);
		// Before any continue round no rows are laid out, and after up to 50 rounds all 1100 must
		// be there, newest first.
		assertEquals(0, rows(cache, false).size());
		continueLog(dir, cache, 50);
		List<String> all = messages(rows(cache, false));
		assertEquals(1100, all.size());
		assertEquals("c1099", all.get(0));
		assertEquals("c0", all.get(1099));
	}

	/** Branches and merges made within one second: the rows still come children first, and no node sits in a lane an edge passes through. */
	@Test
	void rowsAreTopologicalAndNodesKeepOutOfPassingEdgesLanes(@TempDir File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			RepositoryModelTest.commit(git, "m", "1");
			for (int i = 1; i <= 3; i++) {
				git.branchCreate().setName("b" + i).call();
			}
			for (int i = 1; i <= 3; i++) {
				git.checkout().setName("b" + i).call();
				RepositoryModelTest.commit(git, "b" + i, "1");
				git.checkout().setName("main").call();
				// Each round commits on b_i and advances main, and from round 2 on also merges the
				// branch before it: 1 + 3 × 2 + 2 = 9 commits.
				RepositoryModelTest.commit(git, "m", String.valueOf(i + 1));
				if (i > 1) {
					git.merge().include(git.getRepository().resolve("b" + (i - 1))).setFastForward(MergeCommand.FastForwardMode.NO_FF).setMessage("merge b" + (i - 1)).call();
				}
			}
		}
		GraphCache cache = load(dir);
		continueLog(dir, cache, 50);
		for (boolean clustered : new boolean[] {false, true}) {
			List<RowBuilder> rows = rows(cache, clustered);
			// Both the plain and the clustered layout must give all nine rows.
			assertEquals(9, rows.size());
			for (int i = 0; i < rows.size(); i++) {
				// No parent may sit in a row above its child.
				for (Commit parent : rows.get(i).getNode().getEntry().getParents()) {
					for (int j = 0; j < i; j++) {
						assertNotEquals(parent, rows.get(j).getNode().getCommit(), "parent above its child");
					}
				}
				// A passing edge must not share the lane of the row's node.
				for (GraphEdge edge : rows.get(i).getRowEdges()) {
					assertFalse(edge.getSource() != rows.get(i).getNode() && edge.getLane() == rows.get(i).getLane(), "row " + i);
				}
			}
		}
	}

	/** The Branches tab groups the refs (local branches, tags) and, when asked, sections them by path-like name. */
	@Test
	void branchesTabGroupsRefsAndSectionsThemByPrefix(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		List<BranchItem> items = new ArrayList<>();
		JGitRepository repo = JGitRepository.open(dir);
		try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(repo.getJGitRepository())) {
			for (String name : new String[] {"refs/heads/main", "refs/heads/team/a", "refs/heads/team/b", "refs/tags/v1"}) {
				// The tag points at c2 and the three branches at m.
				RevCommit commit = name.endsWith("v1") ? c[3] : c[4];
				items.add(new BranchItem(new ResolvedRef(new Commit(commit), Branch.of(name)), repo.createListing(walk.parseCommit(commit)), null, null, null, null, name.endsWith("main"), false));
			}
		}
		LogWindowContext.NoExtensions extensions = new LogWindowContext.NoExtensions();
		BranchTreeBuilder builder = new BranchTreeBuilder(false, false, false, false, BranchVisibility.DEFAULT, new CompositeFilter(extensions, extensions));
		BranchData data = new BranchData(new ArrayList<>(), items, new ArrayList<>(), new ArrayList<>(), null, null, null);
		BranchTreeNode root = new BranchTreeNode(null);
		builder.populateTree(data, root, true, new HashSet<>());
		// Without sectioning the local branches form a flat list. tree separates top-level groups
		// with spaces and puts children in brackets.
		assertEquals("Local Branches:[main, team/a, team/b] Tags:[v1]", tree(root));
		builder.sectionize = true;
		// With sectionize on, team/a and team/b go into a team section, while main has no prefix
		// and stays on its own.
		builder.populateTree(data, root, true, new HashSet<>());
		assertEquals("Local Branches:[main, team:[team/a, team/b]] Tags:[v1]", tree(root));
	}

	/** The Branches tab's menu ticks the options that are on (as ActionCallback and LogWindowActions.installBranchesMenu fill it): grouping, compacting, the chosen sort. */
	@Test
	void branchesTabMenuTicksTheOptionsThatAreOn() {
		LogWindowContext.NoExtensions extensions = new LogWindowContext.NoExtensions();
		BranchTreeBuilder builder = new BranchTreeBuilder(false, false, false, false, BranchVisibility.DEFAULT, new CompositeFilter(extensions, extensions));
		ViewSettings settings = new ViewSettings();
		// Compacting is off, so "Except for single branches" must be unticked.
		settings.setBoolean("branches.git.sectionize.compact", false);
		DependencyRegistry refresher = new DependencyRegistry() {
			public void register(String dependency, DependencyListener listener) {
			}

			public void unregister(DependencyListener listener) {
			}

			public void fileChanged(String baseDirectory, String... changes) {
			}
		};
		org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(new org.eclipse.swt.widgets.Shell(org.eclipse.swt.widgets.Display.getDefault()));
		// The sort menu is filled first with BY_DATE chosen, then the tree builder adds its
		// grouping options to the same menu.
		new RefSortMenu(new BranchView(null, null, null), refresher, SortOrder.BY_DATE, null).fillMenu(new com.miratra.common.gui.MenuBuilder(menu));
		builder.createMenuContributor(settings, refresher).consume(new com.miratra.q.gui.MenuBuilder(menu, id -> null));
		List<String> ticked = new ArrayList<>();
		for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
			// Only check items are collected, in menu order, each as [x] or [ ] plus its label.
			if ((item.getStyle() & org.eclipse.swt.SWT.CHECK) != 0) {
				ticked.add((item.getSelection() ? "[x] " : "[ ] ") + item.getText().trim());
			}
		}
		// Grouping is ticked, which shows it is on by default here.
		assertEquals(List.of("[ ] Sort Refs by Name", "[x] Sort Refs by Commit Time", "[x] Group branches by path-like name", "[ ] Except for single branches"), ticked);
		menu.getShell().dispose();
	}

	/** Branches tab > Sort: refs by name, or by the time of their commits, newest first. */
	@Test
	void branchesTabSortsRefsByNameOrCommitTime(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		List<BranchItem> items = new ArrayList<>();
		JGitRepository repo = JGitRepository.open(dir);
		try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(repo.getJGitRepository())) {
			// Branches c, b and a get copies of c[1], c[0] and c[4] dated 2,000, 1,000 and 5,000
			// seconds after the epoch.
			int[] commits = {1, 0, 4};
			for (int k = 0; k < 3; k++) {
				int i = commits[k];
				String name = "refs/heads/" + "cba".charAt(k);
				RevCommit commit = walk.parseCommit(c[i]);
				org.eclipse.jgit.lib.PersonIdent when = new PersonIdent("x", "x@y", new java.util.Date(1000000L * (i + 1)), java.util.TimeZone.getDefault());
				org.eclipse.jgit.lib.CommitBuilder builder = new org.eclipse.jgit.lib.CommitBuilder();
				builder.setTreeId(commit.getTree());
				builder.setAuthor(when);
				builder.setCommitter(when);
				builder.setMessage(commit.getFullMessage());
				org.eclipse.jgit.lib.ObjectId id;
				try (org.eclipse.jgit.lib.ObjectInserter inserter = repo.getJGitRepository().newObjectInserter()) {
					// The inserted commit keeps the tree and message but takes the chosen dates,
					// which gives each ref a known commit time.
					id = inserter.insert(builder);
					inserter.flush();
				}
				items.add(new BranchItem(new ResolvedRef(new Commit(id), Branch.of(name)), repo.createListing(walk.parseCommit(id)), null, null, null, null, false, false));
			}
		}
		// AS_IS keeps the order c, b, a. BY_NAME sorts alphabetically. BY_DATE puts the newest
		// first: a (5,000 s), c (2,000 s), b (1,000 s).
		assertEquals(List.of("c", "b", "a"), names(LogWindowActions.sortedRefs(items, SortOrder.AS_IS)));
		assertEquals(List.of("a", "b", "c"), names(LogWindowActions.sortedRefs(items, SortOrder.BY_NAME)));
		assertEquals(List.of("a", "c", "b"), names(LogWindowActions.sortedRefs(items, SortOrder.BY_DATE)));
	}

	@Test
	void logWindowMenuItemsRunTheirJobsBlameWithDeepGitOnTheSelectedFileAtTheSelectedCommit(@TempDir File dir) throws Exception {
		File repo = new File(dir, "repo");
		RevCommit head;
		try (Git git = Git.init().setDirectory(repo).setInitialBranch("main").call()) {
			RepositoryModelTest.commit(git, "a", "1");
			head = RepositoryModelTest.commit(git, "a", "2");
		}
		File out = new File(dir, "deepgit.out");
		File script = new File(dir, "deepgit.sh");
		// The script writes the arguments it gets into out, so the test sees the command line the
		// blame action builds.
		Files.writeString(script.toPath(), "#!/bin/sh\necho \"$@\" > " + out.getAbsolutePath() + "\n");
		assertTrue(script.setExecutable(true));
		System.setProperty("norterex.settingsDir", new File(dir, "settings").getPath());
		SettingsContext settings = PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File(".")));
		settings.getSettings().getDeepGitSettings().setExecutable(script);
		AppServices.init(settings);
		AppRuntime.init(NoticesJobsTest.NOW);
		LogWindowActions.open(repo, RepoPath.ROOT, null);
		// enabledItem pumps the display until the item is enabled or 20 s pass.
		org.eclipse.swt.widgets.MenuItem deepGit = enabledItem("Blame with DeepGit");
		// Items that nothing registered before: the main window's jobs on the Log's repository, and the Log's own.
		for (String label : new String[] {"Pull", "Push", "Push To", "Configure", "Preferences", "Customize", "Main Perspective", "Maximize View", "Copy Relative Path"}) {
			assertNotNull(enabledItem(label), label);
		}
		deepGit.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		// Waits up to 5 seconds, 100 checks 50 ms apart, for the script to write its file.
		for (int i = 0; i < 100 && !out.exists(); i++) {
			Thread.sleep(50);
		}
		// The arguments are --commit with HEAD's id and the absolute path of a, so the selected
		// commit is HEAD and the selected file is a.
		assertEquals("--commit " + head.name() + " " + new File(repo, "a").getAbsolutePath(), Files.readString(out.toPath()).trim());
		deepGit.getParent().getShell().dispose();
		System.clearProperty("norterex.settingsDir");
	}

	/** The Log's Branches tab (BranchTagBrowser): a branch's counts against its upstream, an annotated tag's message. */
	@Test
	void logBranchesTabShowsTrackingCountsAndTagMessages(@TempDir File dir) throws Exception {
		File repo = new File(dir, "repo");
		BranchJobsTest.git(dir, "init", "-q", "--bare", "remote.git");
		BranchJobsTest.git(dir, "clone", "-q", "remote.git", repo.getPath());
		for (String message : new String[] {"one", "two", "three"}) {
			BranchJobsTest.git(repo, "commit", "-q", "--allow-empty", "-m", message);
		}
		// Three commits are pushed as main's upstream.
		BranchJobsTest.git(repo, "push", "-q", "-u", "origin", "main");
		// Going back two and committing once leaves main one ahead of origin/main and two behind
		// it.
		BranchJobsTest.git(repo, "reset", "-q", "--hard", "HEAD~2");
		BranchJobsTest.git(repo, "commit", "-q", "--allow-empty", "-m", "local");
		BranchJobsTest.git(repo, "tag", "-a", "v1", "-m", "First release");
		System.setProperty("norterex.settingsDir", new File(dir, "settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		AppRuntime.init(NoticesJobsTest.NOW);
		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
		LogWindowActions.open(repo, RepoPath.ROOT, null);
		String text = "";
		// The tree fills in the background, so the loop pumps events and rereads every shell's
		// trees until "<2" shows up or 20 s pass.
		for (long end = System.currentTimeMillis() + 20000; !text.contains("<2") && System.currentTimeMillis() < end; Thread.sleep(50)) {
			while (display.readAndDispatch()) {
			}
			text = "";
			for (org.eclipse.swt.widgets.Shell shell : display.getShells()) {
				text += treeText(shell);
			}
		}
		// The branch line shows the counts and the upstream, and the tag line shows the annotated
		// message.
		assertTrue(text.contains("* main 1> <2 origin"), text);
		assertTrue(text.contains("v1 - First release"), text);
		for (org.eclipse.swt.widgets.Shell shell : display.getShells()) {
			shell.dispose();
		}
		System.clearProperty("norterex.settingsDir");
	}

	/** Log: commits dropped on a commit are rebased there (RebaseActionProvider over the window's graph), or the action says why not. */
	@Test
	void droppedCommitsAreRebasedOntoTheTargetOrToldWhyNot(@TempDir File dir) throws Exception {
		RevCommit[] c = history(dir);
		LogWindowContext context = new LogWindowContext(dir, RepoPath.ROOT);
		context.graph = load(dir);
		continueLog(dir, context.graph, 50);
		ActionContext window = new ActionContext() {
			public org.eclipse.swt.widgets.Shell getShell() {
				return null;
			}

			public org.eclipse.swt.widgets.Display getDisplay() {
				return org.eclipse.swt.widgets.Display.getDefault();
			}

			public EdtContext getEdtContext() {
				return HostingJobsTest.UI;
			}

			public CommandRunner getCommandRunner() {
				return new CommandRunner(HostingJobsTest.UI, RemoteActions.operations(dir));
			}
		};
		// Dropping m onto o1 is refused because m is a merge commit.
		List<com.miratra.common.gui.Action> merge = new RebaseActionProvider(nodes(context, c[4]), new CommitIdRef(new Commit(c[2])), context.getCache(), d -> false, window).createActions();
		assertEquals("Rebase (not possible)", ((ActionBase)merge.get(0)).getText());
		assertFalse(((ActionBase)merge.get(0)).isActionEnabled());
		assertTrue(((ActionBase)merge.get(0)).getDescription().startsWith("Merge commit"));
		// Dropping o1 onto c1, its own parent, would change nothing, so the description mentions a
		// no-op.
		assertTrue(((ActionBase)new RebaseActionProvider(nodes(context, c[2]), new CommitIdRef(new Commit(c[0])), context.getCache(), d -> false, window).createActions().get(0)).getDescription().contains("no-op"));
		// c1 is the root commit, so dropping it onto c2 is refused.
		assertEquals("The root commit can't be rebased.", ((ActionBase)new RebaseActionProvider(nodes(context, c[0]), new CommitIdRef(new Commit(c[3])), context.getCache(), d -> false, window).createActions().get(0)).getDescription());
		// Dropping o1 onto c2 offers to move the one commit of other onto c2, named by its
		// 7-character abbreviation.
		List<com.miratra.common.gui.Action> other = new RebaseActionProvider(nodes(context, c[2]), new CommitIdRef(new Commit(c[3])), context.getCache(), d -> false, window).createActions();
		ActionBase rebase = (ActionBase)other.get(0);
		assertEquals("Rebase 1 commit from other to " + c[3].abbreviate(7).name(), rebase.getText());
		rebase.invoke();
		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
		String parent = "";
		// The rebase runs in the background, so the loop pumps the display until other's parent is
		// c2 or 20 s pass.
		for (long end = System.currentTimeMillis() + 20000; !parent.equals(c[3].name()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
			while (display.readAndDispatch()) {
			}
			parent = BranchJobsTest.git(dir, "rev-parse", "other^");
		}
		assertEquals(c[3].name(), parent);
	}

	/** The Log graph's node of the commit, as the commit table's drop handler (MergeHandler) asks for it. */
	private static List<CommitIdRef> nodes(LogWindowContext context, RevCommit commit) {
		// execute hands the graph to the lambda, which looks up the node of the commit.
		return (List<CommitIdRef>)context.getCache().execute((order, index) -> ((CommitGraph)order).getNodes(List.of(new Commit(commit))));
	}

	/**
	 * Walks nested composites depth first and adds one line per tree item, children included.
	 */
	static String treeText(org.eclipse.swt.widgets.Composite parent) {
		String text = "";
		for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Tree) {
				for (org.eclipse.swt.widgets.TreeItem item : ((org.eclipse.swt.widgets.Tree)child).getItems()) {
					text += itemText(item);
				}
			} else if (child instanceof org.eclipse.swt.widgets.Composite) {
				text += treeText((org.eclipse.swt.widgets.Composite)child);
			}
		}
		return text;
	}

	private static String itemText(org.eclipse.swt.widgets.TreeItem item) {
		String text = item.getText() + "\n";
		for (org.eclipse.swt.widgets.TreeItem child : item.getItems()) {
			text += itemText(child);
		}
		return text;
	}

	/** Jump to Comment (JumpToAction): the Log window of the repository selects the review comment's commit, its file and its line in the changes. */
	@Test
	void jumpToCommentSelectsItsCommitFileAndLine(@TempDir File dir) throws Exception {
		File repo = new File(dir, "repo");
		RevCommit base;
		RevCommit head;
		try (Git git = Git.init().setDirectory(repo).setInitialBranch("main").call()) {
			base = RepositoryModelTest.commit(git, "a", "1");
			head = RepositoryModelTest.commit(git, "b.txt", "1\n2\n3\n");
			RepositoryModelTest.commit(git, "a", "2");
		}
		System.setProperty("norterex.settingsDir", new File(dir, "settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		AppRuntime.init(NoticesJobsTest.NOW);
		RepositoryId id = new RepositoryId("A", "repo");
		PullRequest pullRequest = new PullRequest(7, 1, new RemoteSpec(id, null, Branch.of("refs/heads/main"), null, new FixedCommitMatcher(new Commit(base))),
				new RemoteSpec(id, null, Branch.of("refs/heads/topic"), null, new FixedCommitMatcher(new Commit(head))), new java.util.Date(), "Topic", "alice", "", true);
		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
		LogWindowActions.jumpTo(repo, new PullRequestReviewComment(id, 1, new Commit(head), new java.util.Date(), "alice", 2, RepoPath.of("b.txt"), "why?", pullRequest));
		LogWindowActions.Window window = null;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			while (display.readAndDispatch()) {
			}
			window = LogWindowActions.WINDOWS.get(repo);
			// The loop waits until the window's changes text exists and its caret has left offset
			// 0, or 20 s pass.
			if (window != null && window.view.viewSettings.getDiffText() != null && window.view.viewSettings.getDiffText().getCaretOffset() > 0) {
				break;
			}
		}
		assertEquals(new Commit(head), window.selected().get(0).getCommit());
		assertEquals(List.of("b.txt"), window.selectedFiles());
		org.eclipse.swt.custom.StyledText changes = window.view.viewSettings.getDiffText();
		// The caret line is the added second line of b.txt.
		assertEquals("+2", changes.getLine(changes.getLineAtOffset(changes.getCaretOffset())));
		window.view.getShell().dispose();
		System.clearProperty("norterex.settingsDir");
	}

	/** The Details tab (CommitDetailRenderer): parent and children links select their commit; "on branches" names the remote branches containing it, and a click selects the branch. */
	@Test
	void detailsCommitLinkSelectsItsCommit(@TempDir File dir) throws Exception {
		RevCommit[] commits = history(dir);
		// A remote-tracking ref at main gives c2 a remote branch that contains it.
		BranchJobsTest.git(dir, "update-ref", "refs/remotes/origin/main", "main");
		System.setProperty("norterex.settingsDir", new File(dir, "settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		AppRuntime.init(NoticesJobsTest.NOW);
		org.eclipse.swt.widgets.Display.getDefault();
		LogWindowActions.open(dir, RepoPath.ROOT, null);
		LogWindowActions.Window window = logWindow(dir, 5);
		// The merge's parent line links its loaded parents; a click selects the first, c2.
		com.miratra.common.gui.StyledTextWriter details = new com.miratra.common.gui.StyledTextWriter();
		window.view.commitDetailRenderer.writeDetails(window.view.findRow(new Commit(commits[4])), details);
		// The link is looked up at the position of c2's 7-character id in the details text.
		String link = details.getLinkAt(details.getText().indexOf(commits[3].name().substring(0, 7)));
		assertEquals("norterex://selectCommit?" + commits[3].name(), link);
		window.view.commitDetailRenderer.handleLink(link);
		assertEquals(new Commit(commits[3]), window.selected().get(0).getCommit());
		// Its body tells the remote branches that contain it.
		details = new com.miratra.common.gui.StyledTextWriter();
		window.view.commitDetailRenderer.writeBody(window.view.findRow(new Commit(commits[3])), details);
		assertTrue(details.getText().contains("on branches origin/main"), details.getText());
		window.view.commitDetailRenderer.handleLink(details.getLinkAt(details.getText().indexOf("origin/main")));
		// Clicking origin/main selects the ref's commit, m.
		assertEquals(new Commit(commits[4]), window.selected().get(0).getCommit());
		window.view.getShell().dispose();
		System.clearProperty("norterex.settingsDir");
	}

	/** A file's Log (a path's snapshot already has its roots, so setOptions sees no change) shows a new commit of the file after View > Refresh, as after a command, and keeps the commits it had (three made in one second), with Filter Commits too. */
	@Test
	void fileLogShowsANewCommitAfterRefresh(@TempDir File dir) throws Exception {
		File repo = new File(dir, "repo");
		RevCommit next;
		try (Git git = Git.init().setDirectory(repo).setInitialBranch("main").call()) {
			// All three commits share one timestamp, so time alone cannot order them.
			PersonIdent sameSecond = new PersonIdent("T", "t@x", new java.util.Date(1700000000000L), java.util.TimeZone.getTimeZone("UTC"));
			for (String content : new String[] {"1", "2", "3"}) {
				Files.writeString(new File(repo, "a").toPath(), content);
				git.add().addFilepattern("a").call();
				git.commit().setMessage("a " + content).setAuthor(sameSecond).setCommitter(sameSecond).call();
			}
		}
		System.setProperty("norterex.settingsDir", new File(dir, "settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		AppRuntime.init(NoticesJobsTest.NOW);
		org.eclipse.swt.widgets.Display.getDefault();
		LogWindowActions.open(repo, RepoPath.of("a"), null);
		LogWindowActions.Window window = logWindow(repo, 3);
		try (Git git = Git.open(repo)) {
			next = RepositoryModelTest.commit(git, "a", "4");
		}
		// Ending the busy state must trigger the refresh that picks up the new commit.
		window.view.setBusy(false);
		assertEquals(new Commit(next), ((GraphTableRow)logWindow(repo, 4).view.commitsPanel.getRows().get(0)).getNode().getCommit());
		assertEquals(4, window.view.commitsPanel.getRows().size());
		// The regex keeps a 2, a 3 and a 4 and drops a 1, leaving three rows.
		window.view.logGraphModel.filter.setFilter("a [234]", true, window.filterConfig);
		assertEquals(3, logWindow(repo, 3).view.commitsPanel.getRows().size());
		// View > Show Toolbar is ticked while the tool bar shows.
		assertTrue(window.view.toolBar.getVisible() && enabledItem("Show Toolbar").getSelection());
		window.view.getShell().dispose();
		System.clearProperty("norterex.settingsDir");
	}

	/** View > Refresh keeps the commit the user selected selected (not HEAD's), also when a new commit comes in above it. */
	@Test
	void refreshKeepsTheSelectedCommit(@TempDir File dir) throws Exception {
		RevCommit[] commits = history(dir);
		System.setProperty("norterex.settingsDir", new File(dir, "settings").getPath());
		AppServices.init(PreferencesSpellJobsTest.newSettingsContext(AppLocations.create("9.0", new File("."))));
		AppRuntime.init(NoticesJobsTest.NOW);
		org.eclipse.swt.widgets.Display.getDefault();
		LogWindowActions.open(dir, RepoPath.ROOT, null);
		LogWindowActions.Window window = logWindow(dir, 5);
		// Selects c2 in place of HEAD's commit before the new commit arrives.
		assertTrue(window.reveal(new Commit(commits[3])));
		try (Git git = Git.open(dir)) {
			RepositoryModelTest.commit(git, "a", "3");
		}
		window.view.setBusy(false);
		// Six rows after the new commit, and the selection must still be c2.
		assertEquals(6, logWindow(dir, 6).view.commitsPanel.getRows().size());
		assertEquals(new Commit(commits[3]), window.selected().get(0).getCommit());
		window.view.getShell().dispose();
		System.clearProperty("norterex.settingsDir");
	}

	/** The files of a root commit with unchanged files shown: each file once, as added. */
	@Test
	void rootCommitFilesWithUnchangedShownListEachFileOnce(@TempDir File dir) throws Exception {
		Commit c1 = new Commit(history(dir)[0]);
		// listFiles is private and static, so it is called through reflection with a null target.
		java.lang.reflect.Method listFiles = FileTableController.class.getDeclaredMethod("listFiles", Keys.class, SelectedFiles.class, List.class, boolean.class);
		listFiles.setAccessible(true);
		List<?> entries = (List<?>) listFiles.invoke(null, new Keys(dir), new SelectedFiles(List.of(c1), null, c1, false), Collections.emptyList(), true);
		// The root commit lists exactly one entry: a, as added.
		assertEquals(List.of("a " + ChangeType.ADDED), entries.stream().map(e -> ((LogEntry) e).getCommit().getPath() + " " + ((LogEntry) e).getChangeType()).toList());
	}

	/** The repository's Log window once its commit table has just the rows (or after 10 s). */
	private static LogWindowActions.Window logWindow(File repo, int rows) throws InterruptedException {
		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
		LogWindowActions.Window window = null;
		// Stops once the window exists and its table has exactly the given number of rows, or
		// after 10 s. The last window seen is returned even when the count was not reached.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && (window == null || window.view.commitsPanel.getRows().size() != rows); Thread.sleep(50)) {
			while (display.readAndDispatch()) {
			}
			window = LogWindowActions.WINDOWS.get(repo);
		}
		return window;
	}

	/** The item of a menu bar whose text starts with the label, once it is enabled (null if it isn't within 20 s). */
	static org.eclipse.swt.widgets.MenuItem enabledItem(String label) throws InterruptedException {
		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			while (display.readAndDispatch()) {
			}
			for (org.eclipse.swt.widgets.Shell shell : display.getShells()) {
				for (org.eclipse.swt.widgets.MenuItem menu : shell.getMenuBar() != null ? shell.getMenuBar().getItems() : new org.eclipse.swt.widgets.MenuItem[0]) {
					// Sending Show to each menu lets menus that fill or enable their items when
					// shown do so before the items are read.
					menu.getMenu().notifyListeners(org.eclipse.swt.SWT.Show, new org.eclipse.swt.widgets.Event());
					for (org.eclipse.swt.widgets.MenuItem entry : menu.getMenu().getItems()) {
						if (entry.getText().startsWith(label) && entry.getEnabled()) {
							return entry;
						}
					}
				}
			}
		}
		return null;
	}

	private static List<String> names(List<BranchItem> refs) {
		List<String> names = new ArrayList<>();
		for (BranchItem ref : refs) {
			// The display name, e.g. c for refs/heads/c, as the sort assertions expect.
			names.add(ref.getBranch().getDisplayName());
		}
		return names;
	}

	/**
	 * Children at the top level are separated by a space and deeper ones by a comma. A node with
	 * children adds :[...] holding its subtree. Values print as the target's name, the branch's
	 * name or toString.
	 */
	private static String tree(BranchTreeNode node) {
		StringBuilder text = new StringBuilder();
		for (BranchTreeNode child : node.getChildren()) {
			Object value = child.getValue();
			text.append(text.length() > 0 ? (node.getValue() == null ? " " : ", ") : "").append(value instanceof Target ? ((Target)value).getName() : value instanceof BranchItem ? ((BranchItem)value).getBranch().getName() : value.toString());
			if (!child.getChildren().isEmpty()) {
				text.append(":[").append(tree(child)).append(']');
			}
		}
		return text.toString();
	}
}
