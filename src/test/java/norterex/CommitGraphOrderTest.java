/*
 * Checks commit ordering and lane layout on a small real history: a main line with a
 * no-fast-forward merge of a feature branch, and an unmerged branch off the feature. The commits
 * are fed into TopologicalCommitGraph in topological, reversed and shuffled order, and every feed
 * must leave each commit in a lower row than its children. The sorted rows then go through
 * LayoutGraph, RowBuilder and LaneAssigner under two far distances to check which lane each edge
 * takes. A hand-built seven-node graph checks that countReachable carries a branch flag down to
 * the deepest ancestor.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommitGraphOrderTest {

	@AfterEach
	void assertionsOff() {
		// The switch is static, so leaving it on after the sorting test would carry into every
		// later test.
		AbstractCommitGraph.setAssertionsEnabled(false);
	}

	/** main: c1-c2-c3-m, feature: c1-f1-f2 merged into m; "other": f1-o1, not merged. */
	private static List<RevCommit> history(File dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
			RevCommit c1 = RepositoryModelTest.commit(git, "a", "1");
			git.checkout().setCreateBranch(true).setName("feature").call();
			RepositoryModelTest.commit(git, "f", "1");
			git.checkout().setCreateBranch(true).setName("other").call();
			RepositoryModelTest.commit(git, "o", "1");
			git.checkout().setName("feature").call();
			RevCommit f2 = RepositoryModelTest.commit(git, "f", "2");
			git.checkout().setName("main").call();
			RepositoryModelTest.commit(git, "a", "2");
			RepositoryModelTest.commit(git, "a", "3");
			git.merge().include(f2).setFastForward(MergeCommand.FastForwardMode.NO_FF).setMessage("m").call();
			List<RevCommit> commits = new ArrayList<>();
			try (RevWalk walk = new RevWalk(git.getRepository())) {
				// A TOPO walk from both tips lists all seven commits, children before parents: c1,
				// f1, o1, f2, a2, a3 and m, with o1 reached only from "other".
				walk.sort(RevSort.TOPO);
				for (String tip : new String[] {"main", "other"}) {
					walk.markStart(walk.parseCommit(git.getRepository().resolve(tip)));
				}
				walk.forEach(commits::add);
			}
			// c1 is the only root, so a topological walk must end with it.
			assertEquals(c1, commits.get(commits.size() - 1));
			return commits;
		}
	}

	/** Adds the commits the way GraphCache.insertCommit does: register, link to parents, place. */
	private static TopologicalCommitGraph graph(List<RevCommit> feed) {
		TopologicalCommitGraph graph = new TopologicalCommitGraph(true);
		Map<ObjectId, GraphNode> nodes = new HashMap<>();
		for (RevCommit commit : feed) {
			// The map is keyed by ObjectId, so a parent met before its own entry in the feed and
			// that later entry share one GraphNode, and register is then called again on the same
			// node.
			GraphNode node = nodes.computeIfAbsent(commit, c -> new GraphNode(new Commit(c)));
			graph.register(node);
			for (RevCommit parent : commit.getParents()) {
				GraphNode parentNode = nodes.computeIfAbsent(parent, c -> new GraphNode(new Commit(c)));
				graph.register(parentNode);
				graph.link(node, parentNode);
			}
			// The node is placed only after all of its parent links exist.
			graph.addVisible(node);
		}
		return graph;
	}

	@Test
	void everyCommitStaysAboveItsParentsInAnyFeedOrder(@TempDir File dir) throws Exception {
		AbstractCommitGraph.setAssertionsEnabled(true);
		List<RevCommit> topo = history(dir);
		List<RevCommit> reversed = new ArrayList<>(topo);
		Collections.reverse(reversed);
		List<RevCommit> shuffled = new ArrayList<>(topo);
		// The fixed seed keeps the shuffled feed, and any failure message that prints it, the same
		// on every run.
		Collections.shuffle(shuffled, new java.util.Random(7));
		for (List<RevCommit> feed : List.of(topo, reversed, shuffled)) {
			List<GraphNode> sorted = graph(feed).getSortedNodes();
			assertEquals(topo.size(), sorted.size());
			for (int i = 0; i < sorted.size(); i++) {
				GraphNode node = sorted.get(i);
				// Each node's row must equal its index in the sorted list, and each parent must
				// sit in a higher row.
				assertEquals(i, node.getRow());
				for (Object parent : node.getParents()) {
					assertTrue(((GraphNode) parent).getRow() > i, node + " above " + parent + " in " + feed);
				}
			}
		}
	}

	@Test
	void firstParentKeepsTheLaneAndEdgesToOneParentShareIt(@TempDir File dir) throws Exception {
		List<RevCommit> commits = history(dir);
		Map<String, RevCommit> bySubject = new HashMap<>();
		// Spaces are taken out of the short messages so that keys used below, such as "a3" and
		// "m", match.
		commits.forEach(c -> bySubject.put(c.getShortMessage().replace(" ", ""), c));
		List<GraphNode> nodes = graph(commits).getSortedNodes();

		// With far distance 100 no edge among seven rows counts as far; with 1, every edge that
		// spans two or more rows does.
		for (int far : new int[] {100, 1}) {
			Map<ObjectId, Integer> lane = new HashMap<>();
			Map<GraphNode, Integer> row = new HashMap<>();
			List<GraphEdge> edges = layout(nodes, far, lane, row);
			for (GraphEdge edge : edges) {
				// Length is the target row minus the source row. For example, an edge from row 1
				// to row 4 has length 3, so with far 1 it must get lane -1 rather than its
				// target's lane.
				int length = row.get(edge.getTarget()) - row.get(edge.getSource());
				if (length > far) {
					assertEquals(-1, edge.getLane(), edge.toString());
				} else {
					assertEquals(lane.get(edge.getTarget().getCommit()), edge.getLane(), edge.toString());
				}
			}
			// Lane identities are checked only for the run in which no edge is far.
			if (far == 1) {
				continue;
			}
			// The first-parent chain from the merge down to the root keeps lane 0.
			for (String main : new String[] {"m", "a3", "a2", "a1"}) {
				assertEquals(0, lane.get(bySubject.get(main)), main);
			}
			// f1 and f2 share one feature lane, which is neither lane 0 nor the lane of o1.
			int feature = lane.get(bySubject.get("f2"));
			assertNotEquals(0, feature);
			assertEquals(feature, lane.get(bySubject.get("f1")));
			assertNotEquals(lane.get(bySubject.get("o1")), feature);
		}
	}

	/** A branch flag reaching a commit after the commit was expanded still flows on to its ancestors. */
	@Test
	void flagsReachingAnExpandedCommitLaterStillReachItsAncestors() {
		GraphNode[] n = new GraphNode[7];
		for (int i = 0; i < n.length; i++) {
			// Ids are i + 1 zero-padded to 40 digits, so each node gets a distinct, valid id
			// without a repository.
			n[i] = new GraphNode(new Commit(ObjectId.fromString(String.format("%040d", i + 1))));
		}
		// n0 merges n1 (first parent; n1-n2-n3-n5) and n4 (n4-n5); n5's parent is n6.
		int[][] parents = {{1, 4}, {2}, {3}, {5}, {5}, {6}, {}};
		for (int i = 0; i < n.length; i++) {
			n[i].parents = java.util.Arrays.stream(parents[i]).mapToObj(p -> n[p]).toArray(GraphNode[]::new);
		}
		FlagSet.addFlag(n[0].flags, StateFlag.LOCAL_BRANCH);
		FlagSet.addFlag(n[0].flags, StateFlag.KNOWN);
		// Starting from n0 with both flags set, countReachable must carry LOCAL_BRANCH past n5 to
		// n6.
		CommitGraph.countReachable(n[0]);
		assertTrue(n[6].flags.hasFlag(StateFlag.LOCAL_BRANCH));
	}

	private static List<GraphEdge> layout(List<GraphNode> nodes, int far, Map<ObjectId, Integer> lanes, Map<GraphNode, Integer> rows) {
		// A node's order is its position in the sorted list; indexOf is a linear search, which is
		// enough for seven nodes.
		NodeOrder order = new NodeOrder() {
			public int indexOf(GraphNode node) { return nodes.indexOf(node); }
			public List getParents(GraphNode node) { return node.getParents(); }
		};
		RowProvider provider = new RowProvider() {
			// Each RowBuilder serves as its own row.
			public GraphRow getRow(RowBuilder node) { return node; }
			public List getParents(GraphNode node, NodeOrder o) { return o.getParents(node); }
		};
		LayoutStrategy strategy = new LayoutStrategy() {
			public int getFarDistance() { return far; }
			// The far distance comes from the caller, and column compacting gets a tolerance of 0.
			public int getColumnCompactingTolerance() { return 0; }
		};
		LayoutGraph graph = new LayoutGraph(provider, order);
		RowBuilder builder = new RowBuilder(graph);
		List<RowBuilder> layoutNodes = new ArrayList<>();
		nodes.forEach(n -> layoutNodes.add(graph.toLayoutNode(n)));
		builder.setNodes(layoutNodes);
		// Lanes are assigned over all rows in one pass before they are read back below.
		new LaneAssigner(graph, strategy, new LayoutSettings() { }).assignLanes(builder);
		for (int i = 0; i < layoutNodes.size(); i++) {
			// Lanes are keyed by commit id and rows by list position, which matches the indexes
			// NodeOrder reports.
			lanes.put(layoutNodes.get(i).getNode().getCommit(), layoutNodes.get(i).getLane());
			rows.put(layoutNodes.get(i).getNode(), i);
		}
		return new ArrayList<GraphEdge>(graph.getEdges());
	}
}
