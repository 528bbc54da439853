package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Puts the Journal's selected nodes of all sides into one list, newest commit first. */
final class NodeMerger {
	static List merge(List nodes) {
		List<CommitNode> merged = new ArrayList<>(nodes);
		merged.sort(Comparator.comparingLong((CommitNode node) -> node.getNode().getCommitTime()).reversed());
		return merged;
	}
}
